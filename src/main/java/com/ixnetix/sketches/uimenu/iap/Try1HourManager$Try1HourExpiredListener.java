/*
 * Ends a trial when its broadcast arrives. It resets the extra-tools flag to the real purchase
 * state and marks the product unavailable. It then fires IapManager's availability callbacks
 * followed by Try1HourManager's expiry callbacks. Last, if a UIMenu is showing, it offers a dialog
 * to buy or cancel.
 */
package com.ixnetix.sketches.uimenu.iap;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.bribevel.sketches.lite.R;

public class Try1HourManager$Try1HourExpiredListener extends BroadcastReceiver
{
  @Override
  public synchronized void onReceive(Context context, Intent intent)
  {
    // A purchase made during the trial keeps the tools enabled; without one they switch off here.
    Preferences.EXTRA_TOOLS_ENABLED = IapManager.getInstance(context).isProductPurchased(MySku.EXTRA_TOOLS.getSku());
    
    IapManager.getInstance(context).setProductAvailable(MySku.EXTRA_TOOLS.getSku(), false);
    IapManager.getInstance(context).callProductAvailabilityChangedCallbacks(MySku.EXTRA_TOOLS.getSku());
    
    Try1HourManager.getInstance(context).callTryExpiresCallbacks();
    
    UIMenu uiMenu = UIMenu.getUiMenu();
    // With no menu on screen the callbacks still run, but no dialog appears.
    if (uiMenu != null)
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(uiMenu);
      builder.setMessage(R.string.try1hour_dialog_expired)
        .setTitle(R.string.try1hour_dialog_title)
        .setPositiveButton(R.string.try1hour_button_buy, new Try1HourManager$Try1HourExpiredListener$2(this, context, uiMenu))
        .setNegativeButton(R.string.try1hour_button_cancel, new Try1HourManager$Try1HourExpiredListener$1(this));
      
      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }
}
