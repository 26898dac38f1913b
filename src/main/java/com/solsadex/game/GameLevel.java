package com.solsadex.game;

/**
 * A level's data; SpecificGameLevel adds what this game's levels hold.
 */
public class GameLevel {

    private String levelName;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
