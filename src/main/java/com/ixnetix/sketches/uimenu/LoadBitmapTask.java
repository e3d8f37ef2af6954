/*
 * Turns a rendered preview PNG into the file manager's thumbnail. In the background it deletes the
 * old thumbnail file and decodes the bytes into a Bitmap. It then starts a second task that writes
 * the bytes to disk, and swaps the bitmap into the memory cache under "drawing-" plus the drawing
 * id. On the UI thread it puts the bitmap into the browser fragment's adapter, brings that
 * fragment forward and plays its entrance transition, sizing it from the menu's zoomFrame. It then
 * clears zoomFrame.
 */
package com.ixnetix.sketches.uimenu;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ixnetix.sketches.uimenu.browser.BrowserFragment;
import com.ixnetix.sketches.uimenu.utils.BitmapCacheManager;
import com.ixnetix.sketches.uimenu.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {
    final GetPreviewPNGForFileManagerListener listener;
    byte[] previewPNG;

    public LoadBitmapTask(GetPreviewPNGForFileManagerListener listener, byte[] theValue) {
        this.listener = listener;
        previewPNG = theValue;
    }

    /**
     * Runs on the background thread. A null PNG still deletes the old file, but returns null, so
     * nothing is cached, written or shown.
     */
    protected Bitmap decodePreviewBitmap(Void... params) {
        // prepare the directory
        File documentsDir = null;
        Bitmap theBitmap = null;

        documentsDir = listener.menu.getExternalFilesDir(null);
        File thumbnailsDir = new File(documentsDir, "thumbnails");
        thumbnailsDir.mkdirs();

        // For drawing id "abc" this names thumbnail-abc.png inside the thumbnails directory.
        File previewPNGFile = new File(thumbnailsDir, String.format("thumbnail-%s.png", listener.drawingId));
        // Deleted up front so a stale thumbnail never survives, even when no new PNG arrives.
        previewPNGFile.delete();

        if (previewPNG != null) {
            // create bitmap (for menu)
            ByteArrayInputStream inputStream = new ByteArrayInputStream(previewPNG);
            theBitmap = BitmapFactory.decodeStream(inputStream);
            try {
                // Close the ByteArrayInput stream
                inputStream.close();
            } catch (IOException ex) {
                // Nothing to do.
            }

            // save preview PNG to a file
            // this operation is done in another thread
            new WritePreviewFileTask(this, previewPNGFile).execute();

            // replace the image in cache memory
            BitmapCacheManager.getInstance().replaceBitmapInMemoryCache("drawing-" + listener.drawingId, theBitmap);

        }

        return theBitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodePreviewBitmap(params);
    }

    /**
     * Runs on the UI thread after decoding. Without a bitmap, neither the browser fragment nor
     * zoomFrame is touched.
     */
    protected void showPreviewBitmap(Bitmap theBitmap) {
        if (theBitmap != null)  {
            // update the bitmap in adapter
            BrowserFragment browserDialog = (BrowserFragment)listener.menu.getFragmentManager().findFragmentByTag(BrowserFragment.class.getName());
            if (browserDialog != null) {
                // Replaces the image at the adapter's current position with the fresh thumbnail.
                browserDialog.getAdapter().setImageBitmapAtCurrentPosition(theBitmap);

                //bring fragment to front
                FragmentTransaction transaction = listener.menu.getFragmentManager().beginTransaction();
                transaction.show(listener.menu.getFragmentManager().findFragmentByTag(BrowserFragment.class.getName()));
                transaction.commit();
                // Applies the show at once so the fragment is visible before its entrance
                // transition is prepared.
                listener.menu.getFragmentManager().executePendingTransactions();

                // Reads zoomFrame, so it must be set whenever the browser fragment is present.
                browserDialog.setThumbnailStartingWidth(listener.menu.zoomFrame.width());
                browserDialog.setThumbnailStartingHeight(listener.menu.zoomFrame.height());
                browserDialog.prepareEntranceTransition();
                browserDialog.playEntranceTransition();
            }

            // Cleared whether or not the browser fragment was found.
            listener.menu.zoomFrame = null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showPreviewBitmap(bitmap);
    }

    /**
     * Writes the bytes held in the owning task's previewPNG field to the file on a thread of its
     * own.
     */
    static class WritePreviewFileTask
        extends AsyncTask<Void, Void, Void>
    {
        final LoadBitmapTask task;
        final File file;

        WritePreviewFileTask(LoadBitmapTask task, File file)
        {
            this.task = task;
            this.file = file;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Utils.writeByteToFile(this.task.previewPNG, this.file);
            return null;
        }
    }
}
