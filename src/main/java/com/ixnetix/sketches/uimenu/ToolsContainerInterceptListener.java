/*
 * Lets the tools container close the layer view on any touch; whatever closeLayerView returns
 * decides whether the container intercepts the event.
 */
package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;

import com.ixnetix.sketches.uimenu.widget.RelativeLayoutWithIntercept.OnInterceptTouchListener;

class ToolsContainerInterceptListener
  implements OnInterceptTouchListener
{
  final UIMenu menu;
  
  ToolsContainerInterceptListener(UIMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public boolean onIntercept(MotionEvent event)
  {
    return this.menu.closeLayerView();
  }
}
