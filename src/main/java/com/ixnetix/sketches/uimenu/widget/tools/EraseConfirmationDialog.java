package com.ixnetix.sketches.uimenu.widget.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.WindowManager;

import com.bribevel.sketches.lite.R;

/**
 * A {@link DialogFragment} subclass for showing a confirmation
 * Alert {@link Dialog} (Yes/No) for deleting all the content of a Layer.
 */
public class EraseConfirmationDialog extends DialogFragment {

    /**
     * The positive button reaches the eraser through this listener.
     */
    final EraserDoubleClickListener clickListener;

    EraseConfirmationDialog(EraserDoubleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The framework restores the dialog with this constructor when the activity is recreated.
     */
    public EraseConfirmationDialog() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog has no eraser listener, so it is not shown.
        setShowsDialog(clickListener != null);
    }

    /**
     * Create the Dialog that will ask to confirm the deletion of a Layer's content.
     *
     * @param savedInstanceState Bundle: Saved Instance State.
     * @return A new Dialog.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog alertDialog;
        // The negative button has a null listener, so it only dismisses the dialog.
        alertDialog = new AlertDialog.Builder(clickListener.eraser.uiMenu)
                .setTitle(R.string.layerview_eraseLayerDialog_title)
                .setMessage(R.string.layerview_eraseDialog_text)
                .setPositiveButton(R.string.layerview_eraseDialog_ok, new EraseConfirmListener(this))
                .setNegativeButton(R.string.layerview_eraseDialog_cancel, null)
                .create();
        // Keeps the dialog window fullscreen like the drawing screen.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Outside touches do not dismiss the dialog; the user has to pick a button.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
}
