/*
 * A build button that lets the player drag a building onto the map instead of placing it by click.
 * A move or long-click move that starts on the button enters moving mode, but only when no other
 * build is in progress and there is enough gold. Moving mode adds a tile marker and a building
 * preview to the foreground layer and raises the scenario's building flag. Later moves snap the
 * pointer to tiles, recolour the marker by whether the building fits there, and move both icons.
 * When the move finishes, the icons are removed, the flag is cleared and the building is placed if
 * the last tile allows it.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.UIHelper;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Button for building buildings. Allows to choose the point of building
 * 
 */
public class BuildButton extends Button {

	/** Indicate that we are in moving state */
	private boolean moving = false;
	
	private Icon fieldIcon;
	
	private Icon buildIcon;

	/** Current scenario */
	private Scenario scenario;
	
	/** Buildable building */
	private Building building;
	
	private V2d fieldPosition;

	/**
	 * Construct button
	 * @param ctx game context
	 * @param building model of building to build
	 */
	public BuildButton(final GameContext ctx, Scenario scenario, Building building, V2d position) {
		// The pack is chosen by gold and by icon width: a width of 48 selects the small packs, and
		// too little gold selects the disabled packs. The frame is the building's icon id.
		super(ctx, new TextureInfo(building.isEnoughGold() ? 
				(UIHelper.getIconSize().getX() == 48 ? 
						SpecificPack.BUILDING_BUTTONS_SMALL : SpecificPack.BUILDING_BUTTONS) :
				(UIHelper.getIconSize().getX() == 48 ? 
						SpecificPack.BUILDING_BUTTONS_DISABLED_SMALL : SpecificPack.BUILDING_BUTTONS_DISABLED),
				building.getBuildingIconId()), position, false);		
		this.building = building;
		this.scenario = scenario;
		this.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
		// The cost label is offset on y by the icon width divided by 2.7, and its text is half the
		// icon width; a 64-pixel icon gives an offset of -23 and text size 32.
		this.add(new com.solsadex.game.model.ui.Number(ctx, new V2d(0, (int) (-UIHelper.getIconSize().getX() / 2.7)), building.getBuildCost(), FontType.BLACK, UIHelper.getIconSize().getX() / 2, true));
		
		// A plain click never builds and only tells the player to drag.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public boolean onClick() {
				ctx.getNotificationsManager().showNotification(SpecificGS.DRAG_TO_BUILD, GS.NOTIFICATION_SHORT_TIME);
				return true;
			}
		});
	}
	
	@Override
	public boolean onEvent(Event event) {
		if ((event.getEventType() == Event.MOVE)
				|| (event.getEventType() == Event.LONG_CLICK_MOVE)) {
			UIEvent uiEvent = (UIEvent) event;
			
			if (moving) {
				// The pointer is shifted up 100 pixels, then reduced to tiles; for example
				// shifted (100, 60) becomes (100, 160), then tile (3, 5).
				fieldPosition = V2d.add(new V2d(0, 100),uiEvent.getShiftedPosition());
				
				// snap to the 32 pixel tile grid
				fieldPosition.div(GS.TILE_SIZE);
				// The tile is converted back to pixels, then offset by half the building width in
				// pixels.
				V2d screenPosition = V2d.mul(fieldPosition, GS.TILE_SIZE);
				screenPosition.add(building.getSize().getX() * GS.TILE_SIZE / 2);
				// Frame 6 marks a placeable tile and frame 7 a blocked one.
				fieldIcon.setTexture(new TextureInfo(SpecificPack.UI_CONTROLLS, building.canBuild(fieldPosition) ? 6 : 7));
				fieldIcon.setPosition(screenPosition);
				// The preview sits one building height, in pixels, below the marker.
				buildIcon.setPosition(V2d.add(screenPosition , new V2d(0, building.getSize().getY() * GS.TILE_SIZE)));
				return true;
			} else if (Calculator.contains(spriteModel, uiEvent.getPosition()) && !scenario.isBuildingNow()) {
				if (!building.isEnoughGold()) {
					ctx.getNotificationsManager().showNotification(SpecificGS.NOT_ENOUGH_GOLD, GS.NOTIFICATION_SHORT_TIME);
					return true;
				}
				moving = true;		
				// Cleared so that a release with no further move builds nothing at a stale tile.
				fieldPosition = null;
				buildIcon = new Icon(ctx, building.getTextureInfo(UnitStateDefinitions.STOP), 
						V2d.add(new V2d(building.getSize().getX() * GS.TILE_SIZE / 4, building.getSize()
						.getX() * GS.TILE_SIZE / 2 + 100), uiEvent.getScreenShiftOffset()), true);
				
				// The marker is reused across drags, while the preview is rebuilt each time for
				// this building.
				if (fieldIcon == null) {
					fieldIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 6), V2d.V0, true);
				}
				fieldIcon.getSpriteModel().setRequestedSize(new V2d(building.getSize().getX() * GS.TILE_SIZE));
				ctx.getLayerManager().getForegroundLayer().addPlayable(fieldIcon);
				ctx.getLayerManager().getForegroundLayer().addPlayable(buildIcon);
				scenario.setIsBuildingNow(true);
				return true;
			}
		} else if ((event.getEventType() == Event.MOVE_FINISHED) || (event.getEventType() == Event.LONG_CLICK_MOVE_FINISHED)) {
			if (moving) {
				moving = false;
				ctx.getLayerManager().getForegroundLayer().remove(fieldIcon);
				ctx.getLayerManager().getForegroundLayer().remove(buildIcon);
				scenario.setIsBuildingNow(false);
				// Still null when no move followed the start of the drag.
				if (fieldPosition != null) {
					if (building.canBuild(fieldPosition)) {
						scenario.build(building, fieldPosition);
					}
				}		
				return true;
			}
		}
		return super.onEvent(event);
	}
}
