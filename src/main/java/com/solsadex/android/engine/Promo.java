/*
 * All the work starts in the constructor. It reads promo.list, keeps only the games whose package
 * is not on the device, and at once builds and shows a dialog with one row per game. Each row's
 * logo is fetched on its own daemon thread and set through a handler on the main looper, so the
 * dialog appears before any logo arrives. Rows whose logo fails to load, or that have no logo URL,
 * stay without one. The dialog is built inside the constructor, so the constructor must run on the
 * UI thread.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GamePromo;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Shows the other games listed in promo.list (written by RemoteConfiguration: an int count, then
 * description, logo URL and package name of each game) that are not installed. A game's row opens
 * its market page. Without the file, or with every listed game installed, nothing is shown.
 */
public class Promo {

    private static final String PROMO_FILE = "promo.list";
    private static final String MARKET_URL = "market://details?id=";

    private final Activity activity;
    /**
     * Logo bitmaps are posted through this handler because views may only be changed on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Promo(Activity activity) {
        this.activity = activity;
        ArrayList<GamePromo> games = readGames();
        // A missing or unreadable file, or one whose games are all installed, gives an empty list
        // and no dialog.
        if (!games.isEmpty()) {
            show(games);
        }
    }

    private ArrayList<GamePromo> readGames() {
        ArrayList<GamePromo> games = new ArrayList<GamePromo>();
        FilesManagerImpl filesManager = new FilesManagerImpl(activity.getBaseContext());
        InputStream is = filesManager.openInputStream(PROMO_FILE);
        if (is != null) {
            DataInputStream dis = new DataInputStream(is);
            try {
                // Fields are read in the order they were written: a count, then three UTF strings
                // per game. A short or damaged file throws; the error is logged, and the games
                // read before it are still returned.
                int count = dis.readInt();
                for (int i = 0; i < count; i++) {
                    String description = dis.readUTF();
                    String logoUrl = dis.readUTF();
                    String packageName = dis.readUTF();
                    // hasInstalled scans the whole installed package list again for each entry.
                    if (!GeneralUtils.hasInstalled(activity, packageName)) {
                        games.add(new GamePromo(description, logoUrl, packageName));
                    }
                }
            } catch (Exception e) {
                L.error(this, "promo.list not read", e);
            } finally {
                // Closing the DataInputStream also closes the file stream under it.
                IOUtil.closeQuietly(dis);
            }
        }
        // The files manager is released whether or not the file was found.
        filesManager.release();
        return games;
    }

    private void show(ArrayList<GamePromo> games) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final GamePromo game : games) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(10, 10, 10, 10);

            ImageView logo = new ImageView(activity);
            logo.setPadding(0, 0, 10, 0);
            row.addView(logo);
            // The logo view is added empty. loadLogo fills it later, or leaves it empty when the
            // download fails.
            loadLogo(logo, game.getLogoUrl());

            TextView description = new TextView(activity);
            description.setText(game.getDescription());
            row.addView(description);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With no app to handle a market: URI, startActivity throws. The catch
                        // logs that, and the tap does nothing.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + game.getPackageName())));
                    } catch (Exception e) {
                        L.error(Promo.this, "market page not opened", e);
                    }
                }
            });
            list.addView(row);
        }
        // The ScrollView lets a long list of games fit inside the dialog.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(list);

        new AlertDialog.Builder(activity)
                .setTitle("More games")
                .setView(scrollView)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Downloads the logo on a background thread and shows it once it is there.
     */
    private void loadLogo(final ImageView logo, final String logoUrl) {
        // An empty logo URL starts no thread and leaves the view empty.
        if (logoUrl.equals("")) {
            return;
        }
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    URLConnection connection = new URL(logoUrl).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream gives null for data that is not an image; the view then stays
                    // empty.
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                logo.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Throwable t) {
                    L.error(Promo.this, "logo not loaded " + logoUrl, t);
                } finally {
                    IOUtil.closeQuietly(in);
                }
            }
        }, "PromoLogo");
        loader.setDaemon(true);
        loader.start();
    }
}
