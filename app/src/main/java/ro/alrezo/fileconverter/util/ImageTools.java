/*
 * Decodes image files with power-of-two downsampling and writes them back in a given compression
 * format, as rotated JPEG copies, or as PDF pages; it also rasterizes PDFs into image-only copies.
 * sampled is the shared decoding step: it reads only the bounds first and then decodes at a size
 * kept near twice the caller's limit. Each caller recycles its bitmap once the bitmap has been
 * written. Pages are built with PDFBox, and each bitmap is embedded as a JPEG image.
 */
package ro.alrezo.fileconverter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class ImageTools {
    private ImageTools() {}

    /**
     * The first decode fills in only the width and height, so an unreadable file is rejected
     * before any pixel memory is allocated.
     */
    private static Bitmap sampled(File input, int limit) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(input.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0) {
            throw new IOException("Imagine nevalidă: " + input.getName());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // The sample size doubles until both sides fit within twice the limit. For example, an
        // 8000x6000 image with a limit of 3500 stops at 2, because 4000 and 3000 are both at most
        // 7000, so it decodes at about 4000x3000.
        while (bounds.outWidth / sample > limit * 2 || bounds.outHeight / sample > limit * 2) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(input.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Nu pot citi imaginea");
        }
        return bitmap;
    }

    public static File rotate(File input, File output, int degrees) throws IOException {
        Bitmap source = sampled(input, 3200);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering is enabled so that angles other than multiples of 90 degrees are smoothed.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(output)) {
            // The output is always JPEG at quality 92, whatever extension the output file has.
            if (!rotated.compress(Bitmap.CompressFormat.JPEG, 92, out)) {
                throw new IOException("Rotire eșuată");
            }
        }
        // createBitmap can hand back the source itself, so this check keeps the same bitmap from
        // being recycled twice.
        if (rotated != source) rotated.recycle();
        source.recycle();
        return output;
    }

    public static File convert(File input, File output, Bitmap.CompressFormat format,
                               int quality) throws IOException {
        Bitmap bitmap = sampled(input, 3500);
        try (FileOutputStream out = new FileOutputStream(output)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Conversie eșuată");
            }
        } finally {
            bitmap.recycle();
        }
        return output;
    }

    public static File orderedImagesToPdf(List<File> files, File output) throws Exception {
        if (files.isEmpty()) throw new IOException("Nu sunt imagini");
        try (PDDocument document = new PDDocument()) {
            for (File file : files) {
                Bitmap bitmap = sampled(file, 2400);
                try {
                    // Wider-than-tall images get a landscape page of 842x595 points, and all other
                    // images get portrait A4.
                    boolean landscape = bitmap.getWidth() > bitmap.getHeight();
                    PDRectangle size = landscape
                            ? new PDRectangle(842f, 595f)
                            : PDRectangle.A4;
                    PDPage page = new PDPage(size);
                    document.addPage(page);
                    float margin = 18f;
                    float usableWidth = size.getWidth() - margin * 2;
                    float usableHeight = size.getHeight() - margin * 2;
                    // The image is fitted inside an 18-point margin without distortion. For
                    // example, a 4000x3000 bitmap on a landscape page has 806x559 points of room,
                    // so the scale is min(0.2015, 0.1863) = 0.1863, which gives about 745x559
                    // points.
                    float scale = Math.min(usableWidth / bitmap.getWidth(),
                            usableHeight / bitmap.getHeight());
                    float width = bitmap.getWidth() * scale;
                    float height = bitmap.getHeight() * scale;
                    try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                        PDImageXObject image = JPEGFactory.createFromImage(document, bitmap, 0.86f);
                        // The centering offsets here give about 48 points left and 18 points
                        // bottom in that example.
                        stream.drawImage(image, (size.getWidth() - width) / 2,
                                (size.getHeight() - height) / 2, width, height);
                    }
                } finally {
                    bitmap.recycle();
                }
            }
            document.save(output);
        }
        return output;
    }

    public static File compressRaster(File input, File output, int dpi, float quality)
            throws Exception {
        try (PDDocument source = PDDocument.load(input);
             PDDocument target = new PDDocument()) {
            // The page limit is checked only after the whole source has been loaded, but before
            // any page is rendered.
            if (source.getNumberOfPages() > 100) {
                throw new IOException("Maximum 100 pagini per operație");
            }
            PDFRenderer renderer = new PDFRenderer(source);
            for (int index = 0; index < source.getNumberOfPages(); index++) {
                Bitmap bitmap = renderer.renderImageWithDPI(index, dpi);
                try {
                    PDRectangle rectangle = source.getPage(index).getMediaBox();
                    PDPage page = new PDPage(rectangle);
                    target.addPage(page);
                    try (PDPageContentStream stream = new PDPageContentStream(target, page)) {
                        PDImageXObject image = JPEGFactory.createFromImage(target, bitmap, quality);
                        // Each page becomes a single JPEG stretched over the original media box,
                        // so the copy keeps page sizes but loses its text layer.
                        stream.drawImage(image, 0, 0, rectangle.getWidth(), rectangle.getHeight());
                    }
                } finally {
                    bitmap.recycle();
                }
            }
            target.save(output);
        }
        return output;
    }
}
