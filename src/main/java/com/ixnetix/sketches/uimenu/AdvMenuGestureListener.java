/*
 * Turns scroll gestures on the advanced menu into a close: a leftward drag of at least 20 dp that
 * began within 80 dp of the left edge calls closeAdvMenuWithAnim.
 */
package com.ixnetix.sketches.uimenu;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixnetix.sketches.uimenu.utils.Utils;

class AdvMenuGestureListener
  extends GestureDetector.SimpleOnGestureListener
{
  public static final int FLING_CLOSE_THRESHOLD = 80;
  private static final int SWIPE_MIN_DISTANCE = 20;
  final UIMenu menu;
  
  AdvMenuGestureListener(UIMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public boolean onScroll(MotionEvent startEvent, MotionEvent currentEvent, float distanceX, float distanceY)
  {
    boolean handled = true;
    float deltaX = currentEvent.getX() - startEvent.getX();
    // A leftward swipe starting near the left edge closes the menu
    if ((deltaX < 0.0F) && (startEvent.getAxisValue(MotionEvent.AXIS_X) <= Utils.dpToPixels(this.menu.getApplicationContext(), FLING_CLOSE_THRESHOLD)) && (Math.abs(deltaX) >= Utils.dpToPixels(this.menu.getApplicationContext(), SWIPE_MIN_DISTANCE))) {
      this.menu.closeAdvMenuWithAnim();
    } else if (currentEvent.getAction() != MotionEvent.ACTION_UP) {
      // Otherwise the scroll is reported unhandled unless the current event is ACTION_UP, which is
      // claimed.
      handled = false;
    }
    return handled;
  }
}
