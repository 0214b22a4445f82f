/*
 * Serves a gallery of five tiled pattern swatches and applies the chosen one as the photo's frame.
 * getView and onItemClick both build their drawable through tiled, so each swatch looks like the
 * frame it yields. A click also reveals the controls that refine the frame.
 */
package com.wellania.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.wellania.heartcamera.photoeffects.R;

/**
 * Gallery adapter of frame patterns. Clicking one tiles it as the background of the activity's
 * userImage view and shows the colour gallery and the frame seek bars.
 */
public final class GalleryAdapter extends BaseAdapter implements
    AdapterView.OnItemClickListener {

  /**
   * Array order sets each position; the count, the views and the clicks all index this array.
   */
  private static final int[] PATTERNS = { R.drawable.pattern_dots,
      R.drawable.pattern_squares, R.drawable.pattern_diamonds,
      R.drawable.pattern_stripes, R.drawable.pattern_hearts };

  private Context context;
  Gallery.LayoutParams layoutParams;

  /**
   * The context must be an Activity, because onItemClick casts it to look up R.id.userImage.
   */
  public GalleryAdapter(final Context context) {
    this.context = context;
    // One 50x50 pixel params object shared by every swatch view.
    layoutParams = new Gallery.LayoutParams(50, 50);
  }

  @Override
  public final int getCount() {
    return PATTERNS.length;
  }

  @Override
  public final Object getItem(final int position) {
    return null;
  }

  @Override
  public final long getItemId(final int position) {
    return 0;
  }

  @Override
  public final View getView(final int position, final View convertView,
      final ViewGroup parent) {
    // Reuses a recycled ImageView when the gallery offers one; only the background changes per
    // position.
    final ImageView imageView = (ImageView) ((convertView == null) ? new ImageView(
        context) : convertView);
    imageView.setLayoutParams(layoutParams);
    imageView.setBackground(tiled(position));
    return imageView;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view,
      final int position, final long id) {
    final Activity activity = (Activity) context;
    activity.findViewById(R.id.userImage).setBackground(tiled(position));
    // Makes the colour gallery and the frame seek bars visible once a pattern has been applied.
    activity.findViewById(R.id.colorGallery).setVisibility(View.VISIBLE);
    activity.findViewById(R.id.frameSeekbarsLayout).setVisibility(View.VISIBLE);
  }

  private BitmapDrawable tiled(final int position) {
    // Decodes a new bitmap on every call, so each swatch and each click gets its own drawable.
    // REPEAT on both axes tiles the pattern over the whole view rather than stretching it.
    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
        BitmapFactory.decodeResource(context.getResources(), PATTERNS[position]));
    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    return drawable;
  }
}
