/*
 * Loads an image file as a Bitmap scaled to an exact height, keeping the aspect ratio and applying
 * the EXIF rotation. The constructor does all the work. A bounds-only pass picks a power-of-two
 * sample size, and a second pass decodes with it. The result is then rotated and scaled, and
 * getBitmap returns it.
 */
package com.wellania.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HeightBoundBitmapLoader {

  private Bitmap bitmap;

  public HeightBoundBitmapLoader(final File file, final int boundHeight)
      throws IOException {
    InputStream is = null;
    try {
      is = new FileInputStream(file);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(is, null, options);
      // Sampling uses the stored, unrotated size, so for a 90 or 270 rotation the bound is checked
      // against what becomes the width; the final scale still sets the height exactly.
      final SampleParams sampleParams = computeSampleParams(options.outWidth,
          options.outHeight, boundHeight);
      // The first decode consumed the stream, so the file is opened again for the real decode.
      is.close();
      is = new FileInputStream(file);
      options = new BitmapFactory.Options();
      options.inSampleSize = sampleParams.sampleSize;
      bitmap = BitmapFactory.decodeStream(is, null, options);
      if (bitmap == null) {
        throw new IOException("Cannot decode " + file);
      }

      // If EXIF reading fails the value stays 0, which the switch's default treats as no rotation.
      int orientation = 0;
      try {
        orientation = new ExifInterface(file.getAbsolutePath())
            .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
      } catch (final IOException e) {
        e.printStackTrace();
      }
      switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        bitmap = rotateBitmap(bitmap, 90);
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:
        bitmap = rotateBitmap(bitmap, 180);
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        bitmap = rotateBitmap(bitmap, 270);
        break;
      default:
        break;
      }

      final int width = bitmap.getWidth();
      final int height = bitmap.getHeight();
      // For a decoded 1200x1600 image and bound 500, the ratio is 3.2, boundWidth is 375 and both
      // scale factors are 0.3125, giving 375x500.
      final float fromOriginalHeightToBoundHeight = (float) bitmap.getHeight()
          / (float) boundHeight;
      final int boundWidth = (int) (width / fromOriginalHeightToBoundHeight);
      final float scaleX = (float) boundWidth / (float) width;
      final Matrix matrix = new Matrix();
      matrix.postScale(scaleX, (float) boundHeight / (float) height);
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    } finally {
      // Closes the second stream, or the first one if the bounds pass or sampling threw.
      if (is != null) {
        is.close();
      }
    }
  }

  private static Bitmap rotateBitmap(final Bitmap source, final float degrees) {
    final Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
        source.getHeight(), matrix, true);
  }

  private static final class SampleParams {
    int sampleSize;
    float scale;
  }

  /**
   * boundHeight must be non-zero, or the integer division throws ArithmeticException. For 1000x4000
   * with bound 500, scale is 8 and compressToWidth is 125. The loop halves three times to 125x500
   * and returns sampleSize 8.
   */
  private static SampleParams computeSampleParams(int originalWidth,
      int originalHeight, final int boundHeight) {
    final SampleParams sampleParams = new SampleParams();
    // Integer division before widening: 1000x3000 with bound 400 gives scale 7, not 7.5.
    sampleParams.scale = originalHeight / boundHeight;
    sampleParams.sampleSize = 1;
    final int compressToWidth = (int) (originalWidth / sampleParams.scale);
    while (originalWidth / 2 >= compressToWidth
        && originalHeight / 2 >= boundHeight) {
      originalWidth /= 2;
      originalHeight /= 2;
      sampleParams.sampleSize *= 2;
    }
    return sampleParams;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

}
