package com.solsadex.game.util;

/**
 * A V2d that can't be changed: every in-place operation goes through setXY, which throws
 * UnsupportedOperationException. The static operations and the copy constructor still work, since
 * they make new V2ds.
 */
public class ConstantV2d extends V2d {

    public ConstantV2d(int x, int y) {
        super(x, y);
    }

    @Override
    public void setXY(int x, int y) {
        throw new UnsupportedOperationException("constant V2d " + this);
    }
}
