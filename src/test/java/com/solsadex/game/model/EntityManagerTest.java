/*
 * Runs EntityManager against a fixture map: where an entity lands when its cell is taken, when
 * creation gives null, what a killed enemy pays and how long its grave stays, and that the unit
 * list loader gives the same entity ids when the list has an extra empty line. Each test gets a
 * fresh fixture that is released afterwards.
 */
package com.solsadex.game.model;

import com.solsadex.game.CoreFixture;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameControllerStub;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.Layer;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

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
        // Both are asked for (4,4); the first keeps it and the second is moved to a neighbouring
        // cell, so their distance rounds to 1.
        Entity second = game.entities.createEntity(10, new V2d(4, 4));
        assertSame(first, map.getEntity(4, 4));
        assertSame(second, map.getEntity(second.getPosition()));
        assertEquals(1, Math.round(Calculator.calcDistance(first, second)));

        // Id 99 gives null rather than an entity.
        assertNull(game.entities.createEntity(99, new V2d(1, 1)));
        TiledBackground lake = new TiledBackground(new V2d(1, 1), 256);
        // With the whole big tile turned to water there is no cell the soldier can stand on, so
        // createEntity gives null.
        lake.getBigTile(0, 0).setTerrainType(TerrainTypeDefinitions.WATER.getId());
        game.map(lake);
        assertNull(game.entities.createEntity(10, new V2d(4, 4)));
    }

    @Test
    public void aKilledEnemyPaysItsScoreOnceAndItsGraveGoesAfterItsDeathTime() {
        game.map(new TiledBackground(new V2d(1, 1), 256));
        // With speed 0 the scheduled tasks come due at once, so the single execute() near the end
        // is enough to remove the grave.
        game.tasks.setSpeed(0);
        Entity enemy = game.entities.createEntity(20, new V2d(2, 2), false);
        Entity soldier = game.entities.createEntity(10, new V2d(6, 6), false);
        int score = enemy.getFactor(SpecificFactors.SCORE);

        enemy.decreaseLife(enemy.getLife());
        // Calling onEntityRemoved after the kill must not pay a second time: gold, score and kill
        // count each reflect the enemy once.
        game.entities.onEntityRemoved(enemy);
        // The soldier's death adds nothing: gold and score still equal the orc's score alone.
        soldier.decreaseLife(soldier.getLife());
        assertEquals(score, game.resources.getResource(SpecificGameResource.GOLD));
        assertEquals(score, game.stats.getScore());
        assertEquals(1, game.stats.getKilled());
        assertTrue(game.entities.getAllEntities().isEmpty());
        Layer graves = game.ctx.getLayerManager().getGravesLayer();
        // The dead enemy leaves the entity list but stays drawn on the graves layer until its
        // removal task runs.
        assertTrue(graves.getContainedPlayables().contains(enemy));
        game.tasks.execute();
        assertTrue(graves.getContainedPlayables().isEmpty());
    }

    @Test
    public void anEmptyLineInTheUnitListSkipsNoEntity() throws Exception {
        // Puts an empty line before the line that starts with "10 ", so the loader meets a blank
        // entry in the middle of the list.
        byte[] list = new String(Files.readAllBytes(Paths.get("src/main/assets/units.list")), "UTF-8")
                .replace("\n10 ", "\n\n10 ").getBytes("UTF-8");
        // The proxy answers every FilesManager call with a new stream over the edited bytes.
        FilesManager files = (FilesManager) Proxy.newProxyInstance(FilesManager.class.getClassLoader(),
                new Class<?>[]{FilesManager.class}, (proxy, method, args) -> new ByteArrayInputStream(list));
        GameContext ctx = new GameContext(new GameControllerStub(), new GameListenerStub() {
            @Override
            public FilesManager getFilesManager() {
                return files;
            }
        });
        // The two loaders must give equal id sets, so the empty line neither drops nor shifts an
        // entry.
        assertEquals(new EntityLoader(game.ctx).loadEntities().keySet(), new EntityLoader(ctx).loadEntities().keySet());
    }
}
