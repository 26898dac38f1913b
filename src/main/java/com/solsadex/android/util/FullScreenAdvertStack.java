package com.solsadex.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solsadex.android.engine.R;
import com.solsadex.game.GS;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;

import java.util.ArrayList;

/**
 * Tries the full-screen advert providers of the "ads_stack" setting in their order until one shows
 * an advert: "ad" is AdMob's interstitial; a provider this build has no SDK for is skipped. When
 * the advert is closed, or no provider could show one, Event(20) goes to the registered playable.
 * Everything runs on the UI thread; show and hide may be called from any thread.
 */
public class FullScreenAdvertStack implements FullScreenAdvert {

    private static final String ADMOB = "ad";

    private Activity activity;
    private final ArrayList<String> adsStack;
    private FilesManager filesManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private volatile Executable executable;
    private volatile Playable playable;

    /** A show is under way: its Event(20) has not been sent yet. */
    private boolean active;
    /** Index in adsStack of the next provider to try. */
    private int nextProvider;
    /** The advert of the provider being tried. */
    private InterstitialAd interstitial;
    /** An advert is on the screen. */
    private boolean showing;

    public FullScreenAdvertStack(Activity activity, ArrayList<String> adsStack, FilesManager filesManager) {
        this.activity = activity;
        this.adsStack = adsStack;
        this.filesManager = filesManager;
    }

    @Override
    public void registerExecutable(Executable executable) {
        this.executable = executable;
    }

    @Override
    public void registerPlayable(Playable playable) {
        this.playable = playable;
    }

    @Override
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || active) {
                    return;
                }
                active = true;
                nextProvider = 0;
                tryNextProvider();
            }
        });
    }

    private void tryNextProvider() {
        while (nextProvider < adsStack.size()) {
            String provider = adsStack.get(nextProvider++);
            if (ADMOB.equals(provider)) {
                loadAdMob();
                return;
            }
            L.d(this, "no full screen advert provider " + provider);
        }
        finished();
    }

    private void loadAdMob() {
        final InterstitialAd ad = new InterstitialAd(activity);
        interstitial = ad;
        ad.setAdUnitId(activity.getString(R.string.admob_publisher_id));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial == ad) {
                    showing = true;
                    filesManager.saveSetting(GS.LAST_FULLSCREEN_PROVIDER, ADMOB);
                    ad.show();
                }
            }

            @Override
            public void onAdClosed() {
                if (interstitial == ad) {
                    showing = false;
                    finished();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (interstitial == ad) {
                    L.d(FullScreenAdvertStack.this, "admob advert failed: " + errorCode);
                    tryNextProvider();
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Ends the show: the end screen's button may now be used.
     */
    private void finished() {
        if (!active) {
            return;
        }
        active = false;
        interstitial = null;
        Executable executable = this.executable;
        Playable playable = this.playable;
        if (executable != null && playable != null) {
            executable.addTask(playable, new Event(Event.FULL_SCREEN_ADD_LOADED), -1);
        }
    }

    /**
     * Drops a show under way (a new level starts); it sends no Event(20).
     */
    @Override
    public void hide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                active = false;
                showing = false;
                interstitial = null;
            }
        });
    }

    /**
     * Called on the UI thread: the back key closes a shown advert.
     */
    @Override
    public boolean onBackPressed() {
        if (showing) {
            showing = false;
            finished();
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        active = false;
        showing = false;
        interstitial = null;
        executable = null;
        playable = null;
        activity = null;
        filesManager = null;
    }
}
