package com.solsadex.android.util;

import android.view.View;

/**
 * On API 16 and above a hardware-accelerated banner drawn over the game's GL surface may flicker
 * or stay black; drawing it in a software layer avoids that.
 */
public class AdvertFixer {

    public AdvertFixer(View adView) {
        adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
