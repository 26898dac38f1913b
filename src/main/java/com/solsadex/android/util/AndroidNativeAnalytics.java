/*
 * Sends game analytics to a Google Analytics tracker. Construction records a start screen view and
 * begins a repeating tick event, and each track method maps its arguments onto an event category,
 * action, label and value. Events are posted to a Handler on the constructing thread, which then
 * sends them from an AsyncTask background step. release only ends the tick chain; track calls made
 * afterwards still send.
 */
package com.solsadex.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solsadex.android.engine.R;
import com.solsadex.game.Analytics;

import org.acra.ACRA;

public class AndroidNativeAnalytics implements Analytics {
	private Handler tickHandler;
	private Tracker tracker;
	private GoogleAnalytics gaInstance;
	private static final String CATEGORY_GAME = "Game";
	private static final String CATEGORY_ERROR = "Error";
	private static final String TIME = "Time";
	private static final String DIFFICULTY = "Difficulty";
	private static final String TYPE_WIN = "Win";
	private static final String TYPE_DEFEATED = "Defeated";
	private static final String START_TAG = "/start";
	private Handler mainHandler;
	private boolean released;

	public AndroidNativeAnalytics(Activity activity){
		gaInstance = GoogleAnalytics.getInstance(activity);
		// The tracker batches hits and dispatches them every 30 seconds.
		gaInstance.setLocalDispatchPeriod(30);
		tracker = gaInstance.newTracker(activity.getString(R.string.analitics_token));
			
		tracker.setScreenName(START_TAG);
		tracker.send(new HitBuilders.AppViewBuilder().build());
		mainHandler = new Handler();
		
		tickHandler = new AnalyticsHandler();
		// 180000 ms is three minutes; AnalyticsHandler queues each next tick itself.
		tickHandler.sendMessageDelayed(new Message(), 180000);
	}

	@Override
	public void release() {
		released = true;
		
	}

	@Override
	public void trackGameEnd(boolean won, String currentLevelName) {
		trackMessage(CATEGORY_GAME, won ? TYPE_WIN : TYPE_DEFEATED, currentLevelName, 0);
	}

	@Override
	public void trackDifficulty(int difficultyPercent, String currentLevelName) {
		trackMessage(CATEGORY_GAME, DIFFICULTY, currentLevelName, difficultyPercent);
	}

	@Override
	public void trackLevelTime(long millisTime, String currentLevelName) {
		// The cast keeps only the low 32 bits, so times above Integer.MAX_VALUE ms (about 24.8
		// days) wrap.
		trackMessage(CATEGORY_GAME, TIME, currentLevelName, (int)millisTime);
	}

	@Override
	public void trackError(String message, String stackTrace) {
		// The error message becomes the action and the full stack trace the label, with value 1 so
		// each error counts once.
		trackMessage(CATEGORY_ERROR, message, stackTrace, 1);
	}
	
	private void trackMessage(final String category, final String action, final String label, final int value){
		// If posting fails, the exception goes to the ACRA error reporter instead of reaching the
		// game code.
		try {
			mainHandler.post(new Runnable() {
				@TargetApi(Build.VERSION_CODES.CUPCAKE)
				@Override
				public void run() {
					new AsyncTask<Void, Void, Void>() {
						
						@Override
						protected Void doInBackground(Void... params) {
							tracker.send(new HitBuilders.EventBuilder()
					            .setCategory(category)
					            .setAction(action)
					            .setLabel(label)
					            .setValue(value)
					            .build());
							return null;
						}
					}.execute();
					
					
				}
			});
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
		}
	}
	
	// Sends a periodic "tick" event every three minutes until released.
	class AnalyticsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (!released){
				tracker.send(new HitBuilders.EventBuilder()
            	.setCategory("tick")
            	.setAction("tick")
            	.setLabel("tick")
            	.setValue(1)
            	.build());
				tickHandler.sendMessageDelayed(new Message(), 180000);
			}
		}
	}

}
