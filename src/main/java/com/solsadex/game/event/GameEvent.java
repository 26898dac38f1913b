/*
 * Game-level event codes begin at 100, so they stay clear of Event's codes 0–24. TUTORIAL here is
 * 104 and hides Event.TUTORIAL, which is 24. A check must name the intended class.
 */
package com.solsadex.game.event;

public class GameEvent extends Event{
    public static final int NEXT_WAVE = 100;
    public static final int SHOT = 101;
    public static final int WAIT = 102;
    public static final int ATTACK = 103;
    public static final int TUTORIAL = 104;
    public static final int REFRESH_CONTROLS = 105;
    public static final int RESOURCE_PRODUCTION = 106;
    public static final int ENEMY_AI = 107;
    public static final int SHOW_MEDAL = 108;
    public static final int REMOVE_MEDAL = 109;
    public static final int TRAIN_UNIT_STEP = 112;

    public GameEvent(int eventType) {
        super(eventType);
    }

    public static final GameEvent refreshControlsEvent = new GameEvent(REFRESH_CONTROLS);
    public static final GameEvent ShotEvent = new GameEvent(SHOT);
    public static final GameEvent waitEvent = new GameEvent(WAIT);
    public static final GameEvent attackEvent = new GameEvent(ATTACK);
    /**
     * This hides Event.tutorialEvent and carries code 104, not 24.
     */
    public static final GameEvent tutorialEvent = new GameEvent(TUTORIAL);
}
