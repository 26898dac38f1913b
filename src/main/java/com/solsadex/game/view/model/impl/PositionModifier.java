package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

/**
 * Moves a sprite in a straight line from its position at setSpriteModel to `to`, at a pace set by
 * `speed`, ends exactly on `to`, detaches itself and posts MoveModifierFinishedEvent to the
 * receiver. {@link PositionModifier3} is the sibling that takes a duration instead.
 */
public class PositionModifier implements SpriteModifier {

    /**
     * Pixels per millisecond for each point of speed: speed 5 crosses a 32 px cell in 320 ms,
     * and a missile at speed 22 flies 160 px in about 360 ms.
     */
    private static final double PIXELS_PER_MS_PER_SPEED = 0.02;

    private SpriteModel spriteModel;
    private V2d to;
    private V2d startingPos = new V2d();
    private int speed;
    private double time;
    private long startTime;
    private Playable moveFinishedReceiver;
    private GameContext ctx;

    public PositionModifier(GameContext gameContext, V2d to, int speed, Playable moveFinishedReceiver) {
        this.ctx = gameContext;
        this.to = new V2d(to);
        this.speed = speed;
        this.moveFinishedReceiver = moveFinishedReceiver;
    }

    @Override
    public void update() {
        double deltaTime = System.currentTimeMillis() - startTime;

        if (deltaTime >= time) {
            spriteModel.getPosition().setXY(to);
            // Detaches itself, so the event is posted only once.
            spriteModel.setPositionModifier(null);
            if (moveFinishedReceiver != null && ctx.getTaskExecutor() != null)
                ctx.getTaskExecutor().addTask(moveFinishedReceiver, Event.MoveModifierFinishedEvent, 0L);
        } else {
            double part = deltaTime / time;
            int newX = startingPos.getX() + (int) Math.round((to.getX() - startingPos.getX()) * part);
            int newY = startingPos.getY() + (int) Math.round((to.getY() - startingPos.getY()) * part);
            spriteModel.getPosition().setXY(newX, newY);
        }
    }

    /**
     * Records the start position, works out the duration from the distance, the speed and the
     * executor's speed (0.5 halves it), and starts the clock.
     */
    @Override
    public void setSpriteModel(SpriteModel spriteModel) {
        this.spriteModel = spriteModel;
        startingPos.setXY(spriteModel.getPosition());
        V2d directionVector = new V2d(to);
        directionVector.sub(startingPos);
        time = directionVector.vectorLength() / (speed * PIXELS_PER_MS_PER_SPEED) * ctx.getTaskExecutor().getSpeed();
        startTime = System.currentTimeMillis();
    }
}
