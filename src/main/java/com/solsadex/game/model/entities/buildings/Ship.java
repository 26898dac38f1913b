/*
 * A town hall on the ship texture pack with a V2d.V6 size; isValidPosition accepts every position,
 * so placement checks never reject it.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.util.V2d;

public class Ship extends TownHall {

	public Ship(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.SHIP;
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

	@Override
	public boolean isValidPosition(V2d position) {
		return true;
	}
}
