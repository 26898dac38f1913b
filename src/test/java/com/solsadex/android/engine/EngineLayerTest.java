package com.solsadex.android.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.engine.view.TextureUsedTimeComparator;
import com.solsadex.android.util.FullScreenAdvertStack;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Engine-layer rules the jobs rest on that their own tests leave out. */
@RunWith(RobolectricTestRunner.class)
public class EngineLayerTest {

    @Test
    public void eachLevelGetsAFreshObjectivesDialog() {
        GameDriver game = GameDriver.start("1");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(game.engine.getNotificationsManager().showDialog("2"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        TextView text = (TextView) ((ViewGroup) second.findViewById(R.id.buttons_placeholder)).getChildAt(0);
        assertEquals(game.activity.getString(R.string.level_2_1), text.getText().toString());
        game.finish();
    }

    @Test
    public void fullScreenAdvertTriesProvidersInTurnAndEndsInEvent20() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FilesManagerImpl files = new FilesManagerImpl(activity);
        List<Integer> events = new ArrayList<>();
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
        assertEquals("", files.readSetting("last_fullscreen_provider", ""));

        // "cb" is passed over, AdMob's advert shows, and the back key closing it sends Event 20 once
        advert = new FullScreenAdvertStack(activity, new ArrayList<>(Arrays.asList("cb", "ad")), files);
        advert.registerExecutable(executable);
        advert.registerPlayable(new Playable(null));
        advert.show();
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("ad", files.readSetting("last_fullscreen_provider", ""));
        assertTrue(advert.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[20, 20]", events.toString());
        assertFalse(advert.onBackPressed());
    }

    @Test
    public void leastRecentlyUsedTexturesComeFirst() {
        List<Texture> textures = new ArrayList<>();
        for (long time : new long[] {30, 10, 20}) {
            textures.add(new TextInfo("t", 10, 0));
            textures.get(textures.size() - 1).setLastUseTime(time);
        }
        textures.sort(new TextureUsedTimeComparator());
        assertEquals(10, textures.get(0).getLastUseTime());
        assertEquals(20, textures.get(1).getLastUseTime());
        assertEquals(30, textures.get(2).getLastUseTime());
    }
}
