/*
 * Counts per-layer save completions and, once the count reaches the layer total taken in init,
 * hides the save message and finishes the menu activity when it has hidden. init must run before
 * saves report, since layersToBeSavedNb stays 0 otherwise.
 */
package com.ixnetix.sketches.uimenu;

import android.widget.ImageView;

import com.ixnetix.sketches.uimenu.utils.SaveManager.OnMessageHiddenListener;
import com.ixnetix.sketches.uimenu.utils.SaveManager.SaveListener;

class FullSaveListener
  implements SaveListener
{
  /**
   * Grows by one per onSaveDone and is never reset, so one listener serves a single full save.
   */
  private int layerSaveNotifReceived;
  private int layersToBeSavedNb;
  final UIMenu menu;
  private ImageView saveMsg;
  
  public FullSaveListener(UIMenu menu, ImageView saveMsg)
  {
    this.menu = menu;
    this.layerSaveNotifReceived = 0;
    this.saveMsg = saveMsg;
  }
  
  public int getLayerSaveNotifReceived()
  {
    return this.layerSaveNotifReceived;
  }
  
  public void init()
  {
    this.layersToBeSavedNb = this.menu.calculateLayersToBeSaved();
  }
  
  @Override
  public void onSaveDone()
  {
    this.layerSaveNotifReceived += 1;
    // Equality means later callbacks never hide twice. If the target is 0, the first callback
    // makes 1 and it never triggers.
    if (this.layerSaveNotifReceived == this.layersToBeSavedNb) {
      this.menu.saveManager.hideSave(this.saveMsg, new FinishActivityListener(this));
    }
  }
  
  /**
   * Running-save updates are ignored; only completions count.
   */
  @Override
  public void setRunningSave(int runningSave) {}
  
  static class FinishActivityListener
    implements OnMessageHiddenListener
  {
    final FullSaveListener listener;
  
    FinishActivityListener(FullSaveListener listener)
    {
      this.listener = listener;
    }
  
    @Override
    public void onMessageHidden()
    {
      this.listener.menu.finish();
    }
  }
}
