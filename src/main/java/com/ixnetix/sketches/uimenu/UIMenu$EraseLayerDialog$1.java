package com.ixnetix.sketches.uimenu;

import android.content.DialogInterface;

class UIMenu$EraseLayerDialog$1
  implements DialogInterface.OnClickListener
{
  final UIMenu$EraseLayerDialog dialog;
  
  UIMenu$EraseLayerDialog$1(UIMenu$EraseLayerDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    this.dialog.dismiss();
  }
}
