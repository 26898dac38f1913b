/*
 * Runs plain JUnit tests on a CoreFixture, with no Android involved, to check how a tower picks
 * and shoots its targets. The first test checks that a magic tower fires only at an enemy in range
 * and slows it, and the second that it takes the enemy the player selected. Entities are created
 * directly at tile positions. The @After method releases the fixture's map threads.
 */
package com.solsadex.game;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.V2d;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

public class ShootStrategyTest {

    private final CoreFixture game = new CoreFixture();

    @After
    public void release() {
        game.release();
    }

    @Test
    public void aTowerFiresOnlyAtAnEnemyInRangeAndLooksAgainLater() {
        game.map(new TiledBackground(new V2d(1, 1), 256));
        game.tasks.setSpeed(0); // every shot and flight is due at the next execute
        game.entities.createEntity(4, V2d.V0); // magic tower: cells 0..1, range 4, slowing missiles
        ArrayList<Playable> missiles = game.ctx.getLayerManager().getForegroundLayer().getContainedPlayables();
        // The tower covers cells 0..1 with range 4, so it reaches x 5; this enemy at x 6 is out of
        // range.
        Entity far = game.entities.createEntity(20, new V2d(6, 0), false);
        game.tasks.execute();
        assertTrue(missiles.isEmpty());

        // This enemy at (5, 1) is just inside the range.
        Entity near = game.entities.createEntity(20, new V2d(5, 1), false);
        game.tasks.execute();
        assertEquals(1, missiles.size());
        Playable missile = missiles.get(0);
        // The sprite is moved on so that the next execute finds the missile's flight done.
        missile.getSpriteModel().updatePosition();
        game.tasks.execute();
        assertFalse(missiles.contains(missile));
        // The hit lowers speed from 4 to 3 and sets frequency to 1600, while the far enemy keeps
        // speed 4.
        assertEquals(3, near.getFactor(SpecificFactors.SPEED));
        assertEquals(1600, near.getFactor(FactorType.FREQUENCY));
        assertEquals(4, far.getFactor(SpecificFactors.SPEED));
    }

    @Test
    public void aTowerTakesTheEnemyThePlayerSelected() {
        game.map(new TiledBackground(new V2d(1, 1), 256));
        Entity tower = game.entities.createEntity(4, V2d.V0);
        game.entities.createEntity(20, new V2d(3, 0), false);
        Entity chosen = game.entities.createEntity(20, new V2d(0, 3), false);
        // Both enemies stand 3 cells from the tower, so only the selection decides which one is
        // returned.
        game.entities.onEntitySelected(new ArrayList<Entity>(Arrays.asList(chosen)));
        assertSame(chosen, tower.getEnemyFinder().findEnemyInAttackRange(tower));
    }
}
