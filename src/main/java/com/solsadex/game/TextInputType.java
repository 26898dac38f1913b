package com.solsadex.game;

/**
 * What the text input accepts: NUMBER opens a numeric keyboard, TEXT a plain one.
 */
public enum TextInputType {
    NUMBER, TEXT
}
