/*
 * Shows each sticker drawable in a grid and answers the picker's caller with the chosen drawable's
 * resource id. getView displays STICKERS by position, and onItemClick returns the same entry and
 * then finishes the picker.
 */
package com.wellania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wellania.heartcamera.photoeffects.R;

/**
 * Grid adapter of the sticker drawables. Clicking one returns its id as the int extra "resID".
 */
public final class StickerAdapter extends BaseAdapter implements
    AdapterView.OnItemClickListener {

  /**
   * Array order sets positions; position 0, the heart, is the sticker the editor tests add.
   */
  private static final int[] STICKERS = { R.drawable.sticker_heart,
      R.drawable.sticker_circle, R.drawable.sticker_square,
      R.drawable.sticker_triangle, R.drawable.sticker_diamond };

  private Context context;
  AbsListView.LayoutParams layoutParams;

  /**
   * The context must be the StickersAcitvity, because onItemClick sets its result and finishes it.
   */
  public StickerAdapter(final Context context) {
    this.context = context;
    // Full cell width and a fixed 120 px height, shared by every item.
    layoutParams = new AbsListView.LayoutParams(
        AbsListView.LayoutParams.MATCH_PARENT, 120);
  }

  @Override
  public final int getCount() {
    return STICKERS.length;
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
    // Reuses the recycled view if one is given; only the image resource changes per position.
    final ImageView imageView = (ImageView) ((convertView == null) ? new ImageView(
        context) : convertView);
    imageView.setLayoutParams(layoutParams);
    imageView.setImageResource(STICKERS[position]);
    return imageView;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view,
      final int position, final long id) {
    final Activity activity = (Activity) context;
    // The result is set before finish, so the caller's RESULT_OK intent carries the id.
    activity.setResult(Activity.RESULT_OK,
        new Intent().putExtra("resID", STICKERS[position]));
    activity.finish();
  }
}
