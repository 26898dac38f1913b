/*
 * Base class for units and other entities. It keeps stats in a map of FactorType to integer, owns
 * a life bar, and passes input events to registered EventHandlers before falling back to Playable
 * handling; subclasses supply the type, enemy types and textures. Factors must be set (through
 * setDefaultFactors or setFactors) before init, because init reads MAX_LIFE to build the life bar,
 * and the entities listener must be set before start and remove, which notify it. Life changes go
 * through setLife so the life bar stays in step and death clears the handlers.
 */
package com.solsadex.game.model;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameStats;
import com.solsadex.game.event.Event;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.LifeBar;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Entity extends Playable implements EntitiesListener, Mover{

    protected int id;
    protected V2d position = new V2d();
    protected V2d size;
    protected TextureInfo textureInfo = new TextureInfo();
    protected boolean removed;
    protected LifeBar lifeBar;
    protected EntitiesListener entitiesListener;
    protected GameResources gameResources;
    protected String name="";
    protected EnemyFinder enemyFinder;
    protected GameStats gameStats;
    protected int difficulty;
    protected ArrayList<EventHandler> eventHandlers = new ArrayList<EventHandler>();
    /**
     * getFactor and changeFactor unbox the stored value, so calling them for an absent factor
     * throws NullPointerException; hasFactor is the check.
     */
    private HashMap<FactorType, Integer> factors = new HashMap<FactorType, Integer>();

    public Entity(GameContext gameContext) {
        super(gameContext);
        size = V2d.V1;
        // An unlimited find range by default, so findEnemyInFindRange considers every distance
        // unless the factors give a limit.
        factors.put(FactorType.FIND_RANGE, Integer.MAX_VALUE);
    }

    public abstract EntityType getType();
    public abstract boolean isSelected();
    public abstract TextureInfo getTextureInfo(UnitState state);
    public abstract ArrayList<EntityType> getEnemyType();
    public abstract ArrayList<EntitySubType> getEntitySubType();

    public ArrayList<FactorType> getAvailableFactors() {
        ArrayList<FactorType> availableFactors = new ArrayList<FactorType>();
        availableFactors.add(FactorType.MAX_LIFE);
        return availableFactors;
    }

    public void init(){
        lifeBar = new LifeBar(ctx, getFactor(FactorType.MAX_LIFE));
        playables.add(lifeBar);
    }

    public void start(){
        entitiesListener.onEntityCreated(this);
        ctx.getEntityManager().addEntitiesListener(this);

        doNext();
    }

    protected void doNext(){
        for(int i=0; i<eventHandlers.size();i++){
            eventHandlers.get(i).doNext();
        }
    }

    protected void showControls(Icon icon){
        for(int i=0; i<eventHandlers.size();i++){
            eventHandlers.get(i).showControls(icon);
        }
    }

    protected void onDeath() {
        eventHandlers.clear();
    }

    /**
     * Dead or removed entities ignore events. Handlers are asked in registration order, and the
     * first that returns true consumes the event.
     */
    public boolean onEvent(Event event) {
        if (getLife() > 0 && !removed) {
            for(int i=0; i<eventHandlers.size();i++){
                if(eventHandlers.get(i).onEvent(event)){
                    return true;
                }
            }
            return super.onEvent(event);
        } else {
            return false;
        }
    }

    /**
     * Scales MAX_LIFE by 15% per difficulty step away from 2, upward for enemies and downward for
     * all other types: at difficulty 3 a max life of 100 becomes 115 for an enemy and 85
     * otherwise, and at difficulty 2 it is unchanged. LIFE starts at 0. The passed map is changed
     * in place and then used directly as this entity's factors.
     */
    public void setDefaultFactors(HashMap<FactorType, Integer> factors){
        double maxLife = factors.get(FactorType.MAX_LIFE);
        if(getType().isEnemy()){
            maxLife += ((difficulty-2) * maxLife * 0.15);
        }else{
            maxLife += ((2-difficulty) * maxLife * 0.15);
        }
        factors.put(FactorType.MAX_LIFE, (int) maxLife);
        factors.put(FactorType.LIFE, 0);
        if(!factors.containsKey(FactorType.FIND_RANGE)){
            factors.put(FactorType.FIND_RANGE, Integer.MAX_VALUE);
        }
        this.factors = factors;
    }

    public int getFactor(FactorType factor){
        return factors.get(factor);
    }

    public boolean hasFactor(FactorType factor){
        return factors.containsKey(factor);
    }

    public void setFactor(FactorType factorType, int value){
        factors.put(factorType, value);
    }

    public void removeFactor(FactorType factorType){
        factors.remove(factorType);
    }

    public void changeFactor(FactorType factorType, int value){
        factors.put(factorType, factors.get(factorType)+value);
    }

    public void setFactors(HashMap<FactorType, Integer> factors){
        this.factors = factors;
    }

    public void setPosition(V2d position) {
        this.position = position;
    }

    public void setLife(int life){
        setFactor(FactorType.LIFE, life);
        lifeBar.setMaxLife(getFactor(FactorType.MAX_LIFE));
        lifeBar.setLife(life);
        // Every call with life at or below zero runs onDeath unless the entity was removed;
        // onDeath drops all event handlers, so a dead entity stops acting.
        if(life <= 0 && !removed){
            onDeath();
        }
    }

    /**
     * Heals up to MAX_LIFE: at 90 of 100, increaseLife(20) sets 100 and returns true; at full life
     * nothing changes and it returns false.
     */
    public boolean increaseLife(int life){
        int currentLife = getLife();
        int maxLife = getFactor(FactorType.MAX_LIFE);
        if(currentLife < maxLife){
            currentLife += life;
            if(currentLife > maxLife){
                currentLife = maxLife;
            }
            setLife(currentLife);
            return true;
        }
        return false;
    }

    public void decreaseLife(int damage){
        setLife(getFactor(FactorType.LIFE) - damage);
    }
    
    public int getLife(){
        return getFactor(FactorType.LIFE);
    }

    public void setEntitiesListener(EntitiesListener entitiesListener) {
        this.entitiesListener = entitiesListener;
    }

    public void setGameResources(GameResources gameResources){
        this.gameResources = gameResources;
    }

    public V2d getPosition() {
        return position;
    }

    public V2d getSize() {
        return size;
    }

    public void setEnemyFinder(EnemyFinder enemyFinder) {
        this.enemyFinder = enemyFinder;
    }

    public boolean onEntityChanged(Entity entity) {
        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets LIFE directly rather than through setLife, so onDeath is not run and the life bar is
     * not updated; the removed flag also stops later setLife calls from running it.
     */
    public void remove(){
        removed = true;
        setFactor(FactorType.LIFE, 0);
        playables.clear();
        entitiesListener.onEntityRemoved(this);
    }

    public String toString(){
        return getName();
    }

    public boolean needToSurvive(){
        return false;
    }
    
    public void setGameStats(GameStats gameStats){
        this.gameStats = gameStats;
    }

    public void setDifficulty(int difficulty){
        this.difficulty = difficulty;
    }

    public HashMap<FactorType, Integer> getFactors(){
        return factors;
    }

    public Path getPath() {
        return null;
    }

    public void killed(Entity entity){

    }

    public void registerEventHandler(EventHandler eventHandler){
        eventHandlers.add(eventHandler);
    }

    public void unregisterEventHandler(EventHandler eventHandler){
        eventHandlers.remove(eventHandler);
    }

    public void onEntityCreated(Entity entity) {
    }

    public void onEntityPositionChanged(Entity entity, V2d previousPosition) {
    }

    public void onEntityRemoved(Entity entity) {
    }

    public void onEntitySelected(ArrayList<Entity> selectedEntities) {
    }

    public void onEntityAction(EntityAction action, Entity entity) {
    }

    public void addPlayable(Playable playable){
        playables.add(playable);
    }

    public boolean isValidPosition(V2d position){
        return ctx.getGameMap().isEmpty(position, this);
    }

    public EnemyFinder getEnemyFinder() {
        return enemyFinder;
    }

    public int getDeathTime() {
        return GS.DEATH_TIME;
    }

    public EntitiesListener getEntitiesListener() {
        return entitiesListener;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(V2d size) {
        this.size = size;
    }

    /**
     * Builds a fresh instance of the same subclass through its (GameContext) constructor without
     * copying any state; returns null if reflection fails.
     */
    public Entity clone() {
        Entity entity = null;
        try {
            entity = getClass().getConstructor(GameContext.class).newInstance(ctx);
        } catch (Exception e) {
        }
        return entity;
    }
    
}
