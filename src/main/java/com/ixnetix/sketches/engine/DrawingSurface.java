/*
 * Hosts an OpenGL ES 2 view that turns touch input and preference changes into calls on a
 * DrawingRenderer, which does all of the drawing. Tool, tip, layer, opacity, size and color
 * settings come from two SharedPreferences files. A change to one of them either reloads a brush
 * preset or sends a value to the renderer, and a loaded preset writes its opacity and width back
 * into those preferences. Touches are sorted into taps and strokes before they reach the renderer.
 * For the pattern tool the stroke is also collected as a closed Path, which drawPattern fills with
 * a tiled texture off the UI thread and then blends into the selected layer. Touches, merges,
 * clears, undo, redo and pattern drawing are refused while blockingInteractions is set.
 */
package com.ixnetix.sketches.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.utils.BitmapCacheManager;
import com.ixnetix.sketches.uimenu.widget.tools.ColorBar.SketchesColor;
import com.ixnetix.sketches.uimenu.widget.tools.PatternArrayAdapter;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This subclass of SurfaceView is responsible for providing
 * the surface for the renderer to draw into
 * @see DrawingRenderer
 */

public class DrawingSurface extends GLSurfaceView implements SharedPreferences.OnSharedPreferenceChangeListener, DrawingRenderer.Surface {
	private static final String TAG = "DrawingSurface";
	/**
	 * Holds the brush color keys that setColor reads: color, colorSaturation and colorLuminosity.
	 */
	private SharedPreferences permPrefs;
	/**
	 * Holds the tool, tip, layer, opacity, size, hidden and multiply settings. It is
	 * package-visible so DefaultPresetLoadedListener can write to it, and it is null after
	 * recycle.
	 */
	SharedPreferences tempPrefs;
	
	// Layers
	private HashMap layers = new HashMap();
	
	/**
	 * Written only through the DrawingRenderer.Surface method setSurfaceInitialized; this class
	 * only stores and reports it.
	 */
	private boolean surfaceInitialized = false;
	
	/**
	 * Created in init and set to null by recycle; most methods here call getRenderer without a
	 * null check.
	 */
	private DrawingRenderer mRenderer;
	
	/**
	 * True between ACTION_DOWN and the next ACTION_MOVE or ACTION_UP. The stored position and time
	 * become a tap or a stroke start only once the next event shows which one it is.
	 */
	private boolean downEventPending = false;
	private float downEventX = 0;
	private float downEventY = 0;
	private long downEventTime = 0;
	
	/**
	 * Starts true, so input is ignored until setBlockingInteractions(false) is called. drawPattern
	 * sets it again while its background work runs.
	 */
	private boolean blockingInteractions = true;
	private boolean touchUpRenderRequested = false;

	// Drawing a pattern
    private boolean isDrawingPattern = false;
	/**
	 * Outline of the current pattern stroke, with y measured up from the bottom of the view
	 * (height minus touch y). The touch handlers build it and drawPattern fills it.
	 */
	Path mPath;
	/**
	 * Last point added to mPath, in the same flipped coordinates; being static, it is shared by
	 * every instance.
	 */
	private static float mX, mY;
	/**
	 * First point of the pattern stroke; drawPattern also anchors the texture tiling here.
	 */
	float mPathStartX = 0.0f, mPathStartY = 0.0f;
	/**
	 * Unit length after touch_up. It points from the start away from the first moved point, so the
	 * closing curve arrives at the start moving the way the stroke first left it, which gives a
	 * smooth joint.
	 */
	private boolean mPathStartDirectionComputed = false;
	private float mPathStartDirectionX = 0.0f, mPathStartDirectionY = 0.0f;
	/**
	 * Direction of the segment last added before the closing curve; it aims the closing curve's
	 * first control point so the curve leaves the end point smoothly.
	 */
	private boolean mPathEndDirectionComputed = false;
	private float mPathEndDirectionX = 0.0f, mPathEndDirectionY = 0.0f;	
	
	// Drawing frame scale
	float mScaleX = 1.0f, mScaleY = 1.0f;
	
	// Callbacks on preset loading
	private DrawingRenderer.PresetLoadedListener mPresetLoadedListener = new DefaultPresetLoadedListener(this);

	public DrawingRenderer getRenderer() {
		return mRenderer;
	}
	
	/**
	 * Each constructor hands the application context to GLSurfaceView and runs init before
	 * setColor, because setColor needs both preference files and the renderer.
	 */
	public DrawingSurface(Context context) {
		// Sadly, the way android views are initialized require the super constructor to be put first.
		super(context.getApplicationContext());
		init();
		
		// Set initial color options
		setColor();
	}
	
	public DrawingSurface(Context context, AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
		init();
		
		// Set initial color options
		setColor();
	}

	public DrawingSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context.getApplicationContext(), attrs);
		init();
		
		// Set initial color options
		setColor();
	}

	protected void init() {
		Log.d(TAG, "init");
		// Assign the preferences files to our member variable, this way this class has a reference to the preferences dialogs have. Thus, it can edit the preferences
		this.permPrefs = getContext().getApplicationContext().getSharedPreferences("permanent_settings", Context.MODE_PRIVATE);
		this.tempPrefs = getContext().getApplicationContext().getSharedPreferences("temp_settings", Context.MODE_PRIVATE);		
		
		// The client version must be set before setRenderer. This asks for GLES 2 contexts and
		// asks to keep the EGL context across onPause.
		setEGLContextClientVersion(2);
		setPreserveEGLContextOnPause(true);
		// The renderer gets the application context and this view as its Surface callback.
		mRenderer = new DrawingRenderer();
		mRenderer.setContext(getContext().getApplicationContext(), this);
		this.setRenderer(mRenderer);
		// In render-when-dirty mode a frame is drawn only after requestRender, which is why the
		// state changes below end by calling it.
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	/**
	 * Loads the preset for the current tool and tip using only the plain naming rule; for example,
	 * tool penpaint with tip 2 gives xmls/brush-penpaint-size2.xml. It can turn pattern mode on
	 * but never turns it off.
	 */
	public void resetSurface() {
		String tool = tempPrefs.getString("selectedToolName", "penpaint");

		// Validate the pattern drawing
		if (tool.compareTo("letraset") == 0) {
			isDrawingPattern = true;
		}
		
		String strPreset = "xmls" + File.separator + String.format("brush-%s-size%d.xml", tool, tempPrefs.getInt(tool + ".selectedTip", Preferences.SUB_SELECTED_TIP_DEFAULT));
		Log.d(TAG, "loading preset " + strPreset);
		getRenderer().LoadPreset(strPreset, mPresetLoadedListener);

		requestRender();
		
		// Pattern path
		mPath = new Path();
	}
	
	public void initUndoManager() {
		getRenderer().InitUndoManager();
	}
	
	// Because of the DrawingSurface implement OnSharedPreferenceChangeListener, this method is declared here
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    	// Each branch below is tested on its own, so one key may trigger several of them. Values
    	// are read back from tempPrefs, and percentage values are divided by 100.
    	Log.d(TAG, "onPreferenceChanged: " + key);
        // If we change layer, we must load the corresponding preset
        if (key.compareTo("selectedLayer") == 0) {
            // selectedLayer is 1-based with a default of 1, so the first layer reaches the
            // renderer as 0. The eraser preset depends on the layer, so it is reloaded.
            getRenderer().SetLayerIndex(tempPrefs.getInt("selectedLayer", 1) - 1); 
            if (tempPrefs.getString("selectedToolName", "penpaint").equals("eraser")) {
                setPreset();
            }
        }

        if (key.contains(".opacity")) {
            // Stored as a percentage, so 75 becomes 0.75.
            int opacity = tempPrefs.getInt(key, 0);
            Log.d(TAG, "Changed opacity/alpha to: " + opacity / 100.0f);
            // Handle special case for criterium tool, which depends on alpha, not opacity
            if (key.contains("criterium")) {
                getRenderer().SetBrushAlpha(opacity / 100.0f);
            } else {
                getRenderer().SetOpacity(opacity / 100.0f);
            }
        }

        if (key.contains(".size")) {
            // Also stored as a percentage, so 150 becomes a width of 1.5.
            int width = tempPrefs.getInt(key, 0);
            Log.d(TAG, "Changed size to: " + width / 100.0f);
            getRenderer().SetBrushWidth(width / 100.0f);
        }

        // Status of "hidden" changed 
        if (key.contains(".hidden")) {
        	// The key must contain a number. The first run of digits is taken as the 1-based
        	// layer, so a key containing 2 hides or shows renderer layer 1.
        	Pattern digitpattern = Pattern.compile("\\d+");
        	Matcher m = digitpattern.matcher(key);	  
        	m.find();	
        	int layerNumber = Integer.parseInt(m.group());        	
        	getRenderer().SetHidden(layerNumber - 1, tempPrefs.getBoolean(key, false));
        	requestRender();
        }

        // Multiply mode changed
        if (key.contains(".multiplied")) {        	
        	Pattern digitpattern = Pattern.compile("\\d+");
        	Matcher m = digitpattern.matcher(key);	  
        	m.find();	
        	int layerNumber = Integer.parseInt(m.group());
        	// Layer compositing is 1 when the multiplied flag is set and 0 otherwise.
        	int compositingMode = tempPrefs.getBoolean(key, false) ? 1 : 0;
        	getRenderer().SetCompositingMode(layerNumber - 1, compositingMode);
        	requestRender();
        }
        
        // Tool .multiply flags (which .multiplied keys do not match) and the three color keys all
        // change what setColor sends.
        if (key.contains(".multiply") || key.compareTo("color") == 0 || key.compareTo("colorSaturation") == 0 || key.compareTo("colorLuminosity") == 0) {
        	setColor();
        }
        
        // Tool or size changed
        if (key.compareTo("selectedToolName") == 0 || key.contains(".selectedTip")) {
        	// A tool or tip change reloads the preset, and reloading the preset also reapplies the
        	// color.
        	setPreset();
        }
    }
    
    /**
     * Chooses a preset file for the selected tool and tip, requests it from the renderer and
     * reapplies the color; the color tool loads nothing.
     */
    private void setPreset() {
    	String tool = tempPrefs.getString("selectedToolName", "penpaint");
		// Colortool is not a drawing tool
		if (tool.compareTo("colortool") != 0) {
	    	String strPreset = null;
	    	if (tool.compareTo("letraset") == 0) {
	    		strPreset = "xmls" + File.separator + tool + ".xml";
	    	}
	    	else if (tool.compareTo("eraser") == 0) {
	    		// Eraser tip 0 uses Eraser-dynamic. Tips 1 and 2 use Eraser with size 1 - tip % 2,
	    		// so tip 1 gives size0 and tip 2 gives size1. Tips 3 and 4 use EraserBlur the same
	    		// way. Any other tip leaves strPreset null.
	    		switch (tempPrefs.getInt(tool + ".selectedTip", Preferences.SUB_SELECTED_TIP_DEFAULT)) {
	    		case 0:
	    			strPreset = "xmls" + File.separator + String.format("brush-%s.xml", "Eraser-dynamic");
	    			break;
					
	    		case 1:
	    		case 2:
	    			strPreset = "xmls" + File.separator + String.format("brush-%s-size%d.xml", "Eraser", 1 - (tempPrefs.getInt(tool + ".selectedTip", Preferences.SUB_SELECTED_TIP_DEFAULT) % 2));
	    			break;
	    			
	    		case 3:    		
	    		case 4:
	    			strPreset = "xmls" + File.separator + String.format("brush-%s-size%d.xml", "EraserBlur", 1 - (tempPrefs.getInt(tool + ".selectedTip", Preferences.SUB_SELECTED_TIP_DEFAULT) % 2));
	    			break;
	    		}
			}
	    	else if (tool.compareTo("penInk02") == 0 && tempPrefs.getInt(tool + ".selectedTip", Preferences.SUB_SELECTED_TIP_DEFAULT) >= 2) {    		
				// penInk02 tips 2 and above use the marker presets one size lower; for example,
				// tip 3 loads brush-marker-size2.xml.
				strPreset = "xmls" + File.separator + String.format("brush-%s-size%d.xml", "marker", tempPrefs.getInt(tool + ".selectedTip", Preferences.SUB_SELECTED_TIP_DEFAULT) - 1);
			}
	    	else {
				// For example, tool penpaint with tip 1 gives xmls/brush-penpaint-size1.xml.
				strPreset = "xmls" + File.separator + String.format("brush-%s-size%d.xml", tool, tempPrefs.getInt(tool + ".selectedTip", Preferences.SUB_SELECTED_TIP_DEFAULT));
			}

			// Validate the pattern drawing
			isDrawingPattern = (tool.compareTo("letraset") == 0) ? true : false;
			
			// Erasing on any layer above the first one uses the layer variant of the preset
			int selectedLayer = tempPrefs.getInt("selectedLayer", 1) - 1;
			if (tool.equals("eraser") && selectedLayer > 0)
				strPreset = strPreset.replace(".xml", "-layer.xml");
			
	    	Log.d(TAG, "loading preset " + strPreset);
	    	getRenderer().LoadPreset(strPreset, mPresetLoadedListener);	
	    	// setColor follows every preset request so the brush gets the current color and the
	    	// new tool's multiply mode.
	    	setColor();
			requestRender();				
		}
    }
    
    // set brush's color when created or when edited.
    private void setColor() {
    	// Transforms the HSV color model into RGB model
   		SketchesColor cv = new SketchesColor(permPrefs.getInt("color", Color.RED), permPrefs.getInt("colorSaturation", 0), permPrefs.getInt("colorLuminosity", 0));		

   		// The consolidated color of the stored hue, saturation and luminosity is split into
   		// channels from 0 to 255. Hue defaults to red, and saturation and luminosity default to 0.
   		int red = Color.red(SketchesColor.getConsolidatedColor(cv));
		int green = Color.green(SketchesColor.getConsolidatedColor(cv));
		int blue = Color.blue(SketchesColor.getConsolidatedColor(cv));
		
		String tool = tempPrefs.getString("selectedToolName", "penpaint");
		// The per-tool .multiply flag picks the mode: 0 without multiply, 1 with it, and 2 with it
		// when the color is near white (channel sum of 756 or more).
		int compositingMode = tempPrefs.getBoolean(tool + ".multiply", false) ? 1 : 0;
		if (compositingMode == 1) {
			// Example: (255, 254, 253) sums to 762, and its smallest channel 253 exceeds 252, so
			// every channel drops by 1 to (254, 253, 252) and the mode becomes 2. (255, 255, 246)
			// also reaches 756, but its minimum is 246, so it keeps its values and still gets mode
			// 2.
			if (red + green + blue >= 252 * 3) {
				// Near-white colors are clamped and use the textured multiply mode
				int minvalue = red < green ? (red < blue ? red : blue) : (green < blue ? green : blue);
				if (minvalue > 252) { // max light value
					red -= minvalue - 252;
					green -= minvalue - 252;
					blue -= minvalue - 252;
				}
				compositingMode = 2;
			}
			else {
				compositingMode = 1;
			}
		}
		// The renderer takes channels as floats from 0 to 1, so 128 becomes about 0.502.
		float dred = (float) red / 255.0f;
		float dgreen = (float) green / 255.0f;
		float dblue = (float) blue / 255.0f;
		getRenderer().SetBrushColor(dred,dgreen, dblue);
		getRenderer().SetBrushCompositingMode(compositingMode);
    }
    
    /**
     * Generates the layers and maps them to a light HashMap collection
     * */
	public HashMap createLayers() {
		// Keys 1 to 3 match the 1-based layer numbers; calling this again replaces all three
		// entries with new Layer objects.
		for (int i = 1 ; i <= 3; ++i) // Three layers
			layers.put(i,getNewLayer(getContext().getApplicationContext(),i));
		return layers;
	}
	
	/**
	 * Sends raw bytes for a 1-based layer to the renderer as that layer's base image, with the
	 * listener passed through. Null pixels are allowed, as clearAllLayers also sends. After
	 * recycle the renderer is null and nothing is sent.
	 */
	public void loadImageBytesToLayer(final int layernumber, final byte[] pixels, final boolean hidden, final boolean multiplied, boolean triggerRefresh, DrawingRenderer.LayerBasePNGSetListener listener) {
		Log.d(TAG, "loading layer " + layernumber);
		if (pixels != null)	Log.d(TAG, "SetLayerRawData, layer " + layernumber + " bytes " + pixels.length + " hidden " + hidden + " multiplied " + multiplied);
		else Log.d(TAG, "SetLayerRawData, layer " + layernumber + " bytes null hidden " + hidden + " multiplied " + multiplied);
		
		if (getRenderer() != null) {
			getRenderer().SetLayerBasePNG(layernumber - 1, pixels, listener);
			if (triggerRefresh) {
				Log.d(TAG, "before request render");
				requestRender();
				Log.d(TAG, "after request render");
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing is done by the GL renderer
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Layer 2, for example, reaches the renderer as index 1.
	 */
	public void mergeDown(int layernumber) {
		if (!blockingInteractions) {
			// Request the renderer to perform the merge
			getRenderer().Merge(layernumber - 1);
			requestRender();
		}
	}

	/**
	 * Resets the base image of indices 0 to 2 by sending null bytes and no listener for each.
	 */
	public void clearAllLayers() {
		if (!blockingInteractions) {
			getRenderer().GetLayerIndex();
			for (int i = 1; i <= 3; ++i) {
				Log.d(TAG,"clearAllLayers");
				getRenderer().SetLayerBasePNG(i - 1, null, null);
			}
			requestRender();
		}
	}
	
	public void clearLayer(int layernumber) {
		if (!blockingInteractions) {
			Log.d(TAG, "clearLayer " + layernumber);
			getRenderer().EraseLayer(layernumber - 1);
			requestRender();
		}
	}
		
	/**
	 * ACTION_DOWN only records position and time. If ACTION_UP comes next, the gesture is a tap at
	 * the down position. The first ACTION_MOVE starts a stroke at the down position and time, then
	 * moves to the new point; later moves and the final up go straight through. While blocked,
	 * nothing is consumed and false is returned.
	 */
	public synchronized boolean manageTouchEvent(MotionEvent event) {
        if (!blockingInteractions) {
             //  We do not know whether a drag operation that starts, will actually be detected as a drag, or just a tap.
            float eventX = event.getX();
            float eventY = event.getY();
            long eventTime = event.getEventTime();

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // Store the touch_down coordinates
                downEventPending = true;
                downEventX = eventX;
                downEventY = eventY;
                downEventTime = eventTime;
                invalidate();
                break;
            case MotionEvent.ACTION_UP: // End either a tap or a drag. The way we do it is we keep the passed touch_down coordinate until a touch_up is performed
                if (downEventPending) {
                    tap(downEventX,downEventY);
                }else{
                    touch_up(eventX, eventY, eventTime);
                }
                downEventPending = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downEventPending) {
                    touch_start(downEventX,downEventY, downEventTime);
                }
                touch_move(eventX,eventY, eventTime);
                downEventPending = false;
                invalidate();
                break;
            }
            // A frame is requested for every handled event, including actions that match no case.
            requestRender();
                // We will be rendering too
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchUpRenderRequested = true;
            }
            return true;
  	}
        return false;
    }
	
	/**
	 * In pattern mode a tap restarts the path at a single flipped point; the renderer always gets
	 * raw view coordinates.
	 */
	private void tap(float x, float y) {
		Log.d(TAG, "tap for drawing");
    	if(isDrawingPattern) {
    		mPath.reset();
        	mPath.moveTo(x, getHeight() - y);
    		mX = x;
    		mY = getHeight() - y;
    		mPathStartX = mX;
    		mPathStartY = mY;
    	}
        getRenderer().Tap(x, y);
    }
	
	/**
	 * In pattern mode this also resets the path and both direction flags, so the next move records
	 * the start direction.
	 */
	private void touch_start(float x, float y, long time) {
		Log.d(TAG, "touch down for drawing: " + x + " ; " + y);
    	if(isDrawingPattern) {
    		mPath.reset();
        	mPath.moveTo(x, getHeight() - y);
    		mX = x;
    		mY = getHeight() - y;
            mPathStartX = mX;
    		mPathStartY = mY;
            mPathStartDirectionComputed = false;
            mPathEndDirectionComputed = false;
    	}
        getRenderer().OnTouchBegan(x, y, time);
    }
	
	private void touch_move(float x, float y, long time) {
		Log.d(TAG, "touch move for drawing");
    	if(isDrawingPattern) {
            // Smooths with a quadratic curve whose control is the previous point and whose end is
            // the midpoint between the previous and new points. In flipped coordinates, going from
            // (10, 100) to (30, 80) ends the curve at (20, 90).
            mPath.quadTo(mX, mY, (x + mX) / 2, (getHeight() - y + mY) / 2);
            mPathEndDirectionX = x - mX;
            mPathEndDirectionY = (getHeight() - y) - mY;
            mPathEndDirectionComputed = true;
            mX = x;
            mY = getHeight() - y;
            // Set once, on the first move, as the vector from that first point back to the start.
            if (!mPathStartDirectionComputed) {
                mPathStartDirectionX = mPathStartX - mX;
                mPathStartDirectionY = mPathStartY - mY;
                mPathStartDirectionComputed = true;
            }
		}
        getRenderer().OnTouchMoved(x, y, time);
    }
	
	/**
	 * Ends a stroke. In pattern mode the last quadratic segment is added, then the path is closed
	 * back to its start with a cubic curve.
	 */
	private void touch_up(float x, float y, long time) {
		Log.d(TAG, "touch end for drawing");
    	if (isDrawingPattern) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (getHeight() - y + mY) / 2);
            if (!mPathEndDirectionComputed) {
                mPathEndDirectionX = x - mX;
                mPathEndDirectionY = (getHeight() - y) - mY;
                mPathEndDirectionComputed = true;
            }
            mX = x;
            mY = getHeight() - y;
            if (!mPathStartDirectionComputed) {
                mPathStartDirectionX = mPathStartX - mX;
                mPathStartDirectionY = mPathStartY - mY;
            }
            Log.d(TAG, "Start direction: " + mPathStartDirectionX + " ; " + mPathStartDirectionY + " ; End direction: " + mPathEndDirectionX + " ; " + mPathEndDirectionY);
            // Normalizing mPathStartDirection and mPathEndDirection
            float length = (float) Math.sqrt(mPathEndDirectionX * mPathEndDirectionX + mPathEndDirectionY * mPathEndDirectionY);
            if (length > 0) {
                mPathEndDirectionX /= length;
                mPathEndDirectionY /= length;
            }
            length = (float) Math.sqrt(mPathStartDirectionX * mPathStartDirectionX + mPathStartDirectionY * mPathStartDirectionY);
            if (length > 0) {
                mPathStartDirectionX /= length;
                mPathStartDirectionY /= length;
            }
            // Each control point sits one third of the end-to-start distance along its unit
            // direction. Ending at (30, 40) with the start at (0, 0) gives a distance of 50, so
            // each control point lies about 16.7 units from its end point.
            length = (float) Math.sqrt((mX - mPathStartX) * (mX - mPathStartX) + (mY - mPathStartY) * (mY - mPathStartY));
            mPath.cubicTo(mX + mPathEndDirectionX * length / 3, mY + mPathEndDirectionY * length / 3, mPathStartX + mPathStartDirectionX * length / 3, mPathStartY + mPathStartDirectionY * length / 3, mPathStartX, mPathStartY);
    	}
        getRenderer().OnTouchEnded(x, y, time);
    }
	
	/**
	 * Fills the closed path with the selected tiled texture into a transparent view-sized bitmap
	 * on an AsyncTask, then blends the bytes into the layer on the UI thread. Interactions stay
	 * blocked until the blend finishes, so touches cannot change mPath meanwhile. Does nothing if
	 * interactions are already blocked.
	 */
	public void drawPattern() {
		if (blockingInteractions == false) {
			setBlockingInteractions(true);
			// Captured before the background work, so switching layers during it does not redirect
			// the blend.
			final int selectedLayer = tempPrefs.getInt("selectedLayer", 1);
			// Render the pattern path into a bitmap on a background thread and blend it into the layer
			
			AsyncTask<Void, Void, byte[]> asyncTask = new AsyncTask<Void, Void, byte[]>() {
				@Override
				protected byte[] doInBackground(Void... params) {
					Bitmap resultImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
					resultImage.eraseColor(Color.TRANSPARENT);
					Canvas resultCanvas = new Canvas(resultImage);
					
					// Uses the cached pattern bitmap if one is present; otherwise
					// PatternArrayAdapter builds it from the context.
					Bitmap texture = BitmapCacheManager.getInstance().getBitmapFromMemCache("selectedPattern-");
					if (texture == null)
						texture = PatternArrayAdapter.storeSelectedPatternBitmap(getContext());
					
					int textureTransform = getTextureAngle();
					
					BitmapShader patternShader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					Matrix textureMatrix = new Matrix();
					// The post operations apply in order: shift the tiling to the stroke start,
					// rotate it about the origin by the pattern angle, then scale it by the larger
					// frame scale (scales 0.5 and 0.8 give 0.8).
					textureMatrix.postTranslate(mPathStartX, mPathStartY);
					textureMatrix.postRotate(textureTransform);
					float scale = Math.max(mScaleX, mScaleY);
					textureMatrix.postScale(scale, scale);
					patternShader.setLocalMatrix(textureMatrix);
					Paint patternPaint = new Paint();
					// The shader supplies the pixel colors, and the paint color contributes only
					// its full alpha.
					patternPaint.setColor(Color.WHITE);
					patternPaint.setStyle(Paint.Style.FILL);
					patternPaint.setShader(patternShader);
					patternPaint.setDither(true);
					patternPaint.setStrokeJoin(Paint.Join.ROUND); // default: Paint.Join.MITER
					patternPaint.setStrokeCap(Paint.Cap.ROUND); // default: Paint.Cap.BUTT
					patternPaint.setPathEffect(new CornerPathEffect(10)); 
					patternPaint.setAntiAlias(true);
					
					resultCanvas.drawPath(mPath, patternPaint);
										
					Log.d(TAG, "draw pattern, resulting image : w " + resultImage.getWidth() + " h " + resultImage.getHeight());
					DisplayMetrics dm = new DisplayMetrics();
					((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
					// Four bytes per ARGB_8888 pixel, sized from the display metrics.
					// copyPixelsToBuffer needs room for every byte of the bitmap, so the view must
					// be no larger than the display.
					ByteBuffer byteBuffer = ByteBuffer.allocate(dm.widthPixels * dm.heightPixels * 4);
					resultImage.copyPixelsToBuffer(byteBuffer);
					
					return byteBuffer.array();
				}
				
				@Override
				public void onPostExecute(byte[] bytes) {
					getRenderer().Undo();
					// Compositing is 1 when letraset.multiply is set and 0 otherwise, and the
					// layer number captured earlier is converted to 0-based.
					getRenderer().BlendLayerWithRawData(selectedLayer - 1, bytes, tempPrefs.getBoolean("letraset.multiply", false) ? 1 : 0);
					requestRender();
					mPath.reset();
					setBlockingInteractions(false);
				}
			};
			asyncTask.execute();
		}
	}
	
	/**
	 * Rotation in degrees for the selected pattern index: 6 and 11 give 45, 7 and 12 give -45, 9
	 * and 14 give 90, and any other index gives 0.
	 */
	final int getTextureAngle() {
		int textureTransform = 0;
		int selectedPattern = tempPrefs.getInt("selectedPattern", 0);
		if (selectedPattern == 6 || selectedPattern == 11) {
			textureTransform = 45;
		}
		else if (selectedPattern == 7 || selectedPattern == 12) {
			textureTransform = -45;
		}
		if (selectedPattern == 9 || selectedPattern == 14) {
			textureTransform = 90;
		}
		return textureTransform;
	}
	
	/**
	 * Stores the frame size relative to the view, which drawPattern uses to scale the texture. A
	 * 540-pixel-wide frame on a 1080-pixel view gives mScaleX 0.5. The view must already have a
	 * size.
	 */
	public void setDrawingFrame (int xpxlsToSkipLeft, int xpxlsToSkipRight, int width, int height) {
		mScaleX = (float) width / getWidth();
		mScaleY = (float) height / getHeight();
		getRenderer().SetDrawingFrame(xpxlsToSkipLeft, xpxlsToSkipRight, width, height);
		requestRender();
	}
	
	/**
	 * The layer is 1-based, and the result arrives through the listener.
	 */
	public void getLayerCurrentPNG(final int layer, final DrawingRenderer.LayerPNGReadyListener listener, int previewWidth, int previewHeight) {
		Log.d(TAG, "getLayerCurrentPNG : layer" + layer);
		getRenderer().GetLayerCurrentPNG(layer - 1, listener, previewWidth, previewHeight);
	}

	public void getPreviewPNG(DrawingRenderer.PreviewPNGReadyListener listener, int previewWidth, int previewHeight) {
		getRenderer().GetPreviewPNG(listener, previewWidth, previewHeight);
	}

	/**
	 * Returns whether an undo was sent; canUndo is false while interactions are blocked.
	 */
	public boolean undo() {
		if (canUndo()) {
			getRenderer().Undo();
			return true;
		}
		return false;
	}
	
	public boolean redo() {
		if (canRedo()) {
			getRenderer().Redo();
			return true;
		}
		return false;
	}
	
	public boolean canUndo() {
		return isBlockingInteractions() ? false : getRenderer().CanUndo();
	}
	
	public boolean canRedo() {
		return isBlockingInteractions() ? false : getRenderer().CanRedo();
	}
	
	/**
	 * Unlike the other layer methods, this takes the renderer's 0-based index unchanged.
	 */
	public void setLayerIndex(int layeridx) {
		getRenderer().SetLayerIndex(layeridx);
	}
	
    public Layer getNewLayer(Context context, int layerIndex) {
		return new Layer(context, layerIndex);
	}
	
	public HashMap getLayers() {
		return layers;
	}
	
	public boolean isBlockingInteractions() {
		return blockingInteractions;
	}
	public void setBlockingInteractions(boolean value) {
		blockingInteractions = value;
	}

	public boolean isSurfaceInitialized() {
		return surfaceInitialized;
	}

	@Override
	public void setSurfaceInitialized(boolean _surfaceInitialized) {
		this.surfaceInitialized = _surfaceInitialized;
	}	
	
	@Override
	public void onPause() {
		super.onPause();		
		// With the listeners removed, preference changes made while paused are not applied when
		// they happen; onResume registers the listeners again.
		permPrefs.unregisterOnSharedPreferenceChangeListener(this);
		tempPrefs.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		permPrefs.registerOnSharedPreferenceChangeListener(this);
		tempPrefs.registerOnSharedPreferenceChangeListener(this);		
	}
	
	/**
	 * Unregisters the preference listeners, sets null to the preferences and the reference to the drawing surface renderer,
	 * then calls the super detach method of this drawing surface.
	 * This is because since this class is managed by Garbage collector, it is hard to know (based on device specs and current use) when it may destroy the references. Therefore, we are now managing them.
	 * */
	public void recycle() {
		// This must be the last call on the view. Afterwards getRenderer returns null and both
		// preference fields are null, which DefaultPresetLoadedListener checks for.
		this.permPrefs.unregisterOnSharedPreferenceChangeListener(this);
		this.tempPrefs.unregisterOnSharedPreferenceChangeListener(this);		
		this.permPrefs = null;
		this.tempPrefs = null;
		mRenderer = null;
		super.onDetachedFromWindow();
	}

	/**
	 * Keeps the surface so it can reach the surface's tempPrefs, and writes each loaded preset's
	 * values back under the current tool and tip keys.
	 */
	static class DefaultPresetLoadedListener implements DrawingRenderer.PresetLoadedListener {
		
		final DrawingSurface surface;
		
		DefaultPresetLoadedListener(DrawingSurface surface) {
			this.surface = surface;
		}
		
		// Stores the loaded preset's values in the current tool tip preferences
		@Override
		public void onPresetLoaded(boolean success, float alpha, float opacity, float brushwidth) {
			// A failed load changes no preference.
			if (success) {
				Log.d(TAG, "Preset loaded: " + success + ", with alpha " + alpha + ", opacity " + opacity + ", brushWidth " + brushwidth);
	        	SharedPreferences tempPrefs = surface.tempPrefs;

				if (tempPrefs != null) {
					// Unset, the tool is penpaint, the one whose preset resetSurface loads.
					String toolname = tempPrefs.getString("selectedToolName", "penpaint");
					int selectedTip = tempPrefs.getInt(toolname + ".selectedTip", Preferences.SUB_SELECTED_TIP_DEFAULT);
					SharedPreferences.Editor editor = tempPrefs.edit();
					if (toolname.compareTo("criterium") == 0) {
						// criterium stores the preset's alpha in its opacity key, matching the
						// criterium branch of onSharedPreferenceChanged. Values are saved as
						// rounded percentages, so 0.837 becomes 84.
						editor.putInt(toolname + ".tip" + selectedTip + ".opacity", Math.round(alpha * 100));
					}
					else {
						editor.putInt(toolname + ".tip" + selectedTip + ".opacity", Math.round(opacity * 100));
					}
					// While the listener is registered, each changed value comes back through
					// onSharedPreferenceChanged as an .opacity or .size key and goes to the
					// renderer, rounded; a width of 1.234 returns as 1.23.
					editor.putInt(toolname + ".tip" + selectedTip + ".size", Math.round(brushwidth * 100));
					editor.commit();
				}
			}
		}
	}

	public interface LayersClearedListener {

		void onLayersCleared();
	}
}
