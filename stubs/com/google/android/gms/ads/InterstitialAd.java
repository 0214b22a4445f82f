// Stand-in for the Google Mobile Ads SDK's interstitial ad, which no registry here serves: loading
// tells the listener at once that it loaded, and showing shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
  private AdListener adListener;

  public InterstitialAd(final Context context) {
  }

  public void setAdUnitId(final String adUnitId) {
  }

  public void setAdListener(final AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(final AdRequest adRequest) {
    if (adListener != null) {
      adListener.onAdLoaded();
    }
  }

  public void show() {
  }
}
