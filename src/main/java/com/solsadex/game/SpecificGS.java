/*
 * Game-wide settings shared as static fields: save file name and version, map and level file
 * suffixes, timing and distance values, gold and damage bonus amounts, and string keys passed to
 * the notification and tutorial systems. Most fields are compile-time constants. SHOW_OBSTACLES
 * and the two difficulty deltas are plain statics, so code can change them while the game runs.
 */
package com.solsadex.game;

public class SpecificGS {
    public static final String SAVE_FILE = "save.data";
    public static final int SAVE_FILE_VERSION = 6;
    public static final String MAP_SUFFIX = ".tileset";
    public static final boolean DEBUG = false;
    public static final String MAP_DIRECTORY = "maps";
    /**
     * TrainUnit passes this to RandomGenerator.nextPointInRadius when it looks for a free spot for
     * a newly trained unit near its building.
     */
    public static final int TRAIN_SOLDIER_RADIUS = 5;
    public static final double GOLD_SELL_REPAIR_RATIO = 0.7;
    public static final int LIFE_REGENRATE_TIME = 3;
    /**
     * Unlike SHOW_PATHS, this flag is not final, so it can be toggled at runtime.
     */
    public static boolean SHOW_OBSTACLES = false;
    public static final boolean SHOW_PATHS = false;
    public static final int MAX_SEARCH_PATH = 100;
    public static final long FIND_PATH_DELAY = 500;

    public static final long TUTORIAL_DELAY = 4000;
    /**
     * Each key string is identical to its own constant name, so a key can be located in text
     * resources by searching for the constant.
     */
    public static final String TUTORIAL_CREATED_MY_UNIT = "TUTORIAL_CREATED_MY_UNIT";
    public static final String TUTORIAL_CREATED_SECOND_MY_UNIT = "TUTORIAL_CREATED_SECOND_MY_UNIT";
    public static final String TUTORIAL_CANT_BUILD_HERE = "TUTORIAL_CANT_BUILD_HERE";
    public static final String TUTORIAL_SCROLL_MAP = "TUTORIAL_SCROLL_MAP";
    public static final String TUTORIAL_MORE_TOWERS = "TUTORIAL_MORE_TOWERS";
    public static final String TUTORIAL_CHOOSE_TOWER = "TUTORIAL_CHOOSE_TOWER";
    public static final String TUTORIAL_UPGRADE_TOWER = "TUTORIAL_UPGRADE_TOWER";
    public static final String TUTORIAL_REPAIR_TOWER = "TUTORIAL_REPAIR_TOWER";
    public static final String TUTORIAL_OPEN_BUILD = "TUTORIAL_OPEN_BUILD";

    /**
     * TrainUnit shows this key when the player clicks train while a training is already under way,
     * and shows NOT_ENOUGH_GOLD when gold is below the unit's price.
     */
    public static final String WAIT_FOR_SOLDIER_TRAINING = "WAIT_FOR_SOLDIER_TRAINING";
    public static final String OUR_UNITS_APPEARED = "OUR_UNITS_APPEARED";
    public static final String NOT_ENOUGH_GOLD = "NOT_ENOUGH_GOLD";

    public static final String GAME_PROPERTIES_FILE = "game.properties";
    public static final boolean UNLOCK_MAPS = false;

    public static final double GAME_SPEED2 = 0.5;
    public static final String LEVEL_SUFFIX = ".level";
    /**
     * TrainUnit splits a training into this many steps, and the clock icon's frame index is the
     * current step. The total training time is divided by this value to get one step's delay, so a
     * time of 4000 gives steps of 500.
     */
    public static final long CLOCK_LENGTH = 8;

    public static final int TOWER_FREQUENCY = 1200;
    public static final double CURRENT_ENEMY_MAX_DISTANCE = 9;
    public static final String DOUBLE_KILL_BONUS_MSG = "DOUBLE_KILL_BONUS_MSG";
    public static final int DOUBLE_KILL_BONUS_GOLD = 3;
    public static final long DOUBLE_KILL_BONUS_TIME = 800;

    public static final String PASSED_LEVEL = "passedLevel";
    public static final long CLICK_DISPLAY_TIME = 1000;
    public static final String DRAG_TO_BUILD = "DRAG_TO_BUILD";
    public static final int NOTIFICATION_LONG_TIME = 1;
    public static final int KILLED_BONUS_COUNT = 10;
    public static final String KILLED_BONUS_MSG = "KILLED_BONUS_MSG";
    public static final int KILLED_BONUS_DAMAGE = 1;
    public static final int NO_TOWER_LOST_BONUS_WAVES_TO_END = 6;
    public static final String NO_TOWER_LOST_BONUS_MSG = "NO_TOWER_LOST_BONUS_MSG";
    public static final int NO_TOWER_LOST_BONUS_DAMAGE = 1;
    public static final int MY_UNIT_KILLED_BONUS_DAMAGE = 2;
    public static final int MY_UNIT_KILLED_BONUS_FREQUENCY = -100;
    public static final String MY_UNIT_KILLED_BONUS_MSG = "MY_UNIT_KILLED_BONUS_MSG";
    public static final boolean AUTO_PASSING_LEVELS = false;
    /**
     * These two fields have no initializer, so they hold 0 until code assigns them. They are not
     * final.
     */
    public static int MAX_LIFE_MYUNIT_DIFFICULTY_DELTA;
    public static int MAX_LIFE_TOWER_DIFFICULTY_DELTA;
}
