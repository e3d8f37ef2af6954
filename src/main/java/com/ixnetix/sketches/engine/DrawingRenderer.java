/*
 * Connects Android's GLSurfaceView render thread to a native drawing engine and forwards each GL
 * callback to a matching native method. onSurfaceCreated hands over the app's asset manager.
 * onSurfaceChanged passes the surface size and display density, then flags the surface as
 * initialized. setContext must run before these callbacks, since they read both the context and
 * the surface it stores. The listener interfaces receive results from the native calls that take
 * them.
 */
package com.ixnetix.sketches.engine;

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
	/**
	 * Holds the Surface given to setContext without keeping it alive; onSurfaceChanged reads it
	 * back with get().
	 */
	private WeakReference mSurfaceRef;
	private Context mContext;
	private static final String TAG="DrawingRenderer";

	/**
	 * Call before the GL callbacks start: onSurfaceCreated needs the context and onSurfaceChanged
	 * needs the surface reference.
	 */
	public void setContext(Context context,Surface surface) {
		mContext=context;
		mSurfaceRef = new WeakReference(surface);
	}

	
	public Context getContext() {
		return mContext;
	}

	boolean isValid() {
		return true;
	}
	
	@Override
	public synchronized void onDrawFrame(GL10 gl) {    
		Log.d(TAG, "onDrawFrame");
		// When isValid returns false, the frame is cleared to opaque red instead of being drawn by
		// the native engine.
		if(isValid()){
	        OnDrawFrame();  
		}
		else{
			gl.glClearColor(1,0,0,1);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		DisplayMetrics dm=new DisplayMetrics();
		Surface surface=(Surface) mSurfaceRef.get();
		((WindowManager)surface.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		/* density relative to the 160 dpi baseline */
		float xppi=dm.xdpi/160;
		// Ratio to 160 dpi, so 320 dpi gives 2.0 and 160 dpi gives 1.0.
		float yppi=dm.ydpi/160;
		Log.d(TAG, "onSurfaceChanged w "+w+" h "+h+" xdpi "+xppi+" ydpi "+yppi);
	    // The native side gets these density ratios, not raw dpi, even though its parameters are
	    // named xdpi and ydpi.
	    OnSurfaceChanged(w, h,xppi,yppi);
		// Set only after the native engine has taken the new size and density.
		if (surface != null){
			surface.setSurfaceInitialized(true);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {   
		Log.d(TAG, "onSurfaceCreated");
		// Passes the asset manager so native code can read the app's bundled assets.
		OnSurfaceCreated(getContext().getAssets());
	}
	
    private  native void OnSurfaceCreated(AssetManager am);
    private  native void OnSurfaceChanged(int w, int h,float xdpi,float ydpi);
	public native void Tap(float dx,float dy);
    private native void OnDrawFrame();
    public native void LoadPreset(String presetPrefix,PresetLoadedListener callback);
    public native void Undo();
    public native void Merge(int layerIndex);
    public native boolean CanUndo();
    public native boolean CanRedo();
    public native void Redo();
    public native void InitUndoManager();
    public native void SetOpacity(float opacity);
    public native void SetCompositingMode(int layerIndex,int compositingMode);

    public native void SetBrushWidth(float w);
    public native void SetBrushAlpha(float w);
    public native void SetBrushColor(float r,float g,float b);
    public native void SetBrushCompositingMode(int mode);

	public native void OnTouchBegan(float dx,float dy,long t);
	public native void OnTouchMoved(float dx,float dy,long t);
	public native void OnTouchEnded(float dx,float dy,long t);
    public native void SetDrawingFrame(int x,int y,int width,int height);
    
    /**
     * Completion and PNG results come back through the listener passed in.
     */
    public native void SetLayerBasePNG(int layerIndex,byte[] png,LayerBasePNGSetListener layerBasePNGSetListener);
    public native void GetLayerCurrentPNG(int layerIndex,LayerPNGReadyListener layerPNGReadyListener,int w,int h);

    public native void GetPreviewPNG(PreviewPNGReadyListener previewPNGReadyListener, int w,int h);
    public native void BlendLayerWithRawData(int layerIndex,byte[] data,int mode);
    
    public native void SetHidden(int layerIndex,boolean hidden);
    public native void SetLayerIndex(int layerIndex);
    public native int GetLayerIndex();
    public native void EraseLayer(int layerIndex);

    
    static
    {
    	// Binds every native method above when the class initializes; a missing library makes this
    	// throw UnsatisfiedLinkError.
    	System.loadLibrary("engine"); 
    }

	public interface LayerBasePNGSetListener {
		public void onLayerBasePNGSet(int layerIndex);
	}

	public interface LayerPNGReadyListener {
		public void onLayerPNGReady(int layerIndex,byte[] pngData);
	}

	public interface PresetLoadedListener {
		public void onPresetLoaded(boolean status,float tx,float ty,float zoom);
	}

	public interface PreviewPNGReadyListener {
		public void onPreviewPNGReady(byte[] pngData);
	}

	/**
	 * Supplies the context used to read display metrics and receives the initialized flag from
	 * onSurfaceChanged.
	 */
	public interface Surface {
		public Context getContext();
		public void setSurfaceInitialized(boolean initialized);
	}

}
