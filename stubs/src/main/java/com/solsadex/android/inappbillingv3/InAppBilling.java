// Stand-in for the in-app billing (v3) helper, which talks to Google Play's billing service and
// cannot be had here. It answers "unpaid": once made it reports no owned item (on the UI thread),
// buyItem buys nothing and reports billing as not supported, handleActivityResult takes no result.
// Only a test marks an item owned, through markOwnedForTest.
package com.solsadex.android.inappbillingv3;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class InAppBilling {

    private static final String TAG = "InAppBilling-stub";

    /** Items owned in this process; only tests add to it. */
    private static final List<String> ownedItems = new ArrayList<String>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InAppBillingListener listener;

    public InAppBilling(Activity activity, String base64EncodedPublicKey, InAppBillingListener listener) {
        this.listener = listener;
        final List<String> owned = ownedItemsCopy();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (InAppBilling.this.listener != null) {
                    InAppBilling.this.listener.onReceivedOwnedItems(owned);
                }
            }
        });
    }

    public void buyItem(Activity activity, String sku) {
        Log.d(TAG, "buyItem " + sku + ": nothing is bought (stand-in)");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBillingNotSupported();
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * For tests only: marks the item as owned, so billing made from now on reports it.
     */
    public static void markOwnedForTest(String sku) {
        synchronized (ownedItems) {
            if (!ownedItems.contains(sku)) {
                ownedItems.add(sku);
            }
        }
    }

    /**
     * For tests only: forgets every item marked owned.
     */
    public static void resetForTest() {
        synchronized (ownedItems) {
            ownedItems.clear();
        }
    }

    private static List<String> ownedItemsCopy() {
        synchronized (ownedItems) {
            return new ArrayList<String>(ownedItems);
        }
    }
}
