package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

/**
 * A touch or key event. Positions are screen pixels with y growing upward; adding the screen
 * shift offset gives world pixels (the "shifted" positions). Two-finger events (21, 22) also carry
 * a second position, and moving events (3, 4, 8, 9, 21, 22) the move since the previous one.
 */
public class UIEvent extends Event {

    private V2d position;
    private V2d secondPosition;
    private V2d move;
    private V2d screenShiftOffset;

    public UIEvent(int eventType, V2d position, V2d screenShiftOffset) {
        this(eventType, position, null, null, screenShiftOffset);
    }

    public UIEvent(int eventType, V2d position, V2d move, V2d screenShiftOffset) {
        this(eventType, position, null, move, screenShiftOffset);
    }

    public UIEvent(int eventType, V2d position, V2d secondPosition, V2d move, V2d screenShiftOffset) {
        super(eventType);
        this.position = position;
        this.secondPosition = secondPosition;
        this.move = move;
        this.screenShiftOffset = screenShiftOffset;
    }

    public V2d getPosition() {
        return position;
    }

    /**
     * World position; a new V2d on each call, so callers may change it.
     */
    public V2d getShiftedPosition() {
        return V2d.add(position, screenShiftOffset);
    }

    /**
     * World position of the second finger; a new V2d on each call.
     */
    public V2d getShiftedSecondPosition() {
        return V2d.add(secondPosition, screenShiftOffset);
    }

    /**
     * Previous touch position minus the current one, or null for events that don't move.
     */
    public V2d getMove() {
        return move;
    }

    public V2d getScreenShiftOffset() {
        return screenShiftOffset;
    }
}
