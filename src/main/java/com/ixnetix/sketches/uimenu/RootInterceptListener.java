/*
 * Watches every touch on the root layout before its children see it, and returns false for
 * everything except a three-finger pointer-down, so touches still reach the views below. On each
 * down it stores a copy of the event and the layer-view state on the shared UIMenu, which later
 * moves and SurfaceTouchListener read. Moves that began inside the drawing menu's vertical band
 * can hide the tool menu with a leftward swipe, or are passed to the menu's gesture detector. On
 * up it clears the swipe flag and lets the menu correct the tool menu position.
 */
package com.ixnetix.sketches.uimenu;

import android.util.Log;
import android.view.MotionEvent;

import com.ixnetix.sketches.uimenu.browser.BrowserFragment;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.ixnetix.sketches.uimenu.widget.RelativeLayoutWithIntercept.OnInterceptTouchListener;
import com.ixnetix.sketches.uimenu.widget.tools.Tool;

class RootInterceptListener
  implements OnInterceptTouchListener
{
  final UIMenu menu;
  
  RootInterceptListener(UIMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public boolean onIntercept(MotionEvent event)
  {
    BrowserFragment browserFragment = (BrowserFragment)this.menu.getFragmentManager().findFragmentByTag(BrowserFragment.class.getName());
    // Touches are left untouched while the browser is shown
    if ((browserFragment != null) && (browserFragment.isVisible())) {
      return false;
    }
    // A third finger down starts a new drawing; the rest of the gesture stays with the root.
    if ((event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) && (event.getPointerCount() == 3) && (!this.menu.layerViewDisplayed))
    {
      this.menu.startThreeFingersAnimation();
      return true;
    }
    int[] menuLocation = new int[2];
    this.menu.drawingMenu.getLocationOnScreen(menuLocation);
    // The event is copied because it is kept and read by later move events, which assume a down
    // came first.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      this.menu.lastDownEvent = MotionEvent.obtain(event);
      // A hide whose lift went to a tool left this set; a new gesture starts without it.
      this.menu.toolsHideByTouch = false;
      if (this.menu.layerViewDisplayed) {
        this.menu.layerViewDisplayedWhenLastDown = true;
      } else {
        this.menu.layerViewDisplayedWhenLastDown = false;
      }
      // The down reaches the gesture detector only while tools are hidden or when it lands within
      // 20 dp of the surface's right edge, e.g. surface 400 dp wide, x 385 dp: 385 >= 380,
      // forwarded.
      if ((!this.menu.toolsDisplayed) || (Utils.pixelsToDp(this.menu.getApplicationContext(), (int)event.getX()) >= Utils.pixelsToDp(this.menu.getApplicationContext(), this.menu.surface.getWidth()) - 20)) {
        this.menu.gestureDetector.onTouchEvent(event);
      }
    }
    else if ((event.getAction() == MotionEvent.ACTION_MOVE) && (this.menu.lastDownEvent.getY() >= menuLocation[1]) && (this.menu.lastDownEvent.getY() <= menuLocation[1] + this.menu.drawingMenu.getHeight()))
    {
      // A close swipe needs a leftward drag longer than FLING_OPEN_THRESHOLD dp since the down,
      // less than 2 s after it, ending left of FLING_CLOSE_THRESHOLD dp, with no inner scroll,
      // zoom or close already running.
      if ((this.menu.rootTouchListenerEnabled) && (Utils.pixelsToDp(this.menu.getApplicationContext(), (int)(this.menu.lastDownEvent.getX() - event.getX())) > ToolsGestureListener.FLING_OPEN_THRESHOLD) && (event.getEventTime() - event.getDownTime() < 2000L) && (Utils.pixelsToDp(this.menu.getApplicationContext(), (int)event.getX()) < ToolsGestureListener.FLING_CLOSE_THRESHOLD) && (!this.menu.gestureListener.isScrollingInside()) && (!this.menu.swipeToolToCloseRunning) && (!this.menu.zooming))
      {
        // Set so the remaining moves of this gesture cannot hide the menu again; only the up
        // branch clears it.
        this.menu.swipeToolToCloseRunning = true;
        Log.d("UIMenu", "hide root onIntercept");
        this.menu.toolsHideByTouch = true;
        this.menu.hideToolMenu(false);
        // Clears the tint left on the last touched tool's image, since the hide ends that touch.
        if ((Tool.getLastTouchedTool() != null) && (Tool.getLastTouchedTool().getToolImage() != null)) {
          Tool.getLastTouchedTool().getToolImage().setColorFilter(null);
        }
      }
      else if ((this.menu.rootTouchListenerEnabled) && ((event.getEventTime() - event.getDownTime() >= 2000L) || (!this.menu.toolsDisplayed)))
      {
        // Moves from a down left of the open threshold while tools are hidden are recorded by
        // event time, so the surface listener drops them instead of drawing.
        if ((!this.menu.toolsDisplayed) && (Utils.pixelsToDp(this.menu.getApplicationContext(), (int)this.menu.lastDownEvent.getX()) < ToolsGestureListener.FLING_OPEN_THRESHOLD)) {
          this.menu.eventsNotForSurface.add(event.getEventTime());
        }
        this.menu.gestureDetector.onTouchEvent(event);
      }
      else if ((this.menu.toolsDisplayed) && (Utils.pixelsToDp(this.menu.getApplicationContext(), (int)this.menu.lastDownEvent.getX()) >= Utils.pixelsToDp(this.menu.getApplicationContext(), this.menu.surface.getWidth()) - 20)) {
        // With tools shown, moves whose down was within 20 dp of the right edge still feed the
        // detector, matching the down rule.
        this.menu.gestureDetector.onTouchEvent(event);
      }
    }
    else if (event.getAction() == MotionEvent.ACTION_UP)
    {
      this.menu.swipeToolToCloseRunning = false;
      this.menu.gestureDetector.onTouchEvent(event);
      if (this.menu.rootTouchListenerEnabled) {
        // Skipped while the root listener is disabled, so the tool menu keeps its position.
        this.menu.correctToolMenuPosition(event);
      }
    }
    return false;
  }
}
