/*
 * Checks the geometry helpers. V2d constants must throw UnsupportedOperationException on every
 * mutating call, while copies of them stay mutable. Calculator measures distance and range between
 * entity footprints rather than their origins. Angles are measured clockwise from north, and
 * Direction.getDirection must map each direction's own vector back to that direction.
 */
package com.solsadex.game.util;

import com.solsadex.game.GameContext;
import com.solsadex.game.GameControllerStub;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.buildings.BigCastle;
import com.solsadex.game.view.texture.Direction;

import org.junit.Test;

import static org.junit.Assert.*;

public class GeometryTest {

    @Test
    public void constantsRefuseChangeAndTheirCopiesDoNot() {
        // Each lambda tries to change the shared constant V1. If one runs without throwing
        // UnsupportedOperationException, fail() ends the test.
        Runnable[] changes = {() -> V2d.V1.setXY(2, 2), () -> V2d.V1.setXY(V2d.V0), () -> V2d.V1.add(V2d.V1),
                () -> V2d.V1.add(1), () -> V2d.V1.sub(V2d.V1), () -> V2d.V1.div(1)};
        for (Runnable change : changes) {
            try {
                change.run();
                fail();
            } catch (UnsupportedOperationException expected) {
            }
        }
        // A copy made by the constructor is mutable: (1,1) plus (1,1) gives (2,2), and V1 itself
        // stays (1,1).
        V2d copy = new V2d(V2d.V1);
        copy.add(V2d.V1);
        assertEquals(new V2d(2, 2), copy);
        assertEquals(new V2d(1, 1), V2d.V1);
    }

    @Test
    public void distanceAndRangeRunBetweenFootprints() {
        GameContext ctx = new GameContext(new GameControllerStub(), new GameListenerStub());
        Entity castle = new BigCastle(ctx);
        castle.setPosition(new V2d(10, 10)); // cells 10..15 both ways
        Entity soldier = new MyUnit(ctx);
        soldier.setFactor(FactorType.RANGE, 1);
        // Column 16 is one cell right of the castle's last column 15, and row 12 lies inside
        // 10..15. So the gap is 1.0, which equals RANGE 1 and still counts as in range.
        soldier.setPosition(new V2d(16, 12));
        assertEquals(1.0, Calculator.calcDistance(soldier, castle), 0);
        assertTrue(Calculator.inRange(soldier, castle));
        // One column left of 10 and one row past 15 gives the diagonal sqrt(1+1) ≈ 1.414, which
        // the test still expects to be in range.
        soldier.setPosition(new V2d(9, 16));
        assertEquals(Math.sqrt(2), Calculator.calcDistance(castle, soldier), 1e-9);
        assertTrue(Calculator.inRange(soldier, castle));
        // Column 12 is inside the castle, but row 17 is two past 15, so the gap of 2 is out of
        // range 1.
        soldier.setPosition(new V2d(12, 17));
        assertFalse(Calculator.inRange(soldier, castle));
    }

    @Test
    public void anglesRunClockwiseFromNorthAsDirectionsReadThem() {
        // A point straight along +x is at 90, which puts north at 0 with angles increasing
        // clockwise.
        assertEquals(90.0, Calculator.calcAngle(V2d.V0, new V2d(5, 0)), 1e-9);
        assertEquals(225.0, Calculator.calcAngle(V2d.V4, V2d.V1), 1e-9);
        V2d from = new V2d(4, 4);
        for (Direction direction : Direction.values()) {
            if (direction != Direction.O) {
                // O is skipped; every other direction, stepped once from (4,4) by its own vector,
                // must be read back as itself.
                assertEquals(direction, Direction.getDirection(from, V2d.add(from, direction.getVector())));
            }
        }
        // A target far along +y and slightly off axis at (-1,20) must still be read as N.
        assertEquals(Direction.N, Direction.getDirection(V2d.V0, new V2d(-1, 20)));
    }
}
