/*
 * Sprite that renders a TextInfo and is never shiftable. Each setter builds a new TextInfo that
 * copies every field of the current one except the changed value.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextInfo;

public class TextLabel extends Playable {        //class defining text inside the app

    public TextLabel(GameContext gameContext, TextInfo textInfo, V2d pos) {
        super(gameContext);
        spriteModel = new SpriteModel(textInfo, pos);
        spriteModel.setShiftable(false);
    }

    /**
     * The argument order must match the eight-argument TextInfo constructor. Swapping the
     * centering flags or the background and border colors would silently alter the label.
     */
    public void setText(String text) {
        TextInfo info = spriteModel.getTextInfo();
        spriteModel.setTextInfo(new TextInfo(text, info.getFontSize(), info.getColor(), info.getFont(), info.isCentered(), info.getBackgroundColor(), info.isVCentered(), info.getBorderColor()));
    }

    /**
     * Replaces text and color in one step instead of two successive copies.
     */
    public void setText(String text, int color) {
        TextInfo info = spriteModel.getTextInfo();
        spriteModel.setTextInfo(new TextInfo(text, info.getFontSize(), color, info.getFont(), info.isCentered(), info.getBackgroundColor(), info.isVCentered(), info.getBorderColor()));
    }

    public void setColor(int color) {
        TextInfo info = spriteModel.getTextInfo();
        spriteModel.setTextInfo(new TextInfo(info.getText(), info.getFontSize(), color, info.getFont(), info.isCentered(), info.getBackgroundColor(), info.isVCentered(), info.getBorderColor()));
    }

    /**
     * Read from the sprite's current TextInfo, so it reflects the latest setter.
     */
    public String getText() {
       return spriteModel.getTextInfo().getText();
    }

    public int getColor() {
        return spriteModel.getTextInfo().getColor();
    }

    /**
     * Text, color, font, centering and colors carry over, so only the rendered size changes.
     */
    public void setTextSize(int size) {
        TextInfo info = spriteModel.getTextInfo();
        spriteModel.setTextInfo(new TextInfo(info.getText(), size, info.getColor(), info.getFont(), info.isCentered(), info.getBackgroundColor(), info.isVCentered(), info.getBorderColor()));
    }
}
