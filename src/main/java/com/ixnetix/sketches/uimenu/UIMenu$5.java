package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;

class UIMenu$5
  implements View.OnTouchListener
{
  final UIMenu menu;
  
  UIMenu$5(UIMenu menu)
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
