package com.solsadex.game.view.model;

/**
 * Changes a sprite over time (its position or its animation frame). The sprite model calls
 * update() once a frame while the modifier is set on it.
 */
public interface SpriteModifier {

    void update();

    /**
     * Called by the sprite model when the modifier is set on it.
     */
    void setSpriteModel(SpriteModel spriteModel);
}
