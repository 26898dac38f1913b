/*
 * Clickable sprite: on a single-click event it checks whether the click point lies inside its
 * sprite, then runs the listener. Non-shiftable buttons use the event's raw position and shiftable
 * ones use the shifted position. Only when the listener accepts does it play the click sound and
 * vibrate. Child playables can be attached, and a playable already present is not added again.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.effects.StandardSoundDefinitions;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class Button extends Playable {
    /**
     * While this is unset, click() does nothing and returns false.
     */
    private OnClickListener onClickListener;
    /**
     * Starts as the standard click sound; setting null mutes clicks, but vibration still happens.
     */
    private Sound clickSound = StandardSoundDefinitions.CLICK;

    /**
     * Sits at the origin and is non-shiftable, so hit tests use the unshifted event position.
     */
    public Button(GameContext gameContext, TextureInfo textureInfo) {
        super(gameContext);
        spriteModel = new SpriteModel(textureInfo, V2d.V0, false);
        spriteModel.setShiftable(false);
    }

    public Button(GameContext gameContext, TextureInfo textureInfo, V2d position, boolean shiftable) {
        super(gameContext);
        spriteModel = new SpriteModel(textureInfo, position, false);
        spriteModel.setShiftable(shiftable);
    }

    @Override
    public boolean onEvent(Event event) {
        // The event type is checked first, so the cast to UIEvent happens only for single clicks.
        // click() runs last, so the event counts as consumed only after a hit and a listener that
        // returns true.
        return event.getEventType() == Event.SINGLE_CLICK && ((!spriteModel.isShiftable() && Calculator.contains(getSpriteModel(), ((UIEvent) event).getPosition()))
                || (spriteModel.isShiftable() && Calculator.contains(getSpriteModel(), ((UIEvent) event).getShiftedPosition()))) && click();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setPosition(V2d position) {
        spriteModel.setPosition(position);
    }

    public void setTextureInfo(TextureInfo textureInfo) {
        spriteModel.setTextureInfo(textureInfo);
    }

    /**
     * A playable already in the list is skipped, so adding the same child twice keeps one entry.
     */
    public void add(Playable playable) {
        if (!playables.contains(playable))
            playables.add(playable);
    }

    public void remove(Playable playable) {
        playables.remove(playable);
    }

    /**
     * Sound and vibration follow only a listener returning true; a missing or declining listener
     * gives false.
     */
    public boolean click() {
        boolean clicked = false;
        if (null != onClickListener && onClickListener.onClick()) {
            if (null != clickSound)
                ctx.getEffectsManager().playSound(clickSound);
            ctx.getEffectsManager().vibrate(GS.CLICK_VIBRATE);
            clicked = true;
        }
        return clicked;
    }

    public void removeAllPlayables() {
        playables.clear();
    }

    public void setClickSound(Sound sound) {
        clickSound = sound;
    }

    public void setSize(V2d size) {
        spriteModel.setRequestedSize(size);
    }
}
