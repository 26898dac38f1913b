package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

/**
 * An entity placed by a level: its entity id and its cell.
 */
public class EntityVO {

    private int entityId;
    private V2d position;

    public EntityVO(int entityId, V2d position) {
        this.entityId = entityId;
        this.position = position;
    }

    public int getEntityId() {
        return entityId;
    }

    public V2d getPosition() {
        return position;
    }
}
