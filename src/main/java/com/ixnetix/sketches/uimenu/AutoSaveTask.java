package com.ixnetix.sketches.uimenu;

import com.ixnetix.sketches.uimenu.utils.SavingTask;

import java.util.TimerTask;

/**
 * Saves the active drawing when the auto-save delay has passed. The timer thread hands the save
 * to the UI thread.
 */
class AutoSaveTask extends TimerTask {
    final UIMenu menu;

    AutoSaveTask(UIMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (menu.surface != null) {
                    new SavingTask(menu.getApplicationContext(), menu.surface, menu.root, menu.layers, menu.permPrefs, false).execute();
                }
            }
        });
    }
}
