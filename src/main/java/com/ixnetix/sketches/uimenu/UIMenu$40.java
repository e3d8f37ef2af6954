package com.ixnetix.sketches.uimenu;

import com.ixnetix.sketches.uimenu.listeners.OnFirstLoadListener.OnFinishedListener;

class UIMenu$40
  implements OnFinishedListener
{
  final UIMenu menu;
  
  UIMenu$40(UIMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public void onFinished()
  {
    // Only the first finished load plays the launch animation; the flag clears first.
    if (UIMenu.firstLoad)
    {
      UIMenu.firstLoad = false;
      this.menu.playLaunchAnimation();
    }
  }
}
