package com.solsadex.game;

/**
 * What the player chose for a level before it starts.
 */
public class LevelParameters {

    private int difficulty;

    public LevelParameters(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getDifficulty() {
        return difficulty;
    }
}
