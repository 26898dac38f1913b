// Stand-in for the MoPub SDK's MoPubView (com.mopub.mobileads), which cannot be fetched here: an
// empty banner view that shows nothing, loads nothing and calls no listener.
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    private static final String TAG = "MoPubView-stub";

    /**
     * The banner's callbacks; the stand-in never calls them.
     */
    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener bannerAdListener;
    private String adUnitId;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        Log.d(TAG, "loadAd " + adUnitId + ": nothing is loaded (stand-in)");
    }

    public void destroy() {
        bannerAdListener = null;
    }
}
