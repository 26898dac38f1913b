/*
 * Turns touch and back key input into UIEvent and Event objects queued on the registered
 * Executable for the registered Playable. A touch that stays within MOVING_MINIMUM_RANGE of its
 * down point ends as a single or long click, chosen on release by its duration. Once it leaves
 * that range, the gesture is fixed as either a move or a long-click move depending on time since
 * the down event, sends a moving event for each motion, and sends a matching finished event on
 * release, cancel or outside. The methods are synchronized so registering or releasing does not
 * interleave with event handling.
 */
package com.solsadex.android.engine.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * Creates UI events from {@link MotionEvent}s and {@link KeyEvent}s.
 */
public class UserInputListener implements UserInputListenerInterface {
	/**
	 * Kept from the down event because click events report where the touch began, not where it
	 * ended.
	 */
	private V2d touchDownPosition; // touch position on touch down response
	
	// Touch moving: pixels without sending a move event
	private static int MOVING_MINIMUM_RANGE = 30;
	
	/**
	 * Boundary between click and long click: a release under this many ms is a single click, and a
	 * move that starts after more than this many ms is a long-click move.
	 */
	private static long LONG_CLICK_TIME = 200; // ms
	
	private Executable executable;

	// Last touch position
	private V2d lastTouchPosition;

	// Is touch moving?
	private boolean moving;
	/**
	 * moving and longTouchMoving are never true together; the first threshold crossing picks one
	 * and both are cleared on release.
	 */
	private boolean longTouchMoving;

	private Playable playable;

	private GameRenderer gameRenderer;

	public UserInputListener(GameRenderer gameRenderer) {
		this.gameRenderer = gameRenderer;
	}

	@Override
	public synchronized boolean onTouch(View v, MotionEvent event) {
		// Touches are consumed but ignored until both a Playable and an Executable are registered.
		if (playable != null && executable != null) {
			// Screen y is flipped so positions count up from the bottom of the view, matching the
			// renderer's coordinates.
			V2d modelCoords = gameRenderer.convertToModelCoords((int) event.getX(), v.getHeight() - (int) event.getY());
			// Difference between the screen and model coordinates of this touch, subtracted from
			// the renderer's shift offset to give the offset sent with every event.
			V2d screenShiftOffsetCorrection = new V2d((int) (event.getX() - modelCoords.getX()), v.getHeight() - (int) event.getY() - modelCoords.getY());
			V2d screenShiftOffset = V2d.sub(gameRenderer.getScreenShiftOffset(), screenShiftOffsetCorrection);
			V2d position = new ConstantV2d((int) event.getX(), v.getHeight() - (int) event.getY());

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownPosition = position;
				lastTouchPosition = position;
				break;
			case MotionEvent.ACTION_MOVE:
				// The delta is last minus current, so a finger moving 10 px right gives x = -10.
				V2d move = V2d.sub(lastTouchPosition, position);
				if (moving) {
					sendMovingEvent(Event.MOVE, move, screenShiftOffset);
				} else if (longTouchMoving) {
					sendMovingEvent(Event.LONG_CLICK_MOVE, move, screenShiftOffset);
				} else if (!Calculator.contains(touchDownPosition, new V2d(MOVING_MINIMUM_RANGE), position)) {
					if (event.getEventTime() - event.getDownTime() > LONG_CLICK_TIME) {
						sendMovingEvent(Event.LONG_CLICK_MOVE, move, screenShiftOffset);
						longTouchMoving = true;
					} else {
						sendMovingEvent(Event.MOVE, move, screenShiftOffset);
						moving = true;
					}
				}
				// Updated only after the event is sent, because sendMovingEvent reports the
				// previous position.
				lastTouchPosition = position;
				break;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (moving) {
					V2d m = V2d.sub(lastTouchPosition, position);
					sendMovingEvent(Event.MOVE_FINISHED, m, screenShiftOffset);
				} else if (longTouchMoving) {
					V2d m = V2d.sub(lastTouchPosition, position);
					sendMovingEvent(Event.LONG_CLICK_MOVE_FINISHED, m, screenShiftOffset);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getEventTime() - event.getDownTime() < LONG_CLICK_TIME) {
						executable.addTask(playable, new UIEvent(Event.SINGLE_CLICK, touchDownPosition, screenShiftOffset), -1);
					} else {
						executable.addTask(playable, new UIEvent(Event.LONG_CLICK, touchDownPosition, screenShiftOffset), -1);
					}
				}
				moving = false;
				longTouchMoving = false;
				break;
			}
		}
		return true;
	}

	private void sendMovingEvent(int movingEventType, V2d move, V2d screenShiftOffset) {
		// Reports the position before this motion together with the delta.
		executable.addTask(playable, new UIEvent(movingEventType, lastTouchPosition, move, screenShiftOffset), -1);
	}

	@Override
	public synchronized void registerPlayable(Playable playable) {
		this.playable = playable;
	}

	@Override
	public synchronized void registerExecutable(Executable executable) {
		this.executable = executable;
	}

	@Override
	public synchronized void release() {
		this.playable = null;
		this.executable = null;
	}

	@Override
	public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
		if (executable != null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the back key's down action is consumed; any other key returns false so the view
			// handles it.
			executable.addTask(playable, new Event(Event.KEY_BACK), -1);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(View v, int keyCode, KeyEvent event) {
		// Key-up events are never consumed.
		return false;
	}

	@Override
	public void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters) {
		// Joystick parameters are ignored
		UserInputListener.LONG_CLICK_TIME = longClickTime;
		// Both fields are static, so new values apply to every listener instance.
		UserInputListener.MOVING_MINIMUM_RANGE = movingMinimumRange;
	}

}
