/*
 * Holds one game's three strings as read from promo.list. Promo makes one only for a game that is
 * not installed and uses them to build its row, load its logo and open its market page.
 */
package com.solsadex.android.util;

/**
 * One promoted game of the remote configuration's promo list.
 */
public class GamePromo {

    private final String description;
    private final String logoUrl;
    private final String packageName;

    public GamePromo(String description, String logoUrl, String packageName) {
        this.description = description;
        this.logoUrl = logoUrl;
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
