// A stand-in for the host's GL thread: a Robolectric shadow of GLSurfaceView that starts no
// thread; it calls the renderer's onSurfaceCreated and onSurfaceChanged once the view has its
// size (again when the size changes) and onDrawFrame on the main looper after requestRender.
// Registered in src/test/resources/robolectric.properties.
package com.ixnetix.sketches.engine;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {
	@RealObject
	private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private int width, height;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
			if (v.getWidth() > 0 && v.getHeight() > 0 && (v.getWidth() != width || v.getHeight() != height)) {
				if (width == 0) renderer.onSurfaceCreated(null, null);
				width = v.getWidth();
				height = v.getHeight();
				renderer.onSurfaceChanged(null, width, height);
				requestRender();
			}
		});
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
		// frames are drawn on requestRender only, as with RENDERMODE_WHEN_DIRTY
	}

	@Implementation
	protected void requestRender() {
		if (width > 0) new Handler(Looper.getMainLooper()).post(() -> renderer.onDrawFrame(null));
	}
}
