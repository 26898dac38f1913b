/*
 * Turns touches and key presses into tasks queued on the registered Executable for the registered
 * Playable: direction changes become JoystickEvent tasks, releases outside the joystick area
 * become SINGLE_CLICK UIEvents, and the back and fire keys become their own events. Touch
 * coordinates are flipped so y grows upward, then joy hit-tests them against the zones given to
 * setUserInputParameters, which also derives joystickRect, the area where a release recentres the
 * stick. sendJoyEvent is the single path for direction events and drops repeats. No touch is
 * handled until both registerPlayable and registerExecutable have run.
 */
package com.solsadex.android.engine.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.JoystickEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Direction;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class JoystickUserInputListener extends UserInputListener {

    /**
     * Indexed by pointer id, so only ids 0 and 1 fit; a larger id throws inside the try in
     * onTouch, and that event is dropped once its stack trace is printed.
     */
    private V2d[] touchDownPosition = new V2d[2];
    private V2d[] lastTouchPosition = new V2d[2];
    /**
     * Two entries built by setUserInputParameters: the centre and the size of the box covering the
     * four cardinal zones.
     */
    private List<V2d> joystickRect;

    private Playable playable;
    private Executable executable;
    private GameRenderer gameRenderer;

    private List<V2d> joystickParameters;
    /**
     * Starts at O, so an O sent before any other direction is not queued.
     */
    private Direction lastJoyDirection = Direction.O;
    

	public JoystickUserInputListener(GameRenderer gameRenderer) {
		super(gameRenderer);
		this.gameRenderer = gameRenderer;
	}

    @Override
    public synchronized boolean  onTouch(View v, MotionEvent event) {

        if (playable != null && executable != null) {
        	
        	try {

                // The acting pointer's index comes from the action's pointer-index bits; for
                // ACTION_MOVE these bits are zero, so index 0 is used.
                int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                int pointerId = event.getPointerId(index);

                // screenShiftOffsetCorrection is the screen point minus its model coordinates;
                // subtracting it from the renderer's current shift gives the offset sent with a
                // click.
                V2d positionModelCoords  = gameRenderer.convertToModelCoords((int)event.getX(index), v.getHeight() - (int)event.getY(index));
                V2d screenShiftOffsetCorrection = new V2d(   ((int)event.getX(index) - positionModelCoords.getX())
                                    ,   (v.getHeight() - (int)event.getY(index) )- positionModelCoords.getY()   );
                V2d screenShiftOffset = V2d.sub( gameRenderer.getScreenShiftOffset(), screenShiftOffsetCorrection );

                // Y is flipped to count from the bottom: in a view 480 high, a touch at y 100
                // becomes 380.
                V2d position =  new ConstantV2d( (int)event.getX(index) , v.getHeight() - (int)event.getY(index) );

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    {
                        // Both the first down and any later pointer down record where that pointer
                        // started and hit-test the joystick at once.
                        touchDownPosition[pointerId] = position;
                        lastTouchPosition[pointerId] = position;
                        joy(event,position,v);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                    {
                        joy(event,position,v);
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_POINTER_UP:
                    {
                        // CANCEL and OUTSIDE reach this block only to break; just a real lift
                        // acts.
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {

                            // Lifting inside joystickRect recentres the stick; any other lift is a
                            // click at the pointer's down position, not where it was lifted.
                            if (joystickParameters != null && Calculator.contains(joystickRect.get(0), joystickRect.get(1), position))  {
                                sendJoyEvent(Direction.O);
                            } else {
                                V2d pos = touchDownPosition[pointerId];
                                // No down was recorded for this pointer id, so no click is sent.
                                if (pos != null) {
                                    executable.addTask(playable, new UIEvent(Event.SINGLE_CLICK, pos, screenShiftOffset), -1);
                                }
                            }
                        }
                        break;
                    }
                }
             } catch (Exception e) {
            	 e.printStackTrace();
             }
    	}
        return true; // решил, что событие обработано on Touch не предавать событие далее.
    }

    private void joy(MotionEvent event,V2d position,View v){
        if ( joystickParameters != null ) {
            // With two or more pointers, the pointer at index 1 is tested too, so either finger
            // can select a zone.
            V2d secondPointerPosition = null;
            if (event.getPointerCount() > 1) {
                secondPointerPosition = new ConstantV2d((int) event.getX(1), v.getHeight() - (int) event.getY(1));
            }
            // Cardinal zones are tried N, S, E, W and the first hit wins; a point in no zone sends
            // nothing, so the last direction holds until an O.
            V2d size = joystickParameters.get(0);
            if (Calculator.contains(joystickParameters.get(1), size, position) || (secondPointerPosition != null && Calculator.contains(joystickParameters.get(1), size, secondPointerPosition))) {
                sendJoyEvent(Direction.N);
            } else if (Calculator.contains(joystickParameters.get(2), size, position) || (secondPointerPosition != null && Calculator.contains(joystickParameters.get(2), size, secondPointerPosition))) {
                sendJoyEvent(Direction.S);
            } else if (Calculator.contains(joystickParameters.get(3), size, position) || (secondPointerPosition != null && Calculator.contains(joystickParameters.get(3), size, secondPointerPosition))) {
                sendJoyEvent(Direction.E);
            } else if (Calculator.contains(joystickParameters.get(4), size, position) || (secondPointerPosition != null && Calculator.contains(joystickParameters.get(4), size, secondPointerPosition))) {
                sendJoyEvent(Direction.W);
            }
            // Diagonals form a separate chain, so a point inside both a cardinal and a diagonal
            // zone queues two events and the diagonal becomes the last one; with more than five
            // entries, indexes up to 8 may be read.
            if ( joystickParameters.size() > 5 ){

                if (Calculator.contains(joystickParameters.get(5), size, position) || (secondPointerPosition != null && Calculator.contains(joystickParameters.get(5), size, secondPointerPosition))) {
                    sendJoyEvent(Direction.NW);
                } else if (Calculator.contains(joystickParameters.get(6), size, position) || (secondPointerPosition != null && Calculator.contains(joystickParameters.get(6), size, secondPointerPosition))) {
                    sendJoyEvent(Direction.NE);
                } else if (Calculator.contains(joystickParameters.get(7), size, position) || (secondPointerPosition != null && Calculator.contains(joystickParameters.get(7), size, secondPointerPosition))) {
                    sendJoyEvent(Direction.SE);
                } else if (Calculator.contains(joystickParameters.get(8), size, position) || (secondPointerPosition != null && Calculator.contains(joystickParameters.get(8), size, secondPointerPosition))) {
                    sendJoyEvent(Direction.SW);
                }
            }
        }
    }

    private void sendJoyEvent(Direction d){
       // Only a change is queued: N, N, S, O sends N, S and O.
       if (!lastJoyDirection.equals(d)){
           lastJoyDirection=d;
           executable.addTask(playable, new JoystickEvent(d), -1);
        }
    }

    @Override
    public synchronized void registerPlayable(Playable playable) {
        this.playable = playable;
    }

    @Override
    public synchronized void registerExecutable(Executable executable){
        this.executable = executable;
    }

    @Override
    public synchronized void release(){
        playable = null;
        executable =null;
    }

    @Override
    public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean result = false;
        // Without an Executable no key is consumed and each call returns false.
        if (executable == null) {
            return false;
        }
        // Back acts only on the press; each D-pad key maps a press to its direction and a release
        // to O.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode ==  KeyEvent.KEYCODE_BACK) ) {
            executable.addTask(playable, new Event(Event.KEY_BACK), -1);
            result = true;

        }else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                sendJoyEvent(Direction.S);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                sendJoyEvent(Direction.O);
            }
            result = true;
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                sendJoyEvent(Direction.N);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                sendJoyEvent(Direction.O);
            }
            result = true;
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                sendJoyEvent(Direction.E);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                sendJoyEvent(Direction.O);
            }
            result = true;
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                sendJoyEvent(Direction.W);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                sendJoyEvent(Direction.O);
            }
            result = true;
        }else if ( (keyCode ==  KeyEvent.KEYCODE_DPAD_CENTER || keyCode ==  KeyEvent.KEYCODE_BUTTON_A) && (event.getAction() == KeyEvent.ACTION_DOWN) ) {
            executable.addTask(playable, new UIEvent(Event.JOYSTICK_FIRE,V2d.V0,V2d.V0), -1);
            result = true;

        }

        return result;

    }
    
    @Override
    public synchronized boolean onKeyUp(View v, int keyCode, KeyEvent event) {
    	// onKey tests the action itself, so releases can reuse it.
    	return onKey(v, keyCode, event);
    }
    @Override
    public void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters) {
        // longClickTime and movingMinimumRange are ignored here. Passing null turns off the zone
        // tests in joy and the recentre check in onTouch, while joystickRect keeps its earlier
        // value.
        this.joystickParameters = joystickParameters;
        if (this.joystickParameters != null) {

            //			0;					1;2;		3;4;		5;		6;		7;		8
            //			size, Direction.N, Direction.S, Direction.E, Direction.W, Direction.NW, Direction.NE, Direction.SE, Direction.SW
            V2d size = joystickParameters.get(0);
            // Index 0 is the shared zone size, and indexes 1-8 are zone centres. At least 5
            // entries are needed.
            V2d northZone = joystickParameters.get(1);
            V2d southZone = joystickParameters.get(2);
            V2d eastZone = joystickParameters.get(3);
            V2d westZone = joystickParameters.get(4);
            joystickRect = new ArrayList<V2d>(2);
            // With size (40,40), index 1 (60,100), index 2 (60,20), index 3 (100,60) and index 4
            // (20,60): dx = dy = 80, the centre is (60,60) and the size is (120,120). Halves round
            // toward zero.
            int dx = eastZone.getX() - westZone.getX();
            int dy = northZone.getY() - southZone.getY();
            joystickRect.add(new V2d(westZone.getX() + dx / 2, southZone.getY() + dy / 2));
            // Adding the centre-to-centre spans to the zone size widens the box by half a zone
            // past each end centre, so in the example it runs from 0 to 120 on each axis.
            joystickRect.add(new V2d(size.getX() + dx, size.getY() + dy));
        }
    }

}
