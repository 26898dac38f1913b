package com.solsadex.game.model;

import java.util.HashMap;

/**
 * A named value an entity has (life, damage, range ...). Every instance registers itself under
 * its id, which is how saved and default factors, stored as byte ids, are read back. The base
 * factors below take ids 0-4, 9 and 30; SpecificFactors adds the game's own.
 */
public class FactorType {

    private static final HashMap<Integer, FactorType> factorsById = new HashMap<Integer, FactorType>();

    public final static FactorType MAX_LIFE = new FactorType(0, "max_life");
    public final static FactorType LIFE = new FactorType(1, "life");
    public final static FactorType DAMAGE = new FactorType(2, "damage");
    public final static FactorType RANGE = new FactorType(3, "range");
    public final static FactorType FREQUENCY = new FactorType(4, "frequency");
    public final static FactorType FIND_RANGE = new FactorType(9, "find_range");
    public final static FactorType HIDDEN = new FactorType(30, "hidden");

    private int id;
    private String name;

    public FactorType(int id, String name) {
        this.id = id;
        this.name = name;
        factorsById.put(id, this);
    }

    /**
     * The factor registered under id, or null when none is (yet) created with it.
     */
    public static FactorType getFactor(byte id) {
        return factorsById.get((int) id);
    }

    public int getId() {
        return id;
    }
}
