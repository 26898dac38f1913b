package com.solsadex.game;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.view.layer.LayerManager;

/**
 * What every part of a running game reaches through: the controller, the platform listener and
 * the managers of the current level. GameMap, LayerManager and EntityManager register themselves
 * here when they are built; the controller sets the task executor and the scenario the resource
 * manager. Files, effects, notifications and analytics come from the listener.
 */
public class GameContext {

    private GameController gameController;
    private GameListener gameListener;
    private TaskExecutor taskExecutor;
    private EntityManager entityManager;
    private LayerManager layerManager;
    private GameMap gameMap;
    private ResourceManager resourceManager;

    public GameContext(GameController gameController, GameListener gameListener) {
        this.gameController = gameController;
        this.gameListener = gameListener;
    }

    public GameController getGameController() {
        return gameController;
    }

    public GameListener getGameListener() {
        return gameListener;
    }

    public FilesManager getFilesManager() {
        return gameListener.getFilesManager();
    }

    public EffectsManager getEffectsManager() {
        return gameListener.getEffectsManager();
    }

    public NotificationsManager getNotificationsManager() {
        return gameListener.getNotificationsManager();
    }

    public Analytics getAnalytics() {
        return gameListener.getAnalytics();
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public void setTaskExecutor(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public void setLayerManager(LayerManager layerManager) {
        this.layerManager = layerManager;
    }

    public GameMap getGameMap() {
        return gameMap;
    }

    public void setGameMap(GameMap gameMap) {
        this.gameMap = gameMap;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /**
     * Drops every reference; the context is not usable afterwards.
     */
    public void release() {
        gameController = null;
        gameListener = null;
        taskExecutor = null;
        entityManager = null;
        layerManager = null;
        gameMap = null;
        resourceManager = null;
    }
}
