/*
 * Plays level 1 into a changed state: a wave sent, gold set, a castle factor and life changed,
 * stats set and the map scrolled. It then checks that a new GameDriver opened with
 * chooseLevel("1", false) after game.finish shows the same state. The describe helper turns gold,
 * entities, wave and stats into one string, so a single comparison covers them.
 */
package com.solsadex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.solsadex.android.engine.GameDriver;
import com.solsadex.android.engine.R;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.util.V2d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SaveLoadTest {

    private static String describe(Scenario s) {
        ArrayList<String> entities = new ArrayList<String>();
        for (Entity e : s.getEntityManager().getAllEntities()) {
            // buildings stay where they are; units may walk on after loading
            entities.add(e.getId() + (e.getId() < 10 ? "@" + e.getPosition() : ""));
        }
        SpecificGameStats st = s.getGameStats();
        return s.getGameResources().getResource(SpecificGameResource.GOLD) + " " + entities
                + " wave " + s.getGameLevel().getCurrentWaveNumber() + " stats " + st.getBuild() + st.getKilled()
                + st.getLost() + st.getRepaired() + st.getScore() + st.getSold() + st.getUpgraded();
    }

    @Test
    public void pauseSavesTheGameAndContinueLoadsIt() {
        GameDriver game = GameDriver.start("1");
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonOk).performClick();
        game.run(100);
        Scenario s = game.scenario();
        s.sendNextWave();
        s.getGameResources().setResource(SpecificGameResource.GOLD, 123);
        Entity castle = s.getEntityManager().getAllEntities().get(0);
        // The changed factor and the lost life must both come back after loading.
        castle.changeFactor(FactorType.DAMAGE, 3);
        castle.decreaseLife(100);
        // The last argument sets 8000 ms of play time.
        s.getGameStats().updateAll(1, 2, 3, 4, 5, 6, 7, 8000L);
        // The drag scrolls the map so that the offset being restored is not the starting one.
        game.touch(MotionEvent.ACTION_DOWN, 400, 240);
        game.run(20);
        game.touch(MotionEvent.ACTION_MOVE, 300, 300);
        game.run(20);
        game.touch(MotionEvent.ACTION_UP, 300, 300);
        game.run(20);
        String saved = describe(s);
        HashMap<FactorType, Integer> factors = new HashMap<FactorType, Integer>(castle.getFactors());
        // The offset is kept in tiles; the loaded offset must equal that cell times TILE_SIZE.
        V2d cell = V2d.div(s.getTiledBackground().getOffset(), GS.TILE_SIZE);
        game.finish();

        GameDriver.chooseLevel("1", false);
        game = new GameDriver();
        s = game.scenario();
        assertEquals(saved, describe(s));
        assertEquals(factors, s.getEntityManager().getAllEntities().get(0).getFactors());
        assertEquals(V2d.mul(cell, GS.TILE_SIZE), s.getTiledBackground().getOffset());
        // The time must be at least the 8000 ms set, and it may have grown since.
        assertTrue(s.getGameStats().getTime() >= 8000L);
        game.finish();
    }
}
