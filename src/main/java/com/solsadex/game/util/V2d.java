package com.solsadex.game.util;

/**
 * Mutable pair of ints: a cell, a pixel position or a size. The static operations return a new
 * V2d and leave their arguments alone; the instance ones change this V2d in place. The shared
 * constants below are {@link ConstantV2d}s, which refuse any change.
 */
public class V2d {

    public static final V2d V0 = new ConstantV2d(0, 0);
    public static final V2d V1 = new ConstantV2d(1, 1);
    public static final V2d V2 = new ConstantV2d(2, 2);
    public static final V2d V4 = new ConstantV2d(4, 4);
    public static final V2d V6 = new ConstantV2d(6, 6);
    public static final V2d V32 = new ConstantV2d(32, 32);
    public static final V2d V48 = new ConstantV2d(48, 48);
    public static final V2d V64 = new ConstantV2d(64, 64);
    public static final V2d V85 = new ConstantV2d(85, 85);
    public static final V2d V96 = new ConstantV2d(96, 96);
    public static final V2d V128 = new ConstantV2d(128, 128);
    public static final V2d V256 = new ConstantV2d(256, 256);

    protected int x;
    protected int y;

    public V2d() {
    }

    /**
     * Both coordinates take the same value.
     */
    public V2d(int xy) {
        this.x = xy;
        this.y = xy;
    }

    public V2d(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies v; the copy is always mutable, even when v is a constant.
     */
    public V2d(V2d v) {
        this.x = v.x;
        this.y = v.y;
    }

    /**
     * Reads the "x.y" form, e.g. "64.64" or "12.3".
     */
    public static V2d fromString(String s) {
        String[] parts = s.trim().split("\\.");
        return new V2d(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }

    public static V2d add(V2d a, V2d b) {
        return new V2d(a.x + b.x, a.y + b.y);
    }

    public static V2d add(V2d a, int d) {
        return new V2d(a.x + d, a.y + d);
    }

    public static V2d sub(V2d a, V2d b) {
        return new V2d(a.x - b.x, a.y - b.y);
    }

    public static V2d mul(V2d a, int m) {
        return new V2d(a.x * m, a.y * m);
    }

    /**
     * Integer division of both coordinates, e.g. (100, 70) / 32 gives (3, 2).
     */
    public static V2d div(V2d a, int d) {
        return new V2d(a.x / d, a.y / d);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setXY(V2d v) {
        setXY(v.x, v.y);
    }

    public void add(V2d v) {
        setXY(x + v.x, y + v.y);
    }

    public void add(int d) {
        setXY(x + d, y + d);
    }

    public void sub(V2d v) {
        setXY(x - v.x, y - v.y);
    }

    public void div(int d) {
        setXY(x / d, y / d);
    }

    public double vectorLength() {
        return Math.sqrt((double) x * x + (double) y * y);
    }

    /**
     * Constants and plain V2ds with the same coordinates are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof V2d) {
            V2d v = (V2d) obj;
            return x == v.x && y == v.y;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    /**
     * The same "x.y" form that fromString reads.
     */
    @Override
    public String toString() {
        return x + "." + y;
    }
}
