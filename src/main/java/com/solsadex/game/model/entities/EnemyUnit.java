package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

/**
 * An attacker sent in the waves. It fights the player's units, towers and buildings: Unit.doNext
 * walks it to the nearest unit or tower and attacks; buildings are attacked when in range on the
 * way, since the path finder can't lead into a plain building's cells (GameMap lets a mover into
 * the cells of an entity only when that entity counts the mover as its enemy, and plain buildings
 * count none), so walking to one would never end. Its pack is chosen by its id (units.list): 20 ORC1,
 * 21 BOW_SKEL1, 22 GREY_TROLL1, any other id ORC1; the frames are laid out as MyUnit describes.
 * It can't be shown as selected.
 */
public class EnemyUnit extends Unit {

    private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();
    /**
     * The enemy types it walks to.
     */
    private static ArrayList<EntityType> targetTypes = new ArrayList<EntityType>();

    static {
        targetTypes.add(EntityTypeDefinitions.UNIT);
        targetTypes.add(EntityTypeDefinitions.TOWER);
        enemyTypes.addAll(targetTypes);
        enemyTypes.add(EntityTypeDefinitions.BUILDING);
    }

    public EnemyUnit(GameContext ctx) {
        super(ctx);
        attackSound = SoundDefinitions.SWORD2;
    }

    private Pack getPack() {
        switch (id) {
            case 21:
                return SpecificPack.BOW_SKEL1;
            case 22:
                return SpecificPack.GREY_TROLL1;
            default:
                return SpecificPack.ORC1;
        }
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        return MyUnit.getUnitTextureInfo(getPack(), getDirection(), state);
    }

    /**
     * Moving exactly while walking, as for MyUnit.
     */
    @Override
    protected void changeUnitState(UnitState state, boolean forceSetTexture) {
        super.changeUnitState(state, forceSetTexture);
        moving = state == UnitStateDefinitions.WALK;
    }

    @Override
    protected Entity findEnemy() {
        return enemyFinder.findEnemyInFindRange(this, targetTypes);
    }

    @Override
    protected int getSelectorId() {
        return -1;
    }

    @Override
    public EntityTypeDefinitions getType() {
        return EntityTypeDefinitions.ENEMY_UNIT;
    }

    @Override
    public ArrayList<EntityType> getEnemyType() {
        return enemyTypes;
    }
}
