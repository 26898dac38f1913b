package com.solsadex.game;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.belteza.medievaldefense.R;
import com.solsadex.android.engine.GameDriver;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.Flames;
import com.solsadex.game.model.entities.buildings.MagicTower;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Building towers, their fire and their controls, from the level button. Screen 800x480, icons
 * 64 px; from the top left: build button (762, 105), its first tower (762, 392), wave timer
 * (134, 38). The world is at the map offset (GameDriver.toScreen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TowersTest {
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

    private void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonOk).performClick();
        game.run(40);
    }

    private int gold() {
        return s.getGameResources().getResource(SpecificGameResource.GOLD);
    }

    private void tapWorld(V2d worldPixel) {
        float[] p = game.toScreen(worldPixel);
        game.tap(p[0], p[1]);
    }

    /** Drags the build menu's tower so that it lands on the cell (the finger is 100 px below). */
    private void build(int x, int y) {
        if (((List<?>) GameDriver.field(s, "towerButtons")).isEmpty()) {
            game.tap(762, 105);
        }
        float[] p = game.toScreen(new V2d(x * 32 + 16, y * 32 + 16 - 100));
        game.drag(762, 392, p[0], p[1]);
    }

    private boolean toast(int text) {
        return ShadowToast.showedToast(game.activity.getString(text));
    }

    private List<Entity> towers() {
        return s.getEntityManager().getEntities(EntityTypeDefinitions.TOWER);
    }

    private String positions() {
        List<V2d> positions = new ArrayList<V2d>();
        for (Entity e : towers()) {
            positions.add(e.getPosition());
        }
        return positions.toString();
    }

    private boolean shows(Entity e, Class<?> type) {
        for (Playable p : e.getContainedPlayables()) {
            if (type.isInstance(p)) {
                return true;
            }
        }
        return false;
    }

    private boolean medal(Entity e) {
        for (Playable p : e.getContainedPlayables()) {
            TextureInfo t = p.getSpriteModel().getTextureInfo();
            if (t != null && t.getPack() == SpecificPack.UI_CONTROLLS && t.getPosition() == 2) {
                return true;
            }
        }
        return false;
    }

    /** The numbers the building's open controls show. */
    private List<Long> prices(Building b) {
        List<Long> numbers = new ArrayList<Long>();
        for (Playable p : ((Playable) GameDriver.field(b, "controllsIcon")).getContainedPlayables()) {
            if (p instanceof Number) {
                numbers.add(((Number) p).getNumber());
            }
        }
        return numbers;
    }

    @Test
    public void buildMenuListsTheTowerAndADragBuildsItOnFreeGroundForItsCost() {
        start("1");
        speed(100); // the gold mine waits
        ok();
        game.tap(762, 105);
        List<?> buttons = (List<?>) GameDriver.field(s, "towerButtons");
        assertEquals(1, buttons.size());
        assertTrue(GameDriver.field(buttons.get(0), "building") instanceof MagicTower);
        game.tap(762, 392);
        assertTrue(toast(R.string.DRAG_TO_BUILD));

        build(6, 15); // trees
        assertEquals(1, towers().size());
        assertEquals(300, gold());
        for (int x = 8; x <= 12; x += 2) {
            build(x, 16);
        }
        assertEquals("[12.9, 8.16, 10.16, 12.16]", positions());
        assertEquals(0, gold());
        build(14, 16);
        assertTrue(toast(R.string.NOT_ENOUGH_GOLD));
        assertEquals(4, towers().size());
        // dropped on a soldier: no tower; once the soldier has died, a new drag let go at its first
        // move (which only starts the drag) builds none either
        s.getGameResources().setResource(SpecificGameResource.GOLD, 100);
        Entity soldier = s.getEntityManager().createEntity(10, new V2d(14, 16));
        build(14, 16);
        soldier.decreaseLife(soldier.getLife());
        game.touch(MotionEvent.ACTION_DOWN, 762, 392);
        game.touch(MotionEvent.ACTION_MOVE, 762, 352); // starts the drag
        game.touch(MotionEvent.ACTION_UP, 762, 352);
        game.run(60);
        assertEquals(4, towers().size());
    }

    @Test
    public void castleKillsPayScoreAndTheTenthGivesAMedalAndDamage() {
        FilesManagerImpl files = new FilesManagerImpl(RuntimeEnvironment.getApplication());
        files.saveSetting("difficulty", "0");
        files.release();
        start("1");
        speed(0.01); // the timer sends the waves in 0.9 s
        ok();
        Entity mine = s.getEntityManager().getAllEntities().get(1);
        mine.decreaseLife(mine.getLife()); // only kills pay from now on
        Entity castle = towers().get(0);
        V2d at = castle.getSpriteModel().getPosition();
        tapWorld(at);
        for (int i = 0; i < 3; i++) {
            tapWorld(V2d.add(at, new V2d(-1, 18))); // damage upgrade, so that it holds
        }
        assertEquals(12, castle.getFactor(FactorType.DAMAGE));

        boolean paid = false;
        long end = System.currentTimeMillis() + 20000;
        while (castle.getFactor(SpecificFactors.KILLED) < 10) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            int gold = gold();
            int killed = s.getGameStats().getKilled();
            game.run(20);
            if (killed == 0 && s.getGameStats().getKilled() == 1) {
                assertEquals(gold + 10, gold()); // an orc's score
                paid = true;
            }
        }
        assertTrue(paid);
        speed(100); // the medal stays
        game.run(20);
        assertTrue(toast(R.string.KILLED_BONUS_MSG));
        assertEquals(13, castle.getFactor(FactorType.DAMAGE));
        assertTrue(medal(castle));
    }

    @Test
    public void noTowerLostBonusAddsDamageAndShowsTheMedals() {
        start("3");
        ok();
        game.tap(134, 38);
        game.tap(134, 38); // six of eight waves left
        assertTrue(toast(R.string.NO_TOWER_LOST_BONUS_MSG));
        Entity castle = towers().get(0);
        Entity magic = towers().get(1);
        assertEquals(7, castle.getFactor(FactorType.DAMAGE));
        assertEquals(3, magic.getFactor(FactorType.DAMAGE));
        assertTrue(medal(castle) && medal(magic));
    }

    @Test
    public void controlsRepairSellAndUpgradeAtTheirPricesAndFlamesShowBelowAQuarter() {
        start("1");
        speed(100);
        ok();
        build(8, 16);
        Building tower = (Building) towers().get(1);
        V2d at = tower.getSpriteModel().getPosition();
        tapWorld(new V2d(9 * 32, 17 * 32)); // its ground; the picture stands higher
        assertTrue(tower.isSelected());
        // sell 70% of the cost; per upgrade its cost and the value now: life, damage, range
        assertEquals("[70, 50, 345, 60, 2, 80, 4]", prices(tower).toString());
        tapWorld(V2d.add(at, new V2d(-1, 18))); // damage upgrade
        assertEquals(3, tower.getFactor(FactorType.DAMAGE));
        assertEquals(140, gold());

        tower.decreaseLife(300); // as enemy hits do
        assertTrue(shows(tower, Flames.class));
        // repair (cost 160 by the lost life, 70%), sell by the life left
        assertEquals("[97, 14, 50, 345, 60, 3, 80, 4]", prices(tower).toString());
        tapWorld(V2d.add(at, new V2d(64, -102))); // repair
        assertEquals(345, tower.getLife());
        assertEquals(43, gold());
        assertFalse(shows(tower, Flames.class));

        tower.decreaseLife(300);
        assertTrue(shows(tower, Flames.class));
        tapWorld(V2d.add(at, new V2d(64, -102))); // 43 gold repairs 345 * 43 / 112 of life
        assertEquals(45 + 132, tower.getLife());
        assertEquals(0, gold());
        assertFalse(shows(tower, Flames.class));
        assertEquals("[53, 57]", prices(tower).subList(0, 2).toString()); // repair, sell by the life left
        tapWorld(V2d.add(at, new V2d(-64, -102))); // sell: what its button shows
        assertEquals(57, gold());
        assertEquals(1, towers().size());
    }
}
