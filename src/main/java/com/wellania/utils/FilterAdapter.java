package com.wellania.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellania.filter.ConvolutionFilter;
import com.wellania.holder.ImageHolder;

/**
 * Grid adapter of fixed 3x3 convolution effects. Clicking one applies it to the holder's original,
 * stores the result as the processed bitmap and returns RESULT_OK to the editor.
 */
public final class FilterAdapter extends BaseAdapter implements
    AdapterView.OnItemClickListener {

  private static final String[] NAMES = { "Blur", "Soft blur", "Sharpen",
      "Emboss", "Edges" };
  private static final double[][][] KERNELS = {
      { { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 } },
      { { 1, 2, 1 }, { 2, 4, 2 }, { 1, 2, 1 } },
      { { 0, -1, 0 }, { -1, 5, -1 }, { 0, -1, 0 } },
      { { -2, -1, 0 }, { -1, 1, 1 }, { 0, 1, 2 } },
      { { -1, -1, -1 }, { -1, 8, -1 }, { -1, -1, -1 } } };
  private static final double[] DIVISORS = { 9, 16, 1, 1, 1 };

  private Context context;
  AbsListView.LayoutParams layoutParams;

  /**
   * The context must be the EffectsActivity, because onItemClick sets its result and finishes it.
   */
  public FilterAdapter(final Context context) {
    this.context = context;
    layoutParams = new AbsListView.LayoutParams(
        AbsListView.LayoutParams.MATCH_PARENT, 120);
  }

  @Override
  public final int getCount() {
    return NAMES.length;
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
    final TextView textView = (TextView) ((convertView == null) ? new TextView(
        context) : convertView);
    textView.setLayoutParams(layoutParams);
    textView.setGravity(Gravity.CENTER);
    textView.setText(NAMES[position]);
    return textView;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view,
      final int position, final long id) {
    final ConvolutionFilter filter = new ConvolutionFilter();
    filter.setKernel(KERNELS[position]);
    filter.divisor = DIVISORS[position];
    // Each kernel sums to the divisor or to zero, so no effect shifts its result.
    filter.offset = 0;
    final ImageHolder holder = ImageHolder.getInstance();
    holder.setProcessed(ConvolutionFilter.applyFilter(holder.getOriginal(),
        filter));
    final Activity activity = (Activity) context;
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
  }
}
