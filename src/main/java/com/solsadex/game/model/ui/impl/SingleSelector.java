package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Marks a single point of the world (pixels) with the selector ring that selected units show.
 */
public class SingleSelector extends Playable {

    public SingleSelector(GameContext ctx, V2d position) {
        super(ctx);
        spriteModel = new SpriteModel(new TextureInfo(SpecificPack.UI_CONTROLLS, MyUnit.SELECTOR_ID), position);
    }
}
