package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

/**
 * Anything in the scene: an optional sprite and the playables it contains, which the renderer
 * draws after (over) it. Subclasses set spriteModel and fill playables themselves.
 */
public class Playable {

    protected GameContext ctx;
    protected SpriteModel spriteModel;
    protected ArrayList<Playable> playables = new ArrayList<Playable>();

    public Playable(GameContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Hands the event to the contained playables, the topmost (last drawn) first, and stops at the
     * first one that handles it. Returns whether one did.
     */
    public boolean onEvent(Event event) {
        ArrayList<Playable> contained = getContainedPlayables();
        if (contained != null) {
            // a handler may remove playables from this list, so the index is checked again
            for (int i = contained.size() - 1; i >= 0; i--) {
                if (i < contained.size() && contained.get(i).onEvent(event)) {
                    return true;
                }
            }
        }
        return false;
    }

    public SpriteModel getSpriteModel() {
        return spriteModel;
    }

    public ArrayList<Playable> getContainedPlayables() {
        return playables;
    }

    /**
     * True: the sprite is drawn first and the contained playables over it.
     */
    public boolean drawParentFirst() {
        return true;
    }

    /**
     * Called on the top playable before each frame's update.
     */
    public void preUpdate() {
    }

    /**
     * Called on the top playable after each frame's update.
     */
    public void postUpdate() {
    }
}
