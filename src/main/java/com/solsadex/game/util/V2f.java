package com.solsadex.game.util;

/**
 * Pair of floats, for scale ratios such as the mini map's.
 */
public class V2f {

    private float x;
    private float y;

    public V2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Divides each coordinate of a by the matching one of b.
     */
    public static V2f div(V2d a, V2f b) {
        return new V2f(a.getX() / b.x, a.getY() / b.y);
    }

    public static V2f div(V2d a, V2d b) {
        return new V2f((float) a.getX() / b.getX(), (float) a.getY() / b.getY());
    }

    /**
     * Rounds both coordinates to the nearest int.
     */
    public V2d toV2d() {
        return new V2d(Math.round(x), Math.round(y));
    }
}
