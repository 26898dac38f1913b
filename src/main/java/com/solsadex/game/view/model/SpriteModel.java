package com.solsadex.game.view.model;

import com.solsadex.game.GS;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * What the renderer draws for a playable: a frame of a texture pack or a text, centred on a
 * position. Shiftable models live in the world (pixels, moved by the screen offset); the others
 * stay on the screen. With relative positioning the position counts from the parent's.
 */
public class SpriteModel {

    private V2d position;
    private V2d requestedSize;
    private boolean shiftable = true;
    private boolean containsRelativePositioning;
    private TextureInfo textureInfo;
    private TextInfo textInfo;
    private int textureNumber;
    private SpriteModifier positionModifier;
    private SpriteModifier animationModifier;

    /**
     * The position is copied, so constants may be passed.
     */
    public SpriteModel(TextureInfo textureInfo, V2d position) {
        this(textureInfo, position, false);
    }

    public SpriteModel(TextureInfo textureInfo, V2d position, boolean containsRelativePositioning) {
        this.textureInfo = textureInfo;
        this.position = new V2d(position);
        this.containsRelativePositioning = containsRelativePositioning;
    }

    public SpriteModel(TextInfo textInfo, V2d position) {
        this.textInfo = textInfo;
        this.position = new V2d(position);
    }

    /**
     * Pixel centre of a map cell: cell * 32 + 16, as a new V2d.
     */
    public static V2d toSpriteModelPosition(V2d mapPosition) {
        V2d position = V2d.mul(mapPosition, GS.TILE_SIZE);
        position.add(GS.TILE_SIZE / 2);
        return position;
    }

    /**
     * The live position: changing it moves the sprite.
     */
    public V2d getPosition() {
        return position;
    }

    /**
     * Copies the position.
     */
    public void setPosition(V2d position) {
        this.position = new V2d(position);
    }

    /**
     * Size of one frame of the pack, or of the text.
     */
    public V2d getSize() {
        return textureInfo != null ? textureInfo.getPack().getSize() : textInfo.getSize();
    }

    /**
     * Size to draw at; the frame size until one is set.
     */
    public V2d getRequestedSize() {
        return requestedSize != null ? requestedSize : getSize();
    }

    public void setRequestedSize(V2d size) {
        this.requestedSize = size;
    }

    public boolean isShiftable() {
        return shiftable;
    }

    public void setShiftable(boolean shiftable) {
        this.shiftable = shiftable;
    }

    public boolean isContainsRelativePositioning() {
        return containsRelativePositioning;
    }

    public void setContainsRelativePositioning(boolean containsRelativePositioning) {
        this.containsRelativePositioning = containsRelativePositioning;
    }

    public TextureInfo getTextureInfo() {
        return textureInfo;
    }

    public void setTextureInfo(TextureInfo textureInfo) {
        this.textureInfo = textureInfo;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
    }

    /**
     * Frame within the texture info, counted from its position.
     */
    public int getTextureNumber() {
        return textureNumber;
    }

    public void setTextureNumber(int textureNumber) {
        this.textureNumber = textureNumber;
    }

    public SpriteModifier getPositionModifier() {
        return positionModifier;
    }

    /**
     * Replaces the position modifier (null removes it) and hands it this model, which starts it.
     */
    public void setPositionModifier(SpriteModifier positionModifier) {
        this.positionModifier = positionModifier;
        if (positionModifier != null) {
            positionModifier.setSpriteModel(this);
        }
    }

    public SpriteModifier getAnimationModifier() {
        return animationModifier;
    }

    /**
     * Replaces the animation modifier (null removes it) and hands it this model.
     */
    public void setAnimateModifier(SpriteModifier animationModifier) {
        this.animationModifier = animationModifier;
        if (animationModifier != null) {
            animationModifier.setSpriteModel(this);
        }
    }

    /**
     * Runs the position modifier, if any; it may remove itself.
     */
    public void updatePosition() {
        SpriteModifier modifier = positionModifier;
        if (modifier != null) {
            modifier.update();
        }
    }

    /**
     * Runs the animation modifier, if any.
     */
    public void updateAnimation() {
        SpriteModifier modifier = animationModifier;
        if (modifier != null) {
            modifier.update();
        }
    }
}
