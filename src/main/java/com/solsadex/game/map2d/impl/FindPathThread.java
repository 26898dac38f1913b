package com.solsadex.game.map2d.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.util.LinkedList;

/**
 * Daemon thread that finds paths off the game thread. Requests are served in the order they came;
 * each answer, the path or null, goes back to its mover as a FoundPathEvent through the task
 * executor.
 */
public class FindPathThread extends Thread {

    private GameContext ctx;
    private AStarPathFinder pathFinder;
    private final LinkedList<Request> requests = new LinkedList<Request>();
    private volatile boolean running = true;

    public FindPathThread(GameContext ctx, AStarPathFinder pathFinder) {
        super("FindPathThread");
        setDaemon(true);
        this.ctx = ctx;
        this.pathFinder = pathFinder;
    }

    /**
     * Queues a request; the cells are copied.
     */
    public void findPath(Mover mover, V2d from, V2d to) {
        synchronized (requests) {
            requests.add(new Request(mover, new V2d(from), new V2d(to)));
            requests.notify();
        }
    }

    @Override
    public void run() {
        while (running) {
            Request request;
            synchronized (requests) {
                while (running && requests.isEmpty()) {
                    try {
                        requests.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                request = requests.removeFirst();
            }
            Path path = null;
            try {
                path = pathFinder.findPath(request.mover, request.from, request.to);
            } catch (RuntimeException e) {
                // the map may be released while a search runs
                L.error(this, "path finding failed", e);
            }
            if (running) {
                ctx.getTaskExecutor().addTask((Playable) request.mover, new FoundPathEvent(path), 0L);
            }
        }
    }

    /**
     * Drops the waiting requests and ends the thread; a search under way is not answered.
     */
    public void release() {
        synchronized (requests) {
            running = false;
            requests.clear();
            requests.notify();
        }
    }

    private static class Request {
        private final Mover mover;
        private final V2d from;
        private final V2d to;

        private Request(Mover mover, V2d from, V2d to) {
            this.mover = mover;
            this.from = from;
            this.to = to;
        }
    }
}
