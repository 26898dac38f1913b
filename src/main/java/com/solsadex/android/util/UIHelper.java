package com.solsadex.android.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Android-side view helpers (the game's own UIHelper is com.solsadex.game.UIHelper).
 */
public class UIHelper {

    /**
     * Gives the view the game's font.
     */
    public static void applyFontFormatting(TextView view, Typeface font) {
        view.setTypeface(font);
    }
}
