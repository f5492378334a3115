/*
 * Runs on-device Latin text recognition with ML Kit on an image file, or on every page of a PDF
 * rendered at 145 DPI. recognize is the shared step: it creates a recognizer, blocks for the
 * result, and closes the recognizer. Callers recycle their bitmap afterwards, and PDF output puts
 * a 1-based page header before each page's text.
 */
package ro.alrezo.fileconverter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class OcrTools {
    private OcrTools() {}

    public static String imageToText(File input) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(input.getAbsolutePath());
        if (bitmap == null) throw new IOException("Imagine invalidă");
        try {
            return recognize(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    private static String recognize(Bitmap bitmap) throws Exception {
        // A new client is created for each call and closed in the finally block, so no recognizer
        // is shared between calls or threads.
        TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        try {
            Task<Text> task = recognizer.process(InputImage.fromBitmap(bitmap, 0));
            // Tasks.await throws when called on the main thread, so these methods must run in the
            // background; a recognition that takes longer than 120 seconds ends in a timeout
            // exception.
            return Tasks.await(task, 120, TimeUnit.SECONDS).getText();
        } finally {
            recognizer.close();
        }
    }

    public static String pdfToTextOcr(File input) throws Exception {
        StringBuilder result = new StringBuilder();
        try (PDDocument document = PDDocument.load(input)) {
            PDFRenderer renderer = new PDFRenderer(document);
            // More than 100 pages are refused before any page is rendered or recognized.
            if (document.getNumberOfPages() > 100) {
                throw new IOException("Maxim 100 pagini per procesare OCR");
            }
            for (int page = 0; page < document.getNumberOfPages(); page++) {
                Bitmap bitmap = renderer.renderImageWithDPI(page, 145);
                try {
                    result.append("--- Pagina ").append(page + 1).append(" ---\n")
                            .append(recognize(bitmap)).append("\n\n");
                } finally {
                    bitmap.recycle();
                }
            }
        }
        return result.toString();
    }
}
