/*
 * Checks how TaskExecutor times, orders and drops queued events. It uses one Playable that records
 * each event type it is handed in the shared list got. That Playable also reacts to two types
 * through the same executor: 7 queues an 8, and 9 releases the executor. Each test queues events
 * with delays, calls execute one or more times, and compares got with the expected sequence.
 */
package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

public class TaskExecutorTest {

    private final TaskExecutor tasks = new TaskExecutor();
    private final ArrayList<Integer> got = new ArrayList<Integer>();
    /** Records event types; 7 queues an 8, 9 releases the executor. */
    private final Playable receiver = new Playable(null) {
        @Override
        public boolean onEvent(Event event) {
            got.add(event.getEventType());
            if (event.getEventType() == 7) {
                tasks.addTask(this, new Event(8), 0);
            } else if (event.getEventType() == 9) {
                tasks.release();
            }
            return true;
        }
    };

    @Test
    public void delaysAreScaledBySpeed() throws InterruptedException {
        // This task is queued before setSpeed, so the test expects its 1000 ms delay to stay
        // unscaled and not be due after 40 ms. At speed 0.01 the second task's 1000 ms becomes
        // about 10 ms, which is due.
        tasks.addTask(receiver, new Event(1), 1000);
        tasks.setSpeed(0.01);
        tasks.addTask(receiver, new Event(2), 1000);
        Thread.sleep(40);
        tasks.execute();
        assertEquals(Arrays.asList(2), got);
    }

    @Test
    public void dueEventsComeInOrderAndTheirOwnTasksWaitForTheNextCall() {
        tasks.addTask(receiver, new Event(7), 0);
        // A negative delay counts as already due. The expected order is 7 then 1, and the 8 queued
        // while 7 is handled waits for the second execute.
        tasks.addTask(receiver, new Event(1), -1);
        tasks.execute();
        assertEquals(Arrays.asList(7, 1), got);
        tasks.execute();
        assertEquals(Arrays.asList(7, 1, 8), got);
    }

    @Test
    public void releaseDropsEveryTaskAtOnceAndLaterOnes() {
        tasks.addTask(receiver, new Event(9), 0);
        // Releasing while handling 9 drops the already queued 1 in the same execute, and the 2
        // added afterwards is never delivered either.
        tasks.addTask(receiver, new Event(1), 0);
        tasks.execute();
        tasks.addTask(receiver, new Event(2), 0);
        tasks.execute();
        assertEquals(Arrays.asList(9), got);
    }
}
