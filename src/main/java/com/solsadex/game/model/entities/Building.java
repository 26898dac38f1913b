/*
 * A structure placed on the tile map that offers a repair, sell and upgrade panel when clicked.
 * init builds its sprite and subscribes to gold changes, and a click on its cell builds a control
 * panel with repair, sell and per-factor upgrade buttons. While that panel exists the building
 * counts as selected. Gold changes, life changes and upgrades tear the panel down and rebuild it,
 * so the prices and button textures it shows stay current. Repair and sell prices come from the
 * invested cost, scaled by a ratio and by missing or remaining life.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.FactorUpgrade;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificGameStats;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.GameResource;
import com.solsadex.game.model.ResourceListener;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.impl.BuildingControlls;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public abstract class Building extends Entity implements ResourceListener {

	/**
	 * Horizontal spacing in pixels between upgrade columns in the control panel.
	 */
	private static final int UPGRADE_ICON_WIDTH = 52;
	/**
	 * Nothing in this class adds to this list, so getEnemyType returns an empty list for plain
	 * buildings.
	 */
	private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();

	protected Pack pack;
	protected int textureNumber;
	protected int buildingIconId;
	/**
	 * Non-null exactly while the control panel is shown; isSelected and every refresh path test
	 * it.
	 */
	protected BuildingControlls controllsIcon;

	private Button repairButton;
	private Button sellButton;
	/**
	 * Created by setLife below a quarter of max life; onDeath swaps the building's sprite for this
	 * one's.
	 */
	private Flames flames;

	public Building(GameContext ctx) {
		super(ctx);
	}

	@Override
	public void init() {
		// The tile position times TILE_SIZE gives the pixel corner, and adding half the texture
		// size moves the sprite's point to the texture centre.
		V2d spritePos = V2d.mul(position, GS.TILE_SIZE);
		spritePos.add(V2d.div(pack.getSize(), 2));
		spriteModel = new SpriteModel(new TextureInfo(pack, textureNumber),
				spritePos);
		super.init();
		lifeBar.setPosition(new V2d(-8, 48));
		// The gold subscription lets an open panel re-evaluate which upgrades are affordable.
		gameResources.listenForResource(SpecificGameResource.GOLD, this);
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		// Reuses the single textureInfo object; the unit state is ignored because a building's
		// texture depends only on pack and textureNumber.
		textureInfo.setTexture(pack, textureNumber);
		return textureInfo;
	}
	
	@Override
	public void setLife(int life) {
		// Flames start below a quarter of max life, using integer division: max 250 gives 62. They
		// are removed when life recovers.
		if (life < getFactor(FactorType.MAX_LIFE) / 4) {
			if (flames == null) {
				// position on the roof
				flames = new Flames(ctx, V2d.add(spriteModel.getPosition(), new V2d(0, -30)));
				playables.add(flames);
			}
		} else if (flames != null) {
			playables.remove(flames);
			flames = null;
		}
		super.setLife(life);
		// Rebuilding the open panel keeps the repair and sell prices in step with the new life.
		if (controllsIcon != null) {
			refreshControlls();
		}
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> availableFactors = super.getAvailableFactors();
		// Registers CREATE_COST so build cost, gold checks and getTotalCost can read it.
		availableFactors.add(SpecificFactors.CREATE_COST);
		return availableFactors;
	}

	@Override
	public V2d getSize() {
		return V2d.V2;
	}

	@Override
	public boolean onEvent(Event event) {
		// A dead building ignores clicks and refreshes and passes every event to the superclass.
		if (getLife() > 0) {
			if (event.getEventType() == Event.SINGLE_CLICK) {
				// The click's pixel position is divided by TILE_SIZE to get a map cell, and the
				// building is hit when the map reports this entity at that cell.
				V2d clickedCell = ((UIEvent) event).getShiftedPosition();
				clickedCell.div(GS.TILE_SIZE);
				if (ctx.getGameMap().getEntity(clickedCell) == this) {
					// A second click on an already selected building consumes the event without
					// rebuilding the panel.
					if (controllsIcon == null) {
						ArrayList<Entity> selectedEntities = new ArrayList<Entity>();
						selectedEntities.add(this);
						// this building was selected
						entitiesListener.onEntitySelected(selectedEntities);
						createControlls();
					}
					return true;
				} else {
					// A click elsewhere closes the panel but is not consumed, so the superclass
					// still sees it.
					removeControlls();
				}
			} else if (event.getEventType() == GameEvent.REFRESH_CONTROLS) {
				refreshControlls();
				return true;
			}
		}
		return super.onEvent(event);
	}

	/**
	 * Font size shared by every number drawn in the panel.
	 */
	public static int getNumberSize() {
		return 26;
	}

	/**
	 * Layout is relative to a point 32 pixels below the sprite. Repair sits at x +64 and sell at x
	 * -64, both 70 down. Upgrade columns are 52 apart at y +50, starting at -53 (three factors give
	 * -53, -1, 51), or at 0 for a single factor.
	 */
	protected void createControlls() {
		FontType font = FontType.BLACK;
		V2d pos = V2d.add(spriteModel.getPosition(), new V2d(0, -32));
		controllsIcon = new BuildingControlls(ctx, new TextureInfo(
				SpecificPack.UI_CONTROLLS, 11), pos, V2d.V0);
		// create repair button
		int moneyForRepair = getMoneyForRepair();
		// The button appears only for a positive price: getMoneyForRepair gives -1 at full life,
		// and 0 when the missing life rounds down to nothing.
		if (moneyForRepair > 0) {
			int xPos = 64;
			repairButton = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS,
					13), V2d.add(pos, new V2d(xPos, -70)), true);
			controllsIcon.add(repairButton);
			Number number = new Number(ctx, V2d.add(pos, new V2d(xPos, -70)),
					moneyForRepair, font, getNumberSize(), true);
			number.getSpriteModel().setShiftable(true);
			number.getSpriteModel().setContainsRelativePositioning(false);
			controllsIcon.add(number);
			repairButton.setOnClickListener(new OnClickListener() {
				@Override
				public boolean onClick() {
					return repair();
				}
			});
		}
		// create sell button
		if (canSell()) {
			int xPos = -64;
			sellButton = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS,
					12), V2d.add(pos, new V2d(xPos, -70)), true);
			controllsIcon.add(sellButton);
			Number number = new Number(ctx, V2d.add(pos, new V2d(xPos, -70)), 
					getMoneyForSell(), font, getNumberSize(), true);
			number.getSpriteModel().setShiftable(true);
			number.getSpriteModel().setContainsRelativePositioning(false);
			controllsIcon.add(number);
			sellButton.setOnClickListener(new OnClickListener() {
				@Override
				public boolean onClick() {
					return sell();
				}
			});
		}
		// building range
		if (hasFactor(FactorType.RANGE)) {
			// The range ring spans the range in tiles on both sides plus the building's width; for
			// example, range 3 on a 2-tile building is (6 + 2) × TILE_SIZE pixels.
			int rangeSize = getFactor(FactorType.RANGE) * GS.TILE_SIZE * 2 + getSize().getX() * GS.TILE_SIZE;
			controllsIcon.getSpriteModel().setRequestedSize(new V2d(rangeSize, rangeSize));
		} else {
			controllsIcon.getSpriteModel().setRequestedSize(V2d.V1);
		}
		// create upgrade buttons
		int offset = 0;
		ArrayList<FactorType> upgradableFactors = getUpgradableFactors();
		// Three factors land at -53, -1 and 51; a single factor is centred at 0.
		int positionX = -53;
		if (upgradableFactors.size() == 1) {
			positionX = 0;
		}
		for (final FactorType factor : upgradableFactors) {
			addFactorUpgradeButton(factor, V2d.add(pos, new V2d(positionX + offset, 50)));
			// The icon is placed relative to the panel, while the numbers beside it use absolute
			// positions with relative positioning turned off.
			controllsIcon.add(new Icon(ctx, FactorUpgrade.getUpgradeIcon(factor), new V2d(positionX + offset, 5)));
			// Shows the factor's current value above its upgrade button.
			Number number = new Number(ctx, V2d.add(pos, new V2d(positionX + offset, -23)), 
					getFactor(factor), font, getNumberSize(), true);
			number.getSpriteModel().setShiftable(true);
			number.getSpriteModel().setContainsRelativePositioning(false);
			controllsIcon.add(number);
			offset += UPGRADE_ICON_WIDTH;
		}
		showControls(controllsIcon);
		// The panel goes on the context layer, the same layer removeControlls removes it from.
		ctx.getLayerManager().getContextLayer().addPlayable(controllsIcon);
	}

	private void addFactorUpgradeButton(final FactorType factor, V2d pos) {
		// The button is shown only while the upgrade level is below the allowed count; a maxed
		// factor keeps only its icon and value.
		if (getFactor(FactorUpgrade.getFactorLevel(factor)) < getFactor(FactorUpgrade.getFactorCount(factor))) {
			int upgradeCost = getFactor(FactorUpgrade.getFactorCost(factor));
			FontType font = FontType.BLACK;
			int gold = gameResources.getResource(SpecificGameResource.GOLD);
			// Texture 1 marks an affordable upgrade and 0 an unaffordable one; the panel rebuild
			// on gold changes switches between them.
			int textureIndex = gold >= upgradeCost ? 1 : 0;
			Button upgradeButton = new Button(ctx, new TextureInfo(
					SpecificPack.UI_CONTROLLS, textureIndex), pos, true);
			upgradeButton.setOnClickListener(new OnClickListener() {
				@Override
				public boolean onClick() {
					return upgrade(factor);
				}
			});
			controllsIcon.add(upgradeButton);
			Number number = new Number(ctx, pos, upgradeCost,
					font, getNumberSize(), true);
			number.getSpriteModel().setShiftable(true);
			number.getSpriteModel().setContainsRelativePositioning(false);
			controllsIcon.add(number);
		}
	}

	protected boolean upgrade(FactorType factor) {
		boolean result;
		int gold = gameResources.getResource(SpecificGameResource.GOLD);
		int upgradeCost = getFactor(FactorUpgrade.getFactorCost(factor));
		// The order is: raise the level, pay the gold, then add the per-upgrade value to the
		// factor itself.
		if (gold >= upgradeCost) {
			((SpecificGameStats) gameStats).increaseUpgraded();
			changeFactor(FactorUpgrade.getFactorLevel(factor), 1);
			gameResources.changeResource(SpecificGameResource.GOLD, -upgradeCost);
			changeFactor(factor, getFactor(FactorUpgrade.getFactorValue(factor)));
			// Keeps the missing life constant across a max-life upgrade: max 200 raised by 50 with
			// life 120 gives 250 − (200 − 120) = 170.
			if (factor == FactorType.MAX_LIFE) {
				int prevMaxLife = getFactor(FactorType.MAX_LIFE) - getFactor(SpecificFactors.MAX_LIFE_UPGRADE_VALUE); 
				int newLife = getFactor(factor) - (prevMaxLife - getLife());
				setLife(newLife);
			}
			// Level, cost and value all changed, so the panel is rebuilt.
			refreshControlls();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Subclasses override this to hide the sell button; Tower does.
	 */
	protected boolean canSell() {
		return true;
	}

	private boolean repair() {
		boolean result;
		int repairCost = getMoneyForRepair();
		// At full life there is nothing to repair, and the click reports false.
		if (repairCost > 0) {
			int gold = gameResources.getResource(SpecificGameResource.GOLD);
			if (repairCost <= gold) {
				// we can repair completely
				((SpecificGameStats) gameStats).increaseRepaired();
				setLife(getFactor(FactorType.MAX_LIFE));
				gameResources.changeResource(SpecificGameResource.GOLD, -repairCost);
			} else {
				// we can repair partially
				int lifeGain = (int) (getFactor(FactorType.MAX_LIFE) * gold 
						/ (getTotalCost() * SpecificGS.GOLD_SELL_REPAIR_RATIO));
				if (lifeGain > 0) {
					((SpecificGameStats) gameStats).increaseRepaired();
					setLife(getLife() + lifeGain);
					// Partial repair always empties the gold.
					gameResources.setResource(SpecificGameResource.GOLD, 0);
				}
			}
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	private boolean sell() {
		// The price is read before setLife(0) because it scales with current life.
		int moneyForSell = getMoneyForSell();
		// remove this building
		setLife(0);
		((SpecificGameStats) gameStats).increaseSold();
		ctx.getEffectsManager().playSound(SoundDefinitions.SELL);
		gameResources.changeResource(SpecificGameResource.GOLD,	moneyForSell);
		removeControlls();
		// Clears flames and any other attached playables before the sprite is dropped and the
		// entity is removed.
		playables.clear();
		spriteModel = null;
		remove();
		return true;
	}

	private int getMoneyForRepair() {
		// total × missing / max is truncated in integer arithmetic before the ratio is applied:
		// total 100, max 200, life 100 and ratio 0.5 give 100 × 100 / 200 = 50, then 25.
		return getLife() < getFactor(FactorType.MAX_LIFE) ? (int) (getTotalCost()
				* (getFactor(FactorType.MAX_LIFE) - getLife()) / getFactor(FactorType.MAX_LIFE) * SpecificGS.GOLD_SELL_REPAIR_RATIO) : -1;
	}

	private int getTotalCost() {
		// Invested cost is the creation cost plus level × cost for each upgraded factor with a
		// positive count; max-life upgrades are excluded, so creation 100 plus damage level 2 at
		// 30 gives 160.
		int totalCost = getFactor(SpecificFactors.CREATE_COST);
		for (FactorType factor : getUpgradableFactors()) {
			if (factor != FactorType.MAX_LIFE 
					&& getFactor(FactorUpgrade.getFactorCount(factor)) > 0) { 
				totalCost += getFactor(FactorUpgrade.getFactorLevel(factor))
						* getFactor(FactorUpgrade.getFactorCost(factor));
			}
		}
		return totalCost;
	}

	public ArrayList<FactorType> getUpgradableFactors() {
		// The base returns a fresh empty list, so a plain building shows no upgrade buttons.
		return new ArrayList<FactorType>();
	}

	private int getMoneyForSell() {
		// total × ratio × life / max, truncated; at full life this is total × ratio.
		return (int) (getTotalCost() * SpecificGS.GOLD_SELL_REPAIR_RATIO * getLife() / getFactor(FactorType.MAX_LIFE));
	}

	protected void removeControlls() {
		if (controllsIcon != null) {
			ctx.getLayerManager().getContextLayer().remove(controllsIcon);
			controllsIcon = null;
		}
	}

	protected void refreshControlls() {
		// Rebuilds only a panel that is already open, so a refresh never opens one.
		if (controllsIcon != null) {
			removeControlls();
			createControlls();
		}
	}

	@Override
	public void onDeath() {
		((SpecificGameStats) gameStats).increaseLost();
		ctx.getEffectsManager().playSound(SoundDefinitions.DESTROY);
		removeControlls();
		// After the other playables are cleared, the flames sprite stays as this entity's image.
		spriteModel = flames.getSpriteModel();
		playables.clear();
		remove();
	}

	public boolean canBuild(V2d position) {
		// The map checks the footprint first; gold is checked only for a free site.
		if (!ctx.getGameMap().canBuild(position, getSize(), this)) {
			return false;
		} else {
			return isEnoughGold();
		}
	}

	public boolean isEnoughGold() {
		return (getFactor(SpecificFactors.CREATE_COST) <= 
				gameResources.getResource(SpecificGameResource.GOLD));
	}

	@Override
	public void onResourceChanged(GameResource resource, int value) {
		// Only GOLD is subscribed in init, so this runs on gold changes.
		if (controllsIcon != null) {
			refreshControlls();
		}
	}

	public int getBuildCost() {
		return getFactor(SpecificFactors.CREATE_COST);
	}

	public int getBuildingIconId() {
		return buildingIconId;
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {
		// Another selection that excludes this building closes its panel.
		if (!selectedEntities.contains(this)) {
			removeControlls();
		}
	}

	@Override
	public boolean isSelected() {
		return controllsIcon != null;
	}

	@Override
	protected void doNext() {}

	@Override
	public EntityTypeDefinitions getType() {
		return EntityTypeDefinitions.BUILDING;
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}

	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return null;
	}

	@Override
	public byte getValidTerrain() {
		// Buildings may only be placed on ground terrain.
		return TerrainTypeDefinitions.GROUND.getId();
	}

}
