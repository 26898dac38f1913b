// Stand-in for Google Play services Analytics v4's GoogleAnalytics
// (com.google.android.gms.analytics), which cannot be fetched here: makes trackers that log their
// hits and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {

    static final String TAG = "GAv4-stub";

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        Log.d(TAG, "dispatch period " + seconds + " s (nothing is dispatched)");
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
