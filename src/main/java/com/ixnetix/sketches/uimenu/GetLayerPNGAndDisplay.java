/*
 * Receives a layer's PNG bytes from the renderer, decodes them off the UI thread in an AsyncTask
 * and puts the result into the thumbnail ImageView if that view still exists. The layer number is
 * not used; the target view is fixed at construction.
 */
package com.ixnetix.sketches.uimenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ixnetix.sketches.engine.DrawingRenderer.LayerPNGReadyListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

class GetLayerPNGAndDisplay
  implements LayerPNGReadyListener
{
  final UIMenu menu;
  /**
   * Weak so a pending decode does not keep the thumbnail view alive.
   */
  WeakReference mThumbnailContainerRef;
  
  public GetLayerPNGAndDisplay(UIMenu menu, ImageView imageView)
  {
    this.menu = menu;
    this.mThumbnailContainerRef = new WeakReference(imageView);
  }
  
  @Override
  public void onLayerPNGReady(int layer, byte[] pngBytes)
  {
    // Each ready PNG starts its own decode task.
    new DecodeThumbnailTask(this, pngBytes).execute();
  }
  
  static class DecodeThumbnailTask
    extends AsyncTask<Void, Void, Bitmap>
  {
    final GetLayerPNGAndDisplay display;
    final byte[] pngBytes;
  
    DecodeThumbnailTask(GetLayerPNGAndDisplay display, byte[] pngBytes)
    {
      this.display = display;
      this.pngBytes = pngBytes;
    }
  
    @Override
    protected Bitmap doInBackground(Void... params)
    {
      Bitmap bitmap = null;
      // Null bytes skip decoding and yield a null bitmap, which clears the thumbnail; undecodable
      // bytes give null from decodeStream with the same effect.
      if (this.pngBytes != null)
      {
        InputStream stream = new ByteArrayInputStream(this.pngBytes);
        bitmap = BitmapFactory.decodeStream(stream);
        try
        {
          stream.close();
        }
        catch (IOException e) {}
      }
      return bitmap;
    }
  
    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
      showBitmap(bitmap);
    }
  
    protected void showBitmap(Bitmap bitmap)
    {
      ImageView imageView = (ImageView)this.display.mThumbnailContainerRef.get();
      // The view may have been collected since; then the bitmap is dropped.
      if (imageView != null) {
        imageView.setImageBitmap(bitmap);
      }
    }
  }
}
