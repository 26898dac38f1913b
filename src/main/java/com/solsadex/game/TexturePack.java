/*
 * Pack implementation for textures created at runtime by name rather than listed in SpecificPack.
 * getTexture keeps one instance per name in a static map, so all callers asking for a name share
 * that instance along with its mutable width, height, private data, last-use time and loaded
 * state. Those fields behave exactly as in SpecificPack.
 */
package com.solsadex.game;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Pack;

import java.util.HashMap;

public class TexturePack implements Pack {
    /**
     * This static map is keyed by texture name and caches every pack that getTexture creates.
     */
    private static HashMap<String, TexturePack> textures = new HashMap<String, TexturePack>();
    private String name;
    private V2d size;

    private int privateData = 0;
    private int width;
    private long lastUseTime = -1;

    private boolean loaded = false;

    private int height;

    /**
     * Calling this constructor directly skips the cache, so the new instance is not shared with
     * getTexture callers.
     */
    public TexturePack(String name, V2d size) {
        this.name = name;
        this.size = size;
    }

    /**
     * The size only counts on the first request for a name. For example, getTexture("a", V2d.V32)
     * followed by getTexture("a", V2d.V64) returns the same pack, and its size stays V32.
     */
    public static TexturePack getTexture(String name, V2d size) {
        TexturePack texture = textures.get(name);
        if (texture == null) {
            texture = new TexturePack(name, size);
            textures.put(name, texture);
        }
        return texture;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public V2d getSize() {
        return size;
    }

    @Override
    public void setPrivateData(int data) {
        this.privateData = data;
    }

    @Override
    public int getPrivateData() {
        return privateData;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    @Override
    public long getLastUseTime() {
        return lastUseTime;
    }

    @Override
    public String toString() {
        return "Pack(" + name + ", " + size + ", " + privateData + ", " + width + ", " + lastUseTime + ")";
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded() {
        loaded = true;
    }

    @Override
    public void setLoaded(boolean val) {
        loaded = val;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }
}
