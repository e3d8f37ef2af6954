/*
 * Plays the menu's launch animation only on the first finished load, clearing the shared static
 * firstLoad flag beforehand so later loads skip it.
 */
package com.ixnetix.sketches.uimenu;

import com.ixnetix.sketches.uimenu.listeners.OnFirstLoadListener.OnFinishedListener;

class FirstLoadFinishedListener
  implements OnFinishedListener
{
  final UIMenu menu;
  
  FirstLoadFinishedListener(UIMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public void onFinished()
  {
    if (UIMenu.firstLoad)
    {
      UIMenu.firstLoad = false;
      this.menu.playLaunchAnimation();
    }
  }
}
