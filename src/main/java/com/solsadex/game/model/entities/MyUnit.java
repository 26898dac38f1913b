package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One of the player's soldiers. It fights ENEMY_UNIT targets, can be selected and walks where the
 * player sends it. Its pack is chosen by its id (units.list): 10 SWORD_STAN1, 11 BOW_STAN1,
 * 12 BLUE_KNIGHT1, any other id SWORD_STAN1.
 * <p>
 * Frames of a unit pack (also used by EnemyUnit): each direction has a block of
 * FRAMES_PER_DIRECTION (16) frames starting at direction id * 16, i.e. one row of 16 frames per
 * direction in Direction order N, NE, E, SE, S, SW, W, NW (rows 0 to 7, 128 frames in all; N is
 * +y, up the screen, and E is +x). Inside a block: frames 0-7 walk (frame 0 alone is the standing
 * frame of STOP), 8-11 attack, 12-15 death.
 */
public class MyUnit extends Unit {

    public static final int FRAMES_PER_DIRECTION = 16;
    public static final int WALK_FRAME = 0;
    public static final int WALK_LENGTH = 8;
    public static final int ATTACK_FRAME = 8;
    public static final int ATTACK_LENGTH = 4;
    public static final int DEATH_FRAME = 12;
    public static final int DEATH_LENGTH = 4;
    /**
     * Frame of SpecificPack.UI_CONTROLLS shown under a selected soldier.
     */
    public static final int SELECTOR_ID = 8;

    private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();

    static {
        enemyTypes.add(EntityTypeDefinitions.ENEMY_UNIT);
    }

    public MyUnit(GameContext ctx) {
        super(ctx);
        attackSound = SoundDefinitions.SWORD1;
    }

    private Pack getPack() {
        switch (id) {
            case 11:
                return SpecificPack.BOW_STAN1;
            case 12:
                return SpecificPack.BLUE_KNIGHT1;
            default:
                return SpecificPack.SWORD_STAN1;
        }
    }

    /**
     * The frames of a unit pack for a state and direction, as laid out in the class comment.
     */
    static TextureInfo getUnitTextureInfo(Pack pack, Direction direction, UnitState state) {
        int first = direction.getDirectionId() * FRAMES_PER_DIRECTION;
        if (state == UnitStateDefinitions.WALK) {
            return new TextureInfo(pack, first + WALK_FRAME, WALK_LENGTH);
        } else if (state == UnitStateDefinitions.ATTACK) {
            return new TextureInfo(pack, first + ATTACK_FRAME, ATTACK_LENGTH);
        } else if (state == UnitStateDefinitions.DEATH) {
            return new TextureInfo(pack, first + DEATH_FRAME, DEATH_LENGTH);
        }
        return new TextureInfo(pack, first + WALK_FRAME, 1);
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        return getUnitTextureInfo(getPack(), getDirection(), state);
    }

    /**
     * Besides the change every entity gets, each difficulty step above 2 lowers max life by
     * MAX_LIFE_MYUNIT_DIFFICULTY_DELTA and each step below raises it, as towers do.
     */
    @Override
    public void setDefaultFactors(HashMap<FactorType, Integer> factors) {
        factors.put(FactorType.MAX_LIFE, factors.get(FactorType.MAX_LIFE)
                - ((difficulty - 2) * SpecificGS.MAX_LIFE_MYUNIT_DIFFICULTY_DELTA));
        super.setDefaultFactors(factors);
    }

    /**
     * The unit counts as moving exactly while it walks, so events arriving during a step (a
     * waiting or attack tick, a new order) don't start another step; the end of the step (event
     * 11) clears the flag and decides again.
     */
    @Override
    protected void changeUnitState(UnitState state, boolean forceSetTexture) {
        super.changeUnitState(state, forceSetTexture);
        moving = state == UnitStateDefinitions.WALK;
    }

    /**
     * Walks to the cell, an enemy there is attacked. On the way to an empty cell, enemies are
     * ignored for the next three steps only; then an enemy in range is fought and the order is
     * dropped. A unit in the middle of a step sets off when the step ends.
     */
    public void tryToGo(V2d position) {
        goTo(position);
        doNext();
    }

    @Override
    protected int getSelectorId() {
        return SELECTOR_ID;
    }

    @Override
    public EntityTypeDefinitions getType() {
        return EntityTypeDefinitions.UNIT;
    }

    @Override
    public ArrayList<EntityType> getEnemyType() {
        return enemyTypes;
    }
}
