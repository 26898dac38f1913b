package com.solsadex.game.model;

/**
 * A kind of resource a level counts (SpecificGameResource.GOLD).
 */
public interface GameResource {
}
