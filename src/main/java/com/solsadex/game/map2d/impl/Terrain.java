/*
 * Terrain tile data GameMap reads: type, subtype, walking cost, footprint size, id.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.util.V2d;

public interface Terrain {
    byte getType();
    byte getSubType();
    byte getWalkingCost();
    V2d getSize();
    byte getId();
}
