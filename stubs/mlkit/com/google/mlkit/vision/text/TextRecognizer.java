/*
 * Stand-in for ML Kit's on-device text recognizer, which is native Android code that cannot run
 * on this host: Debian's tesseract (languages ron+eng) reads the bitmap, written to a temporary
 * PNG, and the returned Task of play-services-tasks completes with its text.
 */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TextRecognizer implements Closeable {
    public Task<Text> process(InputImage image) {
        TaskCompletionSource<Text> result = new TaskCompletionSource<>();
        try {
            result.setResult(new Text(tesseract(image.getBitmap())));
        } catch (Exception e) {
            result.setException(e);
        }
        return result.getTask();
    }

    private static String tesseract(Bitmap bitmap) throws IOException, InterruptedException {
        File png = File.createTempFile("ocr", ".png");
        try {
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", "ron+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) throw new IOException("tesseract a eșuat");
            return text.trim();
        } finally {
            png.delete();
        }
    }

    @Override
    public void close() {}
}
