package com.ixnetix.sketches.uimenu;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.bribevel.sketches.lite.R;

class UIMenu$EraseLayerDialog$2
  implements DialogInterface.OnClickListener
{
  final UIMenu$EraseLayerDialog dialog;
  
  UIMenu$EraseLayerDialog$2(UIMenu$EraseLayerDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    this.dialog.menu.clearLayer(1);
    ((ImageView)this.dialog.layerThumbnailContainer.findViewById(R.id.MA_imageView_layer1)).setImageBitmap(null);
    ((ImageView)this.dialog.layerThumbnailContainer.findViewById(R.id.MA_imageView_layer2)).setImageBitmap(null);
    ((ImageView)this.dialog.layerThumbnailContainer.findViewById(R.id.MA_imageView_layer3)).setImageBitmap(null);
    this.dialog.dismiss();
    this.dialog.menu.closeLayerView();
  }
}
