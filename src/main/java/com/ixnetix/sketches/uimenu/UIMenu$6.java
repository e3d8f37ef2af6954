package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;

class UIMenu$6
  implements View.OnTouchListener
{
  final UIMenu menu;
  
  UIMenu$6(UIMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
