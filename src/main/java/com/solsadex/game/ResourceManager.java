package com.solsadex.game;

import com.solsadex.game.model.GameResources;

/**
 * Owner of the running level's resources (the scenario).
 */
public interface ResourceManager {
    GameResources getGameResources();
}
