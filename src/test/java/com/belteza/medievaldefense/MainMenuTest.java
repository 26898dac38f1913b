/*
 * Robolectric tests of the main menu, plus two helpers that the other test classes import. setting
 * reads a saved value back through FilesManagerImpl, and click taps a view and returns the intent
 * it started. The first test writes a promo list file and runs async tasks inline before building
 * the menu. It then checks the promo dialog, the finished configuration dialog and the screen each
 * of the five buttons opens. The two Continue tests cover a saved game that loads, and no chosen
 * maps, which ends in a toast and a finishing game screen.
 */
package com.belteza.medievaldefense;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.solsadex.android.engine.GameDriver;
import com.solsadex.android.engine.TowerGameActivity;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.SpecificGameResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * A new FilesManagerImpl on the test application reads the value each time, so it sees
     * whatever the screens just wrote. Null is passed as the default for a key that was never
     * saved.
     */
    static String setting(String key) {
        return new FilesManagerImpl(RuntimeEnvironment.getApplication()).readSetting(key, null);
    }

    /** Clicks the main menu button and returns the screen it opens. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Robolectric hands back the next started intent and removes it from its queue. It returns
        // null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuShowsPromoAndLoadsConfigurationAndOpensFiveScreens() throws Exception {
        // promo.list as RemoteConfiguration writes it, naming a game that is not installed
        DataOutputStream out = new DataOutputStream(
                new FilesManagerImpl(RuntimeEnvironment.getApplication()).openOutputStream("promo.list"));
        // The count comes first, then three UTF strings per entry. Here there is one entry with an
        // empty second string.
        out.writeInt(1);
        out.writeUTF("Another game");
        out.writeUTF("");
        out.writeUTF("com.example.other");
        out.close();
        // Running AsyncTasks inline lets the configuration download finish during setup, so the
        // loading dialog is already closed when it is checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        // Shown dialogs are read in order: the "More games" promo first, then the progress dialog.
        assertEquals("More games", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getTitle());
        Dialog loading = ShadowDialog.getShownDialogs().get(1);
        assertTrue(loading instanceof ProgressDialog);
        assertFalse("the configuration download ended", loading.isShowing());

        // buttons and screens are parallel arrays. The button at index i must open the activity at
        // index i, e.g. button_credits opens CreditsActivity.
        int[] buttons = {R.id.button_new, R.id.button_load, R.id.button_credits, R.id.button_settings,
                R.id.button_units_info};
        Class<?>[] screens = {BillingIntroductionActivity.class, TowerGameActivity.class, CreditsActivity.class,
                SettingsActivity.class, UnitsInfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), click(menu, buttons[i]).getComponent().getClassName());
        }
    }

    @Test
    public void continueLoadsTheSavedGame() {
        // Starts a game on level "2" with 1234 gold. The test relies on finish leaving a saved
        // game for Continue to find.
        GameDriver game = GameDriver.start("2");
        game.scenario().getGameResources().setResource(SpecificGameResource.GOLD, 1234);
        game.finish();

        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        click(menu, R.id.button_load);
        // Continue records new_game as "false". A new GameDriver then has to load the saved level
        // name and gold.
        assertEquals("false", setting("new_game"));
        GameDriver loaded = new GameDriver();
        assertEquals("2", loaded.scenario().getGameLevel().getLevelName());
        assertEquals(1234, loaded.scenario().getGameResources().getResource(SpecificGameResource.GOLD));
        loaded.finish();
    }

    @Test
    public void continueWithoutChosenMapsAsksForNewGame() {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // With nothing saved, Continue still starts the game screen. Built from that intent, the
        // screen shows the toast and finishes itself.
        Intent intent = click(menu, R.id.button_load);
        Activity game = Robolectric.buildActivity(TowerGameActivity.class, intent).setup().get();
        assertEquals("Click new game first!", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isFinishing());
    }
}
