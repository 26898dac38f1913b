/*
 * A town hall drawn with the first castle texture; its getSize returns V2d.V6 instead of
 * TownHall's V2d.V4 and it fires missile type 0.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.util.V2d;

public class BigCastle extends TownHall {

	public BigCastle(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.CASTLES;
		textureNumber = 0;
		missilePack = SpecificPack.MISSILES;
		missileType = 0;
		missileSpeed = 22;
		buildingIconId = 0;
		viewUpgradeCount = 0;
	}

	@Override
	public V2d getSize() {
		return V2d.V6;
	}
}
