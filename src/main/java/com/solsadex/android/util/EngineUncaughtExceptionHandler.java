package com.solsadex.android.util;

import com.solsadex.game.util.L;

/**
 * Logs an uncaught exception, then hands it on to the handler that was the default one before
 * this one was made (e.g. ACRA's, which reports it).
 */
public class EngineUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public EngineUncaughtExceptionHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        L.error(this, "uncaught exception in thread " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
