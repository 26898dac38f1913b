package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;

/**
 * One layer of the scene: a playable without a sprite of its own, holding playables drawn in the
 * order they were added (the last on top, and the first to see events).
 */
public class Layer extends Playable {

    public Layer(GameContext ctx) {
        super(ctx);
    }

    public void addPlayable(Playable playable) {
        playables.add(playable);
    }

    public void remove(Playable playable) {
        playables.remove(playable);
    }

    /**
     * Drops every playable.
     */
    public void release() {
        playables.clear();
    }
}
