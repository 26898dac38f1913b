package com.solsadex.android.engine.view;

/**
 * Joystick input that GameView picks below API 5. It handles touches as JoystickUserInputListener
 * does.
 */
public class JoystickOldUserInputListener extends JoystickUserInputListener {

    public JoystickOldUserInputListener(GameRenderer gameRenderer) {
        super(gameRenderer);
    }
}
