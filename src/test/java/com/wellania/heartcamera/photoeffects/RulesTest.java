/*
 * Checks rules of the image helpers: the bound-size loaders on an EXIF-rotated photo and on bad
 * files, and the 3x3 convolution filter's clamping, alpha handling, border handling and kernel
 * copying.
 */
package com.wellania.heartcamera.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.wellania.filter.ConvolutionFilter;
import com.wellania.utils.HeightBoundBitmapLoader;
import com.wellania.utils.WidthBoundBitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

  @Test
  public void loadersGiveBoundSizeOfExifRotatedPhoto() throws Exception {
    File file = File.createTempFile("rotated", ".jpg");
    EditorTest.write(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888),
        new FileOutputStream(file));
    ExifInterface exif = new ExifInterface(file.getPath());
    // Rotating 90 degrees makes the 200x100 image read as 100x200, so a width bound of 50 expects
    // 50x100 and a height bound of 50 expects 25x50.
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
    exif.saveAttributes();

    Bitmap widthBound = new WidthBoundBitmapLoader(file, 50).getBitmap();
    assertEquals(50, widthBound.getWidth());
    assertEquals(100, widthBound.getHeight());
    Bitmap heightBound = new HeightBoundBitmapLoader(file, 50).getBitmap();
    assertEquals(25, heightBound.getWidth());
    assertEquals(50, heightBound.getHeight());
  }

  @Test
  public void loadersFailWithIOExceptionOnMissingOrUndecodableFile() throws Exception {
    File text = File.createTempFile("text", ".jpg");
    Files.write(text.toPath(), "not an image".getBytes());
    // A path that does not exist and a file holding plain text must each make both constructors
    // throw IOException.
    for (File file : new File[] { new File(text.getPath() + ".missing"), text }) {
      assertThrows(IOException.class, () -> new WidthBoundBitmapLoader(file, 50));
      assertThrows(IOException.class, () -> new HeightBoundBitmapLoader(file, 50));
    }
  }

  @Test
  public void filterClampsChannelsKeepsCentreAlphaAndSkipsBorder() {
    Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.rgb(200, 10, 100));
    bitmap.setPixel(1, 1, Color.argb(100, 200, 10, 100));
    ConvolutionFilter filter = new ConvolutionFilter();
    filter.setKernel(new double[][] { { 0, 0, 0 }, { 0, 3, 0 }, { 0, 0, 0 } });
    // Each centre channel becomes 3*value-100: red 500 clamps to 255 and green -70 clamps to 0,
    // while the centre's alpha of 100 is expected unchanged.
    filter.offset = -100;

    Bitmap result = ConvolutionFilter.applyFilter(bitmap, filter);
    int centre = result.getPixel(1, 1);
    assertEquals(100, Color.alpha(centre));
    assertEquals(255, Color.red(centre));
    assertEquals(0, Color.green(centre));
    // Edge pixels have no full neighbourhood, so they are expected to be left fully transparent.
    assertEquals(0, result.getPixel(0, 0));
    assertEquals(0, result.getPixel(2, 1));
  }

  @Test
  public void setKernelCopiesTopLeftThreeByThree() {
    double[][] kernel = new double[4][4];
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < 4; j++)
        kernel[i][j] = i * 4 + j;
    ConvolutionFilter filter = new ConvolutionFilter();
    filter.setKernel(kernel);
    // Changing the source array after setKernel must not reach the filter, whose [1][1] stays
    // 1*4+1 = 5 and whose [2][2] stays 10, taken from the top-left 3x3 only.
    kernel[1][1] = 99;
    assertEquals(5, filter.kernel[1][1], 0);
    assertEquals(10, filter.kernel[2][2], 0);
  }
}
