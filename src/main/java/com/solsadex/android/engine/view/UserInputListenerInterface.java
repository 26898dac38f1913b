package com.solsadex.android.engine.view;

import android.view.KeyEvent;
import android.view.View;

import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * Turns touches and keys into game events (onTouch and onKey come from the Android listeners).
 */
public interface UserInputListenerInterface extends View.OnTouchListener, View.OnKeyListener {

    boolean onKeyUp(View v, int keyCode, KeyEvent event);

    void registerPlayable(Playable playable);

    void registerExecutable(Executable executable);

    void release();

    void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters);
}
