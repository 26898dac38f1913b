// Stand-in for Google Play services Analytics v4's Tracker (com.google.android.gms.analytics),
// which cannot be fetched here: logs each hit it is sent (android.util.Log, tag "GAv4-stub") and
// sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public synchronized void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        Log.i(GoogleAnalytics.TAG, "hit " + hit);
    }
}
