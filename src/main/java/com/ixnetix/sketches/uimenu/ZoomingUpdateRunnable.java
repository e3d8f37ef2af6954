package com.ixnetix.sketches.uimenu;

/**
 * Next frame of the zoom snap-back.
 */
class ZoomingUpdateRunnable implements Runnable {
    final UIMenu menu;

    ZoomingUpdateRunnable(UIMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.updateZoomAnimation();
    }
}
