// Stand-in for Google Mobile Ads' AdListener: empty callbacks to override.
package com.google.android.gms.ads;

/**
 * Only three callbacks; Google's class has more, such as onAdOpened.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
