package com.solsadex.game.model.ui;

/**
 * Text styles: colour, font (fonts/<font>.ttf in the assets) and border colour (0 for none).
 */
public enum FontType {
    BLACK(0xFF000000, "celtichd", 0);

    public final int color;
    public final String font;
    public final int borderColor;

    private FontType(int color, String font, int borderColor) {
        this.color = color;
        this.font = font;
        this.borderColor = borderColor;
    }
}
