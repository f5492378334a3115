/*
 * Converts each input image through ImageTools.convert at quality 90 into outDir. It returns only
 * the files that succeeded, and a failing input adds a name-and-message line to the caller's
 * errors list instead of stopping the batch.
 */
package ro.alrezo.fileconverter.util;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class BatchTools {
    private BatchTools() {}

    public static List<File> convertImages(List<File> inputs, File outDir,
                                           Bitmap.CompressFormat format, String extension,
                                           List<String> errors) {
        List<File> result = new ArrayList<>();
        int index = 0;
        for (File input : inputs) {
            try {
                index++;
                // The counter rises before the conversion, so a failed input still uses up its
                // number; the nanoTime part gives new names when a later batch writes into the
                // same folder.
                String output = "batch_" + index + "_" + System.nanoTime() + extension;
                result.add(ImageTools.convert(input, new File(outDir, output), format, 90));
            } catch (Exception e) {
                errors.add(input.getName() + ": " + e.getMessage());
            }
        }
        return result;
    }
}
