package com.solsadex.game.map2d;

import com.solsadex.game.util.V2d;

/**
 * Something that moves over a TileBasedMap: its cell and the terrain type it may stand on.
 */
public interface Mover {
    V2d getPosition();

    byte getValidTerrain();
}
