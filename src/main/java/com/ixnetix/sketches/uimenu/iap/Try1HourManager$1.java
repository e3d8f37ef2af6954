/*
 * OK button of the trial-granted dialog shown by try1Hour; pressing it only closes the dialog.
 */
package com.ixnetix.sketches.uimenu.iap;

import android.content.DialogInterface;

class Try1HourManager$1
  implements DialogInterface.OnClickListener
{
  final Try1HourManager manager;

  Try1HourManager$1(Try1HourManager paramTry1HourManager)
  {
    manager = paramTry1HourManager;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    dialog.dismiss();
  }
}
