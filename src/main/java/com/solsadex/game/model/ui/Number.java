/*
 * Text label showing a long value, optionally followed by a suffix character. In rounding mode,
 * large values are divided by a thousand and marked 'k' or 'm'. Every public constructor goes
 * through the protected one, which starts with empty text and relative positioning, then calls
 * setNumber to fill the text.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;

import java.util.ArrayList;

public class Number extends TextLabel {
    private long number = 0;
    /**
     * Fixed suffix from the constructor; in rounding mode setNumber overwrites it on every call.
     */
    private Character specialCharacter;
    private boolean round;
    protected V2d position;
    protected boolean shiftable;

    protected Number(GameContext gameContext, V2d position, FontType fontType, int size, boolean center) {
        super(gameContext, new TextInfo("", size, fontType.color, fontType.font, center, 0, true, fontType.borderColor), position);
        // Kept for subclasses; WaveNumber updates it when it moves.
        this.position = position;
        this.shiftable = false;
        getSpriteModel().setContainsRelativePositioning(true);
    }

    public Number(GameContext gameContext, V2d position, long number, FontType fontType, int size, boolean center, Character specialCharacter) {
        this(gameContext, position, fontType, size, center);
        this.specialCharacter = specialCharacter;
        setNumber(number);
    }

    public Number(GameContext gameContext, V2d position, long number, FontType fontType, int size, boolean center, boolean round) {
        this(gameContext, position, fontType, size, center);
        this.round = round;
        setNumber(number);
    }

    public Number(GameContext gameContext, V2d position, long number, FontType fontType, int size, boolean center) {
        this(gameContext, position, fontType, size, center);
        setNumber(number);
    }

    /**
     * In rounding mode, 25,000,000 becomes 25,000 'k' after the first step and then 25 'm' after
     * the second. 10,000 stays unsuffixed because the test is strictly greater. The scaled value
     * is what gets stored, so getNumber would return 25.
     */
    public void setNumber(long n) {
        if(round) {
            specialCharacter = null;
            if(n > 10000) {
                n = n / 1000;
                specialCharacter = 'k';
            }
            if(n > 10000) {
                n = n / 1000;
                specialCharacter = 'm';
            }
        }
        number = n;
        if(specialCharacter != null) {
            setText(number + "" + specialCharacter);
        } else
            setText(String.valueOf(n));
    }

    public long getNumber() {
        return number;
    }

    /**
     * Returns the field itself, so callers such as FPS read its current size.
     */
    public ArrayList<Playable> getContainedPlayables() {
        return playables;
    }

    public void setPosition(V2d position) {
        getSpriteModel().setPosition(position);
    }

    public V2d getPosition() {
        return getSpriteModel().getPosition();
    }
}
