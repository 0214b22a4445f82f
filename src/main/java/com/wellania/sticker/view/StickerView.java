/*
 * Keeps the sticker's place and size in one Matrix that both drawing and touch handling read.
 * stickerBounds maps the drawable's intrinsic rectangle through that matrix; onDraw outlines the
 * result with its two corner handles. onTouchEvent chooses delete, resize or drag on the down
 * event and then edits the matrix on each move. The listener must be set before a touch lands on
 * the sticker, since both down branches call it.
 */
package com.wellania.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A sticker that spans its container and draws its image at its own place and size, centred at
 * first. While active it draws a frame, a delete handle at the top left and a resize handle at the
 * bottom right. A touch that misses the sticker is not consumed, so the sticker below gets it.
 */
public class StickerView extends ImageView {

  public interface StickerListener {
    void onStickerRemoved();

    void onStickerChanged(StickerView view);
  }

  /**
   * Touch modes chosen on ACTION_DOWN and cleared by any event other than a down or a move.
   */
  private static final int NONE = 0, DRAG = 1, RESIZE = 2;

  private final Matrix matrix = new Matrix();
  private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float handleRadius;
  private StickerListener stickerListener;
  private boolean active;
  /**
   * Set once the image has been centred, so later size changes keep the user's position and scale.
   */
  private boolean placed;
  private int mode = NONE;
  private float lastX, lastY;

  public StickerView(final Context context) {
    super(context);
    setScaleType(ScaleType.MATRIX);
    // Handle radius in pixels, 16 dp times density (e.g. 32 px at density 2), used both to draw
    // the handles and as their hit distance.
    handleRadius = 16 * getResources().getDisplayMetrics().density;
    framePaint.setStyle(Paint.Style.STROKE);
    framePaint.setStrokeWidth(2);
    framePaint.setColor(Color.WHITE);
    deletePaint.setColor(Color.RED);
    resizePaint.setColor(Color.BLUE);
  }

  public void setStickerListener(final StickerListener stickerListener) {
    this.stickerListener = stickerListener;
  }

  public void setActive(final boolean active) {
    this.active = active;
    invalidate();
  }

  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw,
      final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (!placed && getDrawable() != null) {
      // Centres the drawable at its intrinsic size: a 96-px wide image in a 400-px wide view is
      // moved 152 px right.
      matrix.setTranslate((w - getDrawable().getIntrinsicWidth()) / 2f,
          (h - getDrawable().getIntrinsicHeight()) / 2f);
      setImageMatrix(matrix);
      placed = true;
    }
  }

  private RectF stickerBounds() {
    final RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(),
        getDrawable().getIntrinsicHeight());
    matrix.mapRect(bounds);
    return bounds;
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    if (active) {
      final RectF bounds = stickerBounds();
      canvas.drawRect(bounds, framePaint);
      canvas.drawCircle(bounds.left, bounds.top, handleRadius, deletePaint);
      canvas.drawCircle(bounds.right, bounds.bottom, handleRadius, resizePaint);
    }
  }

  private boolean near(final float x, final float y, final float hx,
      final float hy) {
    // Inclusive, so a touch exactly one radius away still counts.
    return Math.hypot(x - hx, y - hy) <= handleRadius;
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    final float x = event.getX(), y = event.getY();
    final RectF bounds = stickerBounds();
    switch (event.getActionMasked()) {
    case MotionEvent.ACTION_DOWN:
      // Delete is checked before resize, so when the two handles overlap on a tiny sticker, delete
      // wins; neither handle responds unless the sticker is active.
      if (active && near(x, y, bounds.left, bounds.top)) {
        mode = NONE;
        stickerListener.onStickerRemoved();
        return true;
      }
      if (active && near(x, y, bounds.right, bounds.bottom)) {
        mode = RESIZE;
      } else if (bounds.contains(x, y)) {
        mode = DRAG;
      } else {
        return false;
      }
      // Starting point for the move deltas; each move replaces it, so no distance is applied
      // twice.
      lastX = x;
      lastY = y;
      stickerListener.onStickerChanged(this);
      return true;
    case MotionEvent.ACTION_MOVE:
      if (mode == DRAG) {
        matrix.postTranslate(x - lastX, y - lastY);
      } else if (mode == RESIZE) {
        // Scales about the centre by how far the handle moved from it.
        final double before = Math.hypot(lastX - bounds.centerX(), lastY - bounds.centerY());
        // Example: the handle moving from 48√2 to 96√2 px off the centre gives a scale of 2. The
        // centre comes from the bounds before this scale, and scaling about it leaves it fixed.
        final float scale = (float) (Math.hypot(x - bounds.centerX(), y - bounds.centerY()) / before);
        matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
      }
      lastX = x;
      lastY = y;
      setImageMatrix(matrix);
      return true;
    default:
      mode = NONE;
      return true;
    }
  }
}
