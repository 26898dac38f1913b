package com.solsadex.game.event;

import com.solsadex.game.TextInputListener;

/**
 * Text the player submitted, with the listener that asked for it.
 */
public class TextInputEvent extends Event {

    private String text;
    private TextInputListener textInputListener;

    public TextInputEvent(String text, TextInputListener textInputListener) {
        super(TEXT_INPUT);
        this.text = text;
        this.textInputListener = textInputListener;
    }
}
