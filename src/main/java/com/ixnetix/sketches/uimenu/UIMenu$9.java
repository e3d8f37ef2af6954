package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;

class UIMenu$9
  implements View.OnTouchListener
{
  final UIMenu menu;
  
  UIMenu$9(UIMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    return false;
  }
}
