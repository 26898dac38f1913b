// Stand-in for Google Play services Ads' AdView (com.google.android.gms.ads), which cannot be
// fetched here: an empty banner view that shows nothing and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private static final String TAG = "AdView-stub";

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        Log.d(TAG, "loadAd " + adUnitId + " " + adSize + ": nothing is loaded (stand-in)");
    }

    public void pause() {
    }

    public void destroy() {
    }
}
