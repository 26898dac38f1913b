/*
 * A building that produces gold in a self-rescheduling loop started by start(). Each
 * RESOURCE_PRODUCTION event advances diggStep, and every eighth step adds GOLD_PRODUCTION_AMOUNT
 * gold, so one full cycle spans FREQUENCY * 1000 executor ticks. While the mine is selected, each
 * step also queues a control refresh, so the clock icon built in createControlls shows the current
 * dig step. Only FREQUENCY can be upgraded, and the mine cannot be sold.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.UIHelper;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GoldMine extends Building {
	/**
	 * One static list shared by every mine; the static block fills it with FREQUENCY only.
	 */
	private static ArrayList<FactorType> upgradableFactors = new ArrayList<FactorType>();

	@Override
	public ArrayList<FactorType> getUpgradableFactors() {
		return upgradableFactors;
	}

	static {
		upgradableFactors.add(FactorType.FREQUENCY);
	}
	/**
	 * Ranges 0 to 7 and doubles as the frame of the clock icon.
	 */
	private int diggStep;

	@Override
	public void setDefaultFactors(HashMap<FactorType, Integer> factors) {
		// The upgrade level starts at 0 before the base class adds its own defaults.
		factors.put(SpecificFactors.FREQUENCY_UPGRADE_LEVEL, 0);
		super.setDefaultFactors(factors);
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> ret = super.getAvailableFactors();
		ret.add(SpecificFactors.GOLD_PRODUCTION_AMOUNT);
		ret.add(FactorType.FREQUENCY);
		ret.add(SpecificFactors.FREQUENCY_UPGRADE_COST);
		ret.add(SpecificFactors.FREQUENCY_UPGRADE_COUNT);
		ret.add(SpecificFactors.FREQUENCY_UPGRADE_VALUE);
		return ret;
	}

	public GoldMine(GameContext ctx) {
		super(ctx);
		pack = SpecificPack.TOWNHALLS;
		textureNumber = 3;
	}

	@Override
	public V2d getSize() {
		return V2d.V4;
	}

	@Override
	public void start() {
		super.start();
		diggGold();
	}

	@Override
	protected void createControlls() {
		super.createControlls();
		// Only the gold number uses this absolute base, 32 above the sprite; the icons take
		// relative offsets.
		V2d pos = V2d.add(spriteModel.getPosition(), new V2d(0, -32));

		controllsIcon.add(new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 5), new V2d(45, -70), true));
		controllsIcon.add(new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS, 7), new V2d(45, -70), true));
		controllsIcon.add(new Icon(ctx, new TextureInfo(SpecificPack.CLOCK, diggStep), new V2d(45, -70), true));
		com.solsadex.game.model.ui.Number goldCount = new com.solsadex.game.model.ui.Number(ctx, V2d.add(pos, new V2d(45, -70)),
				getFactor(SpecificFactors.GOLD_PRODUCTION_AMOUNT), FontType.BLACK, UIHelper.getIconSize().getX() / 3, true);
		(goldCount).getSpriteModel().setShiftable(true);
		controllsIcon.add(goldCount);
	}

	// one dig step is an eighth of the production period
	private void diggGold() {
		// Example: FREQUENCY 4 gives 4000 / 8 = 500 per step; FREQUENCY 3 gives 3000 / 8 = 375
		// after integer division.
		ctx.getTaskExecutor().addTask(this, new Event(GameEvent.RESOURCE_PRODUCTION), getFactor(FactorType.FREQUENCY) * 1000 / 8L);
	}

	@Override
	public boolean onEvent(Event e) {
		if (getLife() > 0) {
			if (e.getEventType() == GameEvent.RESOURCE_PRODUCTION) {
				diggStep++;
				// The eighth step pays out and restarts the cycle.
				if (diggStep == 8) {
					gameResources.changeResource(SpecificGameResource.GOLD, getFactor(SpecificFactors.GOLD_PRODUCTION_AMOUNT));
					diggStep = 0;
				}
				if (isSelected()) {
					// A zero-delay REFRESH_CONTROLS rebuilds the controls, so the clock frame
					// follows diggStep.
					ctx.getTaskExecutor().addTask(this, new Event(GameEvent.REFRESH_CONTROLS), 0L);
				}
				// Rescheduled on every step while alive; a dead mine ignores the event, which ends
				// the loop.
				diggGold();
			}
		}
		return super.onEvent(e);
	}

	@Override
	protected boolean canSell() {
		return false;
	}

	@Override
	public byte getValidTerrain() {
		return TerrainTypeDefinitions.GROUND.getId();
	}
}
