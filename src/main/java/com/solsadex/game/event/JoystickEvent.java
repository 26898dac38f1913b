package com.solsadex.game.event;

import com.solsadex.game.view.texture.Direction;

/**
 * The joystick was pushed toward a direction, or released (Direction.O).
 */
public class JoystickEvent extends Event {

    private Direction direction;

    public JoystickEvent(Direction direction) {
        super(JOYSTICK_MOVE);
        this.direction = direction;
    }
}
