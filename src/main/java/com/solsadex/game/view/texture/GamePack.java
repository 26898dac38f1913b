package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;

/**
 * Packs of the engine's own UI, beside the game's {@code SpecificPack}s. LIFE holds the 8 frames of
 * the life bar, frame 0 empty to frame 7 full (textures/life.png).
 */
public enum GamePack implements Pack {
    LIFE("life", new V2d(32, 8));

    /**
     * The texture file name, apart from Enum.name().
     */
    private String name;
    private V2d size;

    private int privateData = 0;
    private int width;
    private int height;
    private long lastUseTime = -1;
    private boolean loaded = false;

    GamePack(String name, V2d size) {
        this.name = name;
        this.size = size;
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
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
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
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
