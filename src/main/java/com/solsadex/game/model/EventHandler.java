package com.solsadex.game.model;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.ui.Icon;

/**
 * A behaviour plugged into an entity: it acts on the entity's turn, adds its buttons to the
 * entity's controls and sees the entity's events first.
 */
public interface EventHandler {

    void doNext();

    void showControls(Icon controllsIcon);

    /**
     * Returns true when the event is handled and goes no further.
     */
    boolean onEvent(Event event);
}
