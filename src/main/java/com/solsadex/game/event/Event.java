/*
 * An event is only an int type code fixed at construction, with named codes for input, dialog,
 * timing and animation events. Codes 6 and 7 are not defined here. Events that carry no extra data
 * reuse the shared static instances instead of being built for each dispatch.
 */
package com.solsadex.game.event;

public class Event {
    public static final int SINGLE_CLICK = 0;
    public static final int DOUBLE_CLICK = 1;
    public static final int LONG_CLICK = 2;
    public static final int MOVE = 3;
    public static final int MOVE_FINISHED = 4;
    public static final int KEY_BACK = 5;
    public static final int LONG_CLICK_MOVE = 8;
    public static final int LONG_CLICK_MOVE_FINISHED = 9;
    public static final int DIALOG_CLOSED = 10;
    public static final int MOVE_MODIFIER_FINISHED = 11;
    public static final int KEY_MENU = 12;
    public static final int TICK = 13;
    public static final int REMOVE_PLAYABLE = 14;
    public static final int FOUND_PATH = 15;
    public static final int START = 16;
    public static final int JOYSTICK_MOVE =17;
    public static final int JOYSTICK_FIRE =18;
    public static final int ANIMATION_MODIFIER_FINISHED = 19;
    public static final int FULL_SCREEN_ADD_LOADED = 20;
    public static final int MULTI_DOUBLE_MOVE =21;
    public static final int MULTI_DOUBLE_MOVE_FINISHED =22;
    public static final int TEXT_INPUT =23;
    public static final int TUTORIAL =24;


    /**
     * This field is final and is the only state, so one instance can be handed to any number of
     * listeners.
     */
    private final int eventType;

    public Event(int eventType) {
        this.eventType = eventType;
    }



    public int getEventType() {
        return eventType;
    }

    /**
     * These instances are shared and immutable, so callers can compare an event's type against
     * them or pass them on without copying.
     */
    public static final Event MoveModifierFinishedEvent = new Event(MOVE_MODIFIER_FINISHED);
    public static final Event DialogClosedEvent = new Event(DIALOG_CLOSED);
    public static final Event TickEvent = new Event(TICK);
    public static final Event startEvent = new Event(START);
    public static final Event AnimationModifierFinishedEvent = new Event(ANIMATION_MODIFIER_FINISHED);
    public static final Event tutorialEvent = new Event(TUTORIAL);


}
