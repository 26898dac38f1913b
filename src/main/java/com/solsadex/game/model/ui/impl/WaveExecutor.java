package com.solsadex.game.model.ui.impl;

import com.solsadex.game.Wave;

/**
 * Sends a level's waves of enemies.
 */
public interface WaveExecutor {

    void sendNextWave();

    boolean hasWave();

    Wave getCurrentWave();
}
