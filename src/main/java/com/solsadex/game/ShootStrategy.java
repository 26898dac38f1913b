package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.Missile;
import com.solsadex.game.model.entities.Tower;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.view.texture.Pack;

/**
 * Makes a tower shoot: every `frequency` ms it fires a Missile at an enemy in its attack range,
 * with the tower's DAMAGE. The enemy is kept while it lives and stays in range; when there is
 * none the tower waits the same time and looks again. The first look comes `frequency` ms after
 * creation.
 */
public class ShootStrategy implements EventHandler {

    protected GameContext ctx;
    protected Tower tower;
    protected Entity enemy;
    private Pack missilePack;
    private int missileType;
    private int missileSpeed;
    private int frequency;
    /**
     * Each strategy has its own shot event, so one the tower no longer uses (MagicTower swaps its
     * first strategy) lets its pending shot pass unanswered.
     */
    private final Event shotEvent = new GameEvent(GameEvent.SHOT);

    public ShootStrategy(GameContext ctx, Tower tower, Pack missilePack, int missileType, int missileSpeed, int frequency) {
        this.ctx = ctx;
        this.tower = tower;
        this.missilePack = missilePack;
        this.missileType = missileType;
        this.missileSpeed = missileSpeed;
        this.frequency = frequency;
        ctx.getTaskExecutor().addTask(tower, shotEvent, frequency);
    }

    /**
     * Looks for an enemy in attack range now (e.g. after a range upgrade); the next shot takes it.
     */
    public void findEnemy() {
        enemy = tower.getEnemyFinder().findEnemyInAttackRange(tower);
    }

    /**
     * The enemy to shoot at, or null.
     */
    protected Entity getTarget() {
        if (enemy == null || enemy.getLife() <= 0 || !Calculator.inRange(tower, enemy)) {
            findEnemy();
        }
        return enemy;
    }

    @Override
    public void doNext() {
    }

    @Override
    public void showControls(Icon controllsIcon) {
    }

    @Override
    public boolean onEvent(Event event) {
        if (event == shotEvent) {
            Entity target = getTarget();
            if (target != null) {
                new Missile(ctx, tower, target, missilePack, missileType, missileSpeed, tower.getFactor(FactorType.DAMAGE));
            }
            ctx.getTaskExecutor().addTask(tower, shotEvent, frequency);
            return true;
        }
        return false;
    }
}
