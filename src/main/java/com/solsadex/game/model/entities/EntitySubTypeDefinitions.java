/*
 * Lists the subtypes an entity can report through EntitySubType.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.EntitySubType;

public enum EntitySubTypeDefinitions implements EntitySubType {
	FARM, MAIN, TOWER, BARRACKS, SOLDIER, WORKMAN;

	@Override
	public EntitySubTypeDefinitions[] getAllSubTypes() {
		return values();
	}

}
