/*
 * Reads the score server's address from the saved settings on the caller's thread, then sends the
 * score from a daemon thread as a GET request with package, level, mode and score as query
 * parameters. A 200 reply's body is read and thrown away. Any failure is only logged; the caller
 * gets no result and nothing is retried.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.content.Context;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.GS;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the score of a won level to the score server that the remote configuration names (the
 * "server_address" setting), on a background thread. Nothing is sent while no server is set.
 */
public class HighScores {

    private final Context context;

    public HighScores(Activity activity) {
        // Keeps the application context rather than the activity, so the sending thread holds only
        // a context that outlives the activity.
        this.context = activity.getApplicationContext();
    }

    /**
     * @param score the level's score
     * @param mode the difficulty
     * @param level the level's name
     */
    public void sendScore(final int score, final int mode, final String level) {
        FilesManagerImpl filesManager = new FilesManagerImpl(context);
        final String server = filesManager.readSetting(GS.SERVER_ADDRESS, "");
        // The files manager is released right after its one read, before any thread is started.
        filesManager.release();
        if (server.equals("")) {
            L.d(this, "no score server");
            return;
        }
        final String packageName = context.getPackageName();

        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream in = null;
                try {
                    // An address that already has a '?' gets '&package=...' added, one without
                    // gets '?package=...'. The mode and score are ints and need no encoding.
                    URL url = new URL(server + (server.indexOf('?') < 0 ? "?" : "&")
                            + "package=" + URLEncoder.encode(packageName, "UTF-8")
                            + "&level=" + URLEncoder.encode(level, "UTF-8")
                            + "&mode=" + mode
                            + "&score=" + score);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Every status code is logged, but only a 200 reply's body is read to its end.
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        in = connection.getInputStream();
                        while (in.read() != -1) {
                            // the answer is not used
                        }
                    }
                    L.d(HighScores.this, "score " + score + " of level " + level + " sent, answer " + code);
                } catch (Throwable t) {
                    // Catching Throwable means even errors end the thread with just a log line.
                    L.error(HighScores.this, "score not sent", t);
                } finally {
                    IOUtil.closeQuietly(in);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "HighScores");
        // As a daemon, a pending send does not keep the process alive.
        sender.setDaemon(true);
        sender.start();
    }
}
