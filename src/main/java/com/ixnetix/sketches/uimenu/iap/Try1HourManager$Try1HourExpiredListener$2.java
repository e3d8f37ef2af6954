/*
 * Buy button of the trial-expired dialog: it starts a purchase of the extra-tools SKU through
 * IapManager, passing the menu captured when the dialog was built, then closes the dialog.
 */
package com.ixnetix.sketches.uimenu.iap;

import android.content.Context;
import android.content.DialogInterface;

import com.ixnetix.sketches.uimenu.UIMenu;

class Try1HourManager$Try1HourExpiredListener$2
  implements DialogInterface.OnClickListener
{
  final Try1HourManager$Try1HourExpiredListener listener;
  final Context context;
  final UIMenu uiMenu;

  Try1HourManager$Try1HourExpiredListener$2(Try1HourManager$Try1HourExpiredListener paramTry1HourExpiredListener, Context paramContext, UIMenu paramUIMenu)
  {
    listener = paramTry1HourExpiredListener;
    context = paramContext;
    uiMenu = paramUIMenu;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    IapManager.getInstance(context).buy(MySku.EXTRA_TOOLS.getSku(), uiMenu);
    dialog.dismiss();
  }
}
