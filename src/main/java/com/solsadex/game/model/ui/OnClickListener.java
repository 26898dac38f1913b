package com.solsadex.game.model.ui;

public interface OnClickListener {
    /**
     * Returns true when the click is handled.
     */
    boolean onClick();
}
