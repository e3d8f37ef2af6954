/*
 * Shows a full-screen alert with a title, a message and one OK button that dismisses it. A static
 * flag is true from construction until onCreateDialog builds the dialog. isStarting lets callers
 * see that an instance has been constructed but has not built its dialog yet.
 */
package com.ixnetix.sketches.uimenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import com.bribevel.sketches.lite.R;

public class LayerHiddenDialog extends DialogFragment {
    /**
     * Static, so it is shared by all instances: any new instance sets it and any dialog creation
     * clears it.
     */
    private static boolean starting = false;

    public LayerHiddenDialog() {
        super();
        starting = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        starting = false;

        Dialog theDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.layerview_hiddenDialog_title)
                .setMessage(R.string.layerview_hiddenDialog_text)
                .setPositiveButton(R.string.layerview_hiddenDialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismiss();
                    }
                })
                .create();
        // The dialog cannot be cancelled by tapping outside, so only the OK button dismisses it.
        theDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        theDialog.setCanceledOnTouchOutside(false);
        return theDialog;
    }

    public static boolean isStarting() {
        return starting;
    }
}
