/*
 * Handles touches on the root view: when enabled, the tool menu's position is corrected first,
 * then each event goes to the gesture detector and is consumed.
 */
package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;

class RootTouchListener
  implements View.OnTouchListener
{
  final UIMenu menu;
  
  RootTouchListener(UIMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (this.menu.rootTouchListenerEnabled) {
      this.menu.correctToolMenuPosition(event);
    }
    this.menu.gestureDetector.onTouchEvent(event);
    return true;
  }
}
