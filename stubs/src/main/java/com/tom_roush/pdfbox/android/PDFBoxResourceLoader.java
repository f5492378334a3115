/*
 * Stand-in for PdfBox-Android's resource loader, which no registry serves. PDFBox reads its fonts
 * and tables from the shaded jar itself, so there is nothing to load from the app's context.
 */
package com.tom_roush.pdfbox.android;

import android.content.Context;

public final class PDFBoxResourceLoader {
    private PDFBoxResourceLoader() {}

    public static void init(Context context) {}
}
