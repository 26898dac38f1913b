/*
 * Implements the analytics interface with methods that all do nothing, so game code can report
 * events and errors without any tracking backend.
 */
package com.solsadex.game;

public class AnalyticsStub implements Analytics {

    public void trackGameEnd(boolean victory, String currentLevelName) {

    }

    public void trackDifficulty(int difficulty, String currentLevelName) {

    }

    public void trackLevelTime(long time, String currentLevelName) {

    }

    public void trackError(String errorCategory, String error) {

    }

    public void release() {

    }
}
