package com.solsadex.game;

import com.solsadex.game.model.TiledBackground;

import java.util.List;

/**
 * Starts, ends and switches levels for the platform (the activity) and the running scenario.
 */
public abstract class GameController {

    /**
     * The controller of a game whose platform side is gameListener; availableLevels are the level
     * names the player may reach.
     */
    public static GameController createInstance(GameListener gameListener, List<String> availableLevels) {
        return new GameControllerImpl(gameListener, availableLevels);
    }

    /**
     * Starts level levelName, as a new game or by loading the saved one.
     */
    public abstract void start(boolean newGame, String saveSlot, String levelName, LevelParameters levelParameters);

    /**
     * Starts an already read map and level as a new game.
     */
    public abstract void start(TiledBackground tiledBackground, GameLevel gameLevel, LevelParameters levelParameters);

    public abstract void release();

    public abstract void reloadCurrentLevel();

    public abstract void loadNextLevel();

    /**
     * Records the current level as passed.
     */
    public abstract void levelFinished();

    public abstract String getCurrentLevelName();
}
