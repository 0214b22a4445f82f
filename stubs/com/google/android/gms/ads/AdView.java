// Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves: it holds
// no ad network and, once loaded, shows a plain "Ad" placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

  public AdView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(final AdRequest adRequest) {
    setGravity(Gravity.CENTER);
    setBackgroundColor(Color.LTGRAY);
    setTextColor(Color.BLACK);
    setText("Ad");
  }
}
