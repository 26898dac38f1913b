/*
 * Static sprite that can hold child playables. Its constructors chain, each adding one setting
 * (shiftable flag, then requested size) to the positioned form. A flag decides whether the icon is
 * drawn before its children.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class Icon extends Playable {
    private boolean drawOnTop = false;

    public Icon(GameContext ctx, TextureInfo textureInfo) {
        super(ctx);
        // With no position given, the sprite sits at the origin and gets false as the third
        // SpriteModel argument. The positioned constructors pass true.
        spriteModel = new SpriteModel(textureInfo, V2d.V0, false);
    }

    public Icon(GameContext gameContext, TextureInfo textureInfo, V2d pos) {
        super(gameContext);
        spriteModel = new SpriteModel(textureInfo, pos, true);
    }

    public Icon(GameContext gameContext, TextureInfo textureInfo, V2d pos, boolean shiftable) {
        this(gameContext, textureInfo, pos);
        spriteModel.setShiftable(shiftable);
    }

    public Icon(GameContext gameContext, TextureInfo textureInfo, V2d pos, V2d size, boolean shiftable) {
        this(gameContext, textureInfo, pos, shiftable);
        spriteModel.setRequestedSize(size);
    }

    /**
     * Unlike Button.add there is no duplicate check, so the same playable can appear more than
     * once.
     */
    public void add(Playable playable) {
        playables.add(playable);
    }

    public void remove(Playable playable) {
        playables.remove(playable);
    }

    public void setPosition(V2d position) {
        spriteModel.setPosition(position);
    }

    public void setTexture(TextureInfo textureInfo) {
        spriteModel.setTextureInfo(textureInfo);
    }

    public void setDrawOnTop(boolean drawOnTop) {
        this.drawOnTop = drawOnTop;
    }

    /**
     * By default the parent is drawn first; setting drawOnTop makes this return false.
     */
    @Override
    public boolean drawParentFirst() {
        return !drawOnTop;
    }
}
