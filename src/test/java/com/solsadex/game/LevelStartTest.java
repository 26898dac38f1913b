/*
 * Starts levels through GameDriver and checks what loads, the start dialog, the wave timer, the
 * tutorial toast and how waves are sent. The @After method finishes the game, so every test must
 * call start first. The speed helper sets the engine's TaskExecutor speed, which scales game
 * delays: at 0.01, 20 game seconds take 200 ms. The waitMs helper runs frames until the wall clock
 * passes, and the other helpers read private fields through GameDriver.field.
 */
package com.solsadex.game;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belteza.medievaldefense.R;
import com.solsadex.android.engine.GameDriver;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Level start and waves, from the level button. Screen 800x480, icons 64 px: the wave timer's
 * button is at (134, 38) from the top left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelStartTest {
    private GameDriver game;
    private Scenario s;

    @After
    public void finish() {
        game.finish();
    }

    private void start(String level) {
        game = GameDriver.start(level);
        s = game.scenario();
    }

    private void speed(double speed) {
        ((TaskExecutor) game.engine.getExecutable()).setSpeed(speed);
    }

    private int tick() {
        // The send-wave button's tickNr counts timer ticks, so 0 means the timer has not started.
        return (Integer) GameDriver.field(GameDriver.field(s, "sendWaveButton"), "tickNr");
    }

    private void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The extra 1000 ms is only a timeout for runUntil.
        game.runUntil(() -> System.currentTimeMillis() > end, ms + 1000);
        // one frame more runs what fell due meanwhile
        game.run(20);
    }

    private String waves() {
        return ((TextLabel) GameDriver.field(s, "waveNumber")).getText();
    }

    /** Enemies sent so far: the living ones and the killed ones. */
    private int sent() {
        // Killed enemies are counted so that dead ones still count as sent.
        return s.getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_UNIT).size() + s.getGameStats().getKilled();
    }

    @Test
    public void levelLoadsAndItsObjectivesOkStartsTimerAndTutorial() {
        start("1");
        assertEquals(300, s.getGameResources().getResource(SpecificGameResource.GOLD));
        assertEquals(new V2d(32, 24), s.getGameMap().getSizeInTiles());
        ArrayList<Entity> entities = s.getEntityManager().getAllEntities();
        // Only the castle and the gold mine stand when the level starts.
        assertEquals("[Castle, Gold mine]", entities.toString());
        assertEquals(new V2d(12, 9), entities.get(0).getPosition());
        assertTrue(s.getLayerManager().getUnitsLayer().getContainedPlayables().containsAll(entities));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = (TextView) ((ViewGroup) dialog.findViewById(R.id.buttons_placeholder)).getChildAt(0);
        assertEquals(game.activity.getString(R.string.level_1_1) + game.activity.getString(R.string.level_1_2),
                text.getText().toString());

        speed(0.01);
        // At speed 0.01, 300 ms is 30 game seconds, yet the timer must not tick while the dialog
        // is open.
        waitMs(300);
        assertEquals(0, tick());
        assertEquals(0, ShadowToast.shownToastCount());

        // Confirming the dialog starts the timer and shows the scroll tutorial.
        dialog.findViewById(R.id.ButtonOk).performClick();
        game.runUntil(() -> tick() > 0, 5000);
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.showedToast(game.activity.getString(R.string.TUTORIAL_SCROLL_MAP)));
    }

    @Test
    public void aLevelWithoutItsFilesStartsNoScenario() {
        start("9");
        // Level 9 has no files, so no scenario is created.
        assertNull(s);
    }

    @Test
    public void levelWithoutTextsShowsTheEmptyStartDialog() {
        start("2");
        // as Scenario.start asks for a level that has no level_<n>_ texts
        game.engine.getNotificationsManager().showDialog("9");
        game.run(20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The empty dialog has no placeholder for objective texts.
        assertNull(dialog.findViewById(R.id.buttons_placeholder));

        speed(0.01);
        // The empty dialog has its own OK button id.
        dialog.findViewById(R.id.emptystartdialog_button_ok).performClick();
        game.runUntil(() -> tick() > 0, 5000);
        assertFalse(dialog.isShowing());
        // the tutorial is level 1's only
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void timerSendsEachWaveInTimeAndATapSendsTheNextForGold() {
        start("1");
        speed(0.01);
        long okTime = System.currentTimeMillis();
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonOk).performClick();
        game.runUntil(() -> sent() > 0, 5000);
        long firstWave = System.currentTimeMillis();
        // 20 s at speed 0.01
        assertTrue(firstWave - okTime >= 200);
        assertEquals("1/3", waves());
        // Wave 1 sends 3 enemies; wave 2 adds 4 for a total of 7, and wave 3 adds 5 for a total of
        // 12.
        assertEquals(3, sent());
        game.runUntil(() -> sent() > 3, 5000);
        // 30 s in eight ticks of 37 ms
        assertTrue(System.currentTimeMillis() - firstWave >= 8 * 37 - 20);
        // The allowance of 8 × 37 − 20 ms leaves slack for the frame that notices the wave.
        assertEquals("2/3", waves());
        assertEquals(7, sent());

        // nearly stop the clock, so the gold shown can't change before the tap
        speed(100);
        waitMs(60);
        // The bonus is read from the button just before the tap.
        long bonus = ((Number) GameDriver.field(GameDriver.field(s, "sendWaveButton"), "extraGoldNumber")).getNumber();
        assertTrue(bonus > 0);
        int gold = s.getGameResources().getResource(SpecificGameResource.GOLD);
        // The tap lands on the wave timer's button, at the position the class comment gives.
        game.tap(134, 38);
        // The tap pays exactly the bonus shown and sends wave 3 at once.
        assertEquals(gold + bonus, s.getGameResources().getResource(SpecificGameResource.GOLD));
        assertEquals("3/3", waves());
        assertEquals(12, sent());
        // no wave left: the timer is gone
        assertFalse(s.getLayerManager().getUserLayer().getContainedPlayables()
                .contains(GameDriver.field(s, "sendWaveButton")));
    }
}
