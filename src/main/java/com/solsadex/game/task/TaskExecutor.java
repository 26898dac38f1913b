package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

import java.util.ArrayList;
import java.util.PriorityQueue;

/**
 * The game's clock. Delays are multiplied by the speed, a time factor: 1.0 is normal, 0.5 makes
 * everything happen twice as fast. Events due at the same time are delivered in the order they
 * were added.
 */
public class TaskExecutor implements Executable {

    private final PriorityQueue<Task> tasks = new PriorityQueue<Task>();
    private long sequence;
    private volatile double speed = 1.0;
    private volatile boolean released;

    private static class Task implements Comparable<Task> {
        final Playable receiver;
        final Event event;
        final long time;
        final long order;

        Task(Playable receiver, Event event, long time, long order) {
            this.receiver = receiver;
            this.event = event;
            this.time = time;
            this.order = order;
        }

        @Override
        public int compareTo(Task other) {
            if (time != other.time) {
                return time < other.time ? -1 : 1;
            }
            return order < other.order ? -1 : (order == other.order ? 0 : 1);
        }
    }

    @Override
    public void addTask(Playable receiver, Event event, long delay) {
        // -1 (used for input) counts as 0, so events due now keep the order they came in
        long time = System.currentTimeMillis() + (delay > 0 ? (long) (delay * speed) : 0L);
        synchronized (tasks) {
            if (!released) {
                tasks.add(new Task(receiver, event, time, sequence++));
            }
        }
    }

    /**
     * Events that receivers add while this runs wait for the next call. Stops at once when a
     * receiver releases this executor (e.g. when the level is reloaded).
     */
    @Override
    public void execute() {
        long now = System.currentTimeMillis();
        ArrayList<Task> due = new ArrayList<Task>();
        synchronized (tasks) {
            while (!tasks.isEmpty() && tasks.peek().time <= now) {
                due.add(tasks.poll());
            }
        }
        for (int i = 0; i < due.size() && !released; i++) {
            Task task = due.get(i);
            task.receiver.onEvent(task.event);
        }
    }

    /**
     * Drops every task; nothing added afterwards is kept either.
     */
    public void release() {
        synchronized (tasks) {
            released = true;
            tasks.clear();
        }
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
