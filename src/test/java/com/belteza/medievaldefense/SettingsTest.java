/*
 * Checks the settings screen and both language choosers. The first test turns off four switches,
 * each saved as "false". It then moves the icon size seek bar and checks the saved size and the
 * label, and checks that the language button opens the game's chooser. A fresh settings screen
 * must then show what was saved. The second test runs the game's chooser and the engine's chooser
 * the same way. Each language tap must save its code and relaunch the main menu with
 * FLAG_ACTIVITY_CLEAR_TOP, and that menu's new game button must read in the chosen language.
 */
package com.belteza.medievaldefense;

import static com.belteza.medievaldefense.MainMenuTest.click;
import static com.belteza.medievaldefense.MainMenuTest.setting;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesIconSizeAndLanguageButton() {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, click(menu, R.id.button_settings))
                .setup().get();
        // switches and keys are parallel arrays: the box at index i saves the setting named at
        // index i.
        int[] switches = {R.id.checkBoxSounds, R.id.checkBoxVibrate, R.id.checkBoxMusic, R.id.checkBoxHowTo};
        String[] keys = {"sound", "vibrate", "music", "howto"};
        for (int i = 0; i < switches.length; i++) {
            CheckBox box = (CheckBox) settings.findViewById(switches[i]);
            // All four switches start checked, and one tap turns each off.
            assertTrue(box.isChecked());
            box.performClick();
            assertEquals("false", setting(keys[i]));
        }

        ((SeekBar) settings.findViewById(R.id.iconSize)).setProgress(17);
        // Progress 17 saves the size in V2d's "x.y" form as "48.48", and the label shows 48.
        assertEquals("48.48", setting("icon_size"));
        assertEquals("Icon size 48", ((TextView) settings.findViewById(R.id.iconSizeLabel)).getText().toString());

        Intent chooser = click(settings, R.id.language);
        assertEquals(LanguageChooserActivity.class.getName(), chooser.getComponent().getClassName());

        // A new settings screen rereads the saved values: every switch is unchecked, and the saved
        // "48.48" comes back as progress 16 rather than the 17 that was set.
        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int id : switches) {
            assertFalse(((CheckBox) again.findViewById(id)).isChecked());
        }
        assertEquals(16, ((SeekBar) again.findViewById(R.id.iconSize)).getProgress());
    }

    @Test
    public void bothLanguageChoosersSaveTheLanguageAndRelaunchInIt() {
        String[] codes = {"en", "de"};
        String[] newGame = {"New game", "Neues Spiel"};
        // The game's own chooser and the engine's chooser are held to the same expectations.
        for (Class<? extends Activity> chooserClass : new Class[] {LanguageChooserActivity.class,
                com.solsadex.android.engine.LanguageChooserActivity.class}) {
            Activity chooser = Robolectric.buildActivity(chooserClass).setup().get();
            LinearLayout languages = (LinearLayout) chooser.findViewById(R.id.language_buttons_placeholder);
            // Exactly one button per code, English first and German second, in the order of codes.
            assertEquals(codes.length, languages.getChildCount());
            for (int i = 0; i < codes.length; i++) {
                languages.getChildAt(i).performClick();
                assertEquals(codes[i], setting("language"));
                Intent relaunch = shadowOf(chooser).getNextStartedActivity();
                assertEquals(MainMenuActivity.class.getName(), relaunch.getComponent().getClassName());
                // The relaunch must carry FLAG_ACTIVITY_CLEAR_TOP in its flags.
                assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                Activity menu = Robolectric.buildActivity(MainMenuActivity.class, relaunch).setup().get();
                // A menu built from the relaunch intent shows its new game button in the saved
                // language, e.g. "Neues Spiel" after choosing "de".
                assertEquals(newGame[i], ((Button) menu.findViewById(R.id.button_new)).getText().toString());
            }
        }
    }
}
