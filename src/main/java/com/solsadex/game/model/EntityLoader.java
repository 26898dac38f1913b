/*
 * Builds entities from two asset files. loadEntities instantiates one entity per line of the units
 * list by class name, readDefaultFactors then reads a binary factors file and gives each known
 * entity its starting factors, and getEntities prepares an empty list per entity type. All three
 * use the GameContext for file access and as the constructor argument that every entity class must
 * accept.
 */
package com.solsadex.game.model;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class EntityLoader {
    
    private GameContext ctx;

    public EntityLoader(GameContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Reads units.list, one entity per line as "id className [name [size]]", where "+" in a name
     * stands for a space. Empty lines and lines starting with '#' are skipped. Any exception stops
     * reading, and the entities read so far are returned.
     */
    public HashMap<Integer, Entity> loadEntities() {
        HashMap<Integer, Entity> entityById = new HashMap<Integer, Entity>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                    ctx.getFilesManager().openAssetsInputStream(GS.UNITS_LIST_FILE)));

            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0 || line.charAt(0) == '#') {
                    continue;
                }
                // Fields are split on single spaces, so names encode spaces as "+" and repeated
                // spaces shift the fields.
                String fields[] = line.split(" ");

                // The class is created before the id is parsed, so a bad id throws after
                // instantiation and ends the whole load.
                Entity entity = (Entity) Class.forName(fields[1]).getConstructor(GameContext.class).newInstance(ctx);

                int id = Integer.parseInt(fields[0]);
                if (fields.length >= 3) {
                    entity.setName(fields[2].replace("+", " "));
                    if (fields.length >= 4) {
                        entity.setSize(V2d.fromString(fields[3]));
                    }
                }
                entity.setId(id);

                entityById.put(id, entity);

            }
        } catch (Exception e) {
            L.error(this, "Error loading entities", e);
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(reader);
        }

        return entityById;
    }

    public HashMap<EntityType, ArrayList<Entity>> getEntities(HashMap<Integer, Entity> entityById) {
        HashMap<EntityType, ArrayList<Entity>> entities = new HashMap<EntityType, ArrayList<Entity>>();

        for (Integer entityId : entityById.keySet()) {
            try {
                // A throwaway instance is made only to learn the entity's type; a failure for one
                // id is logged and the rest continue. The result maps each type to an empty list.
                Entity entity = entityById.get(entityId).getClass().getConstructor(GameContext.class).newInstance(ctx);
                entity.setId(entityId);

                if (!entities.containsKey(entity.getType())) {
                    entities.put(entity.getType(), new ArrayList<Entity>());
                }
            } catch (Exception e) {
                L.error(this, "Error creating template entity exception, id=" + entityId, e);
            }

        }
        return entities;
    }

    public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(HashMap<Integer, Entity> entityById) {
        return readDefaultFactors(entityById, null);
    }

    /**
     * Records repeat until the stream reports no bytes available: an int entity id, a signed byte
     * count, then that many pairs of a byte factor code and an int value. A count read as negative
     * makes the inner loop run zero times. A truncated record throws, which stops reading and
     * keeps the records read so far. When no stream is given, the units factors asset is opened.
     */
    public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(HashMap<Integer, Entity> entityById, InputStream factorsStream) {
        HashMap<Integer, HashMap<FactorType, Integer>> defaultFactors = new HashMap<Integer, HashMap<FactorType, Integer>>();
        DataInputStream in = null;
        try {
            InputStream is;
            if (factorsStream == null) {
                is = ctx.getGameListener().getFilesManager().openAssetsInputStream(GS.UNITS_FACTORS_FILE);
            } else {
                is = factorsStream;
            }
            in = new DataInputStream(is);

            while (in.available() > 0) {
                Integer entityId = in.readInt();

                Integer factorsCount = (int) in.readByte();
                HashMap<FactorType, Integer> entityFactors = new HashMap<FactorType, Integer>();
                for (int j = 0; j < factorsCount; j++) {
                    entityFactors.put(FactorType.getFactor(in.readByte()), in.readInt());
                }
                if (entityById.containsKey(entityId)) {
                    defaultFactors.put(entityId, entityFactors);
                    // The entity gets a copy because setDefaultFactors rewrites MAX_LIFE and LIFE
                    // in the map it receives, so the returned map keeps the values as read from
                    // the file.
                    entityById.get(entityId).setDefaultFactors(new HashMap<FactorType, Integer>(entityFactors));
                } else {
                    L.d(this, "entity doesn't exist=" + entityId);
                }
            }
        } catch (Exception e) {
            L.error(this, "Error reading default factors", e);
        } finally {
            IOUtil.closeQuietly(in);
        }

        return defaultFactors;
    }
    
}
