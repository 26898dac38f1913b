package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Fire burning on a badly damaged building: the LENGTH frames of the FLAMES pack played in a loop
 * at a world position (pixels).
 */
public class Flames extends Playable {

    public static final int LENGTH = 8;
    private static final int FRAME_DURATION = 100;

    public Flames(GameContext ctx, V2d position) {
        super(ctx);
        spriteModel = new SpriteModel(new TextureInfo(SpecificPack.FLAMES, 0, LENGTH), position);
        spriteModel.setAnimateModifier(new AnimationModifier(ctx, FRAME_DURATION, true));
    }
}
