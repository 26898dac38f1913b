/*
 * Declares the game's extra factor types as static constants, each pairing a numeric id with a
 * lower-case name. The ids are what reaches save files: GameControllerImpl writes each entity
 * factor as its id in one byte and maps it back with FactorType.getFactor on load. The constants
 * are plain FactorType instances, created when this class is initialized, which init triggers.
 */
package com.solsadex.game;

import com.solsadex.game.model.FactorType;

public class SpecificFactors extends FactorType {

    /**
     * Empty on purpose: calling any static method makes the JVM initialize the class and run every
     * field initializer below; GameControllerImpl's constructor calls it for that.
     */
    public static void init() {
        //needed to init
    }

    /**
     * Forwards to FactorType; the constants here are built with FactorType's own constructor
     * instead.
     */
    public SpecificFactors(int id, String name) {
        super(id, name);
    }

    /**
     * Ids are written as one byte and read back with signed readByte, so they round-trip only up
     * to 127; changing an id changes how existing saves decode.
     */
    public final static FactorType MAX_LIFE_UPGRADE_COST = new FactorType(5, "max_life_upgrade_cost");
    public final static FactorType DAMAGE_UPGRADE_COST = new FactorType(6, "damage_upgrade_cost");
    public final static FactorType FREQUENCY_UPGRADE_COST = new FactorType(7, "frequency_upgrade_cost");
    public final static FactorType RANGE_UPGRADE_COST = new FactorType(8, "range_upgrade_cost");
    
    public final static FactorType MAX_LIFE_UPGRADE_LEVEL = new FactorType(10, "max_life_upgrade_level");
    public final static FactorType DAMAGE_UPGRADE_LEVEL = new FactorType(11, "damage_upgrade_level");
    public final static FactorType RANGE_UPGRADE_LEVEL = new FactorType(12, "range_upgrade_level");
    public final static FactorType FREQUENCY_UPGRADE_LEVEL = new FactorType(13, "frequency_upgrade_level");
    
    public final static FactorType MAX_LIFE_UPGRADE_VALUE = new FactorType(14, "max_life_upgrade_value");
    public final static FactorType MAX_LIFE_UPGRADE_COUNT = new FactorType(15, "max_life_upgrade_count");
    
    public final static FactorType DAMAGE_UPGRADE_VALUE = new FactorType(16, "damage_upgrade_value");
    public final static FactorType DAMAGE_UPGRADE_COUNT = new FactorType(17, "damage_upgrade_count");
    
    public final static FactorType RANGE_UPGRADE_VALUE = new FactorType(18, "range_upgrade_value");
    public final static FactorType RANGE_UPGRADE_COUNT = new FactorType(19, "range_upgrade_count");
    
    public final static FactorType FREQUENCY_UPGRADE_VALUE = new FactorType(20, "frequency_upgrade_value");
    public final static FactorType FREQUENCY_UPGRADE_COUNT = new FactorType(21, "frequency_upgrade_count");
    
    /**
     * KILLED, CREATE_COST, SCORE and SPEED continue the id sequence at 22 to 25.
     */
    public final static FactorType KILLED = new FactorType(22, "killed");
	public final static FactorType CREATE_COST = new FactorType(23, "create_cost");
	public final static FactorType SCORE = new FactorType(24, "score");
	public final static FactorType SPEED = new FactorType(25, "speed");
    
    public final static FactorType REPAIR_COUNT = new FactorType(26, "repair_count");
    
    public final static FactorType GOLD_PRODUCTION_AMOUNT = new FactorType(27, "gold_production_amount");

    
    /**
     * Ids skip 30, and 35 is declared after 36 below; declaration order has no effect on the ids.
     */
    public final static FactorType TRAINED_UNIT = new FactorType(28, "trained_unit");
    public final static FactorType TRAINING_UNIT_TIME = new FactorType(29, "training_unit_time");
    public final static FactorType TRAINED_UNIT2 = new FactorType(31, "trained_unit2");
    public final static FactorType TRAINING_UNIT_TIME2 = new FactorType(32, "training_unit_time2");
    public final static FactorType TRAINED_UNIT3 = new FactorType(33, "trained_unit3");
    public final static FactorType TRAINING_UNIT_TIME3 = new FactorType(34, "training_unit_time3");
     
    public final static FactorType TRAINING_STEP = new FactorType(36, "training_step");

    public final static FactorType TRAINING_UNIT_NOW = new FactorType(35, "training_unit_now");
  
}
