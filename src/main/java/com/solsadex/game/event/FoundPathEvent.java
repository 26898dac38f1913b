package com.solsadex.game.event;

import com.solsadex.game.map2d.impl.Path;

/**
 * Answer to a path request: the path found, or null when there is none.
 */
public class FoundPathEvent extends Event {

    private Path path;

    public FoundPathEvent(Path path) {
        super(FOUND_PATH);
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}
