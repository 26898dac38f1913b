/*
 * The only resource this game counts; a level's gold line sets it.
 */
package com.solsadex.game;

import com.solsadex.game.model.GameResource;

public enum SpecificGameResource implements GameResource {
    GOLD
}
