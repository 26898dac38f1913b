package com.solsadex.game;

/**
 * Kinds of terrain a mover can stand on. The id is the type column of terrain.list and what
 * BigTile and GameMap store.
 */
public enum TerrainTypeDefinitions {
    GROUND((byte) 0),
    WATER((byte) 1),
    OBSTACLE((byte) 2);

    private byte id;

    private TerrainTypeDefinitions(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }
}
