package com.solsadex.game;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.Tower;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.view.texture.Pack;

import java.util.ArrayList;

/**
 * Shoots like ShootStrategy, but each shot goes to an enemy picked at random among all those in
 * the tower's attack range.
 */
public class RandomShootStrategy extends ShootStrategy {

    public RandomShootStrategy(GameContext ctx, Tower tower, Pack missilePack, int missileType, int missileSpeed, int frequency) {
        super(ctx, tower, missilePack, missileType, missileSpeed, frequency);
    }

    @Override
    public void findEnemy() {
        ArrayList<Entity> enemies = tower.getEnemyFinder().findAllEnemiesInAttackRange(tower);
        enemy = enemies.isEmpty() ? null : enemies.get(RandomGenerator.nextInt(enemies.size()));
    }

    @Override
    protected Entity getTarget() {
        findEnemy();
        return enemy;
    }
}
