package com.ixnetix.sketches.uimenu;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Told which button of the rate dialog was pressed.
 */
class RateDialogClickListener implements DialogInterface.OnClickListener {
    final UIMenu menu;

    RateDialogClickListener(UIMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("UIMenu", "rate dialog button " + which);
    }
}
