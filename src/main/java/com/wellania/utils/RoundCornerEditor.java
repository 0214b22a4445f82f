/*
 * Draws a source bitmap into a same-sized offscreen bitmap as a rounded rectangle and shows that
 * bitmap in the given ImageView. The corner radius and the inset come from two seek bars of the
 * hosting Activity. On each change the offscreen bitmap is cleared, the rectangle is redrawn with
 * a shader of the source, and the bitmap is set on the view again. updateBitmap swaps the source
 * but keeps the current inset and radius.
 */
package com.wellania.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.wellania.heartcamera.photoeffects.R;

public final class RoundCornerEditor {
  private Activity activity;
  private final Paint paint;
  private final Bitmap maskBitmap;
  private ImageView imageView;
  private final RectF rect;
  private final Canvas canvas;
  /**
   * Original image bounds; padding is always applied from these, so repeated slider moves don't
   * compound the inset.
   */
  float left = 0, top = 0, right, bottom;

  public RoundCornerEditor(final Context context, final Bitmap src,
      final ImageView imageView) {
    this.imageView = imageView;
    activity = (Activity) context;
    imageView.setLayoutParams(new RelativeLayout.LayoutParams(src.getWidth(),
        src.getHeight()));
    imageView.setMaxWidth(src.getWidth());
    imageView.setMaxHeight(src.getHeight());
    imageView.setAdjustViewBounds(true);
    maskBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
        Bitmap.Config.ARGB_8888);
    canvas = new Canvas(maskBitmap);
    // Initial copy of the full image, so the view shows it unrounded until a seek bar moves.
    canvas.drawBitmap(src, 0, 0, null);
    // The shader maps source pixels to their own coordinates, so an inset rectangle shows the
    // matching part of the image rather than a shrunk copy.
    final BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP,
        Shader.TileMode.CLAMP);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setShader(shader);
    right = src.getWidth();
    bottom = src.getHeight();
    rect = new RectF(left, top, right, bottom);
    refreshImage();
    final SeekBar seekbarCorner = (SeekBar) activity
        .findViewById(R.id.seekbarCorner);
    SeekBar seekbarPadding = (SeekBar) activity
        .findViewById(R.id.seekbarPadding);
    seekbarCorner
        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
          }

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress,
              boolean fromUser) {
            // Clearing to transparent removes the previous shape; without it a smaller shape would
            // be drawn over the larger one.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.drawRoundRect(rect, progress, progress, paint);
            refreshImage();

          }
        });
    seekbarPadding
        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
          }

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress,
              boolean fromUser) {
            // For a 400x300 image and padding 20 the rectangle becomes 20,20 to 380,280.
            rect.set(left + progress, top + progress, right - progress,
                bottom - progress);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // Reads the corner bar so both controls combine into one shape.
            canvas.drawRoundRect(rect, seekbarCorner.getProgress(),
                seekbarCorner.getProgress(), paint);
            refreshImage();
          }
        });
  }

  /**
   * Keeps the offscreen bitmap at the first source's size and reuses the current rectangle and
   * radius.
   */
  public final void updateBitmap(final Bitmap bitmap) {
    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
        Shader.TileMode.CLAMP));
    SeekBar seekbarCorner = (SeekBar) activity
        .findViewById(R.id.seekbarCorner);
    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    canvas.drawRoundRect(rect, seekbarCorner.getProgress(),
        seekbarCorner.getProgress(), paint);
    refreshImage();
  }

  private void refreshImage() {
    imageView.setImageBitmap(maskBitmap);
    imageView.invalidate();
  }

}
