package com.solsadex.game.effects;

/**
 * The sounds of the engine's own controls.
 */
public enum StandardSoundDefinitions implements Sound {
    CLICK("click");

    private String name;

    private StandardSoundDefinitions(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
