/*
 * Runs each tool button end to end. A test clicks the button, hands in inputs through pick,
 * answers any dialog with choose or fill, then opens the file from output() with PDFBox,
 * BitmapFactory or ZipFile to check its content. Inputs come from the inherited pdf, image and
 * file helpers, and a few are prepared by calling PdfTools or PdfAdvancedTools directly. The last
 * test checks that refused values put their message in status() and that assertNoOutput then finds
 * nothing written.
 */
package ro.alrezo.fileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipFile;

import ro.alrezo.fileconverter.util.PdfTools;

/** Each tool button through the picker, its dialog, the worker and the status. */
public class ToolsTest extends JobTest {
    @Test
    public void imagesToPdfOnePagePerImageAtPixelSize() throws Exception {
        click(R.id.btnImageToPdf);
        pick(image("a.png", 40, 30, Color.RED), image("b.png", 20, 50, Color.BLUE));
        try (PDDocument doc = PDDocument.load(output())) {
            // Page size follows the image's pixel size: a.png, 40 by 30, gives page 0 a width of
            // 40, and b.png, 20 by 50, gives page 1 a height of 50.
            assertEquals(2, doc.getNumberOfPages());
            assertEquals(40f, doc.getPage(0).getMediaBox().getWidth(), 0.1f);
            assertEquals(50f, doc.getPage(1).getMediaBox().getHeight(), 0.1f);
        }
    }

    @Test
    public void orderedImagesGetA4PagesInPickedOrder() throws Exception {
        click(R.id.btnOrderedImages);
        pick(image("wide.png", 80, 40, Color.RED), image("tall.png", 40, 80, Color.RED));
        try (PDDocument doc = PDDocument.load(output())) {
            // Each image gets an A4 page oriented to its shape. The 80 by 40 image gets a
            // landscape page 842 wide and the 40 by 80 one a portrait page 595 wide. The looser
            // 0.5 tolerance covers A4's width in points not being a whole number.
            assertEquals(842f, doc.getPage(0).getMediaBox().getWidth(), 0.1f);
            assertEquals(595f, doc.getPage(1).getMediaBox().getWidth(), 0.5f);
        }
    }

    @Test
    public void pdfToPngRendersEachPageIntoItsOwnFolder() throws Exception {
        click(R.id.btnPdfToImage);
        pick(pdf("doc.pdf", "Unu", "Doi"));
        File first = output();
        // output() is the first page's PNG, and its folder must hold exactly the two page images.
        assertEquals("page_1.png", first.getName());
        assertEquals(2, first.getParentFile().list().length);
        Bitmap page = BitmapFactory.decodeFile(first.getPath());
        // A width of 1360 pins the render resolution, so changing the DPI or the source page size
        // breaks this check. The pixel at (5, 5) must be white because no text reaches the corner.
        assertEquals(1360, page.getWidth());
        assertEquals(Color.WHITE, page.getPixel(5, 5));
    }

    @Test
    public void mergePdfsKeepsOrderAndIsInTheHistory() throws Exception {
        click(R.id.btnMergePdf);
        // A PDF made from an image has a page but no extractable text, so the merge has 4 pages
        // while the text check still sees only Alfa, Beta and Gama in order.
        File photo = PdfTools.imagesToPdf(Collections.singletonList(image("foto.png", 30, 20, Color.RED)), file("foto.pdf"));
        pick(pdf("a.pdf", "Alfa"), pdf("b.pdf", "Beta", "Gama"), photo);
        File merged = output();
        assertEquals(4, pages(merged));
        assertTrue(text(merged).matches("(?s)Alfa\\s+Beta\\s+Gama\\s*"));
        click(R.id.btnHistory);
        // The history dialog must list the merge with the exact output file name.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Unire PDF → " + merged.getName()));
    }

    @Test
    public void splitPdfWritesOnePdfAPageInANewFolder() throws Exception {
        click(R.id.btnSplitPdf);
        pick(pdf("doc.pdf", "Unu", "Doi"));
        File first = output();
        // Split pages are named split_N.pdf beside the first output, and the second file must hold
        // only page 2.
        File second = new File(first.getParentFile(), "split_2.pdf");
        assertEquals(1, pages(second));
        assertEquals("Doi", text(second).trim());
    }

    @Test
    public void pdfToTextSavesTheText() throws Exception {
        click(R.id.btnPdfToText);
        pick(pdf("doc.pdf", "Salut lume"));
        assertEquals("Salut lume", new String(Files.readAllBytes(output().toPath()), "UTF-8").trim());
    }

    @Test
    public void compressRastersEveryPageKeepingItsSize() throws Exception {
        click(R.id.btnCompressPdf);
        pick(pdf("doc.pdf", "Text"));
        try (PDDocument doc = PDDocument.load(output())) {
            assertEquals(612f, doc.getPage(0).getMediaBox().getWidth(), 0.1f);
            // The width must stay at the input's 612 points, and an XObject on the page shows its
            // content was drawn as an image.
            assertTrue(doc.getPage(0).getResources().getXObjectNames().iterator().hasNext());
        }
    }

    @Test
    public void imageFormatConvertsAndListsTheFailedFiles() throws Exception {
        File broken = file("broken.png");
        // Three arbitrary bytes do not decode as an image, so this file must fail while a.png
        // converts.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        click(R.id.btnImageFormat);
        pick(image("a.png", 30, 20, Color.GREEN), broken);
        choose(0);
        File jpg = output();
        assertTrue(jpg.getName().endsWith(".jpg"));
        assertEquals(30, BitmapFactory.decodeFile(jpg.getPath()).getWidth());
        // The failed list follows Eșuate: on a new line and starts with in_, not with the name
        // broken.png.
        assertTrue(status().contains("Eșuate:\nin_"));
    }

    @Test
    public void ocrImageShowsAndSavesTheText() throws Exception {
        // The OCR input is the first page rendered from a generated PDF, so no bundled image is
        // needed.
        File png = PdfTools.pdfToImages(pdf("scan.pdf", "CONVERTOR 2024"), activity.getCacheDir()).get(0);
        click(R.id.btnOcrImage);
        pick(png);
        File txt = output();
        assertTrue(new String(Files.readAllBytes(txt.toPath()), "UTF-8").contains("CONVERTOR 2024"));
        // The recognised text must be both saved to the file and shown in the latest dialog.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("CONVERTOR"));
    }

    @Test
    public void ocrPdfSavesEachPagesText() throws Exception {
        click(R.id.btnOcrPdf);
        pick(pdf("scan.pdf", "DOCUMENT 7", "PAGINA DOUA"));
        String text = new String(Files.readAllBytes(output().toPath()), "UTF-8");
        // Each page's text follows its own --- Pagina N --- header, in page order.
        assertTrue(text, text.matches("(?s)--- Pagina 1 ---\\s+DOCUMENT 7\\s+--- Pagina 2 ---\\s+PAGINA DOUA\\s*"));
    }

    @Test
    public void protectEncryptsWithThePassword() throws Exception {
        click(R.id.btnProtectPdf);
        pick(pdf("doc.pdf", "Secret"));
        fill("parola1");
        File out = output();
        try {
            PDDocument.load(out).close();
            // This is reached only if loading without a password succeeded.
            // InvalidPasswordException is the expected path, and the AssertionError is not caught
            // by that handler.
            throw new AssertionError("opened without password");
        } catch (InvalidPasswordException expected) {
        }
        try (PDDocument doc = PDDocument.load(out, "parola1")) {
            assertTrue(doc.isEncrypted());
        }
    }

    @Test
    public void rotateAddsTheChosenAngle() throws Exception {
        click(R.id.btnRotatePdf);
        pick(pdf("doc.pdf", "Unu"));
        // choose(2) takes the third angle, which must turn the unrotated page to 270.
        choose(2);
        try (PDDocument doc = PDDocument.load(output())) {
            assertEquals(270, doc.getPage(0).getRotation());
        }
    }

    @Test
    public void extractKeepsTheRange() throws Exception {
        click(R.id.btnExtractPdf);
        pick(pdf("doc.pdf", "Unu", "Doi", "Trei"));
        // The range is inclusive: 2 to 3 keeps Doi and Trei and drops Unu.
        fill("2", "3");
        assertTrue(text(output()).matches("(?s)Doi\\s+Trei\\s*"));
    }

    @Test
    public void watermarkWritesTheTextOnEveryPage() throws Exception {
        click(R.id.btnWatermarkPdf);
        pick(pdf("doc.pdf", "Unu", "Doi"));
        fill("Confidențial");
        String text = text(output());
        // The extracted text lacks the ț, so the search uses a plain t. Text such as "a
        // Confidential b Confidential c" splits into 3 parts, and minus one gives 2, one mark per
        // page.
        assertEquals(2, text.split("Confidential").length - 1);
    }

    @Test
    public void zipHoldsEveryPickedPdf() throws Exception {
        click(R.id.btnPdfToZip);
        pick(pdf("a.pdf", "A"), pdf("b.pdf", "B"));
        try (ZipFile zip = new ZipFile(output())) {
            assertEquals(2, zip.size());
            assertTrue(Collections.list(zip.entries()).stream().allMatch(e -> e.getName().endsWith(".pdf")));
        }
    }

    @Test
    public void refusedValuesShowTheirMessageAndWriteNothing() throws Exception {
        click(R.id.btnProtectPdf);
        pick(pdf("doc.pdf", "Unu"));
        // A 5-character password is one short of the 6-character minimum.
        fill("12345");
        assertTrue(status().endsWith("Parola trebuie să aibă minimum 6 caractere."));
        click(R.id.btnExtractPdf);
        pick(pdf("doc.pdf", "Unu", "Doi"));
        // An end page of 5 is past the document's 2 pages.
        fill("1", "5");
        assertTrue(status().endsWith("Interval invalid. PDF-ul are 2 pagini."));
        click(R.id.btnWatermarkPdf);
        pick(pdf("doc.pdf", "Unu"));
        // A text of only spaces counts as empty.
        fill("  ");
        assertTrue(status().endsWith("Introdu textul filigranului."));
        // This runs once after all three refusals, so none of them may have left a file.
        assertNoOutput(activity);
    }
}
