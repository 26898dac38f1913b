package com.solsadex.game.util;

/**
 * A V2d that can't be changed: every in-place operation throws UnsupportedOperationException.
 * The static operations and the copy constructor still work, since they make new V2ds.
 */
public class ConstantV2d extends V2d {

    public ConstantV2d(int x, int y) {
        super(x, y);
    }

    @Override
    public void setXY(int x, int y) {
        throw new UnsupportedOperationException("constant V2d " + this);
    }

    @Override
    public void setXY(V2d v) {
        throw new UnsupportedOperationException("constant V2d " + this);
    }

    @Override
    public void add(V2d v) {
        throw new UnsupportedOperationException("constant V2d " + this);
    }

    @Override
    public void add(int d) {
        throw new UnsupportedOperationException("constant V2d " + this);
    }

    @Override
    public void sub(V2d v) {
        throw new UnsupportedOperationException("constant V2d " + this);
    }

    @Override
    public void mul(int m) {
        throw new UnsupportedOperationException("constant V2d " + this);
    }

    @Override
    public void div(int d) {
        throw new UnsupportedOperationException("constant V2d " + this);
    }
}
