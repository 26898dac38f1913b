/*
 * Builds and owns the Android side of the game for one activity and implements GameListener, so
 * game code can reach sound, files, notifications, analytics, ads, text input and scores. The
 * constructor reads stored settings, picks a game view by SDK level and stacks it with an optional
 * banner ad and a hidden text input in a RelativeLayout set as the activity's content.
 * registerExecutable and registerPlayable forward the game objects to the view, the full-screen
 * advert and the text input. The activity drives onPause, key handling and release; after release,
 * methods using gameView, filesManager or analytics must not be called.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.engine.view.GameView;
import com.solsadex.android.engine.view.GameViewICS;
import com.solsadex.android.engine.view.GameViewInterface;
import com.solsadex.android.util.Advert;
import com.solsadex.android.util.AndroidNativeAnalytics;
import com.solsadex.android.util.EngineUncaughtExceptionHandler;
import com.solsadex.android.util.FullScreenAdvert;
import com.solsadex.android.util.FullScreenAdvertStack;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.android.util.TextInput;
import com.solsadex.game.Analytics;
import com.solsadex.game.AnalyticsStub;
import com.solsadex.game.GS;
import com.solsadex.game.GameListener;
import com.solsadex.game.TextInputListener;
import com.solsadex.game.TextInputType;
import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.acra.ACRA;

public class Engine implements GameListener {
	private Activity activity;
	private HighScores highScores;
	private FilesManagerImpl filesManager;
	private NotificationsManagerImpl notificationsManager;
	private Playable playable;
	private Executable executable;
	private Analytics analytics;
	private EffectsManagerImpl effectsManager;
	private boolean showAds;
	private FullScreenAdvert fullScreenAdvert;
	private Advert advert;
	private GameViewInterface gameView;
	private TextInput textInput;
	/**
	 * Tracks whether method tracing is running, so the debug menu key alternates between starting
	 * and stopping it.
	 */
	private boolean debuggingStarted = false;
	/**
	 * Ends up true only when the app resource allows a joystick and the stored preference also
	 * enables it.
	 */
	private boolean joystickEnabled;

	public Engine(Activity activity, boolean showAds) {
		this.activity = activity;
		this.showAds = showAds;

		highScores = new HighScores(activity);

		filesManager = new FilesManagerImpl(activity);

		RelativeLayout layout = new RelativeLayout(activity);
		joystickEnabled = Boolean.parseBoolean(activity.getString(R.string.joystick_enabled));
		if (joystickEnabled) {
			// The preference is read only when the resource flag is true, so a false resource
			// disables the joystick whatever the user chose.
			joystickEnabled = Boolean.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_JOYSTICK, EngineStatics.DEFAULT_JOYSTICK));
		}
		// SDK levels from ICE_CREAM_SANDWICH through JELLY_BEAN inclusive get GameViewICS; all
		// other levels get GameView. For example, level 15 gives GameViewICS and level 17 gives
		// GameView.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Integer.valueOf(android.os.Build.VERSION.SDK) <= Build.VERSION_CODES.JELLY_BEAN) {
			gameView = new GameViewICS(activity, filesManager, joystickEnabled);
		} else {
			gameView = new GameView(activity, filesManager, joystickEnabled);
		}
		// Effects and notifications are built from the view's context, so the view must be created
		// first.
		effectsManager = new EffectsManagerImpl(gameView.getContext());
		effectsManager.setSounds(Boolean.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_SOUNDS, EngineStatics.DEFAULT_SOUNDS)));
		effectsManager.setVibrate(Boolean.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_VIBRATE, EngineStatics.DEFAULT_VIBRATE)));
		effectsManager.setMusic(Boolean.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_MUSIC, EngineStatics.DEFAULT_MUSIC)));

		notificationsManager = new NotificationsManagerImpl(gameView.getContext(), activity);

		layout.addView(gameView.getView());

		int sdkVersionCode = Integer.valueOf(android.os.Build.VERSION.SDK);
		boolean showFullscreenAd = false;
		// Below GINGERBREAD_MR1 neither kind of advert is created, whatever showAds says.
		// fullScreenAdvert and advert then stay null, which is why later methods check them for
		// null.
		if (sdkVersionCode >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			showFullscreenAd = showAds;
		}
		if (showFullscreenAd) {
			// The stored stack is a colon-separated list, so "a:b" becomes ["a", "b"] in that
			// order. It is copied into an ArrayList because Arrays.asList alone returns a
			// fixed-size list.
			String ads = filesManager.readSetting(EngineStatics.ADS_STACK, "ad:cb");
			ArrayList<String> adsList = new ArrayList<String>(Arrays.asList(ads.split(":")));
			fullScreenAdvert = new FullScreenAdvertStack(activity, adsList, filesManager);

			boolean mopubEnabled = Boolean.valueOf(filesManager.readSetting(EngineStatics.MOPUB_ENABLED, "true"));
			boolean showAndHideAds = Boolean.valueOf(filesManager.readSetting(EngineStatics.SHOW_AND_HIDE_ADS, "true"));
			advert = new Advert(activity, mopubEnabled, showAndHideAds);
			L.d(this, "read mopub=" + mopubEnabled);
			Resources r = activity.getResources();
			// The banner slot is 320 by 50 density-independent pixels converted to pixels; at a
			// density of 2.0 that is 640 by 100.
			int px50 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
			int px320 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, r.getDisplayMetrics());
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(px320, px50);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(advert.getAdView(), adParams);
		}

		RelativeLayout.LayoutParams textInputParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textInputParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textInputParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textInput = new TextInput(activity);
		layout.addView(textInput, textInputParams);
		// Starts hidden and takes no layout space until showTextInput makes it visible.
		textInput.setVisibility(View.GONE);
		activity.setContentView(layout);

		if (sdkVersionCode >= Build.VERSION_CODES.GINGERBREAD) {
			analytics = new AndroidNativeAnalytics(activity);
		} else {
			analytics = new AnalyticsStub();
		}
		// Replaces the default handler for uncaught exceptions on every thread of the process.
		Thread.setDefaultUncaughtExceptionHandler(new EngineUncaughtExceptionHandler());
	}

	@Override
	public void registerExecutable(Executable executable) {
		this.executable = executable;
		gameView.registerExecutable(executable);
		// fullScreenAdvert is null when ads are off, so it only receives the executable when it
		// exists.
		if (fullScreenAdvert != null) {
			fullScreenAdvert.registerExecutable(executable);
		}
		if (textInput != null) {
			textInput.registerExecutable(executable);
		}
	}

	@Override
	public void registerPlayable(Playable playable) {
		this.playable = playable;
		gameView.registerPlayable(playable);
		if (fullScreenAdvert != null) {
			fullScreenAdvert.registerPlayable(playable);
		}
		if (textInput != null) {
			textInput.registerPlayable(playable);
		}
	}

	@Override
	public void registerTiledBackground(TiledBackground tiledBackground) {
		gameView.registerTiledBackground(tiledBackground);
	}

	@Override
	public void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters) {
		gameView.setUserInputParameters(longClickTime, movingMinimumRange, joystickParameters);
	}

	@Override
	public void setAdvertVisible(boolean visible) {
		if (advert != null) {
			advert.setVisible(visible);
		}
	}

	public void onPause() {
		if (advert != null) {
			advert.pause();
		}
		// Stops and releases the view on every pause.
		gameView.stop();
		gameView.onPause();
		gameView.release();
	}

	/**
	 * Frees the ads, files, effects, notifications and analytics, then drops references;
	 * highScores, textInput and activity are kept.
	 */
	public void release() {
		if (advert != null) {
			advert.release();
		}
		if (fullScreenAdvert != null) {
			fullScreenAdvert.release();
		}
		filesManager.release();
		effectsManager.release();
		playable = null;
		executable = null;
		notificationsManager.release();
		notificationsManager = null;
		analytics.release();
		gameView = null;
		filesManager = null;
		analytics = null;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return gameView != null ? gameView.onKeyUp(keyCode, event) : false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// Back is consumed, returning true, when the full-screen advert handles it; otherwise the
		// key goes to the debug toggle or to the view.
		if (!(keyCode == KeyEvent.KEYCODE_BACK && fullScreenAdvert != null && fullScreenAdvert.onBackPressed())) {

			// In debug builds the menu key toggles method tracing instead of reaching the view.
			if (GS.DEBUG && keyCode == KeyEvent.KEYCODE_MENU) {
				if (!debuggingStarted) {
					debuggingStarted = true;
					Debug.startMethodTracing("game.trace");
				} else {
					debuggingStarted = false;
					Debug.stopMethodTracing();
				}
			} else {
				// After release gameView is null, so keys are reported as unhandled.
				res = gameView != null ? gameView.onKeyDown(keyCode, event) : false;
			}
		}
		return res;
	}

	@Override
	public EffectsManager getEffectsManager() {
		return effectsManager;
	}

	@Override
	public FilesManager getFilesManager() {
		return filesManager;
	}

	@Override
	public NotificationsManager getNotificationsManager() {
		return notificationsManager;
	}

	public Context getContext() {
		return gameView.getContext();
	}

	public Executable getExecutable() {
		return executable;
	}

	public Playable getPlayable() {
		return playable;
	}

	@Override
	public Analytics getAnalytics() {
		return analytics;
	}

	@Override
	public void onEndGame() {
		activity.finish();
	}

	@Override
	public void putCustomDataForBugReport(String key, String value) {
		ACRA.getErrorReporter().putCustomData(key, value);
	}

	@Override
	public void sendScore(int score, int mode, String level) {
		highScores.sendScore(score, mode, level);
	}

	@Override
	public void sendCaughtException(Exception t) {
		ACRA.getErrorReporter().handleException(t);
	}

	public void onLowMemory() {
		gameView.onLowMemory();
	}

	@Override
	public void doBackup() {
		// Constructing BackupExecutor is all this does, and it happens only on FROYO or later.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
			new BackupExecutor(activity);
		}
	}

	@Override
	public void showFullScreenAdvert() {
		// The new_game flag is saved first, so it is set even when no advert is shown.
		filesManager.saveSetting("new_game", "true");
		if (fullScreenAdvert != null) {
			fullScreenAdvert.show();
		} else if (executable != null && playable != null) {
			// Without a full-screen advert the game still receives the FULL_SCREEN_ADD_LOADED
			// event, so code waiting for it can go on.
			executable.addTask(playable, new Event(Event.FULL_SCREEN_ADD_LOADED), -1);
		}
	}

	@Override
	public void hideFullScreenAdvert() {
		if (fullScreenAdvert != null) {
			fullScreenAdvert.hide();
		}
	}

	@Override
	public void zoom(float delta) {
		gameView.zoom(delta);
	}

	@Override
	public boolean isMultitouchSupported() {
		// Decided by SDK level alone: FROYO or later counts as multitouch.
		return Integer.valueOf(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO;
	}

	@Override
	public void showTextInput(TextInputType textInputType, TextInputListener textInputListener, String text) {
		textInput.show(textInputType, textInputListener, text);
	}

	@Override
	public void hideTextInput() {
		textInput.hide();
	}

	@Override
	public boolean isShowingAds() {
		return showAds;
	}

	@Override
	public V2d getAdvertSize() {
		// Returns V2d.V0 when no banner exists.
		return advert == null ? V2d.V0 : advert.getSize();
	}

	@Override
	public boolean isJoystickEnabled() {
		return joystickEnabled;
	}

	@Override
	public void openRatingPage() {
		// Opens the page only when Google Play is installed and the app was installed from it.
		if (GeneralUtils.isGooglePlayInstalled(activity) && GeneralUtils.isInstalledFromGooglePlay(activity)) {
			Timer timer = new Timer();
			// The task runs once after one second on the timer's thread, then cancels the timer so
			// its thread ends.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.rate_link)));
					activity.startActivity(browserIntent);
					timer.cancel();
				}
			}, 1000);
		}
	}
}
