/*
 * Callbacks on entity events, which EntityManager relays to every registered listener.
 */
package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public interface EntitiesListener {

    void onEntityCreated(Entity entity);

    void onEntityPositionChanged(Entity entity, V2d previousPosition);

    /**
     * EntityManager calls this after taking the entity out of its lists.
     */
    void onEntityRemoved(Entity entity);

    void onEntitySelected(ArrayList<Entity> selectedEntities);

    void onEntityAction(EntityAction action, Entity entity);
}
