// Stand-in for Google Play services Ads' AdListener (com.google.android.gms.ads), which cannot be
// fetched here: the callbacks of an interstitial advert that FullScreenAdvertStack uses.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
