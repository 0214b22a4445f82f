/*
 * An ImageView that clips its drawing to a rounded rectangle covering the whole view.
 */
package com.wellania.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

  /**
   * Static, so one radius in pixels applies to every instance and takes effect at each view's next
   * draw.
   */
  public static float cornerRadius = 18.0f;

  public CustomImageView(final Context context, final AttributeSet attrs,
      final int defStyle) {
    super(context, attrs, defStyle);
  }

  public CustomImageView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    final Path clipPath = new Path();
    final RectF rect = new RectF(0, 0, getWidth(), getHeight());
    clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
    // Clipping before super.onDraw confines the image to the rounded shape.
    canvas.clipPath(clipPath);
    super.onDraw(canvas);
  }

}
