/*
 * Touch listener that consumes nothing: returning false lets every touch on the brushes container
 * reach normal handling.
 */
package com.ixnetix.sketches.uimenu;

import android.view.MotionEvent;
import android.view.View;

class BrushesContainerTouchListener
  implements View.OnTouchListener
{
  final UIMenu menu;
  
  BrushesContainerTouchListener(UIMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    return false;
  }
}
