/*
 * Checks the two sprite position modifiers against real elapsed time. PositionModifier moves a
 * SpriteModel toward a target at a given speed, scaled by the context's TaskExecutor. On arrival
 * it must sit exactly on the target, clear itself from the sprite and deliver
 * MOVE_MODIFIER_FINISHED to its Playable once. PositionModifier3 must cover the whole way in a
 * fixed time, in proportion on both axes, and stop on the target.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.GameControllerStub;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.*;

public class PositionModifierTest {

    @Test
    public void endsExactlyOnItsTargetThenPostsEvent11Once() throws InterruptedException {
        GameContext ctx = new GameContext(new GameControllerStub(), new GameListenerStub());
        TaskExecutor tasks = new TaskExecutor();
        ctx.setTaskExecutor(tasks);
        // The straight distance from (0,0) to (100,37) is sqrt(10000+1369) ≈ 106.6 px.
        tasks.setSpeed(0.2); // 106 px at speed 5 take about 212 ms
        ArrayList<Event> got = new ArrayList<Event>();
        Playable receiver = new Playable(ctx) {
            @Override
            public boolean onEvent(Event event) {
                // add returns true, so every event is reported as handled.
                return got.add(event);
            }
        };
        SpriteModel sprite = new SpriteModel(new TextureInfo(), V2d.V0);
        sprite.setPositionModifier(new PositionModifier(ctx, new V2d(100, 37), 5, receiver));
        // Right after creation the sprite must not yet be on the target, and execute must deliver
        // nothing.
        sprite.updatePosition();
        tasks.execute();
        assertTrue(got.isEmpty());
        assertNotEquals(new V2d(100, 37), sprite.getPosition());

        // 250 ms exceeds the roughly 212 ms the move needs, so the next update must land exactly
        // on the target. The second update checks that the finished modifier neither moves the
        // sprite again nor posts a second event.
        Thread.sleep(250);
        sprite.updatePosition();
        sprite.updatePosition();
        tasks.execute();
        assertEquals(new V2d(100, 37), sprite.getPosition());
        assertNull(sprite.getPositionModifier());
        assertEquals(1, got.size());
        assertEquals(Event.MOVE_MODIFIER_FINISHED, got.get(0).getEventType());
    }

    @Test
    public void positionModifier3CoversTheWholeWayInItsTimeAndStopsOnTarget() throws InterruptedException {
        SpriteModel still = new SpriteModel(new TextureInfo(), new V2d(50, 50));
        // With no distance to cover, an update must leave the sprite where it is.
        still.setPositionModifier(new PositionModifier3(new V2d(50, 50), 200));
        still.updatePosition();
        assertEquals(new V2d(50, 50), still.getPosition());

        SpriteModel sprite = new SpriteModel(new TextureInfo(), V2d.V0);
        sprite.setPositionModifier(new PositionModifier3(new V2d(100, 100), 200));
        long start = System.currentTimeMillis();
        Thread.sleep(100);
        // Elapsed time is capped at the 200 ms duration and halved. With 100 of 200 ms gone, x
        // should be 100 × 100/200 = 50, so x ≥ half holds for any elapsed time.
        long half = Math.min(System.currentTimeMillis() - start, 200) / 2;
        sprite.updatePosition();
        // a share of the time is that share of the way, on both axes
        assertTrue(sprite.getPosition() + " after " + 2 * half + " ms", sprite.getPosition().getX() >= half);
        // Both axes travel 100 px, so x and y must move together.
        assertEquals(sprite.getPosition().getX(), sprite.getPosition().getY());
        // At least 250 ms have passed in total, more than the 200 ms duration, so the sprite must
        // stop on (100,100) rather than go past it.
        Thread.sleep(150);
        sprite.updatePosition();
        assertEquals(new V2d(100, 100), sprite.getPosition());
    }
}
