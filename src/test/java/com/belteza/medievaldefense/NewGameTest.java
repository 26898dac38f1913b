/*
 * Tests the new game screen as the main menu opens it: its level buttons, difficulty spinner, ads
 * button, link and the how-to step before a game starts. Helpers save a setting, open the screen,
 * get its button list and choose a level while letting the fade finish. Level choices are read
 * back as saved settings, and the screen opened next is read from the Robolectric shadow. The last
 * test changes settings while the screen is open and checks they take effect after a pause and
 * resume. The @After step resets InAppBilling, so a purchase marked in one test does not carry
 * into the next.
 */
package com.belteza.medievaldefense;

import static com.belteza.medievaldefense.MainMenuTest.click;
import static com.belteza.medievaldefense.MainMenuTest.setting;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solsadex.android.engine.TowerGameActivity;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.inappbillingv3.InAppBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

    @After
    public void forgetPurchases() {
        // Forgets purchases marked with markOwnedForTest, so a later test starts with nothing
        // owned.
        InAppBilling.resetForTest();
    }

    static void save(String key, String value) {
        FilesManagerImpl files = new FilesManagerImpl(RuntimeEnvironment.getApplication());
        files.saveSetting(key, value);
        files.release();
    }

    /** The new game screen as the main menu opens it. */
    static ActivityController<BillingIntroductionActivity> openNewGame() {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ActivityController<BillingIntroductionActivity> newGame = Robolectric.buildActivity(
                BillingIntroductionActivity.class, click(menu, R.id.button_new)).setup();
        // Idles the main looper so anything the screen posted during setup has run before its list
        // is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return newGame;
    }

    /** The screen's list: the ads button, the levels, a text and the link. */
    static LinearLayout list(ActivityController<BillingIntroductionActivity> newGame) {
        // The ads button sits at index 0, so a level number is also its child index, e.g. level 2
        // is getChildAt(2).
        return (LinearLayout) newGame.get().findViewById(R.id.buttons_placeholder);
    }

    /** Taps the level button and lets the fade play; returns the screen that opens. */
    static ShadowActivity.IntentForResult chooseLevel(LinearLayout list, int level) {
        list.getChildAt(level).performClick();
        // The fade runs on the main looper. Advancing the clock 300 ms lets it end and the next
        // screen start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowActivity screen = shadowOf((Activity) list.getContext());
        ShadowActivity.IntentForResult howTo = screen.getNextStartedActivityForResult();
        // The how-to screen is started for a result. With how-to turned off, the game is started
        // directly instead, so that plain intent is wrapped with request code -1 and no options,
        // and callers get one type either way.
        return howTo != null ? howTo : new ShadowActivity.IntentForResult(screen.getNextStartedActivity(), -1, null);
    }

    @Test
    public void newGameSavesTheChoicesAndOpensHowTo() {
        // With passedLevel "1", levels 1 and 2 are open and level 3 is locked, as checked below.
        save("passedLevel", "1");
        LinearLayout list = list(openNewGame());
        Activity screen = (Activity) list.getContext();
        Spinner difficulty = (Spinner) screen.findViewById(R.id.difficulty);
        // Difficulty starts at position 1. Selecting position 3 saves "3" once the looper has run
        // the selection callback.
        assertEquals(1, difficulty.getSelectedItemPosition());
        difficulty.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", setting("difficulty"));

        // Six children: the ads button, three level buttons, a text and the link.
        assertEquals(6, list.getChildCount());
        assertTrue(list.getChildAt(1).isEnabled());
        assertTrue(list.getChildAt(2).isEnabled());
        assertFalse("level 3 is locked", list.getChildAt(3).isEnabled());

        View disableAds = list.getChildAt(0);
        disableAds.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the ads button when nothing is owned leaves it visible. Only an owned
        // disable_ads hides it, as the last test shows.
        assertEquals("nothing was bought", View.VISIBLE, disableAds.getVisibility());

        list.getChildAt(5).performClick();
        Intent facebook = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse(screen.getString(R.string.facebook_url)), facebook.getData());

        // Choosing level 2 saves new_game "true", level "2", the map list 1 to 20 each followed by
        // a colon, and SHOW_ADS "1" because nothing was bought.
        ShadowActivity.IntentForResult howTo = chooseLevel(list, 2);
        assertEquals(HowToActivity.class.getName(), howTo.intent.getComponent().getClassName());
        assertEquals("true", setting("new_game"));
        assertEquals("2", setting("level"));
        assertEquals("1:2:3:4:5:6:7:8:9:10:11:12:13:14:15:16:17:18:19:20:", setting("AVAILABLE_MAPS"));
        assertEquals("1", setting("SHOW_ADS"));
    }

    @Test
    public void howToOkStartsTheGameAndBackDoesNot() {
        LinearLayout list = list(openNewGame());
        ShadowActivity newGame = shadowOf((Activity) list.getContext());
        // Runs twice on the same screen, first pressing Ok and then Back. Only Ok is expected to
        // make the new game screen start the game.
        for (boolean ok : new boolean[] {true, false}) {
            Intent howToIntent = chooseLevel(list, 1).intent;
            Activity howTo = Robolectric.buildActivity(HowToActivity.class, howToIntent).setup().get();
            if (ok) {
                CheckBox showAgain = (CheckBox) howTo.findViewById(R.id.CheckBoxHowTo);
                // Each tap of the checkbox flips the howto setting, from "true" to "false" and
                // back. The how-to is left switched on before Ok is pressed.
                showAgain.performClick();
                assertEquals("false", setting("howto"));
                showAgain.performClick();
                assertEquals("true", setting("howto"));
                howTo.findViewById(R.id.ButtonOkHowTo).performClick();
            } else {
                howTo.onBackPressed();
            }
            assertTrue(howTo.isFinishing());
            assertEquals(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(howTo).getResultCode());
            // Hands the how-to result back to the new game screen as the system would. The next
            // started intent must be the game on RESULT_OK and nothing on RESULT_CANCELED.
            newGame.receiveResult(howToIntent, shadowOf(howTo).getResultCode(), null);
            Intent game = newGame.getNextStartedActivity();
            assertEquals(ok, game != null && game.getComponent().getClassName().equals(TowerGameActivity.class.getName()));
        }
    }

    @Test
    public void howToOffOpensTheGameAndAnAdFreePurchaseHidesTheButtonAndAWonLevelUnlocksOnReturn() {
        // howto "false" skips the how-to screen. The owned disable_ads hides the ads button and
        // later saves SHOW_ADS "0".
        save("howto", "false");
        InAppBilling.markOwnedForTest("disable_ads");
        ActivityController<BillingIntroductionActivity> newGame = openNewGame();
        LinearLayout list = list(newGame);
        assertEquals(View.GONE, list.getChildAt(0).getVisibility());
        assertFalse(list.getChildAt(2).isEnabled());
        // passedLevel is saved while the screen is already open. Level 2 is only expected to
        // unlock after the pause and resume cycle.
        save("passedLevel", "1");
        newGame.pause().resume();
        assertTrue(list.getChildAt(2).isEnabled());
        assertEquals(TowerGameActivity.class.getName(), chooseLevel(list, 1).intent.getComponent().getClassName());
        assertEquals("0", setting("SHOW_ADS"));
    }
}
