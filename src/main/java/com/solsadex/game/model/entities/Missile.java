/*
 * A projectile flying from a shooter to a target. The constructor works out the target pixel,
 * picks an arrow direction frame or a sound, and then creates a sprite at the shooter. That sprite
 * is moved by a PositionModifier, which reports MOVE_MODIFIER_FINISHED to onEvent. onEvent then
 * takes the missile off the foreground layer and applies either damage or a slowing effect. If the
 * shooter has no sprite, none of this setup runs.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.PositionModifier;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class Missile extends Playable {
	private Entity entity;
	private Entity enemy;
	private int damage;

	private V2d destination;
	private int type;
	

	public Missile(GameContext ctx, Entity entity, Entity enemy, Pack pack, int type, int missileSpeed, int damage) {
		super(ctx);
		this.entity = entity;
		this.enemy = enemy;
		this.damage = damage;
		this.type = type;
		if (entity.getSpriteModel() != null) {
			V2d from = entity.getSpriteModel().getPosition();
			destination = SpriteModel.toSpriteModelPosition(enemy.getPosition());
			// Shifts the target point by (size − 1) × TILE_SIZE / 2, so a multi-tile enemy is hit
			// at its centre.
			destination.add((((enemy.getSize().getX() - 1) * GS.TILE_SIZE) / 2));
			if (pack == SpecificPack.ARROW) {
				// Maps the angle onto 16 arrow frames of 22.5 degrees each; 350 degrees rounds to
				// 16, which wraps to frame 0.
				type = (int) Math.round(Calculator.calcAngle(from, destination) / 22.5);
				if (type == 16) {
					type = 0;
				}
				ctx.getEffectsManager().playSound(SoundDefinitions.BOW);
			} else if (type == 3) {
				ctx.getEffectsManager().playSound(RandomGenerator.nextBoolean() ? SoundDefinitions.MAGIC : SoundDefinitions.MAGIC);
			} else {
				ctx.getEffectsManager().playSound(RandomGenerator.nextBoolean() ? SoundDefinitions.SHOT1 : SoundDefinitions.SHOT2);
			}
			
			spriteModel = new SpriteModel(new TextureInfo(pack, type), new V2d(from));
			ctx.getLayerManager().getForegroundLayer().addPlayable(this);
			spriteModel.setPositionModifier(new PositionModifier(ctx, destination, missileSpeed, this));
		}
	}

	@Override
	public boolean onEvent(Event event) {
		boolean handled = true;
		if (event.getEventType() == Event.MOVE_MODIFIER_FINISHED) {
			ctx.getLayerManager().getForegroundLayer().remove(this);
			
			// A living tower or building is always hit; other targets are hit only if within 32
			// pixels of the landing point, so a unit that moved away takes nothing.
			if (enemy.getLife() > 0 && (enemy.getType() == EntityTypeDefinitions.TOWER || 
					enemy.getType() == EntityTypeDefinitions.BUILDING || 
					Calculator.calcDistance(enemy.getSpriteModel().getPosition(), spriteModel.getPosition()) < 32.0)) {
				if (type == 3) {
					// Speed never drops below 1, and frequency grows by 400 only while under 5000,
					// so 4800 becomes 5200 and then stays.
					if (enemy.getFactor(SpecificFactors.SPEED) > 1) {
						enemy.changeFactor(SpecificFactors.SPEED, -1);
					}
					if (enemy.getFactor(FactorType.FREQUENCY) < 5000) {
						enemy.changeFactor(FactorType.FREQUENCY, 400);
					}
				} else {
					enemy.decreaseLife(damage);
					// A kill is credited only for the lethal hit, and only while the shooter is
					// still alive.
					if (enemy.getLife() <= 0 && entity.getLife() > 0) {
						entity.killed(enemy);
					}
				}
			}
		} else {
			handled = false;
		}
		return handled;
	}


}
