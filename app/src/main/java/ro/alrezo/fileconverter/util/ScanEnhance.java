/*
 * Loads an image at reduced resolution, raises its contrast, and either boosts saturation or
 * removes colour. It then saves the result as a JPEG at quality 90. A bounds-only decode sizes the
 * image first, so the full-size pixels are never loaded.
 */
package ro.alrezo.fileconverter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ScanEnhance {
  private ScanEnhance(){}

  public static File enhance(File source, File out, int maxDimension, boolean bw) throws IOException {
    BitmapFactory.Options dims = new BitmapFactory.Options();
    dims.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(source.getAbsolutePath(), dims);
    if (dims.outWidth <= 0) throw new IOException("Imagine invalidă");

    BitmapFactory.Options opt = new BitmapFactory.Options();
    int sample = 1;
    while (dims.outWidth / sample > maxDimension || dims.outHeight / sample > maxDimension) sample *= 2;
    opt.inSampleSize = sample;

    Bitmap original = BitmapFactory.decodeFile(source.getAbsolutePath(), opt);
    if (original == null) throw new IOException("Decodare nereușită");

    Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float saturation = bw ? 0f : 1.12f;
    ColorMatrix cm = new ColorMatrix();
    cm.setSaturation(saturation);
    ColorMatrix contrast = new ColorMatrix(new float[]{
        1.18f, 0, 0, 0, -18,
        0, 1.18f, 0, 0, -18,
        0, 0, 1.18f, 0, -18,
        0, 0, 0, 1, 0
    });
    // postConcat applies contrast after saturation. Each channel becomes 1.18 times its value
    // minus 18, so 128 maps to about 133, and values below about 15 clip to 0.
    cm.postConcat(contrast);
    paint.setColorFilter(new ColorMatrixColorFilter(cm));
    canvas.drawBitmap(original, 0, 0, paint);

    try (FileOutputStream fos = new FileOutputStream(out)) {
      result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
    }
    original.recycle();
    result.recycle();
    return out;
  }
}
