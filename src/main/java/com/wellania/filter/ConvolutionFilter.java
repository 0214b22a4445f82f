/*
 * Applies a 3x3 convolution to the red, green and blue channels of a bitmap and returns a new
 * bitmap of the same size and config. The kernel, divisor and offset fields are set on a filter
 * instance, and the static applyFilter reads them for every pixel. A 3x3 window slides over the
 * source. Each output pixel is the weighted channel sum divided by the divisor plus the offset,
 * clamped to 0..255. The alpha comes from the window's center pixel.
 */
package com.wellania.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class ConvolutionFilter {
    /**
     * Entry [r][c] weights the pixel r rows down and c columns right of the window's top-left
     * corner.
     */
    public double[][] kernel = new double[3][3];
    public double divisor = 1;
    public double offset = 1;

	public ConvolutionFilter() {
		super();
	}

    /**
     * Copies only indices 0..2 in each dimension, so a smaller array throws
     * ArrayIndexOutOfBoundsException and any extra entries are ignored.
     */
    public final void setKernel(double kernel[][]) {
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                this.kernel[i][j] = kernel[i][j];
    }
    
    //bitmap, convolution filter==> returning bitmap
    public static Bitmap applyFilter(Bitmap bitmap, ConvolutionFilter filter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, bitmap.getConfig());
        int[][] pixels = new int[3][3];
        
        // x and y are the window's top-left corner and the written pixel is its center (x+1, y+1).
        // The one-pixel border of result is never written, and a bitmap under 3 pixels wide or
        // high gets no writes at all.
        for (int y = 0; y < height - 2; y++) {
            for (int x = 0; x < width - 2; x++) {
                for (int r = 0; r < 3; r++)
                    for (int c = 0; c < 3; c++)
                        pixels[r][c] = bitmap.getPixel(x + c, y + r);
                
                int a, r=0, g=0, b=0;
                // Alpha is not convolved; the center pixel's alpha is kept.
                a = Color.alpha(pixels[1][1]);
                
                for (int f_r = 0; f_r < 3; f_r++)
                    for (int f_c = 0; f_c < 3; f_c++) {
                        // The compound assignment narrows r + product back to int after each term,
                        // so each term's fraction is dropped before the divisor is applied.
                        r += Color.red(pixels[f_r][f_c]) * filter.kernel[f_r][f_c];
                        g += Color.green(pixels[f_r][f_c]) * filter.kernel[f_r][f_c];
                        b += Color.blue(pixels[f_r][f_c]) * filter.kernel[f_r][f_c];
                    }
                
                // Example with every kernel entry 1, divisor 9 and offset 1: nine red values of
                // 100 sum to 900, and 900 / 9 + 1 gives 101.
                r = (int) (r / filter.divisor + filter.offset);
                g = (int) (g / filter.divisor + filter.offset);
                b = (int) (b / filter.divisor + filter.offset);
                
                // Clamps each channel to 0..255, so a value of 300 becomes 255 and -20 becomes 0.
                if (r < 0) r = 0;
                else if (r > 255) r = 255;
                
                if (g < 0) g = 0;
                else if (g > 255) g = 255;
                
                if (b < 0) b = 0;
                else if (b > 255) b = 255;
                
                result.setPixel(x + 1, y + 1, Color.argb(a, r, g, b));
            }
        }
        
        return result;
    }
}
