package ro.alrezo.fileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import ro.alrezo.fileconverter.databinding.ActivityMainBinding;
import ro.alrezo.fileconverter.util.FileUtils;

public class AppTest extends JobTest {
    /** With -Dscreenshot=FILE it also saves the home screen as a PNG (the README's start). */
    @Test
    public void homeScreenBindsEveryView() throws Exception {
        assertTrue(activity instanceof MainActivity);
        View root = activity.findViewById(android.R.id.content);
        ActivityMainBinding binding = ActivityMainBinding.bind(((ViewGroup) root).getChildAt(0));
        assertEquals("Imagini → PDF", binding.btnImageToPdf.getText().toString());
        String shot = System.getProperty("screenshot");
        if (shot != null) {
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** FilesActivity: newest first, the search filters, rename refuses ".." and a taken name, delete removes the file. */
    @Test
    public void filesActivityListsRenamesAndDeletes() throws Exception {
        File dir = FileUtils.getOutputDir(activity);
        File old = new File(dir, "vechi.pdf"), fresh = new File(dir, "nou.docx");
        Files.write(old.toPath(), new byte[10]);
        Files.write(fresh.toPath(), new byte[10]);
        old.setLastModified(1_000_000_000_000L);
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
        LinearLayout content = (LinearLayout) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout list = (LinearLayout) ((ScrollView) content.getChildAt(2)).getChildAt(0);
        assertTrue(((Button) list.getChildAt(0)).getText().toString().contains("nou.docx"));
        assertTrue(((Button) list.getChildAt(1)).getText().toString().contains("vechi.pdf"));

        ((EditText) content.getChildAt(1)).setText("VECHI");
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("..");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nume invalid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(old.exists());

        list.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        rename = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("nou.docx");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(old.exists());

        list.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
