/*
 * Positive-button handler of the erase confirmation dialog: it reaches the Eraser through the
 * dialog's EraserDoubleClickListener and clears the selected layer with eraseSurface.
 */
package com.ixnetix.sketches.uimenu.widget.tools;

import android.content.DialogInterface;

/**
 * Listener for the Erase Dialog Confirm button.
 */
class EraseConfirmListener implements android.content.DialogInterface.OnClickListener {
    final EraseConfirmationDialog dialogFragment;

    EraseConfirmListener(EraseConfirmationDialog dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogFragment.clickListener.eraser.eraseSurface();
    }
}
