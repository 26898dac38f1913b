/*
 * Watches the gold count frame by frame and records the wall-clock time of each change until the
 * mine has paid twice. It then destroys the mine and waits one and a half periods to check that no
 * more gold arrives.
 */
package com.solsadex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsadex.android.engine.GameDriver;
import com.solsadex.android.engine.R;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.GameResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GoldMineTest {

    /**
     * units.factors: the mine (id 3) pays 10 gold every FREQUENCY 4 s, here a quarter of that. The
     * first wave (20 s) comes later than what this test waits for, so no kill pays gold meanwhile.
     */
    @Test
    public void minePaysItsAmountEveryPeriodUntilDestroyed() {
        GameDriver game = GameDriver.start("1");
        Scenario s = game.scenario();
        ((GameContext) GameDriver.field(s, "ctx")).getTaskExecutor().setSpeed(0.25);
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonOk).performClick();
        GameResources resources = s.getGameResources();
        ArrayList<Long> paid = new ArrayList<Long>();
        int gold = resources.getResource(SpecificGameResource.GOLD);
        // The 20 s cap ends the loop if payments stop coming.
        long end = System.currentTimeMillis() + 20000;
        while (paid.size() < 2 && System.currentTimeMillis() < end) {
            game.run(20);
            int now = resources.getResource(SpecificGameResource.GOLD);
            if (now != gold) {
                // Each change must be exactly one payment of 10.
                assertEquals(10, now - gold);
                paid.add(System.currentTimeMillis());
                gold = now;
            }
        }
        assertEquals(2, paid.size());
        long period = paid.get(1) - paid.get(0);
        // 4 s at speed 0.25 is 1000 ms, and 50 ms of slack covers frame timing.
        assertTrue(period >= 950);

        for (Entity e : s.getEntityManager().getAllEntities()) {
            // Id 3 is the gold mine.
            if (e.getId() == 3) {
                e.decreaseLife(e.getLife());
            }
        }
        // With a 1000 ms period, the test waits 1500 ms, long enough for one more payment if the
        // mine still stood.
        end = System.currentTimeMillis() + period * 3 / 2;
        while (System.currentTimeMillis() < end) {
            game.run(20);
        }
        assertEquals(gold, resources.getResource(SpecificGameResource.GOLD));
        game.finish();
    }
}
