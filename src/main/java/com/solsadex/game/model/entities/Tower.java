/*
 * A building that shoots at enemy units. All towers share static lists of enemy types and
 * upgradable factors: max life, damage and range. setDefaultFactors seeds the upgrade levels and
 * kill count, and shifts max life by difficulty before the base defaults apply. init builds a
 * ShootStrategy from missile fields that subclasses must have set. A range upgrade re-targets,
 * more upgrade levels select a later texture, a kill milestone grants bonus damage, and towers
 * that must survive cannot be sold.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.FactorUpgrade;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.Medal;
import com.solsadex.game.ShootStrategy;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Tower extends Building {

	private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();
	private static ArrayList<FactorType> upgradableFactors;

	static {
		enemyTypes.add(EntityTypeDefinitions.ENEMY_UNIT);
		upgradableFactors = new ArrayList<FactorType>();
		upgradableFactors.add(FactorType.MAX_LIFE);
		upgradableFactors.add(FactorType.DAMAGE);
		upgradableFactors.add(FactorType.RANGE);
	}

	protected Entity enemy;
	protected int missileType;
	protected int missileSpeed;
	protected Pack missilePack;
	private ShootStrategy shootStrategy;
	/**
	 * Caps the texture steps added by updateTexture; subclasses with fewer upgrade frames can
	 * lower it.
	 */
	protected int viewUpgradeCount = 2;

	public Tower(GameContext ctx) {
		super(ctx);
		registerEventHandler(new Medal(ctx, Tower.this, Medal.MedalMode.BIG));
	}
	
	@Override
	public ArrayList<FactorType> getUpgradableFactors() {
		return upgradableFactors;
		
	}
	
	@Override
	public void setDefaultFactors(HashMap<FactorType, Integer> factors) {
		// specific factors
		factors.put(SpecificFactors.MAX_LIFE_UPGRADE_LEVEL, 0);
		factors.put(SpecificFactors.DAMAGE_UPGRADE_LEVEL, 0);
		factors.put(SpecificFactors.RANGE_UPGRADE_LEVEL, 0);
		factors.put(SpecificFactors.KILLED, 0);
		// Difficulty 2 is the baseline: each step above it subtracts the delta from max life and
		// each step below adds it. MAX_LIFE must already be in the map.
		factors.put(FactorType.MAX_LIFE, factors.get(FactorType.MAX_LIFE) - 
					((difficulty - 2) * SpecificGS.MAX_LIFE_TOWER_DIFFICULTY_DELTA));

		super.setDefaultFactors(factors);
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> availableFactors = super.getAvailableFactors();
		availableFactors.add(FactorType.DAMAGE);
		availableFactors.add(FactorType.RANGE);
		availableFactors.add(SpecificFactors.DAMAGE_UPGRADE_COST);
		availableFactors.add(SpecificFactors.DAMAGE_UPGRADE_COUNT);
		availableFactors.add(SpecificFactors.DAMAGE_UPGRADE_VALUE);
		availableFactors.add(SpecificFactors.MAX_LIFE_UPGRADE_COST);
		availableFactors.add(SpecificFactors.MAX_LIFE_UPGRADE_COUNT);
		availableFactors.add(SpecificFactors.MAX_LIFE_UPGRADE_VALUE);
		availableFactors.add(SpecificFactors.RANGE_UPGRADE_COST);
		availableFactors.add(SpecificFactors.RANGE_UPGRADE_COUNT);
		availableFactors.add(SpecificFactors.RANGE_UPGRADE_VALUE);
		return availableFactors;
	}

	@Override
	public EntityTypeDefinitions getType() {
		return EntityTypeDefinitions.TOWER;
	}

	@Override
	public void init() {
		// super.init creates the sprite that updateTexture needs.
		super.init();
		updateTexture();
		shootStrategy = new ShootStrategy(ctx, this, missilePack, missileType, missileSpeed, SpecificGS.TOWER_FREQUENCY);
		registerEventHandler(shootStrategy);
	}

	@Override
	public void killed(Entity enemy) {
		changeFactor(SpecificFactors.KILLED, 1);
		// The equality test grants the bonus exactly once, on reaching the count.
		if (getFactor(SpecificFactors.KILLED) == SpecificGS.KILLED_BONUS_COUNT) {
			ctx.getNotificationsManager().showNotification(SpecificGS.KILLED_BONUS_MSG, GS.NOTIFICATION_SHORT_TIME);
			changeFactor(FactorType.DAMAGE, SpecificGS.KILLED_BONUS_DAMAGE);
			// SHOW_MEDAL is queued to this tower with no delay.
			ctx.getTaskExecutor().addTask(this, new Event(GameEvent.SHOW_MEDAL), 0L);
		}
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}

	@Override
	protected boolean upgrade(FactorType factor) {
		boolean ret = super.upgrade(factor);
		if (ret) {
			if (factor == FactorType.RANGE) {
				// A longer range can bring new enemies into reach, so targeting runs again at
				// once.
				shootStrategy.findEnemy();
			}
			updateTexture();
		}
		return ret;
	}

	private void updateTexture() {
		int upgradeTexture = 0;
		int upgradesNumber = 0;
		for (FactorType factor : getUpgradableFactors()) {
			upgradesNumber += getFactor(FactorUpgrade.getFactorLevel(factor));
		}
		// Total levels 0–2 keep the base frame, 3–5 add one, 6 or more add two; for example,
		// levels 2 + 1 + 1 = 4 use textureNumber + 1.
		if (upgradesNumber >= 3 && upgradesNumber < 6) {
			upgradeTexture++;
		} else if (upgradesNumber >= 6) {
			upgradeTexture += 2;
		}
		if (upgradeTexture > viewUpgradeCount) { 
			upgradeTexture = viewUpgradeCount;
		}
		spriteModel.setTextureInfo(new TextureInfo(pack, textureNumber + upgradeTexture));
	}

	@Override
	protected boolean canSell() {
		// A tower that must survive has no sell button.
		return !needToSurvive();
	}

}
