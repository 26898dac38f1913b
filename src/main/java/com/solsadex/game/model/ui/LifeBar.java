/*
 * Health bar showing one life-pack texture frame from 0 to MAX_LEVEL, chosen by the ratio of
 * current life to maximum life.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.GamePack;
import com.solsadex.game.view.texture.TextureInfo;

public class LifeBar extends Playable {
    public static final int MAX_LEVEL = 7;
    private int maxLife;
    private int life;

    public LifeBar(GameContext gameContext, int maxLife) {
        super(gameContext);
        this.maxLife = maxLife;
        this.life = maxLife;
        spriteModel = new SpriteModel(new TextureInfo(GamePack.LIFE, 0), V2d.V0, true);
        setLife(maxLife);
    }

    public void setLife(int life) {
        if(life>=0 && maxLife > 0) {
            this.life = life;
            // Life is scaled to 0..MAX_LEVEL and rounded: 5 of 10 gives round(3.5) = 4. Negative
            // life, or a max that is not positive, changes nothing.
            spriteModel.setTextureNumber(Math.round(MAX_LEVEL * (float)life / maxLife));
        }
    }

    /**
     * The frame is not recomputed; call setLife afterwards to refresh it.
     */
    public void setMaxLife(int max) {
        maxLife = max;
    }

    public void setPosition(V2d position) {
        spriteModel.setPosition(position);
    }

    public int getLife() {
        return life;
    }
}
