/*
 * A ground unit that is driven by events and re-decides what to do in doNext each time it finishes
 * a step, an attack interval, a wait or a pathfinding request. doNext checks four things in order:
 * attack an enemy in range, take the next step of the current path, ask the game map for a path to
 * goToPosition, or search for a new enemy and pick the nearest tile of its footprint as the
 * destination. The map answers with a FOUND_PATH event, finished sprite moves arrive as
 * MOVE_MODIFIER_FINISHED, and ATTACK and WAIT come back from the task executor. All of these call
 * doNext again. changeUnitState keeps the sprite's texture and animation in step with the logical
 * state.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.model.impl.PositionModifier;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class Unit extends Entity {
	private static int pathColor = 0;
	protected Sound attackSound;
	/**
	 * Starting facing; changeDirection reloads the texture only when this value actually changes.
	 */
	private Direction direction = Direction.SW;
	protected UnitState state = UnitStateDefinitions.STOP;
	protected Entity enemy;
	private Icon singleSelector;
	private final ArrayList<Icon> stepsIcons = new ArrayList<Icon>();
	private com.solsadex.game.model.ui.Number findPathNumber;
	protected V2d goToPosition = null;
	private int findPathCounter;
	/**
	 * The tile left by the last step; findSurroundingEnemies discards an enemy reported on this
	 * tile.
	 */
	private V2d previousPosition = V2d.V0;
	private Path path;
	protected boolean moving = false;
	/**
	 * Tiles of the target enemy's footprint, nearest first; when pathfinding fails, the next one
	 * is tried.
	 */
	private ArrayList<V2d> positionsToTry = new ArrayList<V2d>();
	// while above zero, the unit ignores surrounding enemies after a move
	private int escapeCounter = 0;
	/**
	 * Set while a findPath request is outstanding so repeated doNext calls don't issue duplicates;
	 * FOUND_PATH clears it.
	 */
	private boolean waitingForPath = false;

	// orders positions by their distance from this unit
	public class DestinationComparator implements Comparator<V2d> {
		@Override
		public int compare(V2d pos1, V2d pos2) {
			// The distance difference is rounded to an int, so tiles 3.2 and 3.6 away compare as 0
			// (round of -0.4); Collections.sort is stable and keeps their insertion order.
			return (int) Math.round(Calculator.calcDistance(getPosition(), pos1) - Calculator.calcDistance(getPosition(), pos2));
		}
	}

	public Unit(GameContext ctx) {
		super(ctx);
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> ret = super.getAvailableFactors();
		ret.add(FactorType.MAX_LIFE);
		ret.add(FactorType.DAMAGE);
		ret.add(FactorType.FREQUENCY);
		ret.add(FactorType.RANGE);
		ret.add(SpecificFactors.SPEED);
		ret.add(SpecificFactors.SCORE);
		ret.add(FactorType.FIND_RANGE);
		return ret;
	}

	@Override
	public void init() {
		// The sprite starts with the texture of the initial state, which is STOP.
		spriteModel = new SpriteModel(getTextureInfo(getUnitState()), SpriteModel.toSpriteModelPosition(position));
		super.init();
		lifeBar.setPosition(new V2d(0, 30));
	}

	private void moveToNextPosition() {
		V2d newPosition = path.takeStep();
		// On a blocked tile the path is dropped; if steps remained, the destination becomes
		// goToPosition, so the next doNext asks for a fresh route from here.
		if (!(ctx.getGameMap().blocked(this, newPosition))) {
			previousPosition = new V2d(position);
			position = newPosition;
			entitiesListener.onEntityPositionChanged(this, previousPosition);
			changeDirection(Direction.getDirection(previousPosition, position));
			walk();
			// Slides the sprite to the new tile at a pace taken from the SPEED factor.
			spriteModel.setPositionModifier(new PositionModifier(ctx, SpriteModel.toSpriteModelPosition(newPosition), getFactor(SpecificFactors.SPEED), this));
		} else {
			if (!path.getSteps().isEmpty()) {
				goToPosition = path.getDestination();
			}
			path = null;
			doNext();
		}
	}

	@Override
	protected void doNext() {
		// Nothing is decided while a move is animating or after death.
		if (!moving && getLife() > 0) {
			// A pending goToPosition suppresses attacking, so an ordered move is not interrupted
			// by an enemy in range.
			if (goToPosition == null && enemyInRange()) {
				attack();
				path = null;
			} else if (path != null && !path.isEmpty()) {
				moveToNextPosition();
				// Clearing the destination means no new path is requested until the current one is
				// used up or abandoned.
				goToPosition = null;
			} else if (goToPosition != null) {
				changeUnitState(UnitStateDefinitions.STOP);
				if (!waitingForPath) {
					waitingForPath = true;
					ctx.getGameMap().findPath(this, position, goToPosition);
				}
			} else {
				enemy = findEnemy();
				if (enemy != null) {
					positionsToTry.clear();
					// A 2x2 enemy at (5,5) yields (5,5),(5,6),(6,5),(6,6); after sorting, the
					// nearest becomes the destination and the rest stay as fallbacks.
					for (int x = 0; x < enemy.getSize().getX(); x++) {
						for (int y = 0; y < enemy.getSize().getY(); y++) {
							positionsToTry.add(V2d.add(enemy.getPosition(), new V2d(x, y)));
						}
					}
					Collections.sort(positionsToTry, new DestinationComparator());
					goToPosition = positionsToTry.remove(0);
					// The recursion reaches the findPath branch at once, because goToPosition is
					// now set and path was empty.
					doNext();
					return;
				}

				// stop schedules WAIT, so an idle unit rescans for enemies every 500 ticks of the
				// task executor.
				stop();
			}
		}
	}

	private Entity findSurroundingEnemies() {
		Entity ret = enemyFinder.findEnemyInAttackRange(this);
		if (ret == null || ret.getPosition().equals(previousPosition)) {
			ret = null;
		}
		return ret;
	}

	private boolean enemyInRange() {
		return enemy != null && enemy.getLife() > 0 && Calculator.inRange(this, enemy);
	}

	private void attack() {
		changeUnitState(UnitStateDefinitions.ATTACK);
		changeDirection(Direction.getDirection(position, enemy.getPosition()));
		makeDamage();
		// Re-arms ATTACK after FREQUENCY; that event calls doNext, which attacks again while
		// enemyInRange still holds.
		ctx.getTaskExecutor().addTask(this, new Event(GameEvent.ATTACK), getFactor(FactorType.FREQUENCY));
	}

	protected void makeDamage() {
		// With RANGE above 1 the damage travels in a Missile; melee damage is applied immediately,
		// only in the ATTACK state that attack() has just set.
		if (getFactor(FactorType.RANGE) > 1) {
			new Missile(ctx, this, enemy, SpecificPack.ARROW, 0, 22, getFactor(FactorType.DAMAGE));
			ctx.getEffectsManager().playSound(attackSound);
		} else {
			if (state == UnitStateDefinitions.ATTACK) {
				enemy.decreaseLife(getFactor(FactorType.DAMAGE));
				if (enemy.getLife() <= 0) {
					killed(enemy);
				}
				ctx.getEffectsManager().playSound(attackSound);
			}
		}
	}

	protected Entity findEnemy() {
		return enemyFinder.findEnemyInFindRange(this);
	}

	@Override
	public SpriteModel getSpriteModel() {
		return spriteModel;
	}

	@Override
	public boolean onEvent(Event e) {
		if (getLife() > 0) {
			if (e.getEventType() == Event.SINGLE_CLICK) {
				if (Calculator.contains(spriteModel, ((UIEvent) e).getShiftedPosition())) {
					ArrayList<EntityType> types = new ArrayList<EntityType>();
					types.add(getType());
					// Counts the selected entities of this unit's type to tell single from group
					// selection.
					int selected = 0;
					for (Entity entity : ctx.getEntityManager().getEntities(types)) {
						if (entity.isSelected()) {
							selected++;
						}
					}
					ArrayList<Entity> list = new ArrayList<Entity>();
					// Clicking the only selected unit sends an empty list, which deselects it; in
					// every other case this unit alone becomes the selection.
					if (!isSelected() || selected > 1) {
						list.add(this);
					}
					entitiesListener.onEntitySelected(list);
					return true;
				}
			} else if (e.getEventType() == Event.FOUND_PATH) {
				waitingForPath = false;
				path = ((FoundPathEvent) e).getPath();
				// No route: fall back to the next candidate tile, or give up so doNext looks for
				// an enemy again.
				if (path == null) {
					if (!positionsToTry.isEmpty()) {
						goToPosition = positionsToTry.remove(0);
					} else {
						goToPosition = null;
					}
				} else {
					// takeStep consumes the route's start tile; a route that doesn't start at the
					// current tile is discarded.
					if (!path.takeStep().equals(getPosition())) {
						path = null;
					}
				}
				doNext();
				return true;
			} else if (e.getEventType() == Event.MOVE_MODIFIER_FINISHED) {
				moving = false;
				// Keeps the enemy only while isEnemyAtDestination still holds for it.
				if (enemy != null && !enemyFinder.isEnemyAtDestination(this, enemy)) {
					enemy = null;
					path = null;
				}
				if (escapeCounter > 0) {
					escapeCounter--;
				}
				// After goTo to an empty tile the counter is 3: steps one and two bring it to 2
				// and 1 and clear the enemy; from the third step on, nearby enemies are picked up
				// again.
				if (escapeCounter == 0) {
					enemy = findSurroundingEnemies();
				} else {
					enemy = null;
				}
				doNext();
				return true;
			} else if (e.getEventType() == GameEvent.WAIT) {
				doNext();
				return true;
			} else if (e.getEventType() == GameEvent.ATTACK) {
				doNext();
				return true;
			}
		}
		return super.onEvent(e);
	}

	protected abstract int getSelectorId();

	/**
	 * An order to an empty tile starts escape mode, and an order to an enemy tile targets that
	 * enemy; any other occupant leaves enemy and escapeCounter unchanged.
	 */
	protected void goTo(V2d to) {
		path = null;
		positionsToTry.clear();
		Entity entity = ctx.getGameMap().getEntity(to);
		if (entity == null) {
			escapeCounter = 3;
		} else if (getEnemyType().contains(entity.getType())) {
			enemy = entity;
			escapeCounter = 0;
		}
		goToPosition = to;
	}

	private void clearStepIcons() {
		for (Icon icon : stepsIcons) {
			ctx.getLayerManager().getGravesLayer().remove(icon);
		}
	}

	private void walk() {
		changeUnitState(UnitStateDefinitions.WALK);
	}

	protected void stop() {
		changeUnitState(UnitStateDefinitions.STOP);
		ctx.getTaskExecutor().addTask(this, new Event(GameEvent.WAIT), 500L);
	}

	private void death() {
		changeUnitState(UnitStateDefinitions.DEATH);
	}

	private void changeUnitState(UnitStateDefinitions state) {
		changeUnitState(state, false);
	}

	protected void changeUnitState(UnitState state, boolean forceSetTexture) {
		// forceSetTexture reloads the texture even when the state is unchanged, which
		// changeDirection needs because the texture depends on facing.
		if (forceSetTexture || this.state != state) {
			this.state = state;
			boolean loop = true;
			// Animation restarts from its first frame on every state or texture change.
			spriteModel.setTextureNumber(0);
			spriteModel.setTextureInfo(getTextureInfo(state));
			if (state == UnitStateDefinitions.STOP) {
				spriteModel.setAnimateModifier(null);
			} else {
				if (state == UnitStateDefinitions.DEATH) {
					// Death plays once; every other animated state loops.
					loop = false;
				}
				// Any state other than WALK cancels a sliding move.
				if (state != UnitStateDefinitions.WALK && spriteModel.getPositionModifier() != null) {
					spriteModel.setPositionModifier(null);
				}
				int duration = getAnimationFrameLength(state);
				// An existing AnimationModifier is reused and only retuned.
				if (spriteModel.getAnimationModifier() == null) {
					spriteModel.setAnimateModifier(new AnimationModifier(ctx, duration, loop));
				} else {
					((AnimationModifier) spriteModel.getAnimationModifier()).setFrameDuration(duration);
					((AnimationModifier) spriteModel.getAnimationModifier()).setLoop(loop);
				}
			}
		}
	}

	private void changeDirection(Direction direction) {
		if (this.direction != direction) {
			this.direction = direction;
			changeUnitState(state, true);
		}
	}

	@Override
	public abstract TextureInfo getTextureInfo(UnitState state);

	public Direction getDirection() {
		return direction;
	}

	public UnitState getUnitState() {
		return state;
	}

	public int getAnimationFrameLength(UnitState state) {
		// Example: texture length 8 and SPEED 5 give 100 - 16 + 35 = 119; each point of SPEED
		// removes 7, and SPEED above 10 shortens frames further.
		return 100 - (getTextureInfo(state).getLength() * 2) + ((10 - getFactor(SpecificFactors.SPEED)) * 7);
	}

	@Override
	protected void onDeath() {
		// The selector is dropped with playables before the death animation starts and the entity
		// is removed.
		clearStepIcons();
		ctx.getEffectsManager().playSound(SoundDefinitions.DEATH);
		playables.clear();
		death();
		remove();
	}

	@Override
	public boolean isSelected() {
		// Selection is represented only by the presence of the selector icon.
		return singleSelector != null;
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> entities) {
		if (entities.contains(this)) {
			addSelector();
		} else {
			removeSelector();
		}
	}

	protected void addSelector() {
		// A selector id of -1 means this unit shows no selector.
		if (!isSelected() && getSelectorId() != -1) {
			singleSelector = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, getSelectorId()), V2d.V0, true);
			playables.add(singleSelector);
		}
	}

	protected void removeSelector() {
		playables.remove(singleSelector);
		singleSelector = null;
	}

	public int getScore() {
		return getFactor(SpecificFactors.SCORE);
	}

	@Override
	public Path getPath() {
		return path;
	}

	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return null;
	}

	@Override
	public byte getValidTerrain() {
		// Units may stand only on ground terrain.
		return TerrainTypeDefinitions.GROUND.getId();
	}
}
