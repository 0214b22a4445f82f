/*
 * Feeds a fixed palette of colored squares to an AdapterView and also acts as that view's click
 * listener. Each swatch is a 50x50 ImageView filled with its color. A tap copies the tapped color
 * onto the background of the hosting Activity's userImage view, so the context must be that
 * Activity.
 */
package com.wellania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.wellania.heartcamera.photoeffects.R;

public final class ColorSwatchAdapter extends BaseAdapter implements
    AdapterView.OnItemClickListener {

  private Context context;
  Gallery.LayoutParams layoutParams;
  private int[] colors;

  public ColorSwatchAdapter(final Context context) {
    this.context = context;
    // Shared by every swatch; Gallery.LayoutParams sizes are in pixels, not density-independent
    // units.
    layoutParams = new Gallery.LayoutParams(50, 50);
    final Resources r = context.getResources();
    // 35 colors, with clr2 first and white second; the position passed to getView and onItemClick
    // indexes straight into this order.
    colors = new int[] { r.getColor(R.color.clr2), Color.WHITE,
        r.getColor(R.color.clr1), r.getColor(R.color.clr3),
        r.getColor(R.color.clr4), r.getColor(R.color.clr5),
        r.getColor(R.color.clr6), r.getColor(R.color.clr7),
        r.getColor(R.color.clr8), r.getColor(R.color.clr9),
        r.getColor(R.color.clr10), r.getColor(R.color.clr11),
        r.getColor(R.color.clr12), r.getColor(R.color.clr13),
        r.getColor(R.color.clr14), r.getColor(R.color.clr15),
        r.getColor(R.color.clr16), r.getColor(R.color.clr17),
        r.getColor(R.color.clr18), r.getColor(R.color.clr19),
        r.getColor(R.color.clr20), r.getColor(R.color.clr21),
        r.getColor(R.color.clr22), r.getColor(R.color.clr23),
        r.getColor(R.color.clr24), r.getColor(R.color.clr25),
        r.getColor(R.color.clr26), r.getColor(R.color.clr27),
        r.getColor(R.color.clr28), r.getColor(R.color.clr29),
        r.getColor(R.color.clr30), r.getColor(R.color.clr31),
        r.getColor(R.color.clr32), r.getColor(R.color.clr33),
        r.getColor(R.color.clr34) };
  }

  @Override
  public final int getCount() {
    return colors.length;
  }

  /**
   * No item object or stable id is exposed; callers work by position alone.
   */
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
    // A recycled view is reused as it is, and only its params and color are reset, so it must be
    // an ImageView made here.
    final ImageView imageView = (ImageView) ((convertView == null) ? new ImageView(
        context) : convertView);
    imageView.setLayoutParams(layoutParams);
    imageView.setBackgroundColor(colors[position]);
    return imageView;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view,
      final int position, final long id) {
    // Throws ClassCastException unless the context is an Activity whose layout holds an ImageView
    // with id userImage.
    final ImageView imageView = (ImageView) ((Activity) context)
        .findViewById(R.id.userImage);
    imageView.setBackgroundColor(colors[position]);
  }
}
