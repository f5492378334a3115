/*
 * Stand-in for PdfBox-Android's LosslessFactory, which no registry serves: the Bitmap's pixels go
 * to Apache PDFBox's own factory (renamed ApacheLosslessFactory by the shade step).
 */
package com.tom_roush.pdfbox.pdmodel.graphics.image;

import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.image.BufferedImage;
import java.io.IOException;

public final class LosslessFactory {
    private LosslessFactory() {}

    public static PDImageXObject createFromImage(PDDocument document, Bitmap image)
            throws IOException {
        return org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory.createFromImage(
                document, toImage(image));
    }

    static BufferedImage toImage(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height,
                bitmap.hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }
}
