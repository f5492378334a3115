package ro.alrezo.fileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** PDF ↔ Word, text → PDF, the camera scan and quick convert. */
public class DocumentJobsTest extends JobTest {
    @Test
    public void pdfToWordWritesEachLineAsAnEscapedParagraph() throws Exception {
        click(R.id.btnPdfToWord);
        pick(pdf("doc.pdf", "Salut", "A & <B>"));
        try (ZipFile docx = new ZipFile(output())) {
            assertNotNull(docx.getEntry("[Content_Types].xml"));
            assertNotNull(docx.getEntry("_rels/.rels"));
            String xml = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml, xml.contains("<w:t xml:space=\"preserve\">Salut</w:t></w:r></w:p><w:p>"));
            assertTrue(xml, xml.contains(">A &amp; &lt;B&gt;</w:t>"));
        }
    }

    @Test
    public void wordToPdfLaysOutTheParagraphs() throws Exception {
        File docx = file("scrisoare.docx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(docx))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + "<w:p><w:r><w:t>Stimate </w:t></w:r><w:r><w:t>domn,</w:t></w:r></w:p><w:p><w:r><w:t>Ședință mâine.</w:t></w:r></w:p>"
                    + "</w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        click(R.id.btnWordToPdf);
        pick(docx);
        assertTrue(text(output()).matches("(?s)Stimate domn,\\s+Sedinta maine\\.\\s*"));
    }

    @Test
    public void textToPdfWrapsLongLinesAndAddsPages() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 40; i++) text.append("Rândul ").append(i).append(" are destule cuvinte ca să treacă de marginea din dreapta a paginii A4 și să continue pe rândul următor\n");
        click(R.id.btnTextToPdf);
        fill(text.toString());
        File out = output();
        assertEquals(2, pages(out));
        assertTrue(text(out).contains("Randul 40 are"));
        click(R.id.btnTextToPdf);
        fill(" ");
        assertTrue(status().endsWith("Introdu un text."));
    }

    @Test
    public void scanTurnsTheCameraPhotoIntoABlackAndWhitePdf() throws Exception {
        click(R.id.btnScanCamera);
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        choose(1);
        try (PDDocument doc = PDDocument.load(output())) {
            assertEquals(595f, doc.getPage(0).getMediaBox().getWidth(), 0.5f);
            int pixel = new PDFRenderer(doc).renderImageWithDPI(0, 30).getPixel(124, 175);
            assertTrue(Color.red(pixel) < 180 && Math.abs(Color.red(pixel) - Color.green(pixel)) < 8);
        }
    }

    @Test
    public void quickConvertFollowsTheFileType() throws Exception {
        File txt = file("notite.txt");
        Files.write(txt.toPath(), "Lista de cumpărături".getBytes(StandardCharsets.UTF_8));
        click(R.id.btnQuickConvert);
        pick(txt);
        assertEquals("Lista de cumparaturi", text(output()).trim());
        File other = file("date.csv");
        Files.write(other.toPath(), new byte[]{1});
        click(R.id.btnQuickConvert);
        pick(other);
        assertTrue(status().startsWith("Tip de fișier neacceptat."));
    }
}
