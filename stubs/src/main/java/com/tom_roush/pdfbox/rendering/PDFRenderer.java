/*
 * Stand-in for PdfBox-Android's PDFRenderer, which no registry serves: Apache PDFBox's own
 * renderer (renamed ApachePDFRenderer by the shade step) draws the page, handed over as a Bitmap.
 */
package com.tom_roush.pdfbox.rendering;

import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;

import java.awt.image.BufferedImage;
import java.io.IOException;

public class PDFRenderer {
    private final org.apache.pdfbox.rendering.PDFRenderer renderer;

    public PDFRenderer(PDDocument document) {
        renderer = new org.apache.pdfbox.rendering.PDFRenderer(document);
    }

    public Bitmap renderImageWithDPI(int pageIndex, float dpi) throws IOException {
        BufferedImage image = renderer.renderImageWithDPI(pageIndex, dpi, ImageType.RGB);
        int width = image.getWidth(), height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
