package com.solsadex.android.engine.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;

/**
 * Multi-touch input (API 8 and above; GameView loads it by name). One finger acts as in
 * UserInputListener. Two fingers send event 21 (MULTI_DOUBLE_MOVE) with both positions while they
 * move and event 22 (MULTI_DOUBLE_MOVE_FINISHED) when one of them is lifted; the rest of that
 * gesture, until the last finger is up, sends nothing.
 */
public class UserInputListenerMulti extends UserInputListener {

    private GameRenderer gameRenderer;
    private Playable playable;
    private Executable executable;

    /** A second finger came down: the gesture is a two-finger one until every finger is up. */
    private boolean multi;
    /** Event 22 has been sent for the current two-finger gesture. */
    private boolean multiFinished;

    private V2d lastPosition;
    private V2d lastSecondPosition;
    private V2d lastScreenShiftOffset;

    public UserInputListenerMulti(Context context, GameRenderer gameRenderer) {
        super(gameRenderer);
        this.gameRenderer = gameRenderer;
    }

    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (!multi) {
            if (action != MotionEvent.ACTION_POINTER_DOWN) {
                return super.onTouch(v, event);
            }
            // What the first finger started ends as if it was cancelled: a drag sends its closing
            // event, a tap sends nothing.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouch(v, cancel);
            cancel.recycle();
            multi = true;
            multiFinished = false;
            lastPosition = null;
            sendDoubleEvent(Event.MULTI_DOUBLE_MOVE, v, event);
            return true;
        }
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            if (!multiFinished) {
                sendDoubleEvent(Event.MULTI_DOUBLE_MOVE, v, event);
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            if (!multiFinished) {
                sendDoubleEvent(Event.MULTI_DOUBLE_MOVE_FINISHED, v, event);
                multiFinished = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!multiFinished) {
                sendDoubleEvent(Event.MULTI_DOUBLE_MOVE_FINISHED, v, event);
            }
            multi = false;
            break;
        }
        return true;
    }

    /**
     * Sends a two-finger event with the positions of pointers 0 and 1; with one pointer left it
     * repeats the last positions sent.
     */
    private void sendDoubleEvent(int eventType, View v, MotionEvent event) {
        if (playable == null || executable == null) {
            return;
        }
        if (event.getPointerCount() > 1) {
            int height = v.getHeight();
            // as in UserInputListener: the offset is corrected by the gap between the first
            // pointer's screen point and its model point
            V2d position = new ConstantV2d((int) event.getX(0), height - (int) event.getY(0));
            V2d modelCoords = gameRenderer.convertToModelCoords((int) event.getX(0), height - (int) event.getY(0));
            V2d correction = V2d.sub(position, modelCoords);
            lastScreenShiftOffset = V2d.sub(gameRenderer.getScreenShiftOffset(), correction);
            lastPosition = position;
            // The event has one offset, the first pointer's. The second position is given so that
            // shifted by that offset it lands on the second pointer's model point.
            V2d secondModelCoords = gameRenderer.convertToModelCoords((int) event.getX(1), height - (int) event.getY(1));
            lastSecondPosition = new ConstantV2d(secondModelCoords.getX() + correction.getX(),
                    secondModelCoords.getY() + correction.getY());
        }
        if (lastPosition != null) {
            executable.addTask(playable, new UIEvent(eventType, lastPosition, lastSecondPosition, V2d.V0, lastScreenShiftOffset), -1);
        }
    }

    @Override
    public synchronized void registerPlayable(Playable playable) {
        super.registerPlayable(playable);
        this.playable = playable;
    }

    @Override
    public synchronized void registerExecutable(Executable executable) {
        super.registerExecutable(executable);
        this.executable = executable;
    }

    @Override
    public synchronized void release() {
        super.release();
        playable = null;
        executable = null;
    }
}
