package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.TrainUnit;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.Tower;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

/**
 * The base for town halls: a Tower with up to three unit-training slots, each a trained-unit
 * factor paired with a training-time factor.
 */
public abstract class TownHall extends Tower {
	public TownHall(GameContext ctx) {
		super(ctx);
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> ret = super.getAvailableFactors();
		ret.add(SpecificFactors.TRAINED_UNIT);
		ret.add(SpecificFactors.TRAINING_UNIT_TIME);
		ret.add(SpecificFactors.TRAINED_UNIT2);
		ret.add(SpecificFactors.TRAINING_UNIT_TIME2);
		ret.add(SpecificFactors.TRAINED_UNIT3);
		ret.add(SpecificFactors.TRAINING_UNIT_TIME3);
		return ret;
	}

	@Override
	public void init() {
		// After the tower setup, the hall listens for gold changes and registers one TrainUnit
		// handler for each slot whose unit factor is present and available in the current level.
		super.init();
		gameResources.listenForResource(SpecificGameResource.GOLD, this);
		// Gives the registered slots consecutive places: if only slots 0 and 2 qualify, they get
		// places 0 and 1, leaving no gap.
		int spaceFilled = 0;
		if (hasFactor(SpecificFactors.TRAINED_UNIT) && ctx.getEntityManager().isEntityAvailableInCurrentLevel(getFactor(SpecificFactors.TRAINED_UNIT))) {
			registerEventHandler(new TrainUnit(ctx, this, 0, spaceFilled++));
		}
		if (hasFactor(SpecificFactors.TRAINED_UNIT2) && ctx.getEntityManager().isEntityAvailableInCurrentLevel(getFactor(SpecificFactors.TRAINED_UNIT2))) {
			registerEventHandler(new TrainUnit(ctx, this, 1, spaceFilled++));
		}
		if (hasFactor(SpecificFactors.TRAINED_UNIT3) && ctx.getEntityManager().isEntityAvailableInCurrentLevel(getFactor(SpecificFactors.TRAINED_UNIT3))) {
			registerEventHandler(new TrainUnit(ctx, this, 2, spaceFilled++));
		}
	}

	@Override
	public boolean needToSurvive() {
		// Always marks a town hall as an entity that must survive.
		return true;
	}

	@Override
	public V2d getSize() {
		return V2d.V4;
	}
}
