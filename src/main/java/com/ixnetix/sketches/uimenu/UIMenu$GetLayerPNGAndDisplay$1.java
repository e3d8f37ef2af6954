package com.ixnetix.sketches.uimenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class UIMenu$GetLayerPNGAndDisplay$1
  extends AsyncTask<Void, Void, Bitmap>
{
  final UIMenu$GetLayerPNGAndDisplay display;
  final byte[] pngBytes;
  
  UIMenu$GetLayerPNGAndDisplay$1(UIMenu$GetLayerPNGAndDisplay display, byte[] pngBytes)
  {
    this.display = display;
    this.pngBytes = pngBytes;
  }
  
  @Override
  protected Bitmap doInBackground(Void... params)
  {
    Bitmap bitmap = null;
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
    if (imageView != null) {
      imageView.setImageBitmap(bitmap);
    }
  }
}
