package com.solsadex.game.model;

import com.solsadex.game.CoreFixture;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.Layer;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class EntityManagerTest {

    private final CoreFixture game = new CoreFixture();

    @After
    public void release() {
        game.release();
    }

    @Test
    public void createEntityMovesOffAnOccupiedCellOrGivesNull() {
        GameMap map = game.map(new TiledBackground(new V2d(1, 1), 256));
        Entity first = game.entities.createEntity(10, new V2d(4, 4));
        Entity second = game.entities.createEntity(10, new V2d(4, 4));
        assertSame(first, map.getEntity(4, 4));
        assertSame(second, map.getEntity(second.getPosition()));
        assertEquals(1, Math.round(Calculator.calcDistance(first, second)));

        assertNull(game.entities.createEntity(99, new V2d(1, 1)));
        TiledBackground lake = new TiledBackground(new V2d(1, 1), 256);
        lake.getBigTile(0, 0).setTerrainType(TerrainTypeDefinitions.WATER.getId());
        game.map(lake);
        assertNull(game.entities.createEntity(10, new V2d(4, 4)));
    }

    @Test
    public void aKilledEnemyPaysItsScoreOnceAndItsGraveGoesAfterItsDeathTime() {
        game.map(new TiledBackground(new V2d(1, 1), 256));
        game.tasks.setSpeed(0);
        Entity enemy = game.entities.createEntity(20, new V2d(2, 2), false);
        Entity soldier = game.entities.createEntity(10, new V2d(6, 6), false);
        int score = enemy.getFactor(SpecificFactors.SCORE);

        enemy.decreaseLife(enemy.getLife());
        game.entities.onEntityRemoved(enemy);
        soldier.decreaseLife(soldier.getLife());
        assertEquals(score, game.resources.getResource(SpecificGameResource.GOLD));
        assertEquals(score, game.stats.getScore());
        assertEquals(1, game.stats.getKilled());
        assertTrue(game.entities.getAllEntities().isEmpty());
        Layer graves = game.ctx.getLayerManager().getGravesLayer();
        assertTrue(graves.getContainedPlayables().contains(enemy));
        game.tasks.execute();
        assertTrue(graves.getContainedPlayables().isEmpty());
    }
}
