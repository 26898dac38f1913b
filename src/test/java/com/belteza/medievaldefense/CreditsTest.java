/*
 * Drives the credits screen under Robolectric, reached through the main menu's credits button. It
 * first checks that the link button starts a view intent for the URL in R.string.facebook_url. It
 * then works the command tool, which opens only after nine taps on the logo that open nothing.
 * Each command is typed into the tool's dialog, and its effect is read back from the saved
 * settings with the shared setting helper. The last command exports, and the test looks for the
 * exported settings file on external storage.
 */
package com.belteza.medievaldefense;

import static com.belteza.medievaldefense.MainMenuTest.click;
import static com.belteza.medievaldefense.MainMenuTest.setting;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

    /** Taps the logo; once the command tool opens, enters the command and presses Ok. */
    static boolean command(View logo, String command) {
        // Compares the latest dialog before and after the tap. If no new dialog appeared, the tool
        // did not open and false comes back without typing anything.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        logo.performClick();
        AlertDialog tool = ShadowAlertDialog.getLatestAlertDialog();
        if (tool == before) {
            return false;
        }
        // The title check makes sure the new dialog is the command tool and not some other alert.
        assertEquals("Command Tool", shadowOf(tool).getTitle());
        ((EditText) shadowOf(tool).getView()).setText(command);
        tool.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the Ok handler posted, so the settings are written
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    @Test
    public void facebookLinkAndTheCommandToolBehindTenLogoTaps() {
        // Mounted external storage is needed by the export command at the end, which writes under
        // the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Activity credits = Robolectric.buildActivity(CreditsActivity.class, click(menu, R.id.button_credits))
                .setup().get();
        credits.findViewById(R.id.gotoFacebookLink).performClick();
        Intent facebook = shadowOf(credits).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse(credits.getString(R.string.facebook_url)), facebook.getData());

        View logo = credits.findViewById(R.id.logo);
        // Taps 1 to 9 open nothing, so "teleport 3" is never entered. The loop has to run before
        // the next call, whose tap is the tenth.
        for (int i = 1; i < 10; i++) {
            assertFalse(command(logo, "teleport 3"));
        }
        assertTrue(command(logo, "teleport 2"));
        assertEquals("2", setting("level"));
        command(logo, "mapreset");
        assertEquals("0.0", setting("level"));
        command(logo, "bought455 x");
        assertEquals("x", setting("consumed_inapp_items"));
        // An empty command, teleport with no argument and an unknown command are all expected to
        // leave level at "0.0" and consumed_inapp_items at "x".
        command(logo, "");
        command(logo, "teleport");
        command(logo, "unknown 3");
        assertEquals("0.0", setting("level"));
        assertEquals("x", setting("consumed_inapp_items"));

        command(logo, "export");
        // The export goes into a folder named after the app under the external storage directory.
        File exported = new File(Environment.getExternalStorageDirectory(), credits.getString(R.string.app_name));
        assertTrue(new File(exported, "settings.dat").isFile());
    }
}
