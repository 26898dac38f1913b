/*
 * Frame-rate readout shown as a black number with absolute positioning; countFPS must be called
 * once per frame.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.util.V2d;

public class FPS extends Number {
    private int framesCount;
    private long lastTime;

    public FPS(GameContext gameContext, V2d position) {
        super(gameContext, position, 0, FontType.BLACK, UIHelper.getIconSize().getX()/2, false);
        getSpriteModel().setContainsRelativePositioning(false);
    }

    public void countFPS() {
        final long actualTime = System.currentTimeMillis();
        framesCount++;
        if(actualTime - lastTime >  1000L) {
            lastTime = actualTime;
            // Frames counted over more than 1000 ms, divided by one plus the number of contained
            // playables. For example, 120 frames with one playable shows 60.
            setNumber(framesCount/(getContainedPlayables().size() + 1));
            framesCount = 0;
        }
    }
}
