/*
 * Builds a level's core objects in a fixed order: factors and terrain, then the task executor on
 * the context, then the layer manager, then the entity manager. Tests after CoreFixture can create
 * entities and run tasks without Android. The files, effects and notifications managers are
 * dynamic proxies. Each map() call adds a GameMap that listens to entity changes, and release()
 * must be called after a test to end them.
 */
package com.solsadex.game;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.GameResources;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.view.layer.LayerManager;

import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * A level's context as GameControllerImpl and Scenario wire it, without the platform: assets come
 * from src/main/assets, sounds and notifications go nowhere. Entities stand on the last map().
 */
public class CoreFixture extends GameListenerStub {
    public final GameContext ctx = new GameContext(new GameControllerStub(), this);
    public final TaskExecutor tasks = new TaskExecutor();
    public final GameResources resources = new GameResources(SpecificGameResource.values());
    public final SpecificGameStats stats = new SpecificGameStats();
    public final EntityManager entities;
    private final ArrayList<GameMap> maps = new ArrayList<GameMap>();

    public CoreFixture() {
        // Factors and terrain definitions are loaded before the EntityManager is built, so
        // entities created later can find them.
        SpecificFactors.init();
        // The proxy files manager reads the terrain file straight from src/main/assets.
        TerrainDefinitions.addFromFile(getFilesManager());
        // The executor is set on ctx before the layer and entity managers receive ctx.
        ctx.setTaskExecutor(tasks);
        // The instance is not kept here; tests reach the layer manager through
        // ctx.getLayerManager().
        new LayerManager(ctx);
        entities = new EntityManager(ctx, resources, stats, 2, new ArrayList<Integer>());
    }

    public GameMap map(TiledBackground background) {
        GameMap map = new GameMap(background, ctx, 100, false, -100);
        // Registering the map as a listener lets it see every entity created afterwards.
        entities.addEntitiesListener(map);
        maps.add(map);
        return map;
    }

    /** Ends the maps' path threads. */
    public void release() {
        for (GameMap map : maps) {
            map.release();
        }
    }

    private static <T> T quiet(Class<T> type) {
        // openAssetsInputStream opens src/main/assets/ plus the first argument, relative to the
        // working directory. Every other method returns null, so a proxied method with a primitive
        // result would throw when that null is unboxed.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getName().equals("openAssetsInputStream") ? new FileInputStream("src/main/assets/" + args[0]) : null));
    }

    @Override
    public FilesManager getFilesManager() {
        // Each call builds a new proxy.
        return quiet(FilesManager.class);
    }

    @Override
    public EffectsManager getEffectsManager() {
        return quiet(EffectsManager.class);
    }

    @Override
    public NotificationsManager getNotificationsManager() {
        return quiet(NotificationsManager.class);
    }
}
