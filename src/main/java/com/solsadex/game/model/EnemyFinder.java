/*
 * Picks targets for a unit from the entity manager's lists and the game map. Searches in find
 * range rank candidates by distance with penalties, searches in attack range prefer an enemy the
 * player last selected, and isEnemyAtDestination tests whether a unit's planned path will bring it
 * within range of a target. The selection and removal callbacks keep the per-type map of preferred
 * enemies current; release drops that map and the context, so no other method may be called
 * afterwards.
 */
package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.HashMap;

public class EnemyFinder implements EntitiesListener{

    /**
     * One preferred enemy per entity type, set when the player's first selected entity is an enemy
     * and cleared when that entity is removed.
     */
    private HashMap<EntityType, Entity> currentEnemy = new HashMap<EntityType, Entity>();
    private GameContext ctx;
    /**
     * When false, isEnemyAtDestination answers true without checking anything.
     */
    private boolean checkIsEnemyAtDestination;

    public EnemyFinder(GameContext gameContext, boolean checkIsEnemyAtDestination) {
        this.ctx = gameContext;
        this.checkIsEnemyAtDestination = checkIsEnemyAtDestination;
    }

    public Entity findEnemyInFindRange(Entity unit){
        return findEnemyInFindRange(unit, unit.getEnemyType());
    }
    /**
     * Range is checked on the raw distance, and penalties are added only for ranking: a different
     * valid terrain adds 100 and the same type as the unit adds 10. Example: a candidate at
     * distance 5 on another terrain scores 105 and loses to one at distance 50 on the same
     * terrain. Hidden entities are skipped, and with no candidate in range the result is null.
     */
    public Entity findEnemyInFindRange(Entity unit, ArrayList<EntityType> enemyType) {
        int range = unit.getFactor(FactorType.FIND_RANGE);
        Entity nearestEnemy = null;
        double bestDistance=Integer.MAX_VALUE;
        for(int i=0; i<enemyType.size();i++){
            ArrayList<Entity> entities = ctx.getEntityManager().getEntities(enemyType.get(i));
            if(entities!=null){
                for(int j=0; j<entities.size(); j++){
                    Entity enemy = entities.get(j);
                    if(!enemy.hasFactor(FactorType.HIDDEN)){
                        double distance = Calculator.calcDistance(unit, enemy);
                        if(distance <= range){
                            if(enemy.getValidTerrain()!=unit.getValidTerrain()){
                                distance+=100;
                            }
                            if(enemy.getType()==unit.getType()){
                                distance+=10;
                            }
                            if(distance < bestDistance){
                                bestDistance = distance;
                                nearestEnemy = enemy;
                            }
                        }
                    }
                }
            }
        }
        return nearestEnemy;
    }
    
    public Entity findEnemyInAttackRange(Entity unit, ArrayList<EntityType> enemyType) {
        if(enemyType.isEmpty()){
            return null;
        }
        Entity enemy = null;
        // Takes the preferred enemy of the first listed type that has one, so the order of
        // enemyType sets the priority.
        for(int i=0; enemy==null && i<enemyType.size(); i++){
            enemy = currentEnemy.get(enemyType.get(i));
        }

        if(enemy!=null && Calculator.inRange(unit, enemy)){
            return enemy;
        }
        // Units with range above 1 scan every entity of the listed types and return the first one
        // in range, not the nearest; melee units only look at the eight map cells around their own
        // position.
        if(unit.getFactor(FactorType.RANGE)>1){
            for(int j=0; j<enemyType.size();j++){
                ArrayList<Entity> entities = ctx.getEntityManager().getEntities(enemyType.get(j));
                if(entities!=null){
                    for(int i=0; i<entities.size(); i++){
                        Entity e = entities.get(i);
                        if(!e.hasFactor(FactorType.HIDDEN) && e!=unit && Calculator.inRange(unit, e)){
                            return e;
                        }
                    }
                }
            }
        }else{
            int xPos = unit.getPosition().getX();
            int yPos = unit.getPosition().getY();
            for(int x=-1;x<=1;x++){
                for(int y=-1; y<=1; y++){
                    if(x==0 && y==0){
                        continue;
                    }
                    Entity enemyEntity = ctx.getGameMap().getEntity(xPos+x, yPos+y);
                    if((enemyEntity==null || !enemyEntity.hasFactor(FactorType.HIDDEN)) &&
                            enemyEntity!=null && enemyEntity != unit && enemyType.contains( enemyEntity.getType())){
                        return enemyEntity;
                    }
                }
            }
        }
        return null;
    }
    
    public Entity findEnemyInAttackRange(Entity unit) {
        return findEnemyInAttackRange(unit, unit.getEnemyType());
    }

    public ArrayList<Entity> findAllEnemiesInAttackRange(Entity unit) {
        ArrayList<Entity> enemies = new ArrayList<Entity>();
        ArrayList<Entity> entities = ctx.getEntityManager().getEntities(unit.getEnemyType());
        for(int i=0; i<entities.size(); i++){
            if(Calculator.inRange(unit, entities.get(i)) && !entities.get(i).hasFactor(FactorType.HIDDEN)){
                enemies.add(entities.get(i));
            }
        }
        return enemies;
    }

    /**
     * Checks run in order: a dead target fails, an immobile one passes, a unit without a path
     * fails, and a path ending within 3 of the target passes. Otherwise each step of the unit's
     * path is compared with each step of the target's path, or with the target's current position
     * if it has no path, and any pair within the unit's RANGE passes.
     */
    public boolean isEnemyAtDestination(Entity unit, Entity enemy) {
        if (!checkIsEnemyAtDestination) {
            return true;
        }
        if(enemy.getLife()<=0){
            return false;
        }
        if(!enemy.getType().isMovable()){
            return true;
        }
        if(unit.getPath()==null || unit.getPath().isEmpty()){
            return false;
        }
        if(Calculator.calcDistance(unit.getPath().getDestination(), enemy.getPosition()) < 3){
            return true;
        }
        for(V2d unitStep : unit.getPath().getSteps()){
            // check if enemy will be at unitStep
            if(enemy.getPath()!=null && !enemy.getPath().isEmpty()){
                for(V2d enemyStep : enemy.getPath().getSteps()){
                    if(Calculator.calcDistance(unitStep, enemyStep) <= unit.getFactor(FactorType.RANGE)){
                        return true;
                    }
                }
            }else{
                if(Calculator.calcDistance(unitStep, enemy.getPosition()) <= unit.getFactor(FactorType.RANGE)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reacts only through onEntityPositionChanged, which does nothing in this class.
     */
    public void onEntityCreated(Entity entity) {
        onEntityPositionChanged(entity, null);
    }

    public void onEntityRemoved(Entity entity) {
        if(currentEnemy.get(entity.getType())==entity){
            currentEnemy.put(entity.getType(), null);
        }
    }

    public void onEntitySelected(ArrayList<Entity> selectedEntities) {
        if(selectedEntities.size()>0){
            Entity entity = selectedEntities.get(0);
            if(entity.getType().isEnemy()){
                currentEnemy.put(entity.getType(), entity);
            }
        }
    }

    public void onEntityAction(EntityAction action, Entity entity) {
    }

    public void onEntityPositionChanged(Entity entity, V2d previousPosition) {
    }

    public void release(){
        currentEnemy = null;
        ctx = null;
    }

}
