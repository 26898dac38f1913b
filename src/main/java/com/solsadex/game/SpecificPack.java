/*
 * Fixed catalogue of sprite sheets, each given by an asset name and a size vector, for use
 * wherever a Pack is expected. The constants cover user-interface controls, towers, missiles,
 * castles, victory and defeat images, and numbered variants of many creature sheets. Besides the
 * fixed name and size, each constant holds mutable state reached through the Pack setters: private
 * data, width, height, last-use time and a loaded flag. Enum constants are singletons, so every
 * holder of a constant reads and writes the same state.
 */
package com.solsadex.game;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Pack;

public enum SpecificPack implements Pack {
    POINTS("points", new V2d(4, 4)),
    BUILDING_BUTTONS("building_buttons", new V2d(81, 81)),
    BUILDING_BUTTONS_DISABLED("building_buttons_disabled", new V2d(81, 81)),
    BUILDING_BUTTONS_SMALL("building_buttons_small", new V2d(48, 48)),
    BUILDING_BUTTONS_DISABLED_SMALL("building_buttons_disabled_small", new V2d(48, 48)),
    UI_CONTROLLS("ui_controlls", V2d.V64),
    FLAMES("flames", V2d.V64),
    /**
     * This is the one non-square size in the list, 64 by 128.
     */
    TOWERS("towers", new V2d(64, 128)),
    MISSILES("missiles", new V2d(16, 16)),
    ARROW("arrow", new V2d(32, 32)),
    UI_ICONS("ui_icons", V2d.V32),
    CLOCK("clock", V2d.V64),
    CLOCK_SMALL("clock_small", new V2d(48, 48)),
    TOWNHALLS("townhalls", V2d.V128),

    ORC1("orc1", V2d.V64),
    ORC2("orc2", V2d.V64),
    ORC3("orc3", V2d.V85),
    SWORD_SKEL1("sword_skel1", V2d.V64),
    SWORD_SKEL2("sword_skel2", V2d.V64),
    BOW_SKEL1("bow_skel1", V2d.V64),
    BOW_SKEL2("bow_skel2", V2d.V64),
    BOW_SKEL3("bow_skel3", V2d.V64),
    GREY_TROLL1("grey_troll1", V2d.V64),
    GREY_TROLL2("grey_troll2", V2d.V64),
    GREY_TROLL3("grey_troll3", V2d.V64),
    LAVA_TROLL1("lava_troll1", V2d.V64),
    LAVA_TROLL2("lava_troll2", V2d.V64),
    LAVA_TROLL3("lava_troll3", V2d.V64),
    DRAGON1("dragon1", V2d.V128),
    DRAGON2("dragon2", V2d.V128),
    DRAGON3("dragon3", V2d.V128),
    BLUE_KNIGHT1("blue_knight1", V2d.V64),
    BLUE_KNIGHT2("blue_knight2", V2d.V64),
    BLUE_KNIGHT3("blue_knight3", V2d.V85),
    BLACK_KNIGHT1("black_knight1", V2d.V64),
    BLACK_KNIGHT2("black_knight2", V2d.V64),
    BLACK_KNIGHT3("black_knight3", V2d.V85),
    BOW_STAN1("bow_stan1", V2d.V64),
    BOW_STAN2("bow_stan2", V2d.V64),
    BOW_STAN3("bow_stan3", V2d.V64),
    AXE_STAN1("axe_stan1", V2d.V64),
    AXE_STAN2("axe_stan2", V2d.V64),
    AXE_STAN3("axe_stan3", V2d.V85),
    SWORD_STAN1("sword_stan1", V2d.V64),
    SWORD_STAN2("sword_stan2", V2d.V64),
    SWORD_STAN3("sword_stan3", V2d.V85),
    BLUE_ARCHER1("blue_archer1", V2d.V64),
    BLUE_ARCHER2("blue_archer2", V2d.V64),
    BLUE_ARCHER3("blue_archer3", V2d.V85),
    HUNTER1("hunter1", V2d.V64),
    HUNTER2("hunter2", V2d.V64),
    HUNTER3("hunter3", V2d.V85),
    KING1("king1", V2d.V64),
    KING2("king2", V2d.V64),
    KING3("king3", V2d.V85),
    DARK_DWARF1("dark_dwarf1", V2d.V64),
    DARK_DWARF2("dark_dwarf2", V2d.V64),
    DARK_DWARF3("dark_dwarf3", V2d.V85),
    DARK_DWARF4("dark_dwarf4", V2d.V85),

    /**
     * Castles use a 192 by 192 size, which is not one of the shared V2d constants.
     */
    CASTLES("castles", new V2d(192, 192)),
    VICTORY("victory", V2d.V256),
    DEFEATED("defeated", V2d.V256),
    SHIP("ship", V2d.V256),
    GREEN_SWORDMAN1("green_swordman1", V2d.V64),
    GREEN_SWORDMAN2("green_swordman2", V2d.V64),
    UI_CONTROLLS_SMALL("ui_controlls_small", new V2d(48, 48)),

    WHITE_MAGE1("white_mage1", V2d.V64),
    WHITE_MAGE2("white_mage2", V2d.V64),
    WHITE_MAGE3("white_mage3", V2d.V85),
    WHITE_MAGE4("white_mage4", V2d.V64),
    BLACK_MAGE1("black_mage1", V2d.V64),
    BLACK_MAGE2("black_mage2", V2d.V64),
    BLACK_MAGE3("black_mage3", V2d.V85),
    BLACK_MAGE4("black_mage4", V2d.V64),
    AXE_VLAD1("axe_vlad1", V2d.V64),
    AXE_VLAD2("axe_vlad2", V2d.V64),
    AXE_VLAD3("axe_vlad3", V2d.V85),
    AXE_VLAD4("axe_vlad4", V2d.V85),

    WOLF("wolf", V2d.V64),
    RED_SPIDER("red_spider", V2d.V64),
    RED_PIRATE("red_pirate", V2d.V64),
    BLUE_PIRATE("blue_pirate", V2d.V64),

    WASP1("wasp1", V2d.V64),
    WASP2("wasp2", V2d.V85),
    PIRATE("pirate", V2d.V64),
    LION1("lion1", V2d.V85),
    LION2("lion2", V2d.V85),
    BARBAR("barbar", V2d.V64),
    OGRE1("ogre1", V2d.V64),
    OGRE2("ogre2", V2d.V85),

    OGRE3("ogre3", V2d.V85),

    ICE_MONSTER1("ice_monster1", V2d.V85),
    ICE_MONSTER2("ice_monster2", V2d.V85),
    VIKING1("viking1", V2d.V85),
    VIKING2("viking2", V2d.V85),
    SWAMP_MONSTER("swamp_monster", V2d.V64),
    MUMMY("mummy", V2d.V64),
    RED_ZOMBIE("red_zombie", V2d.V64),
    GHOST("ghost", V2d.V64),
    UI_ZOOM("ui_zoom", V2d.V64),
    UI_ZOOM_SMALL("ui_zoom_small", new V2d(48, 48)),
    /**
     * The lone semicolon ends the constant list, so new packs can be added above it without
     * editing the previous line.
     */
    ;

    /**
     * These are the values fixed at construction. getName and getSize return them unchanged.
     */
    private String name;
    private V2d size;

    /**
     * This is an opaque integer that the Pack interface lets a caller attach. It stays 0 until
     * setPrivateData is called.
     */
    private int privateData = 0;
    /**
     * width and height start at 0 and are set only through their setters. Nothing here derives
     * them from size.
     */
    private int width;
    /**
     * The value is -1 until the first setLastUseTime call, which lets a reader tell a pack that
     * was never used from one that was.
     */
    private long lastUseTime = -1;

    /**
     * Packs start out not loaded. Only the two setLoaded overloads change this flag.
     */
    private boolean loaded = false;

    private int height;

    SpecificPack(String name, V2d size) {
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
    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    @Override
    public long getLastUseTime() {
        return lastUseTime;
    }

    @Override
    public String toString() {
        // The string shows name, size, private data, width and last-use time, but leaves out
        // height and the loaded flag.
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
