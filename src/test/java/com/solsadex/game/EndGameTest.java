/*
 * Plays levels to their end: a victory after the last wave, a defeat when the castle falls, and a
 * repeated victory on the last level. Each test checks the stored passedLevel setting, whether a
 * backup was requested, and what a tap on the end screen's centre does next. The play helper
 * starts a level, confirms the objectives dialog and runs 100 frames. The setting helper reads a
 * stored value through a fresh FilesManagerImpl, with "0" as the default.
 */
package com.solsadex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.view.MotionEvent;

import com.solsadex.android.engine.GameDriver;
import com.solsadex.android.engine.R;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.EntityTypeDefinitions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EndGameTest {

    private static GameDriver play(String level) {
        GameDriver game = GameDriver.start(level);
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonOk).performClick();
        game.run(100);
        return game;
    }

    private static ArrayList<Entity> enemies(Scenario s) {
        // A new list is built so the test can remove from it and kill enemies in it without
        // touching the manager's own collection.
        return new ArrayList<Entity>(s.getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_UNIT));
    }

    private static void kill(ArrayList<Entity> entities) {
        for (Entity e : entities) {
            // Taking away the entity's whole remaining life brings it to zero.
            e.decreaseLife(e.getLife());
        }
    }

    private static String setting(String name) {
        return new FilesManagerImpl(RuntimeEnvironment.getApplication()).readSetting(name, "0");
    }

    private static boolean backupAsked() {
        // Robolectric's shadow records whether dataChanged was called on the backup manager.
        return shadowOf(new BackupManager(RuntimeEnvironment.getApplication())).isDataChanged();
    }

    @Test
    public void lastEnemyOfLastWaveWinsAndTheButtonLoadsTheNextLevelAfterTheAdvert() {
        GameDriver game = play("1");
        Scenario s = game.scenario();
        s.sendNextWave();
        kill(enemies(s));
        // Killing the first wave does not end the level while more waves remain.
        assertFalse(s.isFinished());
        while (s.hasWave()) {
            s.sendNextWave();
        }
        ArrayList<Entity> enemies = enemies(s);
        // One enemy is kept alive to show that victory waits for the very last enemy.
        Entity last = enemies.remove(enemies.size() - 1);
        kill(enemies);
        assertFalse(s.isFinished());
        last.decreaseLife(last.getLife());
        assertTrue(s.isFinished() && s.isVictory());
        // Winning level 1 stores "1" as the passed level and asks for a backup.
        assertEquals("1", setting("passedLevel"));
        assertTrue(backupAsked());

        // the advert stand-in answers on the UI thread, which has not run yet
        game.touch(MotionEvent.ACTION_DOWN, 400, 240);
        game.touch(MotionEvent.ACTION_UP, 400, 240);
        // A single frame does not yet switch the scenario.
        game.frame();
        assertSame(s, game.scenario());
        game.run(100);
        game.tap(400, 240);
        // After 100 more frames, the centre tap loads level 2.
        assertEquals("2", game.scenario().getGameLevel().getLevelName());
        game.finish();
    }

    @Test
    public void fallenCastleLosesAndTheButtonLoadsTheSameLevelAgain() {
        GameDriver game = play("2");
        Scenario s = game.scenario();
        // Gold is lowered so that the 400 checked after the restart shows the resources were
        // reset.
        s.getGameResources().changeResource(SpecificGameResource.GOLD, -100);
        for (Entity e : s.getEntityManager().getAllEntities()) {
            // Destroying every entity that must survive loses the level.
            if (e.needToSurvive()) {
                e.decreaseLife(e.getLife());
            }
        }
        assertTrue(s.isFinished());
        assertFalse(s.isVictory());
        game.run(100);
        game.tap(400, 240);
        Scenario again = game.scenario();
        assertNotSame(s, again);
        assertEquals("2", again.getGameLevel().getLevelName());
        assertEquals(400, again.getGameResources().getResource(SpecificGameResource.GOLD));
        // A loss stores nothing and asks for no backup.
        assertEquals("0", setting("passedLevel"));
        assertFalse(backupAsked());
        game.finish();
    }

    @Test
    public void lastLevelWonAgainUnlocksNothingAndTheButtonEndsTheGame() {
        FilesManagerImpl files = new FilesManagerImpl(RuntimeEnvironment.getApplication());
        files.saveSetting("passedLevel", "3");
        // The setting is saved and the file released before the game opens its own.
        files.release();
        GameDriver game = play("3");
        Scenario s = game.scenario();
        while (s.hasWave()) {
            s.sendNextWave();
        }
        kill(enemies(s));
        assertTrue(s.isVictory());
        // Winning level 3 when it was already passed keeps "3" and asks for no backup.
        assertEquals("3", setting("passedLevel"));
        assertFalse(backupAsked());
        game.run(100);
        game.tap(400, 240);
        // On the last level the tap finishes the activity instead of loading another level.
        assertTrue(game.activity.isFinishing());
        game.finish();
    }
}
