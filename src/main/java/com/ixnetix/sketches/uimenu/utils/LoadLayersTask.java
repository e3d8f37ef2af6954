package com.ixnetix.sketches.uimenu.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.ixnetix.sketches.engine.DrawingSurface;

import java.io.File;
import java.io.IOException;

/**
 * Asynchronous task used to load layers.
 * 
 */
class LoadLayersTask extends AsyncTask<Void, Void, byte[][]> {

	final SaveManager saveManager;
	final String drawingId;
	final DrawingSurface surface;
	final boolean[] hiddenFlags;
    final boolean[] multipliedFlags;
    final SaveManager.DrawingLoadedListener listener;
    
	/**
	 * Creates a task for loading the layers from a file to the surface.
	 * 
	 * @param id
	 *            The ID of the drawing to load.
	 * @param ds
	 *            The surface in which the layers must be loaded.
	 * @param hidden
	 *            The current hidden status of the 3 layers.
	 * @param multiply
	 *            The current multiply status of the 3 layers.
	 */
	LoadLayersTask(SaveManager manager, String id, DrawingSurface ds, boolean[] hidden,
			boolean[] multiply, SaveManager.DrawingLoadedListener l) {
		
		saveManager = manager;
		drawingId = id;
		surface = ds;
		hiddenFlags = hidden;
		multipliedFlags = multiply;
		listener = l;
	}

	@Override
	protected byte[][] doInBackground(Void... params) {
		return loadLayerBytes();
	}

	// Once Complete, call our callback with the result
	@Override
	protected void onPostExecute(byte[][] layers) {
		onLayerBytesReady(layers);
	}

	// Actually load the layer into memory
	protected byte[][] loadLayerBytes(Void... params) {

		byte[][] bMap = new byte[3][];
		for (int i = 1; i <= 3; i++) {
			Log.d("SaveManager", "loading task for " + i);
			File file = saveManager.getFileFromLayer(drawingId, i);
			byte[] bytes = null;
			// A missing or unreadable file leaves that entry null. The surface receives null for
			// that layer.
			if (file.exists()) {
				
				try {
					bytes = Utils.read(file);
					Log.d("SaveManager", "File decoded results in a " + bytes.length + " length array");
				} catch (IOException e) {
					Log.e("SaveManager", "Error loading layer " + i + " for drawing " + drawingId);
				}
			}
			bMap[i - 1] = bytes;
		}

		return bMap;
	}

	protected void onLayerBytesReady(byte[][] bitmap) {
		loadLayerTask(bitmap);
	}

	// Retries every 20 ms until the surface is initialized
	final void loadLayerTask(final byte[][] bitmap) {
		if (surface.isSurfaceInitialized()) {
			loadLayer(bitmap);
		} else {
			new Handler().postDelayed(new LoadLayersRunnable(this, bitmap), 20);
		}
	}

	final void loadLayer(byte[][] layers) {
		// All three layers are passed, null entries included, so a listener expecting three
		// notifications can complete.
		for (int i = 1; i <= 3; i++) {
			Log.d("SaveManager", "Loading layers, layer " + i + " requestRender");
			surface.loadImageBytesToLayer(i, layers[i - 1], hiddenFlags[i - 1], multipliedFlags[i - 1],false, listener);
		}
		surface.requestRender();
		surface.setBlockingInteractions(false);
	}
}
