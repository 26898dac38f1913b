/*
 * Points at a run of frames in a Pack, as a starting position and a length; AnimationModifier
 * reads the length as its frame count.
 */
package com.solsadex.game.view.texture;

public class TextureInfo{

    private Pack pack;
    private int position;
    private int length;

    public TextureInfo( Pack pack, int position, int length ) {
        this.pack = pack;
        this.position = position;
        this.length = length;
    }

    public void setTexture(Pack pack, int position, int length ) {
        this.pack = pack;
        this.position = position;
        this.length = length;
    }

    public void setTexture(Pack pack, int position ) {
        this.pack = pack;
        this.position = position;
        // A single frame, the same as the one- and two-argument constructors give.
        this.length = 1;
    }

    public TextureInfo( Pack pack, int position ) {
        this(pack, position, 1);
    }

    public TextureInfo( Pack pack ) {
        this(pack, 0, 1);
    }

    /**
     * Leaves pack null, position 0 and length 0.
     */
    public TextureInfo( ) {
    }

    public Pack getPack() {
        return pack;
    }

    public int getPosition() {
        return position;
    }

    public int getLength() {
        return length;
    }

    public boolean equals(Object obj) {
        if (obj instanceof TextureInfo) {
            TextureInfo ti = (TextureInfo) obj;
            // Equal only when pack, position and length all match; packs are compared with their
            // own equals.
            return (pack.equals(ti.pack) && position == ti.position && length == ti.length);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Sums the same three values that equals compares, so equal objects hash alike. For the
        // same pack, position 2 with length 3 and position 3 with length 2 share a hash but are
        // not equal.
        return pack.hashCode() + position + length;
    }

    public String toString() {
        return pack.toString() + " position= " + position + ", length= " + length;
    }

}
