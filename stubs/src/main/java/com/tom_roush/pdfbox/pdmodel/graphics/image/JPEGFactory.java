/*
 * Stand-in for PdfBox-Android's JPEGFactory, which no registry serves: the Bitmap's pixels go to
 * Apache PDFBox's own factory (renamed ApacheJPEGFactory by the shade step).
 */
package com.tom_roush.pdfbox.pdmodel.graphics.image;

import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;

public final class JPEGFactory {
    private JPEGFactory() {}

    public static PDImageXObject createFromImage(PDDocument document, Bitmap image, float quality)
            throws IOException {
        return org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory.createFromImage(
                document, LosslessFactory.toImage(image), quality);
    }
}
