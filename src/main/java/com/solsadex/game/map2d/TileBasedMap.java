package com.solsadex.game.map2d;

/**
 * A grid of cells the path finder searches.
 */
public interface TileBasedMap {
    int getWidthInTiles();

    int getHeightInTiles();

    /**
     * Told of every cell the path finder looks at.
     */
    void pathFinderVisited(int x, int y);

    boolean blocked(Mover mover, int x, int y);

    /**
     * Cost of a step from cell (sx, sy) to the neighbouring cell (tx, ty).
     */
    float getCost(Mover mover, int sx, int sy, int tx, int ty);
}
