/*
 * Counts save-completion callbacks and calls onSaveFinished on the target menu once the count
 * reaches the number of layers to be saved. init must run first, because it sets the target and
 * takes that count from calculateLayersToBeSaved.
 */
package com.ixnetix.sketches.uimenu;

import com.ixnetix.sketches.uimenu.utils.SaveManager.SaveListener;

class SaveOnPauseListener implements SaveListener {
    private UIMenu targetMenu;
    final UIMenu menu;

    private int layersToBeSavedNb;
    private int layerSaveNotifReceived;
    boolean needsResume;

    SaveOnPauseListener(UIMenu menu) {
        this.menu = menu;
        this.layerSaveNotifReceived = 0;
        this.needsResume = false;
        this.targetMenu = null;
    }

    public void init(UIMenu targetMenu) {
        this.targetMenu = targetMenu;
        // Fixed when init runs; layers that change later are not counted.
        this.layersToBeSavedNb = this.menu.calculateLayersToBeSaved();
    }

    @Override
    public void onSaveDone() {
        this.layerSaveNotifReceived++;
        // Fires only on the exact match. With 3 layers, the third call triggers it and later calls
        // do not. If the count is 0 it never fires, and the counter is never reset.
        if( this.layerSaveNotifReceived == layersToBeSavedNb ) {

            this.targetMenu.onSaveFinished();
        }
    }

    public int getLayerSaveNotifReceived() {
        return layerSaveNotifReceived;
    }

    @Override
    public void setRunningSave(int runningSenario) {

    }
}
