// Stand-in for Google Play services Ads' AdSize (com.google.android.gms.ads), which cannot be
// fetched here: only the BANNER size (320x50 dp) the project uses.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
