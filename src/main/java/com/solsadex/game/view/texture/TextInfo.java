/*
 * Describes text to be drawn as a texture: the string, font, size, colors and alignment, plus the
 * Texture bookkeeping of private id, last-use time and loaded flag. Text, font size, color and
 * font are fixed by the constructors and have no setters. Alignment and background color can
 * change later. The pixel size starts at zero and changes only through setSize, and getWidth and
 * getHeight read from it.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;

public class TextInfo implements Texture {

    private String text;
    private int fontSize;
    private int color;
    private int backgroundColor;
    private int borderColor;
    private String font;
    private boolean centered;
    /**
     * The live instance returned by getSize; setSize changes it in place.
     */
    private V2d size = new V2d();

    private boolean vCentered;

    /**
     * Font stays null, all colors 0 and both centering flags false.
     */
    public TextInfo(String text, int fontSize, int color) {
        this.text = text;
        this.fontSize = fontSize;
        this.color = color;
    }

    public TextInfo(String text, int fontSize, int color, String font, boolean centered) {
        this.text = text;
        this.fontSize = fontSize;
        this.color = color;
        this.font = font;
        this.centered = centered;
    }

    public TextInfo(String text, int fontSize, int color, String font, boolean centered, int backgroundColor) {
        this.text = text;
        this.fontSize = fontSize;
        this.color = color;
        this.font = font;
        this.centered = centered;
        this.backgroundColor = backgroundColor;
    }

    public TextInfo(String text, int fontSize, int color, String font, boolean centered, int backgroundColor, boolean vCentered) {
        this.text = text;
        this.fontSize = fontSize;
        this.color = color;
        this.font = font;
        this.centered = centered;
        this.backgroundColor = backgroundColor;
        this.vCentered = vCentered;
    }

    /**
     * The only constructor that sets borderColor; in the others it stays 0. vCentered comes before
     * borderColor in the arguments.
     */
    public TextInfo(String text, int fontSize, int color, String font, boolean centered, int backgroundColor, boolean vCentered, int borderColor) {
        this.text = text;
        this.fontSize = fontSize;
        this.color = color;
        this.font = font;
        this.centered = centered;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.vCentered = vCentered;
    }

    public String getText() {
        return text;
    }

    public String getFont() {
        return font;
    }

    /**
     * Defaults are id 0, last use -1 and not loaded, until the setters below are called.
     */
    private int privateData = 0;
    private long lastUseTime = -1;
    private boolean loaded = false;

    public void setPrivateData(int textureId) {
        this.privateData = textureId;
    }

    public int getPrivateData() {
        return privateData;
    }

    public void setLastUseTime(long currentTime) {
        lastUseTime = currentTime;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public V2d getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    /**
     * Overwrites the stored V2d rather than replacing it, so references already obtained from
     * getSize see the new size.
     */
    public void setSize(int bw, int bh) {
        size.setXY(bw, bh);
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isCentered() {
        return centered;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public void setVCentered(boolean vCentered) {
        this.vCentered = vCentered;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isVCentered() {
        return vCentered;
    }

    @Override
    public int getWidth() {
        // Stays 0 until setSize is called.
        return size.getX();
    }

    @Override
    public int getHeight() {
        return size.getY();
    }

    public int getBorderColor() {
        return borderColor;
    }
}
