/*
 * Callback that receives a game resource and an int value.
 */
package com.solsadex.game.model;

public interface ResourceListener {
    void onResourceChanged(GameResource resource, int value);
}
