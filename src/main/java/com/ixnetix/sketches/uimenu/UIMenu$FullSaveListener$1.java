package com.ixnetix.sketches.uimenu;

import com.ixnetix.sketches.uimenu.utils.SaveManager.OnMessageHiddenListener;

class UIMenu$FullSaveListener$1
  implements OnMessageHiddenListener
{
  final UIMenu$FullSaveListener listener;
  
  UIMenu$FullSaveListener$1(UIMenu$FullSaveListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onMessageHidden()
  {
    this.listener.menu.finish();
  }
}
