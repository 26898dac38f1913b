package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.util.V2f;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MiniMap extends Playable implements EntitiesListener {

	/** Ratio between mini map size and real map size */
	private V2f ratio = new V2f(1, 1);
	
	/** Icons for every entity */
	private HashMap<Entity, MapPoint> points = new HashMap<Entity, MapPoint>();
	
	/** Shows current view */
	private Icon positionShow;
	
	/**
	 * Construct mini map with context, which give access to our entities
	 * @param context game context
	 */
	public MiniMap(GameContext context) {
		super(context);
		spriteModel = new SpriteModel(new TextureInfo(SpecificPack.UI_CONTROLLS, 10), V2d.V0);
		spriteModel.setShiftable(false);
		positionShow = new Icon(context, new TextureInfo(SpecificPack.UI_CONTROLLS, 10), V2d.V0, V2d.V0, false);
		playables.add(positionShow);
	}

	public void setPosition(V2d newMapPosition) {
		spriteModel.setPosition(newMapPosition);
	}
	
	@Override
	public void onEntityPositionChanged(Entity entity, V2d previousPosition) {
		// The entity must have been registered by onEntityCreated, or point is null here.
		MapPoint point = points.get(entity);
		// An entity at (1024, 1024) with ratio 16 and size 128 lands at (64, 64) - (64, 64) = (0,
		// 0).
		V2d pos = V2f.div(entity.getSpriteModel().getPosition(), ratio).toV2d();
		pos.sub(V2d.div(spriteModel.getRequestedSize(), 2));
		point.getSpriteModel().setPosition(pos);
	}

	@Override
	public void onEntityRemoved(Entity entity) {
		MapPoint point = points.remove(entity);
		playables.remove(point);
	}

	@Override
	public void onEntityCreated(Entity entity) {
		// Types not listed keep color 0, the same as ENEMY_UNIT.
		int color = 0;
		switch ((EntityTypeDefinitions) entity.getType()) {
		case BUILDING:
		case TOWER:
			color = 1;
			break;
		case UNIT:
			color = 3;
			break;
		case ENEMY_UNIT:
			color = 0;
			break;
		default:
			break;
		}
		MapPoint point = new MapPoint(ctx, color);
		playables.add(point);
		points.put(entity, point);
		// The new point is placed immediately instead of waiting for the first move.
		onEntityPositionChanged(entity, null);
	}

	@Override
	public void onEntityAction(EntityAction action, Entity entity) {
		//nop
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {
		//nop
	}

	/**
	 * Set offset of main screen and called when scroll changed
	 * @param offset current scroll position
	 */
	public void setOffset(V2d offset) {
		V2d halfSize = V2d.div(positionShow.getSpriteModel().getRequestedSize(), 2);
		// The scroll offset is scaled like the entity points, then moved by half the view box
		// size.
		positionShow.getSpriteModel().setPosition(V2d.add(V2d.sub(V2f.div(offset, ratio).toV2d(), 
				V2d.div(getSpriteModel().getRequestedSize(), 2)), halfSize));
	}

	/**
	 * Set visible part of whole playable map size. Needed for calculation of entity position
	 * @param vector visible part of map
	 */
	public void setVisibleMapSize(V2d vector) {
		// The view box is the visible map size scaled down by ratio, so setSize must come first.
		positionShow.getSpriteModel().setRequestedSize(V2f.div(vector, ratio).toV2d());
		for (Entity entity : points.keySet()) {
			onEntityPositionChanged(entity, null);
		}
	}

	private class MapPoint extends Playable {

		private MapPoint(GameContext context, int colorId) {
			super(context);
			spriteModel = new SpriteModel(new TextureInfo(SpecificPack.POINTS, colorId), V2d.V0, true);
			spriteModel.setShiftable(false);
		}
	}

	/**
	 * Set mini map size
	 * @param size specified size
	 */
	public void setSize(V2d size) {
		spriteModel.setRequestedSize(size);
		// Map pixels per minimap pixel; 64x64 tiles is 2048 px, so a 128 px minimap gives 16.
		// Until setSize runs, ratio stays 1.
		ratio = V2f.div(V2d.mul(ctx.getGameMap().getSizeInTiles(), GS.TILE_SIZE), getSpriteModel().getRequestedSize());
	}

	public V2d getSize() {
		return spriteModel.getRequestedSize();
	}
}
