package com.solsadex.game;

/**
 * A level in the level list: available means among the maps the player may have, unlocked means
 * the previous level is passed.
 */
public class LevelVO {

    private String name;
    private boolean available;
    private boolean unlocked;

    public LevelVO(String name, boolean available, boolean unlocked) {
        this.name = name;
        this.available = available;
        this.unlocked = unlocked;
    }

    public String getName() {
        return name;
    }

    /**
     * True only when the level is both available and unlocked.
     */
    public boolean isAccessible() {
        return available && unlocked;
    }
}
