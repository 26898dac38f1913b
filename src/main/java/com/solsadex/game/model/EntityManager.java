package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameLevel;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificGameStats;
import com.solsadex.game.Wave;
import com.solsadex.game.event.Event;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Creates the entities of a level from the templates of units.list and the default factors of
 * units.factors, keeps the living ones by type and passes every entities-listener call on to all
 * registered listeners. Removed entities go to the graves layer for their death time.
 */
public class EntityManager implements EntitiesListener {

    private GameContext ctx;
    private GameResources resources;
    private SpecificGameStats gameStats;
    private int difficulty;
    private List<Integer> availableBuildings;
    private EnemyFinder enemyFinder;
    private HashMap<Integer, Entity> templates;
    private HashMap<Integer, HashMap<FactorType, Integer>> defaultFactors;
    private HashMap<EntityType, ArrayList<Entity>> entitiesByType;
    private ArrayList<Entity> allEntities = new ArrayList<Entity>();
    private ArrayList<EntitiesListener> listeners = new ArrayList<EntitiesListener>();
    /**
     * Receives the delayed events that take a dead entity off the graves layer; the entity itself
     * ignores events once removed.
     */
    private Playable graveDigger;

    /**
     * Carries the dead entity to the grave digger.
     */
    private static class RemoveGraveEvent extends Event {
        private final Entity entity;

        RemoveGraveEvent(Entity entity) {
            super(Event.REMOVE_PLAYABLE);
            this.entity = entity;
        }
    }

    public EntityManager(GameContext ctx, GameResources resources, SpecificGameStats gameStats, int difficulty,
                         List<Integer> availableBuildings) {
        this.ctx = ctx;
        ctx.setEntityManager(this);
        this.resources = resources;
        this.gameStats = gameStats;
        this.difficulty = difficulty;
        this.availableBuildings = availableBuildings;
        this.enemyFinder = new EnemyFinder(ctx, true);
        listeners.add(enemyFinder);

        EntityLoader loader = new EntityLoader(ctx);
        templates = loader.loadEntities();
        // Templates answer cost and gold questions (build buttons, training), so they get the same
        // resources, stats and difficulty as the entities made from them.
        for (Entity template : templates.values()) {
            template.setDifficulty(difficulty);
            template.setGameResources(resources);
            template.setGameStats(gameStats);
        }
        defaultFactors = loader.readDefaultFactors(templates);
        entitiesByType = loader.getEntities(templates);

        graveDigger = new Playable(ctx) {
            @Override
            public boolean onEvent(Event event) {
                if (event instanceof RemoveGraveEvent) {
                    EntityManager.this.ctx.getLayerManager().getGravesLayer().remove(((RemoveGraveEvent) event).entity);
                    return true;
                }
                return false;
            }
        };
    }

    public Entity createEntity(int id, V2d position) {
        return createEntity(id, position, null, true);
    }

    public Entity createEntity(int id, V2d position, boolean start) {
        return createEntity(id, position, null, start);
    }

    /**
     * Makes entity id at position, or at the nearest empty cell when position is not valid for it.
     * Saved factors replace the default ones and keep the saved life; otherwise life is full.
     * Returns null for an unknown id or when no empty cell is found. Unless start is false the
     * entity is started; otherwise its owner starts it later.
     */
    public Entity createEntity(int id, V2d position, HashMap<FactorType, Integer> factors, boolean start) {
        Entity template = templates.get(id);
        if (template == null) {
            L.error(this, "Unknown entity id=" + id);
            return null;
        }
        Entity entity = template.clone();
        entity.setId(id);
        entity.setName(template.getName());
        entity.setSize(template.getSize());
        entity.setDifficulty(difficulty);
        entity.setGameResources(resources);
        entity.setGameStats(gameStats);
        entity.setEnemyFinder(enemyFinder);
        entity.setEntitiesListener(this);
        if (factors == null) {
            entity.setDefaultFactors(new HashMap<FactorType, Integer>(defaultFactors.get(id)));
        } else {
            entity.setFactors(factors);
        }

        V2d pos = position;
        if (!entity.isValidPosition(pos)) {
            pos = ctx.getGameMap().getEmptyPosition(pos, entity);
            if (pos == null) {
                L.error(this, "No empty position for entity id=" + id + " near " + position);
                return null;
            }
        }
        entity.setPosition(new V2d(pos));

        entity.init();
        entity.setLife(factors == null ? entity.getFactor(FactorType.MAX_LIFE) : entity.getLife());

        allEntities.add(entity);
        getEntities(entity.getType()).add(entity);
        ctx.getLayerManager().getUnitsLayer().addPlayable(entity);

        if (start) {
            entity.start();
        }
        return entity;
    }

    public void addEntitiesListener(EntitiesListener listener) {
        listeners.add(listener);
    }

    /**
     * The living entities of one type. The list is the manager's own and is never null.
     */
    public ArrayList<Entity> getEntities(EntityType type) {
        ArrayList<Entity> entities = entitiesByType.get(type);
        if (entities == null) {
            entities = new ArrayList<Entity>();
            entitiesByType.put(type, entities);
        }
        return entities;
    }

    /**
     * The living entities of the given types, in a new list.
     */
    public ArrayList<Entity> getEntities(ArrayList<EntityType> types) {
        ArrayList<Entity> entities = new ArrayList<Entity>();
        for (EntityType type : types) {
            entities.addAll(getEntities(type));
        }
        return entities;
    }

    /**
     * Every living entity in creation order, in a new list.
     */
    public ArrayList<Entity> getAllEntities() {
        return new ArrayList<Entity>(allEntities);
    }

    /**
     * The template of an id, or null.
     */
    public Entity getEntity(int id) {
        return templates.get(id);
    }

    /**
     * True when the id is among the current level's buildings, its starting entities or the units
     * of its waves.
     */
    public boolean isEntityAvailableInCurrentLevel(int id) {
        if (availableBuildings.contains(id)) {
            return true;
        }
        SpecificGameLevel gameLevel = ((Scenario) ctx.getResourceManager()).getGameLevel();
        for (EntityVO entityVO : gameLevel.getEntities()) {
            if (entityVO.getEntityId() == id) {
                return true;
            }
        }
        for (Wave wave : gameLevel.getWaves()) {
            for (EntityVO entityVO : wave.getUnits()) {
                if (entityVO.getEntityId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onEntityCreated(Entity entity) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEntityCreated(entity);
        }
    }

    @Override
    public void onEntityPositionChanged(Entity entity, V2d previousPosition) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEntityPositionChanged(entity, previousPosition);
        }
    }

    /**
     * The entity leaves the lists before the listeners hear of it, so they see what remains. A
     * killed enemy pays its SCORE in gold and score first. The body stays on the graves layer for
     * the entity's death time. A second removal of the same entity does nothing.
     */
    @Override
    public void onEntityRemoved(Entity entity) {
        if (!allEntities.remove(entity)) {
            return;
        }
        getEntities(entity.getType()).remove(entity);
        listeners.remove(entity);

        if (entity.getType().isEnemy()) {
            int score = entity.getFactor(SpecificFactors.SCORE);
            resources.changeResource(SpecificGameResource.GOLD, score);
            gameStats.increaseScore(score);
            gameStats.increaseKilled();
        }

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEntityRemoved(entity);
        }

        ctx.getLayerManager().getUnitsLayer().remove(entity);
        ctx.getLayerManager().getGravesLayer().addPlayable(entity);
        ctx.getTaskExecutor().addTask(graveDigger, new RemoveGraveEvent(entity), entity.getDeathTime());
    }

    @Override
    public void onEntitySelected(ArrayList<Entity> selectedEntities) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEntitySelected(selectedEntities);
        }
    }

    @Override
    public void onEntityAction(EntityAction action, Entity entity) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEntityAction(action, entity);
        }
    }

    /**
     * Drops every entity, template and listener; the manager is not usable afterwards.
     */
    public void release() {
        enemyFinder.release();
        listeners.clear();
        allEntities.clear();
        entitiesByType.clear();
        templates.clear();
        defaultFactors.clear();
    }
}
