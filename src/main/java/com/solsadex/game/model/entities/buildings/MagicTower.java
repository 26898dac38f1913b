/*
 * A tower with texture 11 and missile type 3. Its init swaps the ShootStrategy found among its
 * event handlers for a RandomShootStrategy that fires at TOWER_FREQUENCY.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.RandomShootStrategy;
import com.solsadex.game.ShootStrategy;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.entities.Tower;

public class MagicTower extends Tower {

	public MagicTower(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.TOWERS;
		textureNumber = 11;
		missilePack = SpecificPack.MISSILES;
		missileType = 3;
		missileSpeed = 22;
		buildingIconId = 4;
		viewUpgradeCount = 1;

	}

	@Override
	public void init() {
		super.init();
		for (EventHandler eventHandler : eventHandlers) {
			if (eventHandler instanceof ShootStrategy) {
				// The loop breaks right after removing and registering, so it never advances over
				// the collection it has just changed.
				eventHandlers.remove(eventHandler);
				registerEventHandler(new RandomShootStrategy(ctx, this, missilePack, missileType, missileSpeed, SpecificGS.TOWER_FREQUENCY));
				break;
			}
		}
	}
}
