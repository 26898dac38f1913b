/*
 * A TRAIN_UNIT_STEP game event that also carries an int id.
 */
package com.solsadex.game.event;

public class TrainUnitEvent extends GameEvent{
    private int id;

    public TrainUnitEvent(int id) {
        super(GameEvent.TRAIN_UNIT_STEP);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
