/*
 * Bridges a GLSurfaceView to a native drawing engine. The GL callbacks forward surface creation,
 * resizing and each frame to native code, and the public native methods drive brushes, layers,
 * undo and PNG export. setContext must be called before the surface is created, because creation
 * reads assets from the stored context and resizing reads display metrics through the stored
 * surface. Results of PNG and preset work come back through the listener interfaces passed to
 * those native calls.
 */
package com.bribevel.sketches.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DrawingRenderer implements GLSurfaceView.Renderer {

	static {
		// Loads the native library when the class initialises, before any native method here can
		// run.
		System.loadLibrary("engine");
	}

	private Context mContext;
	/**
	 * Held weakly so the renderer does not keep the surface alive on its own; get() returns null
	 * once the surface is collected.
	 */
	private WeakReference mSurfaceRef;

	private static final String TAG = "DrawingRenderer";

	/**
	 * Last size passed to onSurfaceChanged; both stay 0 until the first call.
	 */
	private int width=0;
	private int height=0;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}



	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext, DrawingSurface surface) {
		this.mContext = mContext;
		this.mSurfaceRef = new WeakReference(surface);
	}

	public native void BlendLayerWithRawData(int idx, byte[] rawData, int mode, int height);
	public native boolean CanRedo();
	public native boolean CanUndo();
	public native void EraseLayer(int layer);
	public native void GetLayerCurrentPNG(int idx, LayerPNGReadyListener listener, int width, int height);
	public native int GetLayerIndex();
	public native void GetPreviewPNG(PreviewPNGReadyListener listener, int width, int height);
	public native void InitUndoManager();
	public native void LoadPreset(String path, PresetLoadedListener listener);
	public native void Merge(int layerToMerge);
	public native void OnTouchBegan(float x, float y, long event_time);
	public native void OnTouchEnded(float x, float y, long event_time);
	private native void OnDrawFrame();
	public native void OnTouchMoved(float x, float y, long event_time);
	private native void OnSurfaceChanged(int w, int h, float xdpi, float ydpi);
	private native void OnSurfaceCreated(AssetManager mgr);
	public native void Redo();
	public native void SetBrushAlpha(float a);
	public native void SetBrushColor(float r, float g, float b);
	public native void SetBrushCompositingMode(int mode);
	public native void SetBrushWidth(float width);
	public native void SetCompositingMode(int idx, int mode);
	public native void SetDrawingFrame(int x, int y, int w, int h);
	public native void SetHidden(int idx, boolean isHidden);
	public native void SetLayerIndex(int layer);
	public native void SetLayerBasePNG(int layer, byte[] data, LayerBasePNGSetListener listener);
	public native void SetStrokeOpacity(float a);
	public native void Tap(float x, float y);
	public native void Undo();

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		Log.d(TAG, "onDrawFrame");
		OnDrawFrame();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		this.width=w;
		this.height=h;
		DisplayMetrics metrics = new DisplayMetrics();
		DrawingSurface drawingSurface=(DrawingSurface)mSurfaceRef.get();
		WindowManager mWM = (WindowManager) drawingSurface.getContext().getSystemService(Context.WINDOW_SERVICE);
		mWM.getDefaultDisplay().getMetrics(metrics);

		// Scales the physical density to multiples of the 160 dpi baseline, so a 320 dpi screen
		// passes 2.0.
		float xdpi=metrics.xdpi/DisplayMetrics.DENSITY_DEFAULT;
		float ydpi=metrics.ydpi/DisplayMetrics.DENSITY_DEFAULT;
		Log.d(TAG, "onSurfaceChanged w " + w + " h " + h + " xdpi " + xdpi + " ydpi " + ydpi);
		// Hands the new size to native code before the surface is marked ready, so the flag is set
		// only after the engine knows its dimensions.
		OnSurfaceChanged(w, h, xdpi, ydpi);

		if (drawingSurface != null) {
			drawingSurface.setSurfaceInitialized(true);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d(TAG, "onSurfaceCreated");
		// Passes the asset manager so native code can read bundled assets; getContext() is null
		// until setContext runs.
		OnSurfaceCreated(getContext().getAssets());
	}

	public interface LayerBasePNGSetListener {
		/** 
		* Called from native engine after the layer base png has been set 
		*/
		abstract public void onLayerBasePNGSet(int idx);
	}

	public interface LayerPNGReadyListener {
		/** 
		* Called from native engine when the layer png is ready
		*/
		abstract public void onLayerPNGReady(int idx, byte[] png);	
	}

	public interface PresetLoadedListener {
		/** 
		* Called from native engine when a new preset has been loaded 
		*/
		abstract public void onPresetLoaded(boolean presetLoadedOK, float alpha, float opacity, float width, int current_layer, boolean eraser_selected);
		
	}

	public interface PreviewPNGReadyListener {
		/** 
		* Called from native engine after the preview layer has been generated 
		*/
		abstract public void onPreviewPNGReady(byte[] png);	
	}
}
