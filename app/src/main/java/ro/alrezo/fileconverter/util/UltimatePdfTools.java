/*
 * Edits existing PDFs locally and saves the changed copy to a separate result file. It can add
 * page number footers, a one-line note, a signature image or AcroForm text values, or remove
 * security given a known password. The editing methods check their inputs before saving, so a
 * rejected call writes nothing. Text drawn in Helvetica first passes through safe.
 */
package ro.alrezo.fileconverter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTextField;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Operații PDF locale: semnare cu imagine, adnotare, completare formular,
 * deblocare PDF cu parolă cunoscută și numerotare pagini.
 */
public final class UltimatePdfTools {
  private UltimatePdfTools() {}

  /**
   * The standard Helvetica encoding lacks several Romanian letters, so diacritics map to ASCII and
   * "Ședință" becomes "Sedinta". Any other character outside printable ASCII, newlines included,
   * becomes '?'.
   */
  static String safe(String value) {
    return value
        .replace('ă', 'a').replace('â', 'a').replace('î', 'i').replace('ș', 's').replace('ț', 't')
        .replace('Ă', 'A').replace('Â', 'A').replace('Î', 'I').replace('Ș', 'S').replace('Ț', 'T')
        .replaceAll("[^\\x20-\\x7E]", "?");
  }

  public static File addPageNumbers(File source, File result) throws IOException {
    try (PDDocument doc = PDDocument.load(source)) {
      int count = doc.getNumberOfPages();
      for (int i = 0; i < count; i++) {
        PDPage page = doc.getPage(i);
        float x = page.getMediaBox().getWidth() / 2f - 22f;
        // Appending with a reset context keeps the existing content and stops its transforms from
        // moving the footer. On a 595-point-wide A4 page, a label like "3 / 10" starts at x 275.5,
        // 22 points above the bottom.
        try (PDPageContentStream cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
          cs.beginText();
          cs.setFont(PDType1Font.HELVETICA, 10);
          cs.newLineAtOffset(x, 22);
          cs.showText((i + 1) + " / " + count);
          cs.endText();
        }
      }
      doc.save(result);
    }
    return result;
  }

  public static File annotate(File source, File result, String text, int pageNumber) throws IOException {
    if (text == null || text.trim().isEmpty()) throw new IOException("Text gol");
    try (PDDocument doc = PDDocument.load(source)) {
      if (pageNumber < 1 || pageNumber > doc.getNumberOfPages()) throw new IOException("Pagina invalidă");
      PDPage page = doc.getPage(pageNumber - 1);
      // The note starts 32 points from the left and 46 below the top edge: 796 on an 842-point A4
      // page. It is cut to 90 characters after sanitising.
      float y = page.getMediaBox().getHeight() - 46f;
      try (PDPageContentStream cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
        cs.beginText();
        cs.setFont(PDType1Font.HELVETICA, 11);
        cs.newLineAtOffset(32, y);
        cs.showText(safe(text).substring(0, Math.min(90, safe(text).length())));
        cs.endText();
      }
      doc.save(result);
    }
    return result;
  }

  public static File signWithImage(File source, File signature, File result, int pageNumber) throws IOException {
    Bitmap signBitmap = BitmapFactory.decodeFile(signature.getAbsolutePath());
    if (signBitmap == null) throw new IOException("Semnătură invalidă");
    try (PDDocument doc = PDDocument.load(source)) {
      if (pageNumber < 1 || pageNumber > doc.getNumberOfPages()) throw new IOException("Pagina invalidă");
      PDPage page = doc.getPage(pageNumber - 1);
      PDImageXObject image = JPEGFactory.createFromImage(doc, signBitmap, 0.88f);
      // The width is capped at 190 points, or at the page width minus 64 if that is smaller.
      // Height keeps the aspect ratio, so a 600 by 200 image is drawn 190 by about 63.3 points, 32
      // from the left and 42 from the bottom.
      float w = Math.min(190f, page.getMediaBox().getWidth() - 64f);
      float h = w * signBitmap.getHeight() / signBitmap.getWidth();
      try (PDPageContentStream cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
        cs.drawImage(image, 32, 42, w, h);
      }
      doc.save(result);
    } finally {
      signBitmap.recycle();
    }
    return result;
  }

  public static File unlock(File source, File result, String knownPassword) throws IOException {
    try (PDDocument doc = PDDocument.load(source, knownPassword)) {
      // A null permission object counts as unrestricted. A password that opens the file but
      // forbids modification is refused.
      if (doc.getCurrentAccessPermission() != null && !doc.getCurrentAccessPermission().canModify()) {
        throw new IOException("Această parolă nu conferă permisiune pentru modificarea documentului.");
      }
      doc.setAllSecurityToBeRemoved(true);
      doc.save(result);
    }
    return result;
  }

  public static File fillTextFields(File source, File result, Map<String, String> values) throws IOException {
    try (PDDocument doc = PDDocument.load(source)) {
      PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
      if (form == null) throw new IOException("PDF fără formular AcroForm");
      for (Map.Entry<String, String> item : values.entrySet()) {
        PDField field = form.getField(item.getKey());
        // An unknown name returns null and fails this check too. Because this throws before save,
        // one bad key means nothing is written, even if earlier fields were set in memory.
        if (!(field instanceof PDTextField)) throw new IOException("Câmp text inexistent: " + item.getKey());
        field.setValue(item.getValue());
      }
      doc.save(result);
    }
    return result;
  }

  public static List<String> getTextFieldNames(File source) throws IOException {
    List<String> names = new ArrayList<>();
    try (PDDocument doc = PDDocument.load(source)) {
      PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
      if (form == null) return names;
      for (PDField field : form.getFieldTree()) {
        // The tree also reaches fields nested under parent fields, and the fully qualified name is
        // the key fillTextFields expects. A PDF without a form gives an empty list, not an error.
        if (field instanceof PDTextField) names.add(field.getFullyQualifiedName());
      }
    }
    return names;
  }
}
