package com.solsadex.game.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The amounts of a level's resources, each starting at 0. Every set or change tells the
 * resource's listeners the new amount.
 */
public class GameResources {

    private HashMap<GameResource, Integer> values = new HashMap<GameResource, Integer>();
    private HashMap<GameResource, ArrayList<ResourceListener>> listeners = new HashMap<GameResource, ArrayList<ResourceListener>>();

    public GameResources(GameResource[] resources) {
        for (GameResource resource : resources) {
            values.put(resource, 0);
            listeners.put(resource, new ArrayList<ResourceListener>());
        }
    }

    public void listenForResource(GameResource resource, ResourceListener listener) {
        listeners.get(resource).add(listener);
    }

    public int getResource(GameResource resource) {
        return values.get(resource);
    }

    public void setResource(GameResource resource, int value) {
        values.put(resource, value);
        // Listeners may register new listeners while being told.
        ArrayList<ResourceListener> resourceListeners = listeners.get(resource);
        for (int i = 0; i < resourceListeners.size(); i++) {
            resourceListeners.get(i).onResourceChanged(resource, value);
        }
    }

    public void changeResource(GameResource resource, int delta) {
        setResource(resource, getResource(resource) + delta);
    }
}
