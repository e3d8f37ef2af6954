/*
 * Delayed retry step for LoadLayersTask: it loads the layer bytes once the surface is initialized,
 * otherwise hands them back to loadLayerTask, which posts another retry.
 */
package com.ixnetix.sketches.uimenu.utils;

/**
 * Runnable used to load layers.
 *
 */
class LoadLayersRunnable implements Runnable{

	final LoadLayersTask owner;
	final byte[][] layers;
	
	LoadLayersRunnable(LoadLayersTask o, byte[][] l){
		owner = o;
		layers = l;
	}
	
	@Override
	public void run() {
		if (owner.surface.isSurfaceInitialized()) {
			owner.loadLayer(layers);
		} else {
			owner.loadLayerTask(layers);
		}
	}
}
