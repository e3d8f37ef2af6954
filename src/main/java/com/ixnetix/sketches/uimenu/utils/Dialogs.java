package com.ixnetix.sketches.uimenu.utils;

import android.app.Activity;
import android.os.Bundle;

import com.ixnetix.sketches.uimenu.widget.ColorPickerDialogFragment;

public class Dialogs {

    public static void showColorPickerDialog(Activity activity) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        // Create and show the dialog.
        ColorPickerDialogFragment newFragment = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("removeFromColors", true);
        newFragment.setArguments(args);
        // Each call adds a new dialog under the "dialog" tag, even if one is already showing.
        newFragment.show(activity.getFragmentManager().beginTransaction(), "dialog");
    }
}
