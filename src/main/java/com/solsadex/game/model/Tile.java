package com.solsadex.game.model;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.util.V2d;

/**
 * One terrain piece inside a BigTile. Its position is the cell of its lower left corner inside
 * the big tile, counted from the big tile's lower left cell. The subtype picks the frame in the
 * terrain's texture strip; the transformation is 0 for none, 4 to mirror in x, 5 to mirror in y
 * and otherwise the number of quarter turns.
 */
public class Tile {

    private Terrain terrain;
    private V2d position;
    private byte subtype;
    private byte transformation;

    public Tile(Terrain terrain, V2d position, byte subtype, byte transformation) {
        this.terrain = terrain;
        this.position = position;
        this.subtype = subtype;
        this.transformation = transformation;
    }

    public Terrain getTerrain() {
        return terrain;
    }

    public V2d getPosition() {
        return position;
    }

    public byte getSubtype() {
        return subtype;
    }

    public byte getTransformation() {
        return transformation;
    }
}
