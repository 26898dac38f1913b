/*
 * Shows wave progress as "current/total" text, using Number's label but not its numeric value, so
 * getNumber throws. setWaves rewrites the text and empties the child list.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.V2d;

public class WaveNumber extends Number {
    private int waveNumber = 0;
    private int allWavesNumber = 0;

    public WaveNumber(GameContext gameContext, V2d position, int waveNum, int allWaves, FontType fontType, int size, boolean center) {
        // The inherited constructor first renders waveNum alone; setWaves then replaces it with
        // the fraction.
        super(gameContext, position, waveNum, fontType, size, center);
        setWaves(waveNum, allWaves);
    }

    public void setWaves(int number, int allNumber) {
        waveNumber = number;
        allWavesNumber = allNumber;
        playables.clear();
        setText(number + "/" + allNumber);
    }

    public void setWaveNumber(int number) {
        setWaves(number, allWavesNumber);
    }

    public long getNumber() {
        throw new UnsupportedOperationException();
    }

    /**
     * The field is stored and the text rebuilt before the sprite moves.
     */
    public void setPosition(V2d position) {
        this.position = position;
        setWaves(waveNumber, allWavesNumber);
        getSpriteModel().setPosition(position);
    }
}
