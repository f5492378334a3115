package ro.alrezo.fileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app from its launcher intent and plays the user, the picker and the dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected Activity activity;

    @Before
    public void launch() throws Exception {
        // FileProvider keeps its roots in a static cache, but each test has its own data dir.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ro.alrezo.fileconverter");
        activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Answers the picker that the app has just opened with these files, as content Uris. */
    protected void pick(File... files) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        Uri[] uris = new Uri[files.length];
        for (int i = 0; i < files.length; i++) {
            uris[i] = FileProvider.getUriForFile(activity, "ro.alrezo.fileconverter.fileprovider", files[i]);
        }
        if (files.length == 1) data.setData(uris[0]);
        else {
            data.setClipData(ClipData.newRawUri("", uris[0]));
            for (int i = 1; i < uris.length; i++) data.getClipData().addItem(new ClipData.Item(uris[i]));
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    protected void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the values into the latest dialog's fields, in order, and presses OK. */
    protected void fill(String... values) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) ((EditText) fields.getChildAt(i)).setText(values[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the worker and returns txtStatus. */
    protected String status() throws InterruptedException {
        String text = "";
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            text = ((android.widget.TextView) activity.findViewById(R.id.txtStatus)).getText().toString();
            if (!text.endsWith("se procesează…")) break;
            Thread.sleep(40);
        }
        return text;
    }

    /** The first output that the status names, after checking that the run succeeded. */
    protected File output() throws InterruptedException {
        String text = status();
        assertTrue(text, text.contains("gata"));
        return new File(activity.getExternalFilesDir(null), "ALREZO CONVERTER/" + text.split("\n")[1]);
    }

    protected File file(String name) {
        File dir = new File(activity.getCacheDir(), "picked");
        dir.mkdirs();
        return new File(dir, name);
    }

    protected File image(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File f = file(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A PDF with one A4 page per text. */
    protected File pdf(String name, String... pages) throws Exception {
        File f = file(name);
        try (PDDocument doc = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 24);
                    cs.newLineAtOffset(60, 600);
                    cs.showText(text);
                    cs.endText();
                }
            }
            doc.save(f);
        }
        return f;
    }

    protected static String text(File pdf) throws Exception {
        try (PDDocument doc = PDDocument.load(pdf)) {
            return new PDFTextStripper().getText(doc);
        }
    }

    protected static int pages(File pdf) throws Exception {
        try (PDDocument doc = PDDocument.load(pdf)) {
            return doc.getNumberOfPages();
        }
    }

    protected static void assertNoOutput(Activity activity) {
        String[] left = new File(activity.getExternalFilesDir(null), "ALREZO CONVERTER").list();
        assertEquals(0, left == null ? 0 : left.length);
    }
}
