package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

/**
 * Queue of events for playables. Any thread may add; execute() runs on the game thread.
 */
public interface Executable {

    /**
     * Queues event for receiver, due after delay ms (0 or less: at the next execute).
     */
    void addTask(Playable receiver, Event event, long delay);

    /**
     * Hands every due event to its receiver's onEvent, earliest first.
     */
    void execute();
}
