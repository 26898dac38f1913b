/*
 * Loads a named level with its parameters and reports success.
 */
package com.solsadex.game;

public interface LevelLoader {
    boolean loadLevel(String levelName, LevelParameters levelParameters);
}
