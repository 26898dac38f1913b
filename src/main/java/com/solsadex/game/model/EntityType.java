package com.solsadex.game.model;

public interface EntityType {
    /**
     * True for the player's enemies.
     */
    boolean isEnemy();

    boolean isMovable();
}
