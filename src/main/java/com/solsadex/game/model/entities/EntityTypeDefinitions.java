package com.solsadex.game.model.entities;

import com.solsadex.game.model.EntityType;

/**
 * The kinds of entity: the player's buildings, towers and soldiers, and the enemy units. Only
 * enemy units are enemies; only units move.
 */
public enum EntityTypeDefinitions implements EntityType {
    BUILDING(false, false),
    TOWER(false, false),
    UNIT(false, true),
    ENEMY_UNIT(true, true);

    private boolean enemy;
    private boolean movable;

    private EntityTypeDefinitions(boolean enemy, boolean movable) {
        this.enemy = enemy;
        this.movable = movable;
    }

    @Override
    public boolean isEnemy() {
        return enemy;
    }

    @Override
    public boolean isMovable() {
        return movable;
    }
}
