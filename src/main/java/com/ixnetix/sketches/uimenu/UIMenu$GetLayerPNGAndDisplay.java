package com.ixnetix.sketches.uimenu;

import android.widget.ImageView;

import com.ixnetix.sketches.engine.DrawingRenderer.LayerPNGReadyListener;

import java.lang.ref.WeakReference;

class UIMenu$GetLayerPNGAndDisplay
  implements LayerPNGReadyListener
{
  final UIMenu menu;
  /**
   * Weak so a pending decode does not keep the thumbnail view alive.
   */
  WeakReference mThumbnailContainerRef;
  
  public UIMenu$GetLayerPNGAndDisplay(UIMenu menu, ImageView imageView)
  {
    this.menu = menu;
    this.mThumbnailContainerRef = new WeakReference(imageView);
  }
  
  @Override
  public void onLayerPNGReady(int layer, byte[] pngBytes)
  {
    new UIMenu$GetLayerPNGAndDisplay$1(this, pngBytes).execute(new Void[0]);
  }
}
