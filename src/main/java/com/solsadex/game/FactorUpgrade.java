package com.solsadex.game;

import com.solsadex.game.model.FactorType;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.HashMap;

/**
 * Links each upgradable factor to the factors that describe its upgrade: the level reached, the
 * number of levels there are, the cost of one level and what one level adds. The icon is the
 * factor's frame in UI_ICONS (0 life, 1 damage, 2 range, 3 speed), as the units info screen
 * shows them. A factor that cannot be upgraded gives null.
 */
public class FactorUpgrade {

    private static final HashMap<FactorType, FactorType> LEVEL = new HashMap<FactorType, FactorType>();
    private static final HashMap<FactorType, FactorType> COUNT = new HashMap<FactorType, FactorType>();
    private static final HashMap<FactorType, FactorType> COST = new HashMap<FactorType, FactorType>();
    private static final HashMap<FactorType, FactorType> VALUE = new HashMap<FactorType, FactorType>();
    private static final HashMap<FactorType, Integer> ICON = new HashMap<FactorType, Integer>();

    static {
        add(FactorType.MAX_LIFE, SpecificFactors.MAX_LIFE_UPGRADE_LEVEL, SpecificFactors.MAX_LIFE_UPGRADE_COUNT,
                SpecificFactors.MAX_LIFE_UPGRADE_COST, SpecificFactors.MAX_LIFE_UPGRADE_VALUE, 0);
        add(FactorType.DAMAGE, SpecificFactors.DAMAGE_UPGRADE_LEVEL, SpecificFactors.DAMAGE_UPGRADE_COUNT,
                SpecificFactors.DAMAGE_UPGRADE_COST, SpecificFactors.DAMAGE_UPGRADE_VALUE, 1);
        add(FactorType.RANGE, SpecificFactors.RANGE_UPGRADE_LEVEL, SpecificFactors.RANGE_UPGRADE_COUNT,
                SpecificFactors.RANGE_UPGRADE_COST, SpecificFactors.RANGE_UPGRADE_VALUE, 2);
        add(FactorType.FREQUENCY, SpecificFactors.FREQUENCY_UPGRADE_LEVEL, SpecificFactors.FREQUENCY_UPGRADE_COUNT,
                SpecificFactors.FREQUENCY_UPGRADE_COST, SpecificFactors.FREQUENCY_UPGRADE_VALUE, 3);
    }

    private static void add(FactorType factor, FactorType level, FactorType count, FactorType cost,
            FactorType value, int icon) {
        LEVEL.put(factor, level);
        COUNT.put(factor, count);
        COST.put(factor, cost);
        VALUE.put(factor, value);
        ICON.put(factor, icon);
    }

    public static TextureInfo getUpgradeIcon(FactorType factor) {
        Integer icon = ICON.get(factor);
        return icon == null ? null : new TextureInfo(SpecificPack.UI_ICONS, icon);
    }

    public static FactorType getFactorLevel(FactorType factor) {
        return LEVEL.get(factor);
    }

    public static FactorType getFactorCount(FactorType factor) {
        return COUNT.get(factor);
    }

    public static FactorType getFactorCost(FactorType factor) {
        return COST.get(factor);
    }

    public static FactorType getFactorValue(FactorType factor) {
        return VALUE.get(factor);
    }
}
