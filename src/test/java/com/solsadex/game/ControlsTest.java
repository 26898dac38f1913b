/*
 * Plays a started level through GameDriver and checks each control in turn: the speed button, a
 * drag across the map, the zoom buttons and the back key. After each step it checks the executor
 * speed, the background offset, the visible world size and the mini map's box. The fields game and
 * s are set at the start of the test, and every helper reads them, so they must be set before any
 * helper runs. The helpers reach private members such as buttons and the mini map through
 * GameDriver.field.
 */
package com.solsadex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsadex.android.engine.GameDriver;
import com.solsadex.android.engine.R;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ControlsTest {
    private GameDriver game;
    private Scenario s;

    private void tap(String button, int times) {
        V2d p = ((Playable) GameDriver.field(s, button)).getSpriteModel().getPosition();
        for (int i = 0; i < times; i++) {
            // Screen taps are measured from the top, while the sprite's y is flipped against
            // HEIGHT here to hit the button's centre.
            game.tap(p.getX(), GameDriver.HEIGHT - p.getY());
        }
    }

    /** The world size the screen shows. */
    private V2d view() {
        return game.renderer.convertToModelCoords(GameDriver.WIDTH, GameDriver.HEIGHT);
    }

    /** The mini map's view box (relative to the mini map's centre) shows the part of the map on the screen. */
    private void assertMiniMapFollows() {
        Playable miniMap = (Playable) GameDriver.field(s, "miniMap");
        Playable box = (Playable) GameDriver.field(miniMap, "positionShow");
        V2d mapSize = s.getTiledBackground().getMapPixelSize();
        V2d miniSize = miniMap.getSpriteModel().getRequestedSize();
        // The box position is taken relative to the mini map's centre, so adding half the mini map
        // size and subtracting half the box size gives its lower-left corner in mini map pixels.
        V2d lowerLeft = V2d.sub(V2d.add(box.getSpriteModel().getPosition(), V2d.div(miniSize, 2)),
                V2d.div(box.getSpriteModel().getRequestedSize(), 2));
        V2d offset = s.getTiledBackground().getOffset();
        // Scaling by mapSize/miniSize turns mini map pixels into map pixels: for example, a corner
        // at x 40 on a 200 px mini map of a 1024 px map gives 204.8. The 16 px tolerance absorbs
        // rounding.
        assertEquals(offset.getX(), lowerLeft.getX() * mapSize.getX() / miniSize.getX(), 16);
        assertEquals(offset.getY(), lowerLeft.getY() * mapSize.getY() / miniSize.getY(), 16);
        // Only the box width is checked against the view, since the height follows from the same
        // scale.
        assertEquals(view().getX(), box.getSpriteModel().getRequestedSize().getX() * mapSize.getX() / miniSize.getX(), 16);
    }

    @Test
    public void speedZoomScrollMiniMapAndBackKey() {
        game = GameDriver.start("1");
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonOk).performClick();
        game.run(100);
        s = game.scenario();
        // This is the executor that the speed button changes, reached through the scenario's ctx
        // field.
        TaskExecutor executor = ((GameContext) GameDriver.field(s, "ctx")).getTaskExecutor();
        TiledBackground map = s.getTiledBackground();
        assertMiniMapFollows();

        // One tap halves the speed to 0.5, and a second tap sets it back to 1.0.
        tap("changeSpeedButton", 1);
        assertEquals(0.5, executor.getSpeed(), 0);
        tap("changeSpeedButton", 1);
        assertEquals(1.0, executor.getSpeed(), 0);

        // a drag to the lower left shows the map's upper right corner
        game.touch(MotionEvent.ACTION_DOWN, 700, 100);
        // Frames run between touch events so that each event is handled before the next one
        // arrives.
        game.run(20);
        game.touch(MotionEvent.ACTION_MOVE, 100, 400);
        game.run(20);
        game.touch(MotionEvent.ACTION_MOVE, 0, 470);
        game.run(20);
        game.touch(MotionEvent.ACTION_UP, 0, 470);
        game.run(20);
        // The drag overshoots the map, so the offset is clamped at map size minus view, which
        // shows the upper right corner.
        assertEquals(V2d.sub(map.getMapPixelSize(), view()), map.getOffset());
        assertMiniMapFollows();

        // zooming out stops short of the map's size and keeps the view inside it
        tap("zoomOut", 5);
        // Five zoom-outs end at 1000x600, which keeps the screen's 5:3 ratio. The offset is
        // clamped again so the larger view stays inside the map.
        assertEquals(new V2d(1000, 600), view());
        assertEquals(V2d.sub(map.getMapPixelSize(), view()), map.getOffset());
        assertMiniMapFollows();
        // Ten zoom-ins go past the five zoom-outs and end at 550x330.
        tap("zoomIn", 10);
        assertEquals(new V2d(550, 330), view());
        assertMiniMapFollows();

        // The back key is consumed, but the activity only starts finishing on the next frame.
        assertTrue(game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.activity.isFinishing());
        game.frame();
        assertTrue(game.activity.isFinishing());
        game.finish();
    }
}
