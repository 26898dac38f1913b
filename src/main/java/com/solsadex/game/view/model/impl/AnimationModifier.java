/*
 * Steps a sprite through the frames of its texture strip on a wall-clock timer. It can play a
 * sound, run a callback on a chosen frame, pause between loops and notify a Playable when a finite
 * run ends. setSpriteModel must be called before update or any setter that calls reset, since both
 * read the sprite model. Each update advances at most one frame, once frameDuration scaled by the
 * task executor speed has passed, and writes the frame number into the sprite's texture number.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

public class AnimationModifier implements SpriteModifier {

    /**
     * Milliseconds per frame, before scaling by the executor speed.
     */
    private int frameDuration;
    private int frameNumber;
    /**
     * Starts at 0, so the first update after construction advances a frame at once unless reset
     * was called first.
     */
    private long lastFrameTime;
    private SpriteModel spriteModel;
    private Sound sound;
    private boolean stop = false;
    private GameContext ctx;
    /**
     * Remaining passes: -1 loops forever and 1 plays once. It is decremented at each wrap.
     */
    private int loopCount = 0;
    /**
     * Frame on which the sound plays; -1 means the sound plays at each loop restart instead.
     */
    private int frameSound = -1;
    private int frameAction = -1;
    private Runnable frameRunnable;
    /**
     * Extra milliseconds waited before the first frame of each new loop; a value of 0 or less adds
     * no pause.
     */
    private int pauseTime = -1;
    private Playable animationFinishedReceiver;

    /**
     * Loops forever; the sound, if not null, plays each time the strip restarts.
     */
    public AnimationModifier(GameContext gameContext, int frameDuration, Sound sound) {
        this.ctx = gameContext;
        this.frameDuration = frameDuration;
        this.loopCount = -1;
        this.sound = sound;
    }

    public AnimationModifier(GameContext gameContext, int frameDuration, Sound sound, int frameSound) {
        this.ctx = gameContext;
        this.frameDuration = frameDuration;
        this.loopCount = -1;
        this.sound = sound;
        this.frameSound = frameSound;
    }

    public AnimationModifier(GameContext gameContext, int frameDuration, boolean loop) {
        this.ctx = gameContext;
        this.frameDuration = frameDuration;
        this.loopCount = loop ? -1 : 1;
    }

    public AnimationModifier(GameContext gameContext, int frameDuration) {
        this(gameContext, frameDuration, true);
    }

    /**
     * Plays once, then queues AnimationModifierFinishedEvent to the receiver.
     */
    public AnimationModifier(GameContext gameContext, int frameDuration, Playable animationFinishedReceiver) {
        this(gameContext, frameDuration, false);
        this.animationFinishedReceiver = animationFinishedReceiver;
    }

    @Override
    public void update() {
        long time = System.currentTimeMillis();
        // Example: frameDuration 100 with speed 1.5 requires 150 ms between frames.
        if (!stop && time - lastFrameTime >= frameDuration * ctx.getTaskExecutor().getSpeed()) {
            lastFrameTime = time;
            // Incremented before the sound and action checks, so both compare against the frame
            // just entered.
            frameNumber++;
            if (frameSound == frameNumber) ctx.getEffectsManager().playSound(sound);
            if (frameAction == frameNumber && frameRunnable != null) frameRunnable.run();

            // Example with length 4 and loopCount 1: updates show frames 1, 2 and 3, then
            // frameNumber 4 wraps, loopCount drops to 0, frame 3 is kept and the animation stops.
            // With loopCount 2, the first wrap restarts at 0 and the second one stops.
            if (frameNumber >= spriteModel.getTextureInfo().getLength()) {
                // a negative loop count never reaches zero and loops forever
                if (--loopCount == 0) {
                    // Steps back to the last valid index so the final frame stays displayed.
                    frameNumber--;
                    stop = true;
                    if (animationFinishedReceiver != null && ctx.getTaskExecutor() != null)
                        ctx.getTaskExecutor().addTask(animationFinishedReceiver, Event.AnimationModifierFinishedEvent, 0L);
                } else {
                    if (sound != null && frameSound == -1) ctx.getEffectsManager().playSound(sound);
                    frameNumber = 0;
                    // Moving lastFrameTime into the future delays the next frame by pauseTime plus
                    // the usual frame interval.
                    if (pauseTime > 0) lastFrameTime = pauseTime + time;
                }
            }

            spriteModel.setTextureNumber(frameNumber);
        }
    }

    public void setSound(Sound sound) {
        this.sound = sound;
        // Clearing frameSound when the sound is null keeps update from calling playSound with null
        // on a frame match.
        if (sound == null) frameSound = -1;
    }

    public void setFrameDuration(int frameDuration) {
        // reset runs before the new value is stored and restarts at frame 0, so the change applies
        // from the start of the strip.
        reset();
        this.frameDuration = frameDuration;
    }

    public void setFrameAction(int frameAction, Runnable frameRunnable) {
        this.frameAction = frameAction;
        this.frameRunnable = frameRunnable;
    }

    @Override
    public void setSpriteModel(SpriteModel spriteModel) {
        this.spriteModel = spriteModel;
    }

    public void setLoop(boolean loop) {
        reset();
        this.loopCount = loop ? -1 : 1;
    }

    public void setLoopCount(int loopCount) {
        reset();
        this.loopCount = loopCount;
    }

    public void reset() {
        this.stop = false;
        this.frameNumber = 0;
        this.lastFrameTime = System.currentTimeMillis();
        // Requires setSpriteModel to have been called before.
        this.spriteModel.setTextureNumber(0);
    }

    public void stop() {
        // Freezes on the current frame. Only reset, called directly or through the setters that
        // call it, clears the flag and restarts from frame 0.
        this.stop = true;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }
}
