// Stand-in for the in-app billing (v3) helper's listener, whose library cannot be had here: the
// answers BillingIntroductionActivity takes from InAppBilling.
package com.solsadex.android.inappbillingv3;

import java.util.List;

public interface InAppBillingListener {

    /** The items the user owns, reported once billing is ready. */
    void onReceivedOwnedItems(List<String> ownedItems);

    /** A purchase went through; ownedItems lists every owned item. */
    void onPurchased(String purchase, List<String> ownedItems);

    /** Billing cannot be used: nothing can be bought. */
    void onBillingNotSupported();

    void onConsumed(String sku);

    void onConsumedFailed(String sku);
}
