package com.ixnetix.sketches.uimenu;

import android.graphics.Bitmap;

/**
 * Writes the drawing's preview as its browser thumbnail, like the file manager's listener, but
 * leaves the browser closed.
 */
class PreviewCallback extends GetPreviewPNGForFileManagerListener {

    PreviewCallback(UIMenu menu, String drawingId) {
        super(menu, drawingId);
    }

    @Override
    public void onPreviewPNGReady(byte[] previewPNG) {
        new LoadBitmapTask(this, previewPNG) {
            @Override
            protected void showPreviewBitmap(Bitmap theBitmap) {
            }
        }.execute();
    }
}
