/*
 * Lists the game's sound effects as enum constants, each carrying the lower-case name returned
 * through the Sound interface.
 */
package com.solsadex.game;

import com.solsadex.game.effects.Sound;

public enum SoundDefinitions implements Sound {
    SWORD1("sword1"),
    SWORD2("sword2"),
    SHOT1("shot1"),
    SHOT2("shot2"),
    BOW("bow"),
    DEATH("death"),
    SELL("sell"),
    CLICK("click"),
    DESTROY("destroy"),
    MONSTER1("monster1"),
    MONSTER2("monster2"),
    GROAN("groan"),
    MAGIC("magic"),
    BUZZ("buzz"),
    GHOST("ghost");

    /**
     * Distinct from Enum.name(), which returns the upper-case constant name.
     */
    private String name;

    private SoundDefinitions(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
