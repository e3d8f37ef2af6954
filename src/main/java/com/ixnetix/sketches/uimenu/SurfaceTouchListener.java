/*
 * Handles touches on the drawing surface, judged by where the last down event landed;
 * RootInterceptListener stores that event. Only gestures whose down was more than 20 dp from the
 * left, top and right edges get past the area check; others return false. Inside it, a move or up
 * can hide the tool menu or drop the current tool selection. The event then goes to a new
 * SurfaceSpecialGestureListener unless its time was recorded as not for the surface or the layer
 * view was shown at the last down.
 */
package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.ixnetix.sketches.uimenu.widget.tools.ColorBar;
import com.ixnetix.sketches.uimenu.widget.tools.Tool.ToolState;
import com.bribevel.sketches.lite.R;

class SurfaceTouchListener
  implements View.OnTouchListener
{
  final UIMenu menu;
  
  SurfaceTouchListener(UIMenu menu)
  {
    this.menu = menu;
  }
  
  /**
   * Compares the down position in dp, e.g. surface 360 dp: a down at x 30, y 50 passes, while x
   * 345 fails because 345 is not below 340. The bottom edge is not checked.
   */
  boolean isInSurfaceArea()
  {
    if ((Utils.pixelsToDp(this.menu.getApplicationContext(), (int)this.menu.lastDownEvent.getX()) < Utils.pixelsToDp(this.menu.getApplicationContext(), this.menu.surface.getWidth()) - 20) && (Utils.pixelsToDp(this.menu.getApplicationContext(), (int)this.menu.lastDownEvent.getX()) > 20) && (Utils.pixelsToDp(this.menu.getApplicationContext(), (int)this.menu.lastDownEvent.getY()) > 20)) {
      return true;
    }
    return false;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    boolean handled = false;
    int[] menuLocation = new int[2];
    this.menu.drawingMenu.getLocationInWindow(menuLocation);
    if (isInSurfaceArea())
    {
      // Tool numbers start at 1, hence the index selectedTool - 1 below.
      int selectedTool = this.menu.tempPrefs.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT);
      // Hides the tools when the down was within the tool menu width in pixels but above or below
      // the drawing menu, and no zoom is running.
      if (((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_MOVE)) && (this.menu.toolsDisplayed) && ((this.menu.lastDownEvent.getX() <= this.menu.getResources().getDimensionPixelSize(R.dimen.tool_menu_width)) && (((this.menu.lastDownEvent.getY() < menuLocation[1]) || (this.menu.lastDownEvent.getY() > menuLocation[1] + this.menu.drawingMenu.getHeight())) && (!this.menu.zooming)))) {
        this.menu.hideToolMenu(false);
      }
      else if (((((event.getAction() == MotionEvent.ACTION_UP) && (!this.menu.zoomHandled) && (!this.menu.zooming)) || ((event.getAction() == MotionEvent.ACTION_MOVE) && (this.menu.zoomHandled))) && (this.menu.lastDownEvent.getX() >= 126.0F)))
      {
        // The selected tool is only unselected while the tools are displayed.
        if ((this.menu.tools[(selectedTool - 1)].getToolState() != ToolState.UNSELECTED) && (this.menu.toolsDisplayed)) {
          this.menu.tools[(selectedTool - 1)].unselect();
        }
        // Slot 10 is only deselected when it holds a ColorBar that is currently selected.
        if ((this.menu.tools[10].getToolState() == ToolState.SELECTED) && ((this.menu.tools[10] instanceof ColorBar))) {
          this.menu.tools[10].deselectTool();
        }
      }
      // Each recorded time drops one matching event and is removed, so the set does not keep
      // growing.
      if (this.menu.eventsNotForSurface.contains(event.getEventTime())) {
        this.menu.eventsNotForSurface.remove(event.getEventTime());
      } else if (!this.menu.layerViewDisplayedWhenLastDown) {
        // A fresh listener per event, so that listener object carries no state from one event to
        // the next.
        handled = new SurfaceSpecialGestureListener(this.menu).onTouch(this.menu.surface, event);
      }
    }
    return handled;
  }
}
