package com.solsadex.android.engine.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * The view that draws the game and takes its input (GameView, or GameViewICS on API 14 to 16).
 */
public interface GameViewInterface {

    Context getContext();

    View getView();

    void registerExecutable(Executable executable);

    void registerPlayable(Playable playable);

    void registerTiledBackground(TiledBackground tiledBackground);

    void release();

    void onLowMemory();

    /**
     * Stops drawing; returns once the renderer has seen the stop (or after a time-out).
     */
    void stop();

    void onPause();

    void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters);

    void zoom(float delta);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
