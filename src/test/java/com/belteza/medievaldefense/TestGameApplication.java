package com.belteza.medievaldefense;

import android.util.Log;

import org.acra.ACRA;

/**
 * The application Robolectric makes for the tests (it takes the Test-prefixed class of the
 * manifest's). It plays the host's part that Android's runtime plays in each new process: a default
 * handler for uncaught exceptions stands before the app starts, so that ACRA hands a crash on to it
 * once reported (on a device it ends the process; here it logs). ACRA starts once a sandbox, so each
 * test then begins with ACRA's handler as the default one, as a new process does.
 */
public class TestGameApplication extends GameApplication {
	private static final Thread.UncaughtExceptionHandler HOST = (thread, throwable) ->
			Log.e("AndroidRuntime", "FATAL EXCEPTION: " + thread.getName(), throwable);

	@Override
	public void onCreate() {
		Thread.setDefaultUncaughtExceptionHandler(HOST);
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(ACRA.getErrorReporter());
	}
}
