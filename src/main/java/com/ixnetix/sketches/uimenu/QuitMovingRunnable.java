/*
 * Wraps the menu's quitModeMoving call in a Runnable so it can be passed to code that takes a
 * Runnable.
 */
package com.ixnetix.sketches.uimenu;

class QuitMovingRunnable implements Runnable {
    final SurfaceSpecialGestureListener listener;

    QuitMovingRunnable(SurfaceSpecialGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.menu.quitModeMoving();
    }

}
