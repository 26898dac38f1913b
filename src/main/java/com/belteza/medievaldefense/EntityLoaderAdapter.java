/*
 * Provides one shared EntityLoader whose entity data is loaded once, while the instance is built,
 * and then served from two maps: entities by id and lists of entities by type. getInstance builds
 * it with a GameContextAdapter on the first call only; later calls ignore their Context.
 */
package com.belteza.medievaldefense;

import android.content.Context;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityLoader;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class EntityLoaderAdapter extends EntityLoader{
    private static EntityLoaderAdapter instance = null;
    /**
     * Field initializers run after the super constructor, so loading sees the context given to
     * EntityLoader; the type map is derived from the id map and so must be declared after it.
     */
    private HashMap<Integer, Entity> entityById = loadEntities();
    private HashMap<EntityType, ArrayList<Entity>> entities = getEntities(entityById);

    public static EntityLoaderAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new EntityLoaderAdapter(new GameContextAdapter(context));
        }
        return instance;
    }

    private EntityLoaderAdapter(GameContext ctx) {
        super(ctx);
    }

    public HashMap<Integer, Entity> getEntities() {
        return entityById;
    }

    public ArrayList<Entity> getEntities(EntityType t) {
        return entities.get(t);
    }

    public Entity getEntity(Integer id) {
        return entityById.get(id);
    }

    public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(InputStream is) {
        return readDefaultFactors(entityById, is);
    }
}
