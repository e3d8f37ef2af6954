package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;

import com.ixnetix.sketches.uimenu.widget.RelativeLayoutWithIntercept.OnInterceptTouchListener;

class UIMenu$7
  implements OnInterceptTouchListener
{
  final UIMenu menu;
  
  UIMenu$7(UIMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public boolean onIntercept(MotionEvent event)
  {
    return this.menu.closeLayerView();
  }
}
