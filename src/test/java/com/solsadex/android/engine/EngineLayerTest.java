/*
 * Tests engine rules with Robolectric. Some tests run a whole game through GameDriver. Others
 * build one engine object and give it an Executable that records event types in the order they are
 * queued. Work posted to the main looper runs only when a test idles or steps that looper, and
 * private state is read by reflection through GameDriver.field.
 */
package com.solsadex.android.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerHelper;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.engine.view.GameRenderer;
import com.solsadex.android.engine.view.JoystickUserInputListener;
import com.solsadex.android.engine.view.TextureUsedTimeComparator;
import com.solsadex.android.engine.view.UserInputListener;
import com.solsadex.android.util.FullScreenAdvertStack;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.Texture;
import com.solsadex.stubs.GLStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** Engine-layer rules the jobs rest on that their own tests leave out. */
@RunWith(RobolectricTestRunner.class)
public class EngineLayerTest {

    @Test
    public void eachLevelGetsAFreshObjectivesDialog() {
        // start("1") saves the level settings and launches TowerGameActivity; the latest dialog at
        // this point is level 1's.
        GameDriver game = GameDriver.start("1");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(game.engine.getNotificationsManager().showDialog("2"));
        // showDialog posts its work, so the looper is drained before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        // The first child of buttons_placeholder holds the first objective text, which must be
        // level 2's string, not level 1's.
        TextView text = (TextView) ((ViewGroup) second.findViewById(R.id.buttons_placeholder)).getChildAt(0);
        assertEquals(game.activity.getString(R.string.level_2_1), text.getText().toString());
        game.finish();
    }

    @Test
    public void fullScreenAdvertTriesProvidersInTurnAndEndsInEvent20() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FilesManagerImpl files = new FilesManagerImpl(activity);
        List<Integer> events = new ArrayList<>();
        // execute does nothing, so events are only recorded and never delivered to the Playable.
        Executable executable = new Executable() {
            public void addTask(Playable receiver, Event event, long delay) {
                events.add(event.getEventType());
            }

            public void execute() {
            }
        };
        // no provider this build knows: Event 20 at once
        FullScreenAdvertStack advert = new FullScreenAdvertStack(activity, new ArrayList<>(Arrays.asList("cb")), files);
        advert.registerExecutable(executable);
        advert.registerPlayable(new Playable(null));
        advert.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[20]", events.toString());
        // When no provider shows an advert, the last-provider setting stays at the default this
        // test passes.
        assertEquals("", files.readSetting("last_fullscreen_provider", ""));

        // "cb" is passed over, AdMob's advert shows, and the back key closing it sends Event 20 once
        advert = new FullScreenAdvertStack(activity, new ArrayList<>(Arrays.asList("cb", "ad")), files);
        advert.registerExecutable(executable);
        advert.registerPlayable(new Playable(null));
        advert.show();
        // Runs two posted tasks one at a time instead of draining the queue, which is enough for
        // the provider to be saved before back is pressed.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("ad", files.readSetting("last_fullscreen_provider", ""));
        assertTrue(advert.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[20, 20]", events.toString());
        // A second back press returns false because the advert is already closed; the event list
        // stays at [20, 20].
        assertFalse(advert.onBackPressed());
    }

    @Test
    public void leastRecentlyUsedTexturesComeFirst() {
        List<Texture> textures = new ArrayList<>();
        // Last-use times 30, 10 and 20 are out of order, so the sort has to move every element.
        for (long time : new long[] {30, 10, 20}) {
            textures.add(new TextInfo("t", 10, 0));
            textures.get(textures.size() - 1).setLastUseTime(time);
        }
        // Sorts by ascending last-use time, so the least recently used texture ends up first: 10,
        // 20, 30.
        textures.sort(new TextureUsedTimeComparator());
        assertEquals(10, textures.get(0).getLastUseTime());
        assertEquals(20, textures.get(1).getLastUseTime());
        assertEquals(30, textures.get(2).getLastUseTime());
    }

    /**
     * Builds the same recording Executable as in the advert test; the joystick test uses it.
     */
    private static Executable recorder(List<Integer> events) {
        return new Executable() {
            public void addTask(Playable receiver, Event event, long delay) {
                events.add(event.getEventType());
            }

            public void execute() {
            }
        };
    }

    @Test
    public void backKeyBeforeAGameIsRegisteredIsLeftToAndroid() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Built with null and given a null view, each listener returns false for back, so the key
        // falls through to Android.
        assertFalse(new UserInputListener(null).onKey(null, KeyEvent.KEYCODE_BACK, back));
        assertFalse(new JoystickUserInputListener(null).onKey(null, KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void joystickReleaseJustOutsideThePadIsAPush() {
        List<Integer> events = new ArrayList<>();
        JoystickUserInputListener pad = new JoystickUserInputListener(new GameRenderer(null, null));
        pad.registerPlayable(new Playable(null));
        pad.registerExecutable(recorder(events));
        // zones N, S, E, W of 40x40 centred around (60,60): the pad spans 0..120 on both axes
        pad.setUserInputParameters(200, 30, Arrays.asList(new V2d(40, 40), new V2d(60, 100), new V2d(60, 20),
                new V2d(100, 60), new V2d(20, 60)));
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 800, 480);
        for (float[] t : new float[][] {{MotionEvent.ACTION_DOWN, 60, 100}, {MotionEvent.ACTION_UP, 125, 60}}) {
            // MotionEvent takes y from the top, so 480 - y converts the game's bottom-up y: the
            // press at (60,100) lands at screen y 380, and the release at (125,60) lands at y 420,
            // 5 px right of the pad's edge at 120.
            pad.onTouch(view, MotionEvent.obtain(0, 0, (int) t[0], t[1], 480 - t[2], 0));
        }
        assertEquals("N, then a push (0), not a release (17)", "[17, 0]", events.toString());
    }

    @Test
    public void failedTextureUploadDeletesItsName() {
        GameDriver game = GameDriver.start("1");
        GL10 stub = GLStub.create();
        int[] genDelete = new int[2];
        // Counts glGenTextures and glDeleteTextures calls and answers every glGetError with
        // GL_INVALID_VALUE; all other calls go to GLStub.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class, GL11.class},
                (proxy, method, args) -> {
                    genDelete[0] += method.getName().equals("glGenTextures") ? 1 : 0;
                    genDelete[1] += method.getName().equals("glDeleteTextures") ? 1 : 0;
                    return method.getName().equals("glGetError") ? GL10.GL_INVALID_VALUE : method.invoke(stub, args);
                });
        // After the surface is reported lost, the next frame uploads its textures again, so this
        // frame generates names.
        game.renderer.onSurfaceLost();
        game.renderer.onDrawFrame(gl);
        // text textures don't ask for errors and stay loaded; every other name was deleted
        List<?> loaded = (List<?>) GameDriver.field(GameDriver.field(game.renderer, "textureManager"), "loadedTextures");
        // More names generated than are still loaded shows that uploads failed; generated =
        // deleted + loaded shows each failed name was deleted exactly once.
        assertTrue(genDelete[0] > loaded.size());
        assertEquals(genDelete[0], genDelete[1] + loaded.size());
        game.finish();
    }

    @Test
    public void exportCopiesTheFilesBesideAnInternalFolder() {
        Application app = RuntimeEnvironment.getApplication();
        // Without a mounted state, copyToExternal has no external storage to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FilesManagerImpl files = new FilesManagerImpl(app);
        files.saveSetting("level", "2");
        // An empty folder inside the files dir, placed so the export meets a directory.
        new File(app.getFilesDir(), "maps").mkdirs();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // System.err is sent into err while the export runs and restored in finally, so later
        // tests print normally; autoflush keeps err current.
        System.setErr(new PrintStream(err, true));
        try {
            files.copyToExternal();
        } finally {
            System.setErr(old);
        }
        // the folder is passed over, not opened as a file
        assertFalse(err.toString(), err.toString().contains("maps"));
        // The export folder is named after the app and sits under the external storage root;
        // settings.dat is there because of the saveSetting above.
        File exported = new File(Environment.getExternalStorageDirectory(), FilesManagerHelper.getAppName(app));
        assertTrue(new File(exported, "settings.dat").isFile());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void soundsVolumeReachesSoundsAlreadyPlayed() {
        EffectsManagerImpl effects = new EffectsManagerImpl(RuntimeEnvironment.getApplication());
        // this build has no sound files: the player a first playSound would cache
        Sound sound = () -> "arrow";
        MediaPlayer player = new MediaPlayer();
        player.setVolume(0.5f, 0.5f);
        ((Map<Sound, MediaPlayer>) GameDriver.field(effects, "soundPoolMap")).put(sound, player);
        effects.setSoundsVolume(0.2f);
        assertEquals(0.2f, shadowOf(player).getLeftVolume(), 0f);
    }
}
