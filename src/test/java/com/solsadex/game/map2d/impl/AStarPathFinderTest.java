/*
 * Builds an 8x8-cell map with a rock wall on column 3 and checks AStarPathFinder on it: the shape
 * of the path it finds, that its step limit cuts the search off, what the third constructor flag
 * changes, and that a blocked target gives no path. The fixture provides the context and map and
 * is released after the test.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.CoreFixture;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.util.V2d;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.*;

public class AStarPathFinderTest {

    private final CoreFixture game = new CoreFixture();

    @After
    public void release() {
        game.release();
    }

    @Test
    public void findsTheWayAroundAWallWithinItsLimit() {
        // 8x8 cells with rocks on column 3 from y 0 to 6: only y 7 gets past
        TiledBackground background = new TiledBackground(new V2d(1, 1), 256);
        for (int y = 0; y < 7; y++) {
            background.getBigTile(0, 0).getTiles().add(
                    new Tile(TerrainDefinitions.getTerrainById((byte) 1), new V2d(3, y), (byte) 0, (byte) 0));
        }
        GameMap map = game.map(background);
        MyUnit mover = new MyUnit(game.ctx);
        V2d from = new V2d(0, 0);
        V2d to = new V2d(6, 0);

        // Twenty is the smallest limit that works here: the path has 21 steps, so 20 moves, and a
        // limit of 19 finds nothing.
        Path path = new AStarPathFinder(map, 20, false).findPath(mover, from, to);
        ArrayList<V2d> steps = path.getSteps();
        assertEquals(21, steps.size()); // 7 up, 6 across, 7 down
        assertEquals(from, steps.get(0));
        assertEquals(to, path.getDestination());
        // Every move changes one coordinate by exactly one, so no diagonal steps, and lands on a
        // cell the map does not block for this unit.
        for (int i = 1; i < steps.size(); i++) {
            V2d step = V2d.sub(steps.get(i), steps.get(i - 1));
            assertEquals(1, Math.abs(step.getX()) + Math.abs(step.getY()));
            assertFalse(map.blocked(mover, steps.get(i)));
        }
        assertNull(new AStarPathFinder(map, 19, false).findPath(mover, from, to));
        // Fifteen steps is 14 moves, which fits moves that change both coordinates at once: 7 from
        // (0,0) to (3,7) and 7 from there to (6,0).
        assertEquals(15, new AStarPathFinder(map, 20, true).findPath(mover, from, to).getSteps().size());
        // The target (3,0) is itself a rock, so the search has to fail.
        assertNull(new AStarPathFinder(map, 20, false).findPath(mover, from, new V2d(3, 0)));
    }
}
