/*
 * Holds game-wide constants: setting and property key names, asset file names, timing values, the
 * tile size in pixels and debug switches. DEBUG and SHOW_FPS are not final. The static initializer
 * sets DEBUG from SpecificGS once, when GS is first initialized, and logs the result.
 */
package com.solsadex.game;

import com.solsadex.game.util.L;

/**
 * Constants of the game
 */
public final class GS {

    public static final String ERROR_MESSAGE = "error_message";
    public static final int CLICK_VIBRATE = 20;
    public static final long MEDAL_SHOT_TIME = 5000;
    public static final int DEATH_TIME = 3000;
    public static final boolean SHOW_DEBUG_MESSAGES = false;

    /**
     * Not final so the static block can overwrite it; it stays false unless SpecificGS supplies a
     * static boolean DEBUG.
     */
    public static boolean DEBUG = false;
    public static boolean SHOW_FPS = false;

    public static final int NOTIFICATION_SHORT_TIME = 0;
    public static final int NOTIFICATION_LONG_TIME = 1;

    public static final String UNITS_LIST_FILE = "units.list";
    public static final String UNITS_FACTORS_FILE = "units.factors";

    public static final String SAVE_SLOT = "save_slot";
    public static final String LAST_FULLSCREEN_PROVIDER = "last_fullscreen_provider";

    public static final String AUTO_SAVE_PROPERTY = "auto_save";
    public static final String LEVEL_PROPERTY = "level";
    public static final String NEW_GAME_PROPERTY = "new_game";

    public static final String AVAILABLE_MAPS = "AVAILABLE_MAPS";

    public static final String LAST_UNLOCKED_MAP = "last_unlocked_map";

    public static final String CONSUMED_INAPP_ITEMS = "consumed_inapp_items";
    public static final String PROMOCODE = "promocode";
    public static final String FB_SHARED = "FB_SHARED";

    public static final String SHOW_ADS = "SHOW_ADS";
    public static final String SERVER_ADDRESS = "server_address";
    public static final String MIN_VERSION = "min_version";

    public static final String FONT_PATH = "fonts/celtichd.ttf";

    /**
     * Pixels per tile; GameControllerImpl divides the background offset by it when saving, so an
     * offset of 96 is stored as 3.
     */
    public static final int TILE_SIZE = 32;

    static {
        // the debug flag is taken from SpecificGS when that class provides it
        try {
            // getBoolean(null) reads a static field; any failure (class or field absent, field not
            // static, not boolean) is swallowed and DEBUG keeps false.
            DEBUG = Class.forName("com.solsadex.game.SpecificGS").getDeclaredField("DEBUG").getBoolean(null);
        } catch (Exception e) {
        }
        // Logged through the error channel whatever the resulting value.
        L.error(GS.class, "DEBUG = " + DEBUG);
    }
}
