package com.solsadex.game.effects;

/**
 * A sound effect; its name is the file name under gamesounds/ without the extension.
 */
public interface Sound {
    String getName();
}
