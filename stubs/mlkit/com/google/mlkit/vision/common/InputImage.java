/*
 * Stand-in for ML Kit's InputImage (ML Kit's recognizer is native Android code that cannot run on
 * this host): holds the bitmap that the tesseract-backed TextRecognizer reads.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public final class InputImage {
    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The app passes upright bitmaps only, so the rotation is not applied. */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
