/*
 * A countdown button that sends enemy waves from a wave executor in eight clock steps. Calling
 * start() schedules a TICK event through the task executor. Each tick advances the clock frame and
 * schedules the next tick, and on the eighth tick the wave is sent and the count restarts.
 * Clicking sends the wave early and pays gold for the enemy units of the current wave, scaled by
 * the steps still remaining. The gold number is shown only while positive, and the timer removes
 * itself from the user layer once no waves remain.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.UIHelper;
import com.solsadex.game.Wave;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.GameResources;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class NextWaveTimer extends Button {

	/**
	 * Each step lasts the wave time times 1000 divided by this value, so a 40-second wave ticks
	 * every 5000 ms.
	 */
	private static int SENDING_WAVE_STEPS = 8;

	/** Wave executor  with information about future waves */
	private WaveExecutor waveExecutor;

	/** Show gold for future killed enemy units */
	private com.solsadex.game.model.ui.Number extraGoldNumber;

	/** Graphical display of current time left for wave sending */
	private Icon timeIcon;

	/** Picture of current wave units group */
	private Icon unitIcon;

	/** Current tick */
	private int tickNr;
	
	/**
	 * Construct timer
	 * @param gameContext game context
	 */
	public NextWaveTimer(GameContext gameContext, final WaveExecutor waveExecutor, final GameResources resources) {
		super(gameContext, new TextureInfo(SpecificPack.UI_CONTROLLS, 5), V2d.V0, false);
		
		// Added to the playables only by showGoldForWave, and only while the reward is positive.
		extraGoldNumber = new com.solsadex.game.model.ui.Number(ctx, V2d.V0, 0L, FontType.BLACK, UIHelper.getIconSize().getX() / 2, true);
		
		this.waveExecutor = waveExecutor;
		timeIcon = new Icon(ctx, new TextureInfo(SpecificPack.CLOCK, 0), V2d.V0, false);
		unitIcon = new Icon(ctx, new TextureInfo(SpecificPack.CLOCK, 0), V2d.V0, false);
		playables.add(timeIcon);
		playables.add(unitIcon);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public boolean onClick() {
				tickNr = 0;
				// The reward is the value last displayed, computed from the tick before the reset.
				int extraGold = (int) extraGoldNumber.getNumber();
				resources.changeResource(SpecificGameResource.GOLD, extraGold);
				waveExecutor.sendNextWave();
				timeIcon.getSpriteModel().setTextureNumber(tickNr);
				// Recomputed at tick 0 for the wave that is now current.
				showGoldForWave();
				if (!waveExecutor.hasWave()) {
					ctx.getLayerManager().getUserLayer().remove(NextWaveTimer.this);
				}
				return true;
			}
		});
	}

	protected void showGoldForWave() {
		int gold = calculateGoldForNextWave(tickNr);
		if (gold > 0) {
			if (!playables.contains(extraGoldNumber)) {
				extraGoldNumber.setTextSize(UIHelper.getIconSize().getX() / 2);
				playables.add(extraGoldNumber);
			}
		} else {
			if (playables.contains(extraGoldNumber)) {
				playables.remove(extraGoldNumber);
			}
		}
		extraGoldNumber.setNumber(gold);
	}
	
	public void start() {
		nextTick();
	}

	private void nextTick() {
		if (waveExecutor.hasWave()) {
			Wave wave = waveExecutor.getCurrentWave();
			// The preview uses the STOP texture of the first unit, so every wave needs at least
			// one unit.
			TextureInfo textureInfo = ctx.getEntityManager()
					.getEntity(wave.getUnits().get(0).getEntityId())
					.getTextureInfo(UnitStateDefinitions.STOP);
			unitIcon.setTexture(textureInfo);
			// A single TICK is scheduled here; onEvent calls nextTick again, which forms the
			// chain.
			ctx.getTaskExecutor().addTask(this, new Event(Event.TICK), (wave.getTime().intValue() * 1000) / SENDING_WAVE_STEPS);			
		} else {
			ctx.getLayerManager().getUserLayer().remove(this);
		}
	}
	
	@Override
	public boolean onEvent(Event event) {
		if (event.getEventType() == Event.TICK) {
			tickNr++;
			// A wave sent automatically on the last step pays no gold.
			if (tickNr == SENDING_WAVE_STEPS) {
				waveExecutor.sendNextWave();
				tickNr = 0;
			}
			timeIcon.getSpriteModel().setTextureNumber(tickNr);
			
			showGoldForWave();
			
			nextTick();
			
			return true;
		} else {
			return super.onEvent(event);
		}
	}
	
	private int calculateGoldForNextWave(int time) {
		if (waveExecutor.hasWave()) {
			int unitsNumber = 0;
			
			for (EntityVO entity : waveExecutor.getCurrentWave().getUnits()) {
				if (ctx.getEntityManager().getEntity(entity.getEntityId()).getType() == EntityTypeDefinitions.ENEMY_UNIT) {
					unitsNumber++;
				}
			}
			// Only enemy units count; with 5 of them at time 2, 5 * (8 - 2) / 8 = 3.75 truncates
			// to 3.
			return (int) (unitsNumber * (((double) SENDING_WAVE_STEPS - (double) time) / SENDING_WAVE_STEPS));
		} else {
			return 0;
		}
	}
	
	@Override
	public void setPosition(V2d value) {
		super.setPosition(value);
	}
	
	@Override
	public void setSize(V2d size) {
		// A 48-wide size swaps in the small clock and button packs instead of resizing the clock.
		if (size.getX() == 48) {
			timeIcon.setTexture(new TextureInfo(SpecificPack.CLOCK_SMALL, 0));
			setTextureInfo(new TextureInfo(SpecificPack.UI_CONTROLLS_SMALL, 4));
		} else {
			timeIcon.getSpriteModel().setRequestedSize(size);
		}
		unitIcon.getSpriteModel().setRequestedSize(size);
	}
}
