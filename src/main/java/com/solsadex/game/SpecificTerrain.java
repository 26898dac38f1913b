/*
 * Immutable terrain kind holding an id, size, walking cost, type and subtype. TerrainDefinitions
 * builds one for each line of its terrain list.
 */
package com.solsadex.game;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.util.V2d;

public class SpecificTerrain implements Terrain {
    private byte id;
    private V2d size;
    private byte walkingCost;
    private byte type;
    private byte subType;

    public SpecificTerrain(byte id, V2d size, byte walkingCost, byte type, byte subType) {
        this.id = id;
        this.size = size;
        this.walkingCost = walkingCost;
        this.type = type;
        this.subType = subType;
    }

    @Override
    public V2d getSize() {
        return size;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public byte getType() {
        return type;
    }

    @Override
    public byte getSubType() {
        return subType;
    }

    /**
     * A walking cost of Byte.MAX_VALUE (127) marks impassable ground. TerrainDefinitions stores
     * 127 when a line has no cost column or gives -1.
     */
    public boolean isObstacle() {
        return walkingCost == Byte.MAX_VALUE;
    }

    @Override
    public byte getWalkingCost() {
        return walkingCost;
    }
}
