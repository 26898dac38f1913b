/*
 * Checks how the main menu applies a remote configuration served by a python3 http.server on port
 * 8000. Before each test, AsyncTasks are made to run inline, so the fetch finishes inside the
 * menu's setup(). Each test then reads the saved settings, the files in the app's files dir and
 * the text of the dialogs still showing. After each test the server process is destroyed and
 * waited for, if one was started.
 */
package com.solsadex.android.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belteza.medievaldefense.MainMenuActivity;
import com.solsadex.android.engine.io.FilesManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

/** The main menu's remote configuration (stubs/server on localhost:8000) and promo screen. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigurationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File files = app.getFilesDir();
    private Process server;

    @Before
    public void runConfigurationInline() {
        // Runnable::run makes AsyncTask background work run on the calling thread, so no result
        // arrives after the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            // waitFor lets the process end, so port 8000 is free before the next test starts its
            // server.
            server.waitFor();
        }
    }

    private void startServer(String dir) throws Exception {
        // -d serves the given folder; stderr is merged into stdout and both are discarded, so the
        // child never blocks on a full pipe.
        server = new ProcessBuilder("python3", "-m", "http.server", "8000", "-d", dir)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
        // Polls config.xml every 100 ms: after 101 failed tries, about 10 s, the last IOException
        // is thrown.
        for (int i = 0; ; i++) {
            try {
                new URL("http://localhost:8000/config.xml").openStream().close();
                return;
            } catch (IOException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * Joins "key=value" pairs with spaces, using "-" for an unset key, for example "ads_stack=cb
     * server_address=-".
     */
    private String settings(String... keys) {
        FilesManagerImpl f = new FilesManagerImpl(app);
        StringBuilder s = new StringBuilder();
        for (String key : keys) {
            s.append(key).append('=').append(f.readSetting(key, "-")).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Pre-order: a view's own non-empty text plus a newline, then its children's texts; empty
     * texts add nothing.
     */
    private static String texts(View v) {
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : "";
        StringBuilder s = new StringBuilder(text.length() > 0 ? text + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Texts of the dialogs on the screen. */
    private static String dialogs() {
        StringBuilder s = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and then dismissed stay in the list but add no text.
            s.append(d.isShowing() ? texts(d.getWindow().getDecorView()) : "");
        }
        return s.toString();
    }

    private void startMenu() {
        Robolectric.buildActivity(MainMenuActivity.class).setup();
    }

    @Test
    public void configurationFromServer() throws Exception {
        // One-byte local files: the asserts expect promo_logo.png to be replaced with the server's
        // copy and unlisted.png to be deleted.
        Files.write(new File(files, "promo_logo.png").toPath(), new byte[] {1});
        Files.write(new File(files, "unlisted.png").toPath(), new byte[] {1});
        startServer("stubs/server");
        startMenu();

        assertEquals("mopub_enabled=false show_and_hide_ads=true ads_enabled=true ads_stack=ad:cb"
                + " server_address=http://localhost:8000/score.txt min_version=1.0 promocode=LOCALTEST",
                settings("mopub_enabled", "show_and_hide_ads", "ads_enabled", "ads_stack", "server_address",
                        "min_version", "promocode"));
        File logo = new File(files, "promo_logo.png");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/promo_logo.png").toPath()),
                Files.readAllBytes(logo.toPath()));
        assertFalse(new File(files, "unlisted.png").exists());
        assertEquals("Welcome! This configuration comes from the local test server: http://localhost:8000/config.xml\nOK\n",
                dialogs());

        // again: the message is not shown twice, the unchanged file is not fetched again, and the
        // promo screen shows the game that promo.list now names
        logo.setLastModified(0);
        // Clears the recorded dialogs so that only the second start's dialogs are counted.
        ShadowDialog.reset();
        startMenu();
        assertEquals(0, logo.lastModified());
        assertEquals("More games\nAnother castle game from the same team\nCancel\n", dialogs());
    }

    @Test
    public void onlyRelativePathsAreWritten() throws Exception {
        File dir = app.getCacheDir();
        // The config names a file with a ../ path, and the server does hold escaped.png, so only
        // the path rule keeps it from being written beside the files dir.
        Files.write(new File(dir, "config.xml").toPath(), ("<config><files><file package=\"" + app.getPackageName()
                + "\" name=\"../escaped.png\" md5=\"0\"/></files></config>").getBytes());
        Files.write(new File(dir, "escaped.png").toPath(), new byte[] {1});
        startServer(dir.getPath());
        startMenu();

        assertFalse(new File(files.getParentFile(), "escaped.png").exists());
        assertEquals("mopub_enabled=true", settings("mopub_enabled"));
        assertEquals("", dialogs());
    }

    @Test
    public void serverDownChangesNothing() {
        // No server is started, so the fetch fails and this saved value must survive.
        new FilesManagerImpl(app).saveSetting("ads_stack", "cb");
        startMenu();

        assertEquals("ads_stack=cb server_address=-", settings("ads_stack", "server_address"));
        assertFalse(new File(files, "promo.list").exists());
        // the loading dialog is gone: the menu can be used (its buttons: MainMenuTest)
        assertEquals("", dialogs());
    }

    @Test
    public void promoShowsGamesNotInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Format as written here: an int count, then three UTF strings per game (title, an empty
        // second string, package name); the installed package must be left out.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(files, "promo.list")));
        out.writeInt(2);
        for (String game : new String[] {"com.example.installed", "com.example.other"}) {
            out.writeUTF("Game " + game);
            out.writeUTF("");
            out.writeUTF(game);
        }
        out.close();
        startMenu();

        assertEquals("More games\nGame com.example.other\nCancel\n", dialogs());
    }
}
