/*
 * Claims every touch by returning true, so touches on the drawing menu go no further than this
 * listener.
 */
package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;

class DrawingMenuTouchListener
  implements View.OnTouchListener
{
  final UIMenu menu;
  
  DrawingMenuTouchListener(UIMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
