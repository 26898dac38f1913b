/*
 * Plays level 1 through GameDriver under Robolectric and checks soldier training at the castle,
 * selecting by tap, select-all, drag and two fingers, walking around rocks and other soldiers,
 * fights at melee and range, and the first wave's march on the castle. Tests act through screen
 * taps made from world pixels with game.toScreen, and read hidden fields through GameDriver.field.
 * They wait on the game with until, which runs it in short slices against a real-time limit. Each
 * test starts a new game and finishes it afterwards.
 */
package com.solsadex.game.model.entities;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.belteza.medievaldefense.R;
import com.solsadex.android.engine.GameDriver;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/**
 * Soldiers in level 1, started as the level button does: training at the castle, selecting,
 * moving and fighting, and the enemies of the first wave. The game runs ten times faster.
 */
@RunWith(RobolectricTestRunner.class)
public class SoldiersTest {
    private GameDriver game;
    private Scenario s;
    /**
     * The uptime of the last ACTION_DOWN, so that every later event of the same gesture reports
     * the same down time.
     */
    private long downTime;

    @Before
    public void startLevel() {
        game = GameDriver.start("1");
        // Dismisses the dialog the level opens with before any taps are sent.
        ShadowDialog.getLatestDialog().cancel();
        ((TaskExecutor) game.engine.getExecutable()).setSpeed(0.1);
        game.run(100);
        s = game.scenario();
    }

    @After
    public void finish() {
        game.finish();
    }

    @Test
    public void trainingTakesGoldAndPutsTheSoldierBesideTheCastle() {
        Entity castle = s.getEntityManager().getAllEntities().get(0);
        // its top right cell: the middle of the castle lies under its upgrade buttons once they show
        V2d castleCell = cellCentre(V2d.add(castle.getPosition(), 5));
        tap(castleCell);
        List<Button> buttons = trainButtons(castle);
        List<Object> offered = new ArrayList<Object>();
        // For each train button, records the pack of its picture and the price drawn at the same
        // position, so the list reads as pack, price pairs in slot order.
        for (Button b : buttons) {
            offered.add(((Playable) b.getContainedPlayables().get(0)).getSpriteModel().getTextureInfo().getPack());
            offered.add(price(castle, b));
        }
        assertEquals(Arrays.asList(SpecificPack.SWORD_STAN1, 40L, SpecificPack.BOW_STAN1, 50L, SpecificPack.BLUE_KNIGHT1, 90L), offered);

        // The swordsman costs 40, so gold goes from 300 to 260.
        tap(buttons.get(0).getSpriteModel().getPosition());
        assertEquals(260, gold());
        // while the run goes, the castle shows only this soldier's button, and it refuses a second run
        tap(castleCell);
        assertEquals(1, trainButtons(castle).size());
        // A second order during the run is refused with a toast and costs nothing.
        tap(trainButtons(castle).get(0).getSpriteModel().getPosition());
        assertEquals(game.activity.getString(R.string.WAIT_FOR_SOLDIER_TRAINING), ShadowToast.getTextOfLatestToast());
        assertEquals(260, gold());

        // Collects every TRAINING_STEP value seen until a soldier appears; tailSet(1) leaves out
        // any value below 1, and the rest must be exactly 1 to 7.
        final TreeSet<Integer> steps = new TreeSet<Integer>();
        assertTrue(until(() -> {
            if (castle.hasFactor(SpecificFactors.TRAINING_STEP)) {
                steps.add(castle.getFactor(SpecificFactors.TRAINING_STEP));
            }
            return !soldiers().isEmpty();
        }));
        assertEquals("[1, 2, 3, 4, 5, 6, 7]", steps.tailSet(1).toString());
        assertFalse(castle.hasFactor(SpecificFactors.TRAINING_UNIT_NOW));
        Entity soldier = soldiers().get(0);
        assertEquals(10, soldier.getId());
        assertTrue(Calculator.calcDistance(soldier, castle) < 2);
        assertSame(soldier, s.getGameMap().getEntity(soldier.getPosition()));
        // and sends it to a free cell near the castle's middle
        V2d to = ((Unit) soldier).goToPosition;
        // The castle's middle is its position offset by half its width.
        V2d middle = V2d.add(castle.getPosition(), castle.getSize().getX() / 2);
        assertTrue(to + "", to != null && Calculator.calcDistance(to, middle) <= SpecificGS.TRAIN_SOLDIER_RADIUS);

        // 39 is one gold short of the swordsman's 40: the order is refused, gold stays and no
        // training starts.
        s.getGameResources().setResource(SpecificGameResource.GOLD, 39);
        tap(castleCell);
        tap(trainButtons(castle).get(0).getSpriteModel().getPosition());
        assertEquals(game.activity.getString(R.string.NOT_ENOUGH_GOLD), ShadowToast.getTextOfLatestToast());
        assertEquals(39, gold());
        assertFalse(castle.hasFactor(SpecificFactors.TRAINING_UNIT_NOW));
    }

    @Test
    public void aRunReloadedBeforeItsFirstTickStillRefusesASecondOne() {
        ((TaskExecutor) game.engine.getExecutable()).setSpeed(100); // no tick before the reload
        V2d castleCell = cellCentre(V2d.add(s.getEntityManager().getAllEntities().get(0).getPosition(), 5));
        tap(castleCell);
        tap(trainButtons(s.getEntityManager().getAllEntities().get(0)).get(0).getSpriteModel().getPosition());
        // A new GameDriver reopens level 1, so the refusal can only come from the state the first
        // game left behind.
        game.finish();
        GameDriver.chooseLevel("1", false);
        game = new GameDriver();
        s = game.scenario();
        Entity castle = s.getEntityManager().getAllEntities().get(0);
        tap(castleCell);
        tap(trainButtons(castle).get(0).getSpriteModel().getPosition());
        assertEquals(game.activity.getString(R.string.WAIT_FOR_SOLDIER_TRAINING), ShadowToast.getTextOfLatestToast());
        // Gold stays at 260: the 40 paid before the reload is neither refunded nor charged again.
        assertEquals(260, gold());
    }

    @Test
    public void anOrderedMoveWithNoWayKeepsASoldierThatChasedAnEnemyWhereItIs() {
        // The orc stands three cells left of the soldier, so the soldier sets off after it; the
        // orc is killed at once.
        Entity orc = s.getEntityManager().createEntity(20, new V2d(21, 7), false);
        final MyUnit soldier = soldier(10, 24, 7); // sets off for the orc
        orc.decreaseLife(orc.getLife());
        // x below 24 shows the soldier did move after the orc before it stopped.
        assertTrue(until(() -> soldier.getPosition().getX() < 24 && soldier.getUnitState() == UnitStateDefinitions.STOP));
        V2d at = new V2d(soldier.getPosition());
        tap(soldier.getSpriteModel().getPosition());
        tap(cellCentre(new V2d(25, 8))); // a rock
        game.run(400);
        // Being ordered to a rock with no way there leaves the soldier on the cell where it
        // stopped.
        assertEquals(at, soldier.getPosition());
    }

    @Test
    public void soldiersAreSelectedByTapSelectAllDragAndTwoFingers() {
        MyUnit a = soldier(10, 8, 6);
        MyUnit b = soldier(11, 10, 6);
        // Far away from the others, this soldier must never end up selected.
        MyUnit away = soldier(10, 30, 1);
        tap(a.getSpriteModel().getPosition());
        assertSelected(a);
        // Tapping an already selected soldier that is selected alone deselects it.
        tap(a.getSpriteModel().getPosition());
        assertSelected();

        selectAll();
        assertSelected(a, b);
        // with two selected, a tap on one selects it alone
        tap(a.getSpriteModel().getPosition());
        assertSelected(a);

        // long press, then drag over b only
        float[] from = game.toScreen(V2d.add(b.getSpriteModel().getPosition(), -40));
        float[] to = game.toScreen(V2d.add(b.getSpriteModel().getPosition(), 40));
        touch(0, MotionEvent.ACTION_DOWN, from);
        // The move comes 300 ms after the down, so the press is held long before the drag.
        touch(300, MotionEvent.ACTION_MOVE, to);
        touch(400, MotionEvent.ACTION_UP, to);
        assertSelected(b);

        // two fingers spanning a only
        from = game.toScreen(V2d.add(a.getSpriteModel().getPosition(), -40));
        to = game.toScreen(V2d.add(a.getSpriteModel().getPosition(), 40));
        touch(0, MotionEvent.ACTION_DOWN, from);
        // The second finger's index goes into the action's pointer index bits; both fingers start
        // at the same point and the second then moves to the far corner.
        touch(20, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from, from);
        touch(40, MotionEvent.ACTION_MOVE, from, to);
        touch(60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from, to);
        touch(80, MotionEvent.ACTION_UP, from);
        assertSelected(a);
        assertFalse(away.isSelected());
        // one finger taps again
        tap(a.getSpriteModel().getPosition());
        assertSelected();
    }

    @Test
    public void selectedSoldierWalksAroundRocksAndAroundASoldierThatStepsInItsWay() {
        // rocks fill x 25, y 6 to 9; the shortest way round goes over y 5
        final MyUnit walker = soldier(10, 24, 7);
        final V2d target = new V2d(26, 7);
        tap(walker.getSpriteModel().getPosition());
        tap(cellCentre(target));
        // Waits until the walker has a 5-step path and is walking; the path's first step must be
        // (24,5), above the rocks.
        assertTrue(until(() -> walker.getPath() != null && walker.getPath().getSteps().size() == 5
                && walker.getUnitState() == UnitStateDefinitions.WALK));
        V2d next = walker.getPath().getSteps().get(0);
        assertEquals(new V2d(24, 5), next);
        // another soldier takes the next cell while the walker is on its way there
        MyUnit blocker = soldier(12, next.getX(), next.getY());
        assertEquals(next, blocker.getPosition());
        final List<V2d> visited = new ArrayList<V2d>();
        // Records each new cell the walker occupies, until it stops on the target.
        assertTrue(until(() -> {
            if (visited.isEmpty() || !visited.get(visited.size() - 1).equals(walker.getPosition())) {
                visited.add(new V2d(walker.getPosition()));
            }
            return walker.getPosition().equals(target) && walker.getUnitState() == UnitStateDefinitions.STOP;
        }));
        // No visited cell may be the blocker's cell or a rock on column 25.
        for (V2d cell : visited) {
            assertFalse(cell + " in " + visited, cell.equals(next) || cell.getX() == 25 && cell.getY() >= 6 && cell.getY() <= 9);
        }
        assertEquals(next, blocker.getPosition());
        assertSame(walker, s.getGameMap().getEntity(target));

        // a rock can't be reached: the soldier stays
        tap(cellCentre(new V2d(25, 8)));
        game.run(400);
        assertEquals(target, walker.getPosition());

        // both sent to one cell: one gets there, the other stops beside it
        selectAll();
        tap(cellCentre(new V2d(22, 7)));
        assertTrue(until(() -> s.getGameMap().getEntity(22, 7) != null && Calculator.calcDistance(walker, blocker) < 2
                && walker.getUnitState() == UnitStateDefinitions.STOP && blocker.getUnitState() == UnitStateDefinitions.STOP));
        V2d w = new V2d(walker.getPosition());
        V2d b = new V2d(blocker.getPosition());
        // After more running neither has moved, so the two stay settled instead of going on trying
        // for the cell.
        game.run(600);
        assertEquals(w, walker.getPosition());
        assertEquals(b, blocker.getPosition());
    }

    @Test
    public void soldiersAndEnemiesFightInMeleeAndAtRangeTillTheLosersLeave() {
        MyUnit swordsman = soldier(10, 24, 22);
        MyUnit archer = soldier(11, 24, 16);
        final Entity orc = s.getEntityManager().createEntity(20, new V2d(29, 22));
        final Entity skeleton = s.getEntityManager().createEntity(21, new V2d(30, 16));
        // The distance at which each enemy first lost life, one entry per pair; -1 until that
        // happens.
        final double[] hitAt = {-1, -1};
        assertTrue(until(() -> {
            if (hitAt[0] < 0 && orc.getLife() < orc.getFactor(FactorType.MAX_LIFE)) {
                hitAt[0] = Calculator.calcDistance(orc, swordsman);
            }
            if (hitAt[1] < 0 && skeleton.getLife() < skeleton.getFactor(FactorType.MAX_LIFE)) {
                hitAt[1] = Calculator.calcDistance(skeleton, archer);
            }
            return orc.getLife() <= 0 && skeleton.getLife() <= 0;
        }));
        // The swordsman must hit from under 2 cells away and the archer from 2 to 5 cells; both
        // survive wounded.
        assertTrue("melee at " + hitAt[0], hitAt[0] > 0 && hitAt[0] < 2);
        assertTrue("ranged at " + hitAt[1], hitAt[1] >= 2 && hitAt[1] <= 5);
        assertTrue(swordsman.getLife() < swordsman.getFactor(FactorType.MAX_LIFE) && swordsman.getLife() > 0);
        assertTrue(archer.getLife() < archer.getFactor(FactorType.MAX_LIFE) && archer.getLife() > 0);
        // A dead enemy leaves the entity list and frees its cell on the map.
        for (Entity dead : new Entity[] {orc, skeleton}) {
            assertFalse(s.getEntityManager().getAllEntities().contains(dead));
            assertNull(s.getGameMap().getEntity(dead.getPosition()));
        }
    }

    @Test
    public void enemiesWalkFromTheirEdgeToTheCastleAndAttackIt() {
        final Entity castle = s.getEntityManager().getAllEntities().get(0);
        // This list is taken once and checked again later, so the wait below passes only if it
        // shows enemies added after this call.
        final List<Entity> enemies = s.getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_UNIT);
        assertTrue(until(() -> !enemies.isEmpty()));
        for (Entity e : enemies) {
            // Every enemy of the first wave starts on the left edge, at x 0.
            assertEquals(0, e.getPosition().getX());
        }
        final int full = castle.getLife();
        assertTrue(until(() -> castle.getLife() < full));
        boolean besideCastle = false;
        for (Entity e : enemies) {
            besideCastle |= Calculator.calcDistance(e, castle) < 2;
        }
        assertTrue(besideCastle);
    }

    private MyUnit soldier(int id, int x, int y) {
        return (MyUnit) s.getEntityManager().createEntity(id, new V2d(x, y));
    }

    private List<Entity> soldiers() {
        return s.getEntityManager().getEntities(EntityTypeDefinitions.UNIT);
    }

    private int gold() {
        return s.getGameResources().getResource(SpecificGameResource.GOLD);
    }

    /**
     * With no arguments this checks that no soldier is selected; otherwise the selected soldiers
     * must match, in the order getEntities lists them.
     */
    private void assertSelected(Entity... expected) {
        List<Entity> selected = new ArrayList<Entity>();
        for (Entity e : soldiers()) {
            if (e.isSelected()) {
                selected.add(e);
            }
        }
        assertEquals(Arrays.asList(expected), selected);
    }

    /** The castle's train buttons, in slot order. */
    private List<Button> trainButtons(Entity castle) {
        List<Button> buttons = new ArrayList<Button>();
        // A train button is a Button in the open controls whose picture is slot 5 of the
        // UI_CONTROLLS pack.
        for (Playable p : ((Playable) GameDriver.field(castle, "controllsIcon")).getContainedPlayables()) {
            if (p instanceof Button && p.getSpriteModel().getTextureInfo().getPack() == SpecificPack.UI_CONTROLLS
                    && p.getSpriteModel().getTextureInfo().getPosition() == 5) {
                buttons.add((Button) p);
            }
        }
        return buttons;
    }

    private long price(Entity castle, Button button) {
        for (Playable p : ((Playable) GameDriver.field(castle, "controllsIcon")).getContainedPlayables()) {
            // The price is the Number drawn at the button's own position; -1 means the button has
            // no price shown.
            if (p instanceof Number && ((Number) p).getPosition().equals(button.getSpriteModel().getPosition())) {
                return ((Number) p).getNumber();
            }
        }
        return -1;
    }

    /** Taps the select-all button, which sits in screen pixels (y from the bottom). */
    private void selectAll() {
        V2d p = ((Playable) GameDriver.field(s, "selectAll")).getSpriteModel().getPosition();
        // The button's y counts from the bottom, while taps count from the top, hence HEIGHT minus
        // y.
        game.tap(p.getX(), GameDriver.HEIGHT - p.getY());
    }

    private static V2d cellCentre(V2d cell) {
        // Turns a cell into the world pixel at its centre: (25,8) gives (25*32+16, 8*32+16) =
        // (816, 272).
        return V2d.add(V2d.mul(cell, 32), 16);
    }

    private void tap(V2d worldPixel) {
        float[] p = game.toScreen(worldPixel);
        game.tap(p[0], p[1]);
    }

    /** A touch with one or two fingers at screen pixels, at ms after the gesture's first finger came down. */
    private void touch(long at, int action, float[]... fingers) {
        // Each finger gets a pointer whose id is its index, so finger 0 is the first pointer and
        // finger 1 the second.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][0];
            coords[i].y = fingers[i][1];
        }
        // The down time is reset only on ACTION_DOWN, so each later event's time is this down time
        // plus its offset.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = android.os.SystemClock.uptimeMillis();
        }
        MotionEvent e = MotionEvent.obtain(downTime, downTime + at, action, fingers.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        game.gameView.dispatchTouchEvent(e);
        // The event is handed back to the pool once it has been dispatched.
        e.recycle();
        // Runs the game briefly after each event so that the game handles it before the next one.
        game.run(40);
    }

    /** Runs the game until the condition holds, for at most 10 s of real time (the game's clock is real time). */
    private boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each run, so a condition that already holds returns at
        // once; the loop gives false after 10 s of real time.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }

            game.run(20);
        }
        return true;
    }
}
