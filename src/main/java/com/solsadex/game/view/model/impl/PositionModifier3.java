/*
 * Moves a sprite in a straight line from where it stands to a target point over a fixed time, by
 * linear interpolation against the wall clock. setSpriteModel captures the start position and the
 * per-millisecond step and starts the timer, so it must run before update. Once the time is up,
 * the sprite is pinned to the target. If a receiver was given, the modifier then detaches itself
 * and queues MoveModifierFinishedEvent once.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

public class PositionModifier3 implements SpriteModifier {

    private SpriteModel spriteModel;
    private V2d to;
    private V2d startingPos = new V2d();
    private double time;
    private double directionX;
    private double directionY;
    private long startTime;
    private Playable moveFinishedReceiver;
    private GameContext ctx;

    /**
     * No speed scaling and no receiver. ctx stays null, and the finish branch that reads it is
     * never reached without a receiver.
     */
    public PositionModifier3(V2d to, double time) {
        this.to = new V2d(to);
        this.time = time;
    }

    public PositionModifier3(V2d to, double time, Playable moveFinishedReceiver, GameContext gameContext) {
        this.to = new V2d(to);
        // The duration is scaled by the executor speed once, at construction.
        this.time = time * gameContext.getTaskExecutor().getSpeed();
        this.moveFinishedReceiver = moveFinishedReceiver;
        ctx = gameContext;
    }

    @Override
    public void update() {
        double deltaTime = System.currentTimeMillis() - startTime;

        // Positions follow the direction until the duration is over; from then on the sprite
        // stands on `to`.
        if (deltaTime < time) {
            // Example: from (0,0) to (100,50) over 500 ms, the direction is (0.2, 0.1) per ms, so
            // at 250 ms the sprite is at (50,25). The casts truncate toward zero.
            int newX = (int) (startingPos.getX() + directionX * deltaTime);
            int newY = (int) (startingPos.getY() + directionY * deltaTime);
            spriteModel.getPosition().setXY(newX, newY);
        } else {
            spriteModel.getPosition().setXY(to);
        }

        if (deltaTime >= time && moveFinishedReceiver != null) {
            spriteModel.setPositionModifier(null);
            if (ctx.getTaskExecutor() != null)
                ctx.getTaskExecutor().addTask(moveFinishedReceiver, Event.MoveModifierFinishedEvent, 0L);
            // Set to null so the event is queued only once, even if update runs again.
            moveFinishedReceiver = null;
        }
    }

    @Override
    public void setSpriteModel(SpriteModel spriteModel) {
        this.spriteModel = spriteModel;
        // Copies the target so the subtraction leaves to unchanged.
        V2d directionVector = new V2d(to);
        startingPos.setXY(spriteModel.getPosition());
        directionVector.sub(spriteModel.getPosition());

        directionX = directionVector.getX() / time;
        directionY = directionVector.getY() / time;
        startTime = System.currentTimeMillis();
    }
}
