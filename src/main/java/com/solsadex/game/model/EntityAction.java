package com.solsadex.game.model;

/**
 * Something an entity does that its listeners hear of through onEntityAction.
 */
public interface EntityAction {
}
