/*
 * Sorts each touch sequence on the drawing surface into either drawing or a two-finger gesture:
 * pinch zoom, pan, or a horizontal swipe that undoes or redoes. All state lives in fields of the
 * shared menu, which persist across calls. DOWN resets the per-gesture state and starts buffering
 * events. MOVE either classifies and applies a two-finger gesture or, once one pointer has moved
 * far enough, replays the buffer to the surface as a stroke. UP ends the stroke, or settles the
 * zoom and may request a preview for the file manager when a pinch shrank the full view. Handlers
 * schedule a move cross during gestures and delay quitting move mode afterwards.
 */
package com.ixnetix.sketches.uimenu;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixnetix.sketches.uimenu.utils.SoundManager;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.bribevel.sketches.lite.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Touch listener with no state of its own beyond the owning menu, so every decision reads and
 * writes that menu's fields.
 */
class SurfaceSpecialGestureListener implements View.OnTouchListener
{
    /**
     * Holds all gesture state between calls; the runnables created below receive this listener
     * rather than the menu.
     */
    final UIMenu menu;
    
    SurfaceSpecialGestureListener(UIMenu menu)
    {
      this.menu = menu;
    }
  
    /**
     * Synchronized on the listener, so two calls on it never interleave. It always returns true,
     * which consumes the DOWN so the view keeps delivering the rest of the sequence.
     */
    @Override
    public synchronized boolean onTouch(View view, MotionEvent event)
    {
    	Log.d("UIMenu","System.currentTimeMillis() - zoomStartDate = " + (System.currentTimeMillis() - menu.touchTimestamp));
  	
    	// With several pointers down in drawing mode, and at most once a second because the
    	// timestamp is reset here, a MoveCrossRunnable is scheduled after the configured delay.
    	// Later branches cancel it through crossHandler when the gesture becomes undo or zoom, or
    	// when it ends.
    	if(event.getPointerCount() > 1 && System.currentTimeMillis() - menu.touchTimestamp > 1000 && menu.zoomMode == ZoomMode.DRAWING && !menu.zooming)
    	{
    		menu.touchTimestamp = System.currentTimeMillis();
    		menu.crossHandler = new Handler();
    		menu.crossHandler.postDelayed(new MoveCrossRunnable(this), menu.getResources().getInteger(R.integer.move_cross_show_delay_duration));
    	}
    
    	// Sets the frame to the whole surface on the first event, so later code can read its size;
    	// the base frame shares the same Rect object.
    	if (menu.zoomFrame == null)
    	{
    		menu.zoomFrame = new Rect(0, 0, menu.surface.getWidth(), menu.surface.getHeight());
    		menu.baseZoomFrame = menu.zoomFrame;
    	}
    
    	// Buffers every event while a queue exists, from DOWN until drawing starts or UP. After an
    	// UP the queue is null when a DOWN reaches this check, so the DOWN branch seeds the new
    	// queue itself.
    	if (menu.eventsQueue != null) {
    		menu.eventsQueue.add(new MotionEventData(menu, event.getAction(),
    				event.getX(), event.getY(),
    				event.getEventTime()));
    	}
    	
    	// Switches on the raw action, so pointer-down and pointer-up actions carrying an index bit
    	// do not match these cases, and only the steps above run for them.
    	switch (event.getAction())
    	{
    	case MotionEvent.ACTION_UP: // 0x1
    		// Dropping the queue ends buffering for this sequence.
    		menu.eventsQueue = null;
    		if (menu.debugLog) {
    			Log.d("UIMenu","up");
    		}
    		// Tools hidden by a touch reappear unless the static flag says they were hidden by
    		// scrolling.
    		if (menu.toolsHideByTouch)
    		{
    			menu.toolsHideByTouch = false;
    			Log.d("UIMenu", "show tools menu");
    			if (!UIMenu.toolsHidebyScroll) {
    				menu.showToolMenu();
    			}
    		}
    		if (menu.debugLog) {
    			Log.d("UIMenu", "zooming " + menu.zooming + " zoomState " + menu.zoomState.name());
    		}
    
    		// No two-finger gesture: finish a tap or a stroke.
    		if (!menu.zooming) {
    			if (menu.zoomState == ZoomState.UNKNOWN)
    			{
    				// If nothing has reached the surface yet, for example a tap that never passed
    				// the draw distance, the saved DOWN copy is delivered first so the surface
    				// sees a down and up pair.
    				if (!menu.zoomHandled)
    				{
    					menu.lastMoveEvent.setAction(MotionEvent.ACTION_DOWN);
    					menu.surface.manageTouchEvent(menu.lastMoveEvent);
    					menu.zoomHandled = true;
    				}
    
    
    				// pinchActive is set only when a stroke starts in MOVE. Without it the tap
    				// counts as a drawn point, which enables the pattern or save step below.
    				if (!menu.pinchActive)
    				{
    					menu.moveEnabled = true;
    					if (menu.debugLog) {
    						Log.d("UIMenu", "draw single point on tap");
    					}
    
    				}
    
    				menu.lastMoveEvent.setAction(MotionEvent.ACTION_UP);
    				// When the pointer at index 0 is not the drawing pointer, the UP is moved to
    				// the drawing pointer's last recorded position. Example: pointer 1 drew and
    				// was last seen at (300,400) while pointer 0 lifts at (50,60), so the UP is
    				// sent at (300,400). With no recorded position the location is kept.
    				if (event.getPointerId(0) != menu.drawingPointerId) {
    					if (menu.debugLog) {
    						Log.d("UIMenu",
    								"adjusting position of the touch up to the last position of the drawing pointer");
    					}
    					Point point = menu.lastPointerPositions.get(menu.drawingPointerId);
    					if (point != null) {
    						event.setLocation(point.x, point.y);
    					}    	
    				}
    
    				// -1 marks that no pointer is drawing; eventContainsId in MOVE tests against
    				// this value.
    				menu.drawingPointerId = -1;
    				menu.surface.manageTouchEvent(event);
    
    				// After a tap or stroke, one specific tool name makes the surface draw a
    				// pattern. Any other tool flags the selected layer, index 1 by default, to be
    				// saved.
    				if (menu.moveEnabled)
    				{
    					String toolName = menu.tempPrefs.getString("selectedToolName", "penpaint");
    					if (toolName.compareTo("letraset") == 0) {
    						menu.surface.drawPattern();
    					}
    					else {
    						int i = menu.tempPrefs.getInt("selectedLayer", 1);
    						menu.layers.get(i).setToBeSaved(true);
    					}
    				}
    			}
    			// Reset, so the next sequence must pass the draw-distance test again.
    			menu.moveEnabled = false;
    		}
    		else
    		{
    			// A two-finger gesture is ending: move mode is left first, then the outcome
    			// depends on the state that was reached.
    			menu.quitModeMoving();
    			switch(menu.zoomState)
    			{
    			// For any state other than ZOOM, if the gesture switched to moving mode, quitting
    			// it is scheduled after the configured delay.
    			default:
    				if (menu.zoomMode == ZoomMode.MOVING) {
    					new Handler().postDelayed(new QuitMovingRunnable(this), menu.getResources().getInteger(R.integer.move_mode_quit_delay));
    				}
    				menu.zooming = false;
    				break;
    			case ZOOM:
    				// Frame width relative to the displayed surface width, where 1.0 is the
    				// unzoomed view. Example: surface 1000 px, displayScale 1 and a frame 700 px
    				// wide give 0.7, below 1.0, so clamped is true.
    				float frameRatio = menu.zoomFrame.width() / (menu.surface.getWidth() * menu.displayScale);
    				boolean clamped = false;			
    				if (frameRatio > 6.0) {
    					clamped = true;
    				} else if (frameRatio < 1.0) {
    					clamped = true;
    				}
    
    				if (menu.debugLog) {
    					Log.d("UIMenu", "clamped " + clamped);
    				}
    				
    				// Between 1.0 and 6.0 the zoom simply stays. The tools come back if they were
    				// visible when the pinch began and it did not start from the full view.
    				if (!clamped)
    				{
    					if (!menu.zoomAnimating && menu.pendingFlag) {
    						menu.showToolMenu();
    					}
    					menu.zooming = false;
    				}
    				else if (menu.zoomAnimating && (1.0f - frameRatio)/1.0f > 0.1)
    				{
    					if (menu.debugLog) {
    						Log.d("UIMenu", "FILE_MANAGER");
    					}
    					// Autosave is cancelled before the preview is requested. The listener
    					// receives the active drawing id, and the preview size is 72% of the
    					// surface, passed through Utils' dp conversions.
    					menu.cancelAutoSave();
    					String drawingId = menu.permPrefs.getString("activedrawingid", null);
    					GetPreviewPNGForFileManagerListener listener = new GetPreviewPNGForFileManagerListener(menu, drawingId);
    					int width = Utils.pixelsToDpx(menu.getApplicationContext(), Math.round(0.72f * menu.surface.getWidth()));
    					int height = Utils.pixelsToDpy(menu.getApplicationContext(), Math.round(0.72f * menu.surface.getHeight()));
    					menu.surface.getPreviewPNG(listener, width, height);
    					menu.surface.requestRender();
    					menu.mSoundManager.playSound(SoundManager.PAGE_TURN_OK_01_CLICK);
    					menu.zooming = false;
    					if (menu.debugLog) {
    						Log.d("UIMenu", "opening FileManager");
    					}
    					// zooming is cleared above, and the tools are hidden with true, unlike the
    					// false used during a pinch.
    					menu.hideToolMenu(true);
    				}
    				else
    				{
    					// Out of range without opening the file manager: the tools return if they
    					// were visible at the start, updateZoomAnimation is called, and zooming
    					// stays true here.
    					if (menu.pendingFlag)
    						menu.showToolMenu();
    					menu.updateZoomAnimation();
    				}
    				
    				break;
    			}
    
    			// Any pending cross display is cancelled, whatever state the gesture ended in.
    			if (menu.crossHandler != null) {
    				menu.crossHandler.removeCallbacksAndMessages(null);
    			}
    		}
    		// Cleared on every UP, whether a stroke or a gesture ended.
    		menu.pinchActive = false;
    		break;
    	case MotionEvent.ACTION_MOVE: // 0x2
    		if (menu.debugLog) {
    			Log.d("UIMenu","move");
    		}
    		if (!menu.zooming)
    		{
    			// A second pointer before any stroke starts turns the sequence into a two-finger
    			// gesture. Once moveEnabled is set, extra fingers do not start one here.
    			if (event.getPointerCount() > 1 && !menu.moveEnabled) {
    				if (menu.debugLog) {
    					Log.d("UIMenu","Nb of pointers : " + event.getPointerCount());
    				}
    
    				// pendingFlag records whether the tools were visible when the gesture started;
    				// the pinch thresholds and UP read it.
    				menu.pendingFlag = menu.toolsDisplayed;
    				menu.zooming = true;
    				// True only when the frame exactly matches the full displayed surface, meaning
    				// the pinch started unzoomed. Only such a pinch can open the file manager on
    				// release.
    				menu.zoomAnimating = menu.zoomFrame.contains(new Rect(0, 0,
    						(int) (menu.surface.getWidth() * menu.displayScale), 
    						(int) (menu.surface.getHeight() * menu.displayScale))) 
    				&& menu.zoomFrame.width() == menu.surface.getWidth() * menu.displayScale
    				&& menu.zoomFrame.height() == menu.surface.getHeight() * menu.displayScale ;
    				menu.zoomState = ZoomState.UNKNOWN;
    				menu.lastZoomState = ZoomState.UNKNOWN;
    				// Restarting the clock makes the classifier's move-mode delay count from the
    				// moment the second finger was seen.
    				menu.touchTimestamp = System.currentTimeMillis();
    				menu.sameStateCount = 0;
    				menu.baseZoomFrame = menu.zoomFrame;
    
    				if (menu.debugLog) {
    					Log.d("UIMenu","zoomFrame x " + menu.baseZoomFrame.left + " y " + menu.baseZoomFrame.top);
    				}
    			}
    		}
    		else {
    			// While the base frame is refreshed until MOVE or ZOOM is chosen, those states
    			// transform the frame as it stood when classification ended.
    			menu.pinchCurrentPoints = menu.pinchPoints;
    
    			if (menu.zoomState != ZoomState.MOVE && menu.zoomState != ZoomState.ZOOM ) {
    				menu.baseZoomFrame = menu.zoomFrame;
    			}
    		}
    
    		Log.d("UIMenu", "event x " + event.getX() + ", y " + event.getY());
    		
    		// For each pointer index, the first two distinct pointer ids seen get a start
    		// position. Later ids are only tracked in lastPointerPositions.
    		for(int id = 0; id < event.getPointerCount(); id++) {
    			Log.d("UIMenu", "updating pointer " + id + ", id " + event.getPointerId(id));
    			MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
    			event.getPointerCoords(id, coords);
    			Log.d("UIMenu", "new coords " + coords.x + ", " + coords.y);
    
    			if(!menu.pointerStartPositions.containsKey(event.getPointerId(id)) && menu.pointerStartPositions.size() < 2 ) {
    				Point p = new Point((int)coords.x, (int)coords.y);
    				menu.pointerStartPositions.put(event.getPointerId(id), p);
    				menu.pointerOffsets.put(event.getPointerId(id), new Point(0, 0));
    			}
    
    			if(menu.pointerStartPositions.containsKey(event.getPointerId(id)))
    			{
    				menu.pointerOffsets.put(event.getPointerId(id), new Point((int)(coords.x - menu.pointerOffsets.get(event.getPointerId(id)).x), (int)coords.y - menu.pointerOffsets.get(event.getPointerId(id)).y));   				
    				// pinchPoints is indexed by event index and holds each pointer's start
    				// position; MOVE and ZOOM use it as the gesture origin.
    				menu.pinchPoints[id] = new Point(menu.pointerStartPositions.get(event.getPointerId(id)).x, menu.pointerStartPositions.get(event.getPointerId(id)).y);
    				if (menu.debugLog) {
    					Log.d("UIMenu","starting point x " + menu.pinchPoints[id].x + " y " + menu.pinchPoints[id].y);
    				}
    			}
    			
    			// Last position per pointer id, which UP uses to place the end of a stroke.
    			menu.lastPointerPositions.put(event.getPointerId(id), new Point((int)coords.x, (int)coords.y));
    			Log.d("UIMenu", "pointer " + event.getPointerId(id) + " : " + menu.lastPointerPositions.get(event.getPointerId(id)).x + "," + menu.lastPointerPositions.get(event.getPointerId(id)).y);
    
    		}
    
    		for(Integer id : menu.pointerStartPositions.keySet())
    		{
    			Log.d("UIMenu", "pointer id " + id + " : " + 
    					menu.pointerStartPositions.get(id).x + " + " + menu.pointerOffsets.get(id).x + ", " + 
    					menu.pointerStartPositions.get(id).y + " + " + menu.pointerOffsets.get(id).y);
    		}
    
    
    		// A two-finger gesture is in progress and has not been handed over to drawing.
    		if ((menu.zooming) && (event.getPointerCount() > 1) && !menu.zoomHandled)
    		{
    			switch(menu.zoomState)
    			{
    			
    			// Undo or redo has already run; only the cross is cancelled, and the frame is left
    			// alone for the rest of the gesture.
    			case UNDO:
    				if (menu.crossHandler != null) {
    					menu.crossHandler.removeCallbacksAndMessages(null);
    				}
    				menu.zoomAnimating = false;
    				break;
    				
    			case UNKNOWN: {
    				if (menu.debugLog) {
    					Log.d("UIMenu","state UNKNOWN");
    					Log.d("UIMenu","event.getPointerCount() " + event.getPointerCount());
    				}
    				
    				// The first two ids in the start-position map are taken as the gesture
    				// pointers, matched below to event indices 0 and 1.
    				Iterator<Integer> it = menu.pointerStartPositions.keySet().iterator();
    				int id0 = it.next();
    				int id1 = it.next();
    
    				if (!menu.pointerStartPositions.containsKey(id0) || !menu.pointerStartPositions.containsKey(id1)) break;
    
    				// displacement of each of the two pointers since they went down
    				Point[] vector = new Point[2];
    				vector[0] = new Point((int)(event.getX(0) - menu.pointerStartPositions.get(id0).x), (int)(event.getY(0) - menu.pointerStartPositions.get(id0).y));
    				vector[1] = new Point((int)(event.getX(1) - menu.pointerStartPositions.get(id1).x), (int)(event.getY(1) - menu.pointerStartPositions.get(id1).y));
    
    				// distance sums both displacement lengths. dot is positive when the fingers
    				// move the same way and negative when they move apart or together. Example:
    				// (30,0) and (-20,0) give a distance of 50 and a dot of -600, which is a
    				// pinch.
    				float distance = (float) (Math.sqrt(vector[0].x * vector[0].x + vector[0].y * vector[0].y) + 	    				
    						Math.sqrt(vector[1].x * vector[1].x + vector[1].y * vector[1].y));
    
    				float dot = vector[0].x * vector[1].x + vector[0].y * vector[1].y;
    
    				Log.d("UIMenu", "move 0x " + vector[0].x + "move 0y " + vector[0].y + "move 1x " + vector[1].x + "move 1y " + vector[1].y );	
    
    				if (menu.debugLog) {
    					Log.d("UIMenu","diff " + (System.currentTimeMillis() - menu.touchTimestamp) + " distance " + distance + " dot " + dot);
    				}
    				
    				// Still undecided while inside the move-mode delay and under the threshold:
    				// the zoom threshold for opposite motion, the undo threshold otherwise.
    				// Waiting for more movement.
    				if (((System.currentTimeMillis() - menu.touchTimestamp) < menu.getResources().getInteger(R.integer.move_mode_enter_delay)) &&
    						(distance < ((dot < 0) ?
    								menu.getResources().getDimension(R.dimen.surface_zoom_detection_distance) :
    									menu.getResources().getDimension(R.dimen.surface_undo_detection_distance)))) {
    					Log.d("UIMenu", "break");
    					break;
    				}
    				else {
    					if (menu.debugLog) {
    						Log.d("UIMenu","dot " + dot + ", zoomHandlingFileManager " + menu.zoomAnimating);
    					}
    					// pointers moving in opposite directions mean a pinch
    					if (dot < 0) { menu.setZoomState(ZoomState.ZOOM); }
    					else {
    								
    						if (menu.debugLog) {
    							Log.d("UIMenu", "zoomMode " + menu.zoomMode + " delay " + (System.currentTimeMillis() - menu.touchTimestamp));
    						}
    						// Same-direction motion after the delay is a pan, allowed only in
    						// drawing mode. Before the delay, a mostly horizontal combined motion
    						// is undo: (40,5) and (35,-3) sum to 75 across and 2 down. A mostly
    						// vertical one sets no state.
    						if ((System.currentTimeMillis() - menu.touchTimestamp) > menu.getResources().getInteger(R.integer.move_mode_enter_delay)) {
    							if (menu.zoomMode == ZoomMode.DRAWING) {
    								menu.gestureActive = true;
    								menu.setZoomState(ZoomState.MOVE);
    								Log.d("UIMenu", "Zoom Mode Move");
    							}
    						}
    						else if (Math.abs(vector[0].x + vector[1].x) > Math.abs(vector[0].y + vector[1].y)) {
    							menu.setZoomState(ZoomState.UNDO);
    						}										
    					}
    
    					if (menu.debugLog) {
    						Log.d("UIMenu","zoomDetectingState " + menu.lastZoomState.name() + " zoomStateCount " + menu.sameStateCount);
    					}
    					// Read after setZoomState: when sameStateCount is above zero,
    					// lastZoomState becomes the current state and its one-time action runs.
    					if (menu.sameStateCount > 0) {
    						menu.quitModeMoving();
    						menu.zoomState = menu.lastZoomState;
    						switch(menu.zoomState) {
    						case UNDO:
    							if (menu.debugLog) {
    								Log.d("UIMenu","undo or redo ? " + vector[0].x + vector[1].x);
    							}
    
    							// A positive combined horizontal displacement, meaning a swipe to
    							// the right, redoes; otherwise it undoes. The example above sums
    							// to 75, so it redoes.
    							if (vector[0].x + vector[1].x > 0) {
    								if (menu.crossHandler != null) {
    									menu.crossHandler.removeCallbacksAndMessages(null);
    								}
    								menu.undoManager.redo(true);
    							}
    							else {
    								if (menu.crossHandler != null) {
    									menu.crossHandler.removeCallbacksAndMessages(null);
    								}
    								menu.undoManager.undo(true);
    							}
    							// zoomState is UNDO in this case, so the mode stays DRAWING;
    							// committing any other state switches to MOVING.
    							menu.zoomMode = (menu.zoomState == ZoomState.UNDO) ? ZoomMode.DRAWING : ZoomMode.MOVING;
    							break;
    
    						default:
    							menu.zoomMode = ZoomMode.MOVING;
    							break;
    						}
    					}
    				}
    				break;
    			}
    			// Pan: the frame keeps its size while its origin moves by the shift of the
    			// midpoint between the fingers, times displayScale. Example: a midpoint moving
    			// from (200,300) to (230,290) at scale 2 moves left by +60 and top by -20.
    			case MOVE: {
    				menu.zoomAnimating = false;
    				Log.d("UIMenu","origin x0 " + menu.pinchPoints[0].x + " x1" + menu.pinchPoints[1].x + " y0 " + menu.pinchPoints[0].y + " y1 " + menu.pinchPoints[1].y);
    				Log.d("UIMenu","destination x0 " + event.getX(0) + " x1" + event.getX(1) + " y0 " + event.getY(0) + " y1 " + event.getY(1));
    
    				Point fromCenter = new Point((int)((menu.pinchPoints[0].x + menu.pinchPoints[1].x) / 2.0),
    						(int)((menu.pinchPoints[0].y + menu.pinchPoints[1].y) / 2.0));
    				Point toCenter = new Point((int)((event.getX(0) + event.getX(1)) / 2.0),
    						(int)((event.getY(0) + event.getY(1)) / 2.0));
    				Log.d("UIMenu","fromCenter " + fromCenter + " toCenter " + toCenter);
    
    				if (menu.debugLog) {
    					Log.d("UIMenu","move from x " + menu.baseZoomFrame.left + " to x " + ((menu.baseZoomFrame.left + (toCenter.x - fromCenter.x))) + ", move from y " + menu.baseZoomFrame.top + " to y " + (menu.baseZoomFrame.top + (toCenter.y - fromCenter.y)));
    				}
    				
    				int zoomFrameRectLeft = (int)(menu.baseZoomFrame.left + (toCenter.x - fromCenter.x) * menu.displayScale);
    				int zoomFrameRectTop = (int)(menu.baseZoomFrame.top + (toCenter.y - fromCenter.y) * menu.displayScale);
    				int zoomFrameRectBottom = zoomFrameRectTop + menu.zoomFrame.height();
    				int zoomFrameRectRight = zoomFrameRectLeft + menu.zoomFrame.width();
    				menu.zoomFrame = new Rect(zoomFrameRectLeft, zoomFrameRectTop, zoomFrameRectRight, zoomFrameRectBottom);
    
    				if (menu.debugLog) {
    					Log.d("UIMenu","before constraints move rect left " + menu.zoomFrame.left + " top " + menu.zoomFrame.top + " right " + zoomFrameRectRight + " bottom " + zoomFrameRectBottom + " width " + menu.zoomFrame.width() + " height " + menu.zoomFrame.height());
    				}
    				// clampZoomFrame adjusts menu.zoomFrame before that frame is handed to the
    				// surface.
    				menu.clampZoomFrame();
    				if (menu.debugLog) {
    					Log.d("UIMenu","after constraints move rect left " + menu.zoomFrame.left + " top " + menu.zoomFrame.top + " right " + zoomFrameRectRight + " bottom " + zoomFrameRectBottom + " width " + menu.zoomFrame.width() + " height " + menu.zoomFrame.height());
    				}
    
    				menu.surface.setDrawingFrame(menu.zoomFrame.left, menu.zoomFrame.top, menu.zoomFrame.width(), menu.zoomFrame.height());
    				
    				Log.d("UIMenu", "Calling 'enterModeMoving'");
    				// Called on every MOVE event while the pan lasts.
    				menu.enterModeMoving();
    				
    				break;
    			}

    			case ZOOM: {
    				if (menu.crossHandler != null) {
    					menu.crossHandler.removeCallbacksAndMessages(null);
    				}
    				if (menu.debugLog) {
    					Log.d("UIMenu","origin x0 " + menu.pinchPoints[0].x + " x1" + menu.pinchPoints[1].x + " y0 " + menu.pinchPoints[0].y + " y1 " + menu.pinchPoints[1].y);
    					Log.d("UIMenu","destination x0 " + event.getX(0) + " x1" + event.getX(1) + " y0 " + event.getY(0) + " y1 " + event.getY(1));
    				}
    
    				Point fromCenter = new Point((int)((menu.pinchPoints[0].x + menu.pinchPoints[1].x) / 2.0), 
    						(int)((menu.pinchPoints[0].y + menu.pinchPoints[1].y) / 2.0));
    				Point toCenter = new Point((int)((event.getX(0) + event.getX(1)) / 2.0), (int)((event.getY(0) + event.getY(1)) / 2.0));
    				float fromDistance = (float)Math.sqrt((menu.pinchPoints[0].x - menu.pinchPoints[1].x) * (menu.pinchPoints[0].x
    						- menu.pinchPoints[1].x) + (menu.pinchPoints[0].y - menu.pinchPoints[1].y) * (menu.pinchPoints[0].y
    								- menu.pinchPoints[1].y));
    				float toDistance = (float)Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0)
    						- event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0)
    								- event.getY(1)));
    
    				if (menu.debugLog) {
    					Log.d("UIMenu","toDistance " + toDistance + ", fromDistance " + fromDistance + ", zoomHandlingFileManager " + menu.zoomAnimating);
    				}
    
    				// The scale is the current finger distance over the starting one. Example:
    				// fingers 200 px apart at the start and 300 px now give 1.5. The second
    				// argument is 0.421875 for a pinch from the full view and 0.1 otherwise.
    				float scale = menu.computeClampedScale(toDistance / fromDistance, (float) (menu.zoomAnimating ? 0.421875 : 0.1), false, false);
    				if (menu.debugLog) {
    					Log.d("UIMenu","scale " + scale);
    				}
    
    				// From the full view: below 0.9 only the cross is cancelled. Above 1.1 the
    				// gesture becomes a normal zoom and the tools return if hidden. In between,
    				// the tools are hidden if they were visible at the start.
    				if ((menu.zoomAnimating)) {
    
    					if(scale < 0.9) {
    						if (menu.crossHandler != null) {
    							menu.crossHandler.removeCallbacksAndMessages(null);
    						}
    					}
    					else if(scale > 1.1) {
    						menu.zoomAnimating = false;
    						if (menu.crossHandler != null) {
    							menu.crossHandler.removeCallbacksAndMessages(null);
    						}
    						if (!menu.toolsDisplayed && menu.pendingFlag) {
    							menu.showToolMenu();
    						}
    					}
    					else {
    						if (menu.toolsDisplayed && menu.pendingFlag) {
    							Log.d("UIMenu", "hide from zoom");
    							if (menu.crossHandler != null) {
    								menu.crossHandler.removeCallbacksAndMessages(null);
    							}
    							menu.hideToolMenu(false);
    						}
    					}
    
    				}

    				menu.currentToolName = "";
    				if ( menu.debugLog ) { 
    					Log.d("UIMenu","zoomLabel " + menu.currentToolName);
    				}
    
    				// From the full view, the origin comes from the centre of the base frame in
    				// view units. Otherwise originFromScale works from the start and current
    				// finger midpoints. Both calls pass 100 * displayScale.
    				Point zoomCenter = new Point(0, 0);
    				if (menu.zoomAnimating) {
    					zoomCenter = new Point((int)(((menu.baseZoomFrame.width() / 2.0) + menu.baseZoomFrame.left) / menu.displayScale),
    							(int)(((menu.baseZoomFrame.height() / 2.0) + menu.baseZoomFrame.top) / menu.displayScale));
    					zoomCenter = menu.originFromScale(scale, zoomCenter, zoomCenter, 100.0f * menu.displayScale);
    					if (menu.crossHandler != null) {
    						menu.crossHandler.removeCallbacksAndMessages(null);
    					}
    				} else {
    					zoomCenter = menu.originFromScale(scale, fromCenter, toCenter, 100.0f * menu.displayScale);
    				}
    
    				// The new frame multiplies the base frame's size by scale, keeping its aspect,
    				// so a 1000x800 base at 1.5 becomes 1500x1200, placed at zoomCenter.
    				menu.zoomFrame = new Rect(zoomCenter.x, zoomCenter.y, (int)(zoomCenter.x + menu.baseZoomFrame.width() * scale),
    						(int)(zoomCenter.y + menu.baseZoomFrame.height() * scale));
    
    				if (menu.debugLog) {
    					Log.d("UIMenu","zoom rect before constraints left " + menu.zoomFrame.left + " top " + menu.zoomFrame.top + " right " + menu.zoomFrame.right + " bottom " + menu.zoomFrame.bottom + " width " + menu.zoomFrame.width() + " height " + menu.zoomFrame.height());
    				}
    
    				// Only a normal zoom is constrained; a pinch from the full view may shrink
    				// below it, and UP then measures the result against the 0.9 ratio.
    				if (!menu.zoomAnimating)  {
    					menu.clampZoomFrame();
    				}
    
    				if (menu.debugLog) {
    					Log.d("UIMenu","zoom rect after constraints " + menu.zoomFrame.left + " top " + menu.zoomFrame.top + " right " + menu.zoomFrame.right + " bottom " + menu.zoomFrame.bottom + " width " + menu.zoomFrame.width() + " height " + menu.zoomFrame.height());
    				}
    
    				menu.surface.setDrawingFrame(menu.zoomFrame.left, menu.zoomFrame.top, menu.zoomFrame.width(), menu.zoomFrame.height());
    
    				break;
    			}    	
    			}		    			
    			menu.pinchCurrentPoints = menu.pinchPoints;
    		}
    		else
    		{
    			// Any other case follows the single-pointer path and leaves move mode.
    			menu.quitModeMoving();
    			// Drawing is considered only if no stroke exists yet, or if this event still
    			// carries the drawing pointer.
    			if (!menu.moveEnabled || menu.eventContainsId(event, menu.drawingPointerId))
    			{
    				if (menu.debugLog) {
    					Log.d("UIMenu","x1 " + event.getX() + " x2 " + menu.lastMoveEvent.getX() + " y1 " + event.getY() + " y2 " + menu.lastMoveEvent.getY());
    				}

    				if(menu.pointerStartPositions.containsKey(event.getPointerId(0)))
    				{
    					// Displacement of pointer 0 from its start, passed through Utils' dp
    					// conversions and compared with the draw-detection dimension.
    					float diffX = Utils.pixelsToDpx(menu.getApplicationContext(), (int)(event.getX() - menu.pointerStartPositions.get(event.getPointerId(0)).x));
    					float diffY = Utils.pixelsToDpy(menu.getApplicationContext(), (int)(event.getY() - menu.pointerStartPositions.get(event.getPointerId(0)).y));
    					float distance = (float)Math.sqrt((diffX * diffX) + (diffY * diffY));
    					if (menu.debugLog) {
    						Log.d("UIMenu", "distance " + distance + " < " + menu.getResources().getDimension(R.dimen.surface_draw_detection_distance) + "? zoomState " + menu.zoomState );
    					}
    					// True when moveEnabled is set and the pointer at index 0 is not the
    					// drawing pointer; this blocks a second stroke.
    					boolean alreadyDrawing = (event.getPointerId(0) != menu.drawingPointerId) && 
    							menu.moveEnabled;
    					// A stroke starts only while no gesture state has been chosen.
    					if (distance > menu.getResources().getDimension(R.dimen.surface_draw_detection_distance) 
    							&& (menu.zoomState == ZoomState.UNKNOWN) &&  !alreadyDrawing){
    						menu.pinchActive = true;
    						if (menu.debugLog) {
    							Log.d("UIMenu","drawing");
    						}
    						menu.moveEnabled = true;
    						menu.drawingPointerId = event.getPointerId(0);							
    
    						// replay the events buffered since the touch went down
    						if (menu.eventsQueue != null) {
    							// Each buffered event is rebuilt with the saved DOWN's down time
    							// and meta state, so the surface receives the stroke from its
    							// first point. With no buffer, only the current event is sent.
    							for(MotionEventData data : menu.eventsQueue) {
    								menu.surface.manageTouchEvent(MotionEvent.obtain(menu.lastMoveEvent.getDownTime(), 
    										data.timestamp, data.action, data.x, data.y, menu.lastMoveEvent.getMetaState()));
    							}
    							menu.eventsQueue = null;
    						} else {
    							menu.surface.manageTouchEvent(event);
    						}
    						// Keeps the two-finger branch from running and tells UP that the down
    						// was already delivered.
    						menu.zoomHandled = true;
    					}
    				}
    			}
    		}
    		break;
    	case MotionEvent.ACTION_DOWN: // 0x0
    		if (menu.debugLog) {
    			Log.d("UIMenu","Down: " + String.valueOf(event.getX()) + " ; " + String.valueOf(event.getY()));
    		}
    		// A copy of the DOWN event is kept for tap handling and for the down time and meta state
    		// of replayed events; the framework recycles the event itself after dispatch.
    		menu.lastMoveEvent = MotionEvent.obtain(event);
    			
    		// Each sequence gets a fresh buffer, seeded with this DOWN.
    		menu.eventsQueue = new ArrayList<MotionEventData>();
    		menu.eventsQueue.add(new MotionEventData(menu, event.getAction(),
    				event.getX(), event.getY(),
    				event.getEventTime()));
    		// Start positions and offsets are reset; at most two pointers are recorded, matching
    		// the limit in MOVE.
    		menu.pointerStartPositions.clear();
    		menu.pointerOffsets.clear();
    		for (int id=0; id < Math.min(event.getPointerCount(), 2); id++) {
    			Point p = new Point((int)event.getX(id), (int)event.getY(id));
    			menu.pointerStartPositions.put(event.getPointerId(0), p);
    			menu.pointerOffsets.put(event.getPointerId(id), p);
    		}
    
    		// Classification restarts, and clearing zoomHandled lets UP deliver the DOWN for a tap
    		// or MOVE start a new gesture.
    		menu.zoomState = ZoomState.UNKNOWN;
    		menu.lastZoomState = ZoomState.UNKNOWN;
    		menu.zoomHandled = false;
    
    		// A DOWN with several pointers starts a gesture at once; if a gesture is already
    		// running, the base frame is resynced.
    		if (!menu.zooming) {
    			if (event.getPointerCount() > 1) {
    
    				Log.d("UIMenu","Nb of pointers : " + event.getPointerCount());
    				Log.d("UIMenu","");
    				menu.zooming = true;
    				menu.zoomState = ZoomState.UNKNOWN;
    				menu.lastZoomState = ZoomState.UNKNOWN;
    				menu.touchTimestamp = System.currentTimeMillis();
    				menu.sameStateCount = 0;
    				menu.baseZoomFrame = menu.zoomFrame;
    				menu.enterModeMoving();
    			}
    		} else {
    			menu.baseZoomFrame = menu.zoomFrame;
    		}
    		break;
    	}
    	return true;
    }
    
 
  }
