/*
 * Cancel button of the trial-expired dialog; pressing it only closes the dialog and leaves the
 * tools in the state the expiry handling set.
 */
package com.ixnetix.sketches.uimenu.iap;

import android.content.DialogInterface;

class Try1HourManager$Try1HourExpiredListener$1
  implements DialogInterface.OnClickListener
{
  final Try1HourManager$Try1HourExpiredListener listener;

  Try1HourManager$Try1HourExpiredListener$1(Try1HourManager$Try1HourExpiredListener paramTry1HourExpiredListener)
  {
    listener = paramTry1HourExpiredListener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    dialog.dismiss();
  }
}
