/*
 * Writes one layer's PNG bytes to the drawing's directory on a background thread. Then, on the UI
 * thread, it decrements the manager's running-save counter and reports the new count and
 * completion to the caller's SaveListener. SaveManager.save increments that counter once per layer
 * it starts.
 */
package com.ixnetix.sketches.uimenu.utils;

import android.os.AsyncTask;
import android.util.Log;

class SaveLayerTask extends AsyncTask<Void, Void, Void> {

	final SaveManager.ExtendedSaveListener listener;
	final byte[] pngBytes;
	final int layerIndex;
	
	SaveLayerTask(SaveManager.ExtendedSaveListener l, final byte[] pngBytes, final int layerIndex){
		super();
		listener = l;
		this.pngBytes = pngBytes;
		this.layerIndex = layerIndex;
	}
	
	@Override
	protected Void doInBackground(final Void... args) {
		return saveLayerInBackground(args);
	}

	protected Void saveLayerInBackground(final Void... args) {
		
		listener.saveManager.saveBitmapFromLayer(listener.drawingId, listener.layer, pngBytes);

		return null;
	}

	@Override
	public void onPostExecute(final Void result) {
		try {
			listener.saveManager.runningSave--;
			// layerIndex is zero-based, so one is added to match the layer numbers in file names.
			Log.d("SaveManager", "layer " + (layerIndex + 1) + " runningSave " + listener.saveManager.runningSave);
			if(listener.mSaveListener != null){
				listener.mSaveListener.setRunningSave(listener.saveManager.runningSave);
				listener.mSaveListener.onSaveDone();
			}else{
				Log.d("SaveManager", "No save listener...");
			}
		} catch (Exception e) {
			Log.e("SaveManager", "save listener failed", e);
		}
	}

}
