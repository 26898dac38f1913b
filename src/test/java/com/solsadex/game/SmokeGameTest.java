package com.solsadex.game;

import static org.junit.Assert.*;

import com.solsadex.android.engine.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmokeGameTest {
    @Test
    public void levelStarts() {
        GameDriver game = GameDriver.start("1");
        Scenario s = game.scenario();
        assertNotNull(s);
        System.out.println("entities " + s.getEntityManager().getAllEntities());
        System.out.println("dialog " + ShadowDialog.getLatestDialog());
        long t0 = System.currentTimeMillis();
        game.run(2000);
        System.out.println("clock advanced " + (System.currentTimeMillis() - t0));
        game.finish();
    }
}
