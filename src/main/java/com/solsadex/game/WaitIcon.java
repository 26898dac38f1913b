package com.solsadex.game;

import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * The turning clock shown at a screen position while the end screen waits for the full-screen
 * advert; Scenario takes it away when the advert has loaded.
 */
public class WaitIcon extends Playable {

    private static final int FRAME_DURATION = 150;

    public WaitIcon(GameContext ctx, V2d position) {
        super(ctx);
        spriteModel = new SpriteModel(new TextureInfo(SpecificPack.CLOCK, 0, (int) SpecificGS.CLOCK_LENGTH), position);
        spriteModel.setShiftable(false);
        spriteModel.setAnimateModifier(new AnimationModifier(ctx, FRAME_DURATION, true));
    }
}
