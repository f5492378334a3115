/*
 * Converts between PDFs, images and text on local files using PDFBox for Android: it renders pages
 * to PNG, builds a PDF from images, merges, splits into single pages and extracts text. Every
 * method opens its documents in try-with-resources and returns the file or files it wrote. Output
 * names in a directory follow 1-based page order, and existing files with those names are
 * overwritten.
 */
package ro.alrezo.fileconverter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public final class PdfTools {
  private PdfTools(){}

  public static List<File> pdfToImages(File inputPdf, File outputDir) throws Exception {
    List<File> out = new ArrayList<>();
    try (PDDocument doc = PDDocument.load(inputPdf)) {
      PDFRenderer renderer = new PDFRenderer(doc);
      for (int i = 0; i < doc.getNumberOfPages(); i++) {
        // At 160 DPI a 612 by 792 point letter page becomes 1360 by 1760 pixels. Recycling after
        // the PNG is written keeps only one page bitmap in memory at a time.
        Bitmap bmp = renderer.renderImageWithDPI(i, 160f);
        File f = new File(outputDir, "page_" + (i+1) + ".png");
        try (FileOutputStream fos = new FileOutputStream(f)) {
          bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        bmp.recycle();
        out.add(f);
      }
    }
    return out;
  }

  public static File imagesToPdf(List<File> imageFiles, File outputFile) throws Exception {
    try (PDDocument doc = new PDDocument()) {
      for (File imageFile : imageFiles) {
        Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        // Files the platform cannot decode are skipped without error, so the PDF can have fewer
        // pages than the list.
        if (bmp == null) continue;
        // Pixel counts are used as PDF points, so a 1200 by 900 image gives a 1200 by 900 point
        // page that the image fills exactly.
        PDRectangle rect = new PDRectangle(bmp.getWidth(), bmp.getHeight());
        PDPage page = new PDPage(rect);
        doc.addPage(page);
        PDImageXObject pdImage = LosslessFactory.createFromImage(doc, bmp);
        try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
          cs.drawImage(pdImage, 0, 0, rect.getWidth(), rect.getHeight());
        }
        bmp.recycle();
      }
      doc.save(outputFile);
    }
    return outputFile;
  }

  /**
   * Pages are appended in list order, then file by file. Imported pages still refer to their
   * source's resources, so every source stays open until the merged file is saved.
   */
  public static File mergePdf(List<File> inputFiles, File outputFile) throws Exception {
    // Each loaded source is recorded before its pages are imported, so the finally block closes it
    // even if a later load or the save throws.
    List<PDDocument> sources = new ArrayList<>();
    try (PDDocument merged = new PDDocument()) {
      for (File file : inputFiles) {
        PDDocument inDoc = PDDocument.load(file);
        sources.add(inDoc);
        for (PDPage page : inDoc.getPages()) merged.importPage(page);
      }
      merged.save(outputFile);
    } finally {
      for (PDDocument inDoc : sources) inDoc.close();
    }
    return outputFile;
  }

  public static List<File> splitPdf(File input, File outDir) throws Exception {
    List<File> result = new ArrayList<>();
    try (PDDocument src = PDDocument.load(input)) {
      for (int i = 0; i < src.getNumberOfPages(); i++) {
        try (PDDocument one = new PDDocument()) {
          // The imported page is saved while the source is still open, because it still draws on
          // the source's resources.
          one.importPage(src.getPage(i));
          File f = new File(outDir, "split_" + (i + 1) + ".pdf");
          one.save(f);
          result.add(f);
        }
      }
    }
    return result;
  }

  public static File pdfToText(File input, File output) throws Exception {
    try (PDDocument doc = PDDocument.load(input);
         Writer writer = new OutputStreamWriter(new FileOutputStream(output), "UTF-8")) {
      PDFTextStripper stripper = new PDFTextStripper();
      // The text of all pages is built in memory as one string, then written as UTF-8.
      writer.write(stripper.getText(doc));
    }
    return output;
  }
}
