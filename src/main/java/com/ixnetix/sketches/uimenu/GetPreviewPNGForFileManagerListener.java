/*
 * Receives a preview PNG from the drawing renderer and starts a LoadBitmapTask, which reads back
 * the menu and drawing id stored here.
 */
package com.ixnetix.sketches.uimenu;

import android.util.Log;

import com.ixnetix.sketches.engine.DrawingRenderer.PreviewPNGReadyListener;

class GetPreviewPNGForFileManagerListener implements PreviewPNGReadyListener {
    final UIMenu menu;
    String drawingId;

    public GetPreviewPNGForFileManagerListener(UIMenu menu, String drawingId) {
        this.menu = menu;
        this.drawingId = drawingId;
    }

    @Override
    public void onPreviewPNGReady(byte[] previewPNG) {
        Log.d("UIMenu", "onPreviewPNGReady");
        // The task's decoding and file deletion run in its background step, so this callback only
        // starts it.
        new LoadBitmapTask(this, previewPNG).execute();
    }
}
