package com.solsadex.game;

/**
 * The statistics of a level, as an entity holds them; SpecificGameStats has this game's counts.
 */
public class GameStats {
}
