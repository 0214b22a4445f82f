package com.wellania.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wellania.heartcamera.photoeffects.R;

/**
 * Loads the banner in an activity's adView and an interstitial that shows once it has loaded.
 */
public final class AdManager {
  /**
   * The ad network's published test unit for interstitials.
   */
  private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

  private final Activity activity;

  public AdManager(final Activity activity) {
    this.activity = activity;
  }

  /**
   * The activity's layout must hold an AdView with the id adView.
   */
  public static void loadBannerAd(final Activity activity) {
    final AdView adView = (AdView) activity.findViewById(R.id.adView);
    adView.loadAd(new AdRequest.Builder().build());
  }

  public void loadInterstitialAd() {
    final InterstitialAd interstitialAd = new InterstitialAd(activity);
    interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        interstitialAd.show();
      }
    });
    interstitialAd.loadAd(new AdRequest.Builder().build());
  }
}
