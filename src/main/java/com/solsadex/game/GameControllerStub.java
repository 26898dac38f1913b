/*
 * Gives every abstract method of GameController an empty body, so a GameContext can be built and
 * used when no level is ever started, reloaded or switched.
 */
package com.solsadex.game;

import com.solsadex.game.model.TiledBackground;

/**
 * A controller that does nothing, for contexts used outside a running game.
 */
public class GameControllerStub extends GameController {

    @Override
    public void start(boolean newGame, String saveSlot, String levelName, LevelParameters levelParameters) {

    }

    @Override
    public void start(TiledBackground tiledBackground, GameLevel gameLevel, LevelParameters levelParameters) {

    }

    @Override
    public void release() {

    }

    @Override
    public void reloadCurrentLevel() {

    }

    @Override
    public void loadNextLevel() {

    }

    @Override
    public void levelFinished() {

    }

    @Override
    public String getCurrentLevelName() {
        // Null, because this controller never starts a level and so never has a current one.
        return null;
    }
}
