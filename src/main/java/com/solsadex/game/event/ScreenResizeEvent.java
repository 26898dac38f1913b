package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

/**
 * Tells the screen size. The renderer sends the real pixel size (miniMapOnly false) and the
 * zoomed world size that is visible (miniMapOnly true), the latter again after each zoom.
 */
public class ScreenResizeEvent extends Event {

    public static final int SCREEN_RESIZE = 7;

    private V2d size;
    private boolean miniMapOnly;

    public ScreenResizeEvent(V2d size, boolean miniMapOnly) {
        super(SCREEN_RESIZE);
        this.size = size;
        this.miniMapOnly = miniMapOnly;
    }

    public V2d getSize() {
        return size;
    }

    public boolean isMiniMapOnly() {
        return miniMapOnly;
    }
}
