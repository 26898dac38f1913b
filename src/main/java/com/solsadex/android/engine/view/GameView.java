/*
 * Hosts the game's GL surface: it builds a GameRenderer, picks a touch and key listener from the
 * joystick flag and the Android API level, and forwards registration, release, zoom, stop and
 * low-memory calls to the renderer and that listener.
 */
package com.solsadex.android.engine.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * View that presents the game engine
 */
public class GameView extends GLSurfaceView2 implements GameViewInterface {

  private GameRenderer gameRenderer;

  private UserInputListenerInterface userInputListener;

  @SuppressLint("NewApi")
  public GameView(final Context context, final FilesManagerImpl fileManager, boolean joystick) {
    super(context);

    gameRenderer = new GameRenderer(fileManager, context.getAssets());

    if (joystick) {
      // Build.VERSION.SDK holds the API level as a string and is parsed for the comparison.
      if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.ECLAIR) {
        userInputListener = new JoystickUserInputListener(gameRenderer);
      } else {
        userInputListener = new JoystickOldUserInputListener(gameRenderer);
      }
    } else {
      if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.FROYO) {
        try {
          // The multi-touch listener is created by name through its (Context, GameRenderer)
          // constructor; if that fails the trace is printed and the listener stays null, and
          // setUserInputParameters is the only method here that checks for null.
          userInputListener = (UserInputListenerInterface) Class.forName("com.solsadex.android.engine.view.UserInputListenerMulti").getDeclaredConstructor(Context.class, GameRenderer.class).newInstance(context, gameRenderer);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        userInputListener = new UserInputListener(gameRenderer);
      }
    }

    setRenderer(gameRenderer);
    setOnTouchListener(userInputListener);
    setOnKeyListener(userInputListener);
    this.onWindowFocusChanged(true);
  }

  /**
   * Handle keyboard events
   * 
   * @param keyCode code of key pressed
   * @param event event object
   */
  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Key events reach the listener with a null view.
    return userInputListener.onKey(null, keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return userInputListener.onKeyUp(null, keyCode, event);
  }

  /**
   * Register executable to perform task management of models
   * 
   * @param executable
   */
  @Override
  public void registerExecutable(final Executable executable) {
    // Both need the executable; the renderer cannot send resize events until it has one.
    userInputListener.registerExecutable(executable);
    gameRenderer.registerExecutable(executable);
  }

  @Override
  public void registerPlayable(final Playable playable) {
    gameRenderer.registerPlayable(playable);
    userInputListener.registerPlayable(playable);
  }

  @Override
  public void release() {
    // After this both fields are null; only onLowMemory and setUserInputParameters check for that.
    gameRenderer.release();
    userInputListener.release();
    gameRenderer = null;
    userInputListener = null;
  }

  @Override
  public void registerTiledBackground(final TiledBackground aTiledBackground) {
    gameRenderer.registerTiledBackground(aTiledBackground);
  }

  @Override
  public void onLowMemory() {
    if (gameRenderer != null) {
      gameRenderer.onLowMemory();
    }
  }

  @Override
  public void stop() {
    gameRenderer.stop();
  }

  @Override
  public void setUserInputParameters(final int longClickTime, final int movingMinimumRange, final List<V2d> joystickParameters) {
    if (userInputListener != null) {
      userInputListener.setUserInputParameters(longClickTime, movingMinimumRange, joystickParameters);
    }
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public void zoom(float delta) {
    gameRenderer.zoom(delta);
  }
}
