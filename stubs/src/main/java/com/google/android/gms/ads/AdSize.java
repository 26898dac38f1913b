// Stand-in for Google Play services Ads' AdSize (com.google.android.gms.ads), which cannot be
// fetched here: only the BANNER size the project uses.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
