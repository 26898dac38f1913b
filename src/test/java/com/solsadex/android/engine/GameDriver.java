package com.solsadex.android.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.engine.view.GameRenderer;
import com.solsadex.game.Scenario;
import com.solsadex.game.util.V2d;
import com.solsadex.stubs.GLStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Test helper: runs the game as the launcher's level button does (settings, then TowerGameActivity),
 * with the GL stand-in driving GameRenderer's frames as the GL thread would. The game's clock is
 * real time; run(ms) idles the UI thread and draws a frame every 20 ms. Tests use
 * @Config(qualifiers = "w800dp-h480dp-land") so the game view is WIDTH x HEIGHT.
 */
public class GameDriver {
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;

    public final ActivityController<TowerGameActivity> controller;
    public final TowerGameActivity activity;
    public final Engine engine;
    public final GameRenderer renderer;
    public final View gameView;
    private final GL10 gl = GLStub.create();

    /** Writes the settings BillingIntroductionActivity writes when a level is chosen. */
    public static void chooseLevel(String level, boolean newGame) {
        FilesManagerImpl files = new FilesManagerImpl(RuntimeEnvironment.getApplication());
        files.saveSetting("AVAILABLE_MAPS", "1:2:3:4:5:6:7:8:9:10:11:12:13:14:15:16:17:18:19:20:");
        files.saveSetting("level", level);
        files.saveSetting("save_slot", "");
        files.saveSetting("new_game", String.valueOf(newGame));
        files.release();
    }

    public static GameDriver start(String level) {
        chooseLevel(level, true);
        return new GameDriver();
    }

    public GameDriver() {
        controller = Robolectric.buildActivity(TowerGameActivity.class).setup();
        activity = controller.get();
        engine = (Engine) field(activity, "engine");
        ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content);
        gameView = ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        renderer = (GameRenderer) field(gameView, "gameRenderer");
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
        run(100);
    }

    public Scenario scenario() {
        return (Scenario) engine.getPlayable();
    }

    public void frame() {
        renderer.onDrawFrame(gl);
    }

    /** Idles the UI thread for ms of Robolectric's time, drawing a frame every 20 ms. */
    public void run(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            frame();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up at screen pixel (x, y), y counted from the top as Android does. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        run(60);
        touch(MotionEvent.ACTION_UP, x, y);
        run(60);
    }

    /** A finger put down at (x1, y1), moved to (x2, y2) and lifted there. */
    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        run(60);
        // the game reads a move at the finger's previous place, so the second one reports (x2, y2)
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        run(60);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        run(60);
        touch(MotionEvent.ACTION_UP, x2, y2);
        run(60);
    }

    /**
     * Draws frames until done holds; fails after maxMs of real time (the game's tasks run on the
     * real clock, so long waits want a small TaskExecutor speed).
     */
    public void runUntil(BooleanSupplier done, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            run(20);
        }
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        gameView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Screen pixel (y from the top) of a world pixel position, with the map's current offset. */
    public float[] toScreen(V2d worldPixel) {
        V2d offset = scenario().getTiledBackground().getOffset();
        return new float[] {worldPixel.getX() - offset.getX(), HEIGHT - (worldPixel.getY() - offset.getY())};
    }

    /**
     * Pauses the activity (the game saves) as Android does. Engine.onPause waits for the GL thread
     * to reach a frame, so a thread stands in for it.
     */
    public void pause() {
        Thread glThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!(Boolean) field(renderer, "forceStop")) {
                        Thread.sleep(1);
                    }
                    renderer.onDrawFrame(gl);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        glThread.setDaemon(true);
        glThread.start();
        controller.pause();
    }

    public void finish() {
        pause();
        controller.stop().destroy();
    }

    public static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
