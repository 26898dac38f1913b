package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The units layer: its playables are kept ordered back to front, i.e. from the highest sprite y
 * (farther up the map) to the lowest, so nearer units are drawn over farther ones and get events
 * first. Playables without a sprite come first.
 */
public class IsometricLayer extends Layer {

    private static final Comparator<Playable> BACK_TO_FRONT = new Comparator<Playable>() {
        @Override
        public int compare(Playable p1, Playable p2) {
            int y1 = p1.getSpriteModel() == null ? Integer.MAX_VALUE : p1.getSpriteModel().getPosition().getY();
            int y2 = p2.getSpriteModel() == null ? Integer.MAX_VALUE : p2.getSpriteModel().getPosition().getY();
            return y1 > y2 ? -1 : (y1 == y2 ? 0 : 1);
        }
    };

    public IsometricLayer(GameContext ctx) {
        super(ctx);
    }

    /**
     * Sorts the playables (a stable sort, so equal rows keep their order) and returns them.
     */
    @Override
    public ArrayList<Playable> getContainedPlayables() {
        Collections.sort(playables, BACK_TO_FRONT);
        return playables;
    }
}
