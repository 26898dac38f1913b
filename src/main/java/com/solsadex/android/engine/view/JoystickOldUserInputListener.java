package com.solsadex.android.engine.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.JoystickEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Direction;

import java.util.ArrayList;
import java.util.List;

/**
 * Joystick input for platforms below API 5, which know one pointer only: JoystickUserInputListener
 * without pointer ids. A touch in a joystick zone sends a JoystickEvent, letting go inside the pad
 * sends Direction.O, a tap elsewhere a click (event 0); the D-pad and back key act as there.
 */
public class JoystickOldUserInputListener extends UserInputListener {

    /** Directions of the joystick zones 1 to 8 (zone 0 of the parameters is the zones' size). */
    private static final Direction[] ZONE_DIRECTIONS = {Direction.N, Direction.S, Direction.E, Direction.W,
            Direction.NW, Direction.NE, Direction.SE, Direction.SW};

    private V2d touchDownPosition;
    private List<V2d> joystickParameters;
    private List<V2d> joystickRect;

    private Playable playable;
    private Executable executable;
    private GameRenderer gameRenderer;

    private Direction lastJoyDirection = Direction.O;

    public JoystickOldUserInputListener(GameRenderer gameRenderer) {
        super(gameRenderer);
        this.gameRenderer = gameRenderer;
    }

    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
        if (playable != null && executable != null) {
            // y is flipped so the origin is bottom-left, as in the renderer
            V2d modelCoords = gameRenderer.convertToModelCoords((int) event.getX(), v.getHeight() - (int) event.getY());
            V2d correction = new V2d((int) event.getX() - modelCoords.getX(), v.getHeight() - (int) event.getY() - modelCoords.getY());
            V2d screenShiftOffset = V2d.sub(gameRenderer.getScreenShiftOffset(), correction);
            V2d position = new ConstantV2d((int) event.getX(), v.getHeight() - (int) event.getY());

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPosition = position;
                joy(position);
                break;
            case MotionEvent.ACTION_MOVE:
                joy(position);
                break;
            case MotionEvent.ACTION_UP:
                if (joystickParameters != null && Calculator.contains(joystickRect.get(0), joystickRect.get(1), position)) {
                    sendJoyEvent(Direction.O);
                } else if (touchDownPosition != null) {
                    executable.addTask(playable, new UIEvent(0, touchDownPosition, screenShiftOffset), -1);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Sends the direction of the zone the position is in: one of zones 1-4 and, when the
     * parameters hold 9 entries, one of zones 5-8.
     */
    private void joy(V2d position) {
        if (joystickParameters != null) {
            V2d size = joystickParameters.get(0);
            for (int zone = 1; zone <= 4; zone++) {
                if (Calculator.contains(joystickParameters.get(zone), size, position)) {
                    sendJoyEvent(ZONE_DIRECTIONS[zone - 1]);
                    break;
                }
            }
            if (joystickParameters.size() > 5) {
                for (int zone = 5; zone <= 8; zone++) {
                    if (Calculator.contains(joystickParameters.get(zone), size, position)) {
                        sendJoyEvent(ZONE_DIRECTIONS[zone - 1]);
                        break;
                    }
                }
            }
        }
    }

    private void sendJoyEvent(Direction direction) {
        // repeats of the same direction are dropped
        if (!lastJoyDirection.equals(direction)) {
            lastJoyDirection = direction;
            executable.addTask(playable, new JoystickEvent(direction), -1);
        }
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
        playable = null;
        executable = null;
    }

    @Override
    public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            executable.addTask(playable, new Event(5), -1);
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            result = dpad(event, Direction.S);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            result = dpad(event, Direction.N);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            result = dpad(event, Direction.E);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            result = dpad(event, Direction.W);
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 18: fire
            executable.addTask(playable, new UIEvent(18, V2d.V0, V2d.V0), -1);
            result = true;
        }
        return result;
    }

    /**
     * A D-pad key pushes the joystick in its direction while down and lets go when up.
     */
    private boolean dpad(KeyEvent event, Direction direction) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            sendJoyEvent(direction);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            sendJoyEvent(Direction.O);
        }
        return true;
    }

    @Override
    public synchronized boolean onKeyUp(View v, int keyCode, KeyEvent event) {
        return onKey(v, keyCode, event);
    }

    /**
     * @param joystickParameters zone size, then the origins of the zones N, S, E, W and optionally
     *        NW, NE, SE, SW
     */
    @Override
    public void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters) {
        this.joystickParameters = joystickParameters;
        if (joystickParameters != null) {
            // the pad: the rectangle around the four main zones
            V2d size = joystickParameters.get(0);
            V2d north = joystickParameters.get(1);
            V2d south = joystickParameters.get(2);
            V2d east = joystickParameters.get(3);
            V2d west = joystickParameters.get(4);
            int dx = east.getX() - west.getX();
            int dy = north.getY() - south.getY();
            joystickRect = new ArrayList<V2d>(2);
            joystickRect.add(new V2d(west.getX() + dx / 2, south.getY() + dy / 2));
            joystickRect.add(new V2d(size.getX() + dx + size.getX() / 2, size.getY() + dy + size.getY() / 2));
        }
    }
}
