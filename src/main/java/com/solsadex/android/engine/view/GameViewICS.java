/*
 * Hosts the game's GL surface: the constructor builds one GameRenderer, picks a touch and key
 * listener from the joystick flag and the platform API level, and attaches it to the view.
 * Registration calls fan the Executable and Playable out to both renderer and listener, so both
 * must be registered before input produces tasks. release tears both down and nulls them; of the
 * other methods, only onLowMemory and setUserInputParameters check for null afterwards.
 */
package com.solsadex.android.engine.view;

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

public class GameViewICS extends GLSurfaceViewICS implements GameViewInterface {

	private UserInputListenerInterface userInputListener;
	private GameRenderer gameRenderer;

	public GameViewICS(Context context, FilesManagerImpl fileManager , boolean joystick) {
		super(context);
		
		gameRenderer = new GameRenderer(fileManager,context.getAssets());
		
		if (joystick) {
			// Build.VERSION.SDK is the API level as a string, parsed here for the comparison;
			// Eclair and later get the multi-pointer joystick listener.
			if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR){
				userInputListener = new JoystickUserInputListener(gameRenderer);
			}else{
				userInputListener = new JoystickOldUserInputListener(gameRenderer);
			}
		}else{
			if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO){
				try {
					// loaded by name so that older API levels never resolve the multi-touch class
					userInputListener = (UserInputListenerInterface) Class.forName("com.solsadex.android.engine.view.UserInputListenerMulti")
					.getDeclaredConstructor(new Class[] { Context.class,GameRenderer.class}).newInstance(context,gameRenderer);
				} catch (Exception e) {
					// If the reflective load throws, the trace is printed and userInputListener is
					// left unassigned.
					e.printStackTrace();
				} 
			}else{
				userInputListener = new UserInputListener(gameRenderer);
			}
		}
		setRenderer(gameRenderer);
		
		setOnTouchListener(userInputListener);
		setOnKeyListener(userInputListener);
		
		onWindowFocusChanged(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events that reach the view itself go to the same listener, with no source view.
		return userInputListener.onKey(null, keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The listener's onKeyUp decides what a release does; the joystick listener routes it back
		// through onKey.
		return userInputListener.onKeyUp(null, keyCode, event);
	}
	
	@Override
    public void registerExecutable(Executable executable){ 
		userInputListener.registerExecutable(executable);
		gameRenderer.registerExecutable(executable);
		
	}
	
	@Override
	public void registerPlayable(Playable playable){
		gameRenderer.registerPlayable(playable);
		userInputListener.registerPlayable(playable);
	}
	
	@Override
	public void release(){
		gameRenderer.release();
		userInputListener.release();
		
		gameRenderer = null;
		userInputListener = null;
	}
	
	@Override
	public void registerTiledBackground(TiledBackground tiledBackground) {
		gameRenderer.registerTiledBackground(tiledBackground);
		
	}
	
	@Override
	public void onLowMemory() {
		// The null check lets this run after release.
		if (gameRenderer!=null){
			gameRenderer.onLowMemory();
		}
		
	}
	
	@Override
	public void stop() {
		gameRenderer.stop();
		
	}

	@Override
	public void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters) {
		if (userInputListener!=null){
			userInputListener.setUserInputParameters(longClickTime,movingMinimumRange,joystickParameters);
		}
	}
	
	@Override
	public View getView(){
		return this;
	}
	
	@Override
	public void zoom(float delta) {
		gameRenderer.zoom(delta);
	}

}
