/*
 * When the three-finger animation ends, swaps the canvas to a fresh drawing and removes the
 * animation's temporary views. It unblocks the surface, clears all layers, creates a drawing and
 * records its id as active before loading it, refreshes the browser's list and selects layer 1.
 * The running flag is cleared last, only after this work is done.
 */
package com.ixnetix.sketches.uimenu;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnetix.sketches.uimenu.browser.BrowserFragment;
import com.ixnetix.sketches.uimenu.utils.SaveManager;

class ThreeFingersAnimationListener
  implements Animator.AnimatorListener
{
  final UIMenu menu;
  final View root;
  final LinearLayout tmpOverlaySelection;
  
  ThreeFingersAnimationListener(UIMenu menu, View root, LinearLayout tmpOverlaySelection)
  {
    this.menu = menu;
    this.root = root;
    this.tmpOverlaySelection = tmpOverlaySelection;
  }
  
  /**
   * Only the end does work; cancel, repeat and start are left empty.
   */
  @Override
  public void onAnimationCancel(Animator animator) {}
  
  @Override
  public void onAnimationEnd(Animator animator)
  {
    this.menu.surface.setBlockingInteractions(false);
    this.menu.clearAllLayers();
    Context context = this.menu.getApplicationContext();
    String drawingId = SaveManager.getInstance(context).createNewDrawing();
    // commit() writes synchronously, so the new id is stored before loadDrawing runs.
    this.menu.permPrefs.edit().putString("activedrawingid", drawingId).commit();
    this.menu.saveManager.loadDrawing(drawingId, this.menu.surface, true, null);
    ((BrowserFragment) this.menu.getFragmentManager().findFragmentByTag(BrowserFragment.class.getName())).refreshDrawings();
    this.menu.layers.get(1).setSelected(true);
    // Calls the surface's preference-change handler by hand for the selectedLayer key, as if that
    // preference had just been edited.
    this.menu.surface.onSharedPreferenceChanged(this.menu.tempPrefs, "selectedLayer");
    this.menu.root.removeView(this.root);
    this.menu.root.removeView(this.tmpOverlaySelection);
    this.menu.threeFingersAnimationRunning = false;
  }
  
  @Override
  public void onAnimationRepeat(Animator animator) {}
  
  @Override
  public void onAnimationStart(Animator animator) {}
}
