/*
 * Button with a centered text label as its child. The label is placed at the origin with relative
 * positioning, and text and size changes are passed on to it.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

public class TextButton extends Button {
    private TextLabel label;

    public TextButton(GameContext gameContext, TextureInfo textureInfo, TextInfo textInfo) {
        super(gameContext, textureInfo, V2d.V0, false);
        // The caller's TextInfo is changed in place before the label uses it.
        textInfo.setVCentered(true);
        textInfo.setCentered(true);
        label = new TextLabel(ctx, textInfo, V2d.V0);
        label.getSpriteModel().setContainsRelativePositioning(true);
        add(label);
    }

    public void setTextSize(int size) {
        label.setTextSize(size);
    }

    public void setText(String text) {
        label.setText(text);
    }
}
