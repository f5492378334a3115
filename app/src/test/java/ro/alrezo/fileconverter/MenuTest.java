/*
 * Drives each entry of the menu behind btnMenu through the helpers inherited from JobTest. A test
 * opens an entry with menu(item), hands in files through pick, answers prompts with choose or
 * fill, and then checks either the file from output() or the text from status(). The export test
 * registers TypedDocumentsProvider under ro.alrezo.stubs.documents, so the exported copy lands in
 * a local folder and the MIME type of each created document is recorded. The tests depend on menu
 * indices 0 through 7 keeping their current order.
 */
package ro.alrezo.fileconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTextField;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.alrezo.fileconverter.util.PdfAdvancedTools;
import ro.alrezo.stubs.LocalDocumentsProvider;

/** Each entry of the menu that btnMenu opens. */
public class MenuTest extends JobTest {
    /**
     * Chooses an entry by its position, so each index is tied to the menu's order; for example,
     * index 5 is the entry that asks for the unlock password.
     */
    private void menu(int item) {
        click(R.id.btnMenu);
        choose(item);
    }

    @Test
    public void myDocumentsOpensFilesActivity() {
        // Index 0 only starts an activity, so the check reads the component of the next started
        // Intent rather than anything FilesActivity does.
        menu(0);
        assertEquals(FilesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Records the type that each new document is created with. */
    public static class TypedDocumentsProvider extends LocalDocumentsProvider {
        /**
         * This list is static because Robolectric builds the provider itself. Entries follow the
         * order in which documents were created, and the test clears the list before use so that
         * earlier runs add nothing.
         */
        static final List<String> types = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The MIME type is recorded before the parent's call runs, so it is kept even if
            // LocalDocumentsProvider then throws because the file already exists.
            types.add(extras.getString(DocumentsContract.Document.COLUMN_MIME_TYPE));
            return super.call(method, arg, extras);
        }
    }

    @Test
    public void outputsAreCopiedIntoTheChosenExportFolder() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = "ro.alrezo.stubs.documents";
        TypedDocumentsProvider.types.clear();
        // Registers the provider under info.authority, so the tree and document URIs built below
        // resolve to it.
        Robolectric.buildContentProvider(TypedDocumentsProvider.class).create(info);
        File folder = new File(activity.getFilesDir(), "Descărcări");
        folder.mkdirs();
        // The document id is the folder's path, which LocalDocumentsProvider turns straight back
        // into a File.
        Uri tree = DocumentsContract.buildTreeDocumentUri(info.authority, folder.getPath());
        menu(1);
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Grants read and write access on the folder's document URI under the tree, so the
        // activity can later create files in it.
        activity.grantUriPermission(activity.getPackageName(), DocumentsContract.buildDocumentUriUsingTree(tree, folder.getPath()),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Hands back the tree URI as a successful picker result.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        assertTrue(status().startsWith("Folder de export ales"));
        click(R.id.btnPdfToText);
        pick(pdf("doc.pdf", "Exportat"));
        File out = output();
        assertTrue(status().contains("Copiat și în folderul de export."));
        // The exported copy must have the same name as the app's output and identical bytes.
        assertArrayEquals(Files.readAllBytes(out.toPath()), Files.readAllBytes(new File(folder, out.getName()).toPath()));
        // A second job, rotating an image, also exports a file, so the provider should have seen
        // exactly text/plain and then image/jpeg, in that order.
        menu(7);
        pick(image("poza.png", 40, 20, Color.RED));
        choose(0);
        output();
        assertEquals(Arrays.asList("text/plain", "image/jpeg"), TypedDocumentsProvider.types);
    }

    @Test
    public void pageNumbersGoOnEveryPage() throws Exception {
        menu(2);
        pick(pdf("doc.pdf", "Unu", "Doi"));
        String text = text(output());
        // Two pages give the markers 1 / 2 and 2 / 2. The extracted text is passed as the failure
        // message so it shows up when the check fails.
        assertTrue(text, text.contains("1 / 2") && text.contains("2 / 2"));
    }

    @Test
    public void annotateWritesOnTheChosenPage() throws Exception {
        menu(3);
        pick(pdf("doc.pdf", "Unu", "Doi"));
        // The fields are answered in order: the note text, then page 2. The expected text puts the
        // note after Doi and without its diacritics.
        fill("Notă urgentă", "2");
        assertTrue(text(output()).matches("(?s)Unu\\s+Doi\\s+Nota urgenta\\s*"));
    }

    @Test
    public void signDrawsTheImageOnThePage() throws Exception {
        menu(4);
        pick(pdf("doc.pdf", "Contract"));
        pick(image("semnatura.png", 60, 20, Color.BLUE));
        // The signature image is picked after the PDF, then the page is given. Success is judged
        // only by page 0 holding at least one XObject, not by where the image sits.
        fill("1");
        try (PDDocument doc = PDDocument.load(output())) {
            assertTrue(doc.getPage(0).getResources().getXObjectNames().iterator().hasNext());
        }
    }

    @Test
    public void unlockNeedsTheRightPassword() throws Exception {
        // The locked input is made directly with PdfAdvancedTools.protect, so only the unlock path
        // goes through the menu.
        File locked = PdfAdvancedTools.protect(pdf("doc.pdf", "Secret"), file("locked.pdf"), "parola1");
        menu(5);
        pick(locked);
        fill("gresita");
        assertTrue(status().contains("eroare"));
        // After a wrong password the test opens the menu and picks the file again for the second
        // attempt.
        menu(5);
        pick(locked);
        fill("parola1");
        try (PDDocument doc = PDDocument.load(output())) {
            assertFalse(doc.isEncrypted());
            assertEquals("Secret", new com.tom_roush.pdfbox.text.PDFTextStripper().getText(doc).trim());
        }
    }

    @Test
    public void fillFormAsksForEachTextField() throws Exception {
        File formPdf = file("formular.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
            form.setDefaultResources(resources);
            // A font size of 0 in a PDF default appearance means auto-sized text. Helv must be in
            // the default resources for this appearance string to resolve.
            form.setDefaultAppearance("/Helv 0 Tf 0 g");
            for (String name : new String[]{"nume", "oras"}) {
                PDTextField field = new PDTextField(form);
                field.setPartialName(name);
                PDAnnotationWidget widget = field.getWidgets().get(0);
                // The two fields are 200 by 20 points each, stacked at y 700 and y 650.
                widget.setRectangle(new PDRectangle(50, name.equals("nume") ? 700 : 650, 200, 20));
                widget.setPage(page);
                // Each widget goes into the page's annotations as well as the form's fields, so
                // every field also appears on the page.
                page.getAnnotations().add(widget);
                form.getFields().add(field);
            }
            doc.save(formPdf);
        }
        menu(6);
        pick(formPdf);
        fill("Ana", "Cluj");
        try (PDDocument doc = PDDocument.load(output())) {
            assertEquals("Ana", doc.getDocumentCatalog().getAcroForm().getField("nume").getValueAsString());
            assertEquals("Cluj", doc.getDocumentCatalog().getAcroForm().getField("oras").getValueAsString());
        }
        menu(6);
        // A PDF without text fields must stop with a status message instead of asking for values.
        pick(pdf("simplu.pdf", "Fara campuri"));
        assertEquals("PDF-ul nu are câmpuri text de completat.", status());
    }

    @Test
    public void rotateImageSwapsItsSides() throws Exception {
        menu(7);
        pick(image("poza.png", 40, 20, Color.RED));
        choose(0);
        Bitmap rotated = BitmapFactory.decodeFile(output().getPath());
        // The 40 by 20 image comes back 20 by 40, which holds for a quarter turn in either
        // direction.
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
    }
}
