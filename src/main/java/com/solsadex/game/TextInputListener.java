package com.solsadex.game;

/**
 * Who asked for a text input. It travels with the request and comes back in the TextInputEvent
 * that carries the submitted text.
 */
public interface TextInputListener {
}
