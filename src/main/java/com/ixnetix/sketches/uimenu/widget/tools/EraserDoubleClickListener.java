package com.ixnetix.sketches.uimenu.widget.tools;

import android.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.utils.SoundManager;

/**
 * Listener for the Eraser Tool button.
 */
class EraserDoubleClickListener extends Tool.DoubleClickListener {
    // ===========================================================
    // Variables
    // ===========================================================

    /**
     * The {@link Eraser}.
     */
    final Eraser eraser;

    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * Creates a new EraserDoubleClickListener instance.
     *
     * @param eraser The {@link Eraser}
     */
    EraserDoubleClickListener(final Eraser eraser, final UIMenu uiMenu, final ImageView toolImage) {
        super(eraser, uiMenu, toolImage);

        this.eraser = eraser;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * Called when a simple (1 click) click is detected.
     *
     * @param v The View/Button
     */
    @Override
    public void onSingleClick(final View v) {
        eraser.soundManager.playSound(SoundManager.SOUND_CLICK);

        // Records the previous tool before the state changes. This is skipped when the eraser is
        // already the selected tool, so it never records itself.
        final int selectedToolNumber;
        selectedToolNumber = eraser.tempSettings.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT);
        if (selectedToolNumber != eraser.toolNumber) {
            eraser.setLastToolUsedNumber(selectedToolNumber);
        }

        // Taps cycle NOT_SELECTED to select, UNSELECTED to reselect, and SELECTED to unselect.
        switch (eraser.toolState) {
            case NOT_SELECTED:
                // Other tools are closed before selecting, so only one tool menu is open at a
                // time.
                eraser.uiMenu.closeOtherTools(eraser.toolNumber);
                eraser.select();
                return;

            case UNSELECTED:
                eraser.reselect();
                return;

            case SELECTED:
                eraser.unselect();
                return;

            default:
                return;
        }
    }

    /**
     * Shows the Dialog to confirm if the user want to clear all screen.
     */
    void showEraseDialog() {
        // Double click and long press both lead here; nothing is erased until the positive button
        // is pressed.
        final DialogFragment eraseSurfaceDialog;
        eraseSurfaceDialog = new EraseConfirmationDialog(this);

        eraseSurfaceDialog.show(eraser.uiMenu.getFragmentManager(), "eraseConfirmationDialog");
    }

    /**
     * Called when a double click is detected.
     *
     * @param v The View/Button
     */
    @Override
    public void onDoubleClick(final View v) {
        showEraseDialog();
    }

    /**
     * Called when the user continuously pressing the Button.
     *
     * @param v The View/Button
     */
    @Override
    public void onLongPress(final View v) {
        showEraseDialog();
    }
}
