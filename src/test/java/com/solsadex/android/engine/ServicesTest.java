/*
 * Runs games through GameDriver and wins level 1 to check what the level's end sets off. It checks
 * a score sent to a JDK HttpServer, the full-screen advert and banner, and the analytics hits
 * logged. It also checks that the backup agents name their files and wait on the files lock, and
 * that a crash raised from the credits screen reaches a local report server just once. System.err
 * is captured into err where the asserts need printed output.
 */
package com.solsadex.android.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.backup.BackupAgentHelper;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;

import com.belteza.medievaldefense.CreditsActivity;
import com.belteza.medievaldefense.GameBackupAgent;
import com.belteza.medievaldefense.MonsterDefenseBackupAgent;
import com.google.android.gms.ads.AdView;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.sun.net.httpserver.HttpServer;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** High scores, adverts and analytics at a level's end; backup agents; crash reports. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    /** Sends every wave at once and kills each enemy: the last death wins the level. */
    private static Scenario win(GameDriver game) {
        Scenario s = game.scenario();
        // Ten waves are sent at once, then each enemy loses all its life.
        for (int i = 0; i < 10; i++) {
            s.sendNextWave();
        }
        // Iterating a copy keeps the loop valid if a death removes the entity from the manager's
        // list.
        for (Entity e : new ArrayList<>(s.getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_UNIT))) {
            e.decreaseLife(e.getLife());
        }
        assertTrue(s.isFinished());
        return s;
    }

    /**
     * Sends System.err into the shared err buffer while run executes, and restores it in finally
     * even if run throws.
     */
    private void captureErr(Runnable run) {
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            run.run();
        } finally {
            System.setErr(old);
        }
    }

    @Test
    public void wonLevelSendsScore() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 picks a free port; the handler answers 200 with no body (-1), then queues the
        // query string.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/score", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            received.add(exchange.getRequestURI().getQuery());
        });
        http.start();
        try {
            new FilesManagerImpl(app).saveSetting("server_address",
                    "http://localhost:" + http.getAddress().getPort() + "/score");
            GameDriver game = GameDriver.start("1");
            Scenario s = win(game);
            // Expects package, level, mode (the scenario's private difficulty) and score in that
            // order; poll gives null after 10 s, which fails the equality.
            assertEquals("package=" + app.getPackageName() + "&level=1&mode=" + GameDriver.field(s, "difficulty")
                    + "&score=" + s.getGameStats().getScore(), received.poll(10, TimeUnit.SECONDS));
            game.finish();
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void advertsAndAnalyticsFollowTheGame() {
        // Runs AsyncTasks inline, as in RemoteConfigurationTest.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Saved before the game starts, so the engine reads it when it builds its banner.
        new FilesManagerImpl(app).saveSetting("mopub_enabled", "false");
        GameDriver game = GameDriver.start("1");
        View banner = (View) GameDriver.field(GameDriver.field(game.engine, "advert"), "adView");
        assertTrue(banner instanceof AdView);
        captureErr(() -> {
            win(game);
            // 300 ms of GameDriver time draws 15 frames, letting the advert open and its Event 20
            // arrive.
            game.run(300);
        });
        // the full-screen advert was shown, Event 20 came, and the game hid the banner
        assertEquals("ad", new FilesManagerImpl(app).readSetting("last_fullscreen_provider", ""));
        assertEquals(true, GameDriver.field(game.scenario(), "fullScreenAddLoaded"));
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertFalse("no score server: nothing sent", err.toString().contains("HighScores"));

        // A tap at the screen's centre (400, 240) after the win moves the game on to level 2, and
        // the banner shows again.
        game.tap(GameDriver.WIDTH / 2, GameDriver.HEIGHT / 2);
        game.run(300);
        assertEquals("2", game.scenario().getGameLevel().getLevelName());
        assertEquals(View.VISIBLE, banner.getVisibility());

        StringBuilder hits = new StringBuilder();
        // The analytics hits are logged under this tag; their messages are joined and searched for
        // each parameter.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4-stub")) {
            hits.append(item.msg);
        }
        for (String hit : new String[] {"&cd=/start", "&ea=Win", "&ea=Difficulty", "&ea=Time", "&el=1"}) {
            assertTrue(hits.toString(), hits.toString().contains(hit));
        }
        game.finish();
    }

    @Test
    public void backupAgentsWorkUnderTheFilesLock() throws Exception {
        for (Class<? extends BackupAgentHelper> type : Arrays.asList(GameBackupAgent.class,
                MonsterDefenseBackupAgent.class)) {
            BackupAgentHelper agent = Robolectric.setupBackupAgent(type);
            // the copying itself is native code Robolectric leaves out: the helper's files tell
            Object helper = ((Map<?, ?>) GameDriver.field(GameDriver.field(agent, "mDispatcher"), "mHelpers"))
                    .get("user_preferences");
            // The user_preferences helper backs up settings.dat and then save.data.
            assertEquals("[settings.dat, save.data]", Arrays.toString((String[]) GameDriver.field(helper, "mFiles")));
            // Created if absent and opened read-write; both the backup call and the restore call
            // use it.
            ParcelFileDescriptor state = ParcelFileDescriptor.open(new File(app.getFilesDir(), "state"),
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
            List<Throwable> failures = new ArrayList<>();
            for (boolean restore : new boolean[] {false, true}) {
                Thread thread = new Thread(() -> {
                    try {
                        if (restore) {
                            agent.onRestore(BackupDataInputBuilder.newBuilder().build(), 1, state);
                        } else {
                            agent.onBackup(null, BackupDataOutputFactory.newInstance(), state);
                        }
                    } catch (Throwable t) {
                        failures.add(t);
                    }
                });
                // While the test holds FilesManagerImpl.lock, the agent's thread must reach
                // BLOCKED within 500 × 10 ms = 5 s, which shows it waits on that lock; leaving the
                // block lets the thread go on, and join waits up to 5 s.
                synchronized (FilesManagerImpl.lock) {
                    thread.start();
                    for (int i = 0; i < 500 && thread.getState() != Thread.State.BLOCKED; i++) {
                        Thread.sleep(10);
                    }
                    assertEquals(Thread.State.BLOCKED, thread.getState());
                }
                thread.join(5000);
            }
            // Any exception thrown inside either thread was collected, and there must be none.
            assertEquals("[]", failures.toString());
        }
    }

    @Test
    public void crashIsReportedThroughTheEngineHandler() throws Exception {
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Queues each report body and answers 201 Created with no body.
        http.createContext("/", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
        });
        http.start();
        // Kept so that finally can restore it for other tests.
        String formUri = ACRA.getConfig().formUri();
        // the host's part: the annotation's server can't be had here
        ACRA.getConfig().setFormUri("http://127.0.0.1:" + http.getAddress().getPort() + "/report");
        try {
            GameDriver game = GameDriver.start("1");
            // Starting a level stores its name as ACRA custom data.
            assertEquals("1", ACRA.getErrorReporter().getCustomData("game_level"));
            game.finish();

            CreditsActivity credits = Robolectric.setupActivity(CreditsActivity.class);
            // Ten clicks on the logo open a dialog with a text field.
            for (int i = 0; i < 10; i++) {
                credits.findViewById(com.belteza.medievaldefense.R.id.logo).performClick();
            }
            AlertDialog tool = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(tool).getView()).setText("crash");
            // Entering "crash" and confirming posts work that throws ArithmeticException when the
            // looper runs it.
            tool.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            List<String> sent = new ArrayList<>();
            captureErr(() -> {
                try {
                    // Robolectric rethrows an exception from a main-looper task here; the catch
                    // passes it to the current default handler.
                    shadowOf(Looper.getMainLooper()).idle();
                    fail("no crash");
                } catch (ArithmeticException e) {
                    // what Android's main thread does with it
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
                try {
                    // Waits up to 20 s for the first report, then 2 s for a second one; null in
                    // the second place means the handlers did not report twice.
                    sent.add(reports.poll(20, TimeUnit.SECONDS));
                    sent.add(reports.poll(2, TimeUnit.SECONDS));
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
            // The captured output must start with the engine handler's error line and contain no
            // NoClassDefFoundError.
            assertTrue(err.toString(), err.toString().startsWith("E/EngineUncaughtExceptionHandler: uncaught exception"));
            assertFalse(err.toString(), err.toString().contains("NoClassDefFoundError"));
            assertTrue(sent.get(0), sent.get(0).contains("java.lang.ArithmeticException"));
            assertNull("one report, no chain of them", sent.get(1));
        } finally {
            // Restored even when an assert fails, before the server stops.
            ACRA.getConfig().setFormUri(formUri);
            http.stop(0);
        }
    }
}
