/*
 * The rectangle is held as two corners, start and end. Every change to either corner recomputes
 * the sprite's centre and size in update. setSelected then tests each unit against that sprite, so
 * selection always uses the rectangle just drawn.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

/**
 * The selection rectangle, in world pixels: dragged from a start corner to the current point, or
 * spanned by two fingers. Setting it selects the player's units (UNIT) whose sprites lie inside,
 * replacing the current selection.
 */
public class MultipleSelector extends Playable {

    /**
     * Frame of SpecificPack.UI_CONTROLLS stretched over the rectangle.
     */
    public static final int FRAME = 15;

    private V2d startPosition;
    private V2d endPosition;

    public MultipleSelector(GameContext ctx, V2d startPosition) {
        super(ctx);
        this.startPosition = new V2d(startPosition);
        this.endPosition = new V2d(startPosition);
        // The sprite is drawn at the start point first; update below moves it to the centre and
        // gives it zero size until the other corner moves.
        spriteModel = new SpriteModel(new TextureInfo(SpecificPack.UI_CONTROLLS, FRAME), startPosition);
        update();
    }

    public void updatePosition(V2d position) {
        endPosition = new V2d(position);
        update();
    }

    /**
     * Two-finger form: both corners come from the fingers, so the earlier start corner is dropped.
     */
    public void updatePosition(V2d position, V2d secondPosition) {
        startPosition = new V2d(position);
        endPosition = new V2d(secondPosition);
        update();
    }

    public void setSelected(V2d position) {
        updatePosition(position);
        select();
    }

    public void setSelected(V2d position, V2d secondPosition) {
        updatePosition(position, secondPosition);
        select();
    }

    private void update() {
        // The centre is the corners' midpoint and the size their absolute difference, so a drag in
        // any direction works: start 100.50 and end 40.130 give centre 70.90 and size 60.80.
        V2d center = V2d.add(startPosition, endPosition);
        center.div(2);
        spriteModel.setPosition(center);
        spriteModel.setRequestedSize(new V2d(Math.abs(endPosition.getX() - startPosition.getX()),
                Math.abs(endPosition.getY() - startPosition.getY())));
    }

    private void select() {
        ArrayList<Entity> selected = new ArrayList<Entity>();
        for (Entity entity : ctx.getEntityManager().getEntities(EntityTypeDefinitions.UNIT)) {
            // Only the unit sprite's centre is tested, edges included, so a unit counts when its
            // centre is inside, however much of its sprite is out.
            if (Calculator.contains(spriteModel.getPosition(), spriteModel.getRequestedSize(),
                    entity.getSpriteModel().getPosition())) {
                selected.add(entity);
            }
        }
        // Called even when nothing matched, with an empty list.
        ctx.getEntityManager().onEntitySelected(selected);
    }
}
