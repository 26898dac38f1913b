package com.solsadex.game;

public interface Analytics {

    void trackGameEnd(boolean victory, String currentLevelName);

    void trackDifficulty(int difficulty, String currentLevelName);

    /**
     * @param time the time spent in the level, in milliseconds
     */
    void trackLevelTime(long time, String currentLevelName);

    void trackError(String errorCategory, String error);

    void release();
}
