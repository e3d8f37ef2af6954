/*
 * A GLSurfaceView for the drawing screen that turns preference changes and touch gestures into
 * calls on a DrawingRenderer, which draws only when a render is requested (RENDERMODE_WHEN_DIRTY).
 * Tool, tip, layer and pattern choices are read from temp_settings, while colour and per-tip
 * opacity and size come from permanent_settings; onSharedPreferenceChanged maps each changed key
 * to a renderer setter. Touches go through manageTouchEvent, which holds back a DOWN until a MOVE
 * or UP decides between a stroke and a tap. With the letraset tool, the stroke is also traced into
 * an android.graphics.Path, which drawPattern fills with a texture off the UI thread and blends
 * into the selected layer. The blockingInteractions flag gates touches and layer edits, and public
 * layer numbers are 1-based while the renderer takes 0-based indices.
 */
package com.bribevel.sketches.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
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
import android.util.Log;
import android.view.MotionEvent;

import com.bribevel.sketches.AppConfig;
import com.bribevel.sketches.engine.DrawingRenderer.LayerBasePNGSetListener;
import com.bribevel.sketches.engine.DrawingRenderer.LayerPNGReadyListener;
import com.bribevel.sketches.engine.DrawingRenderer.PresetLoadedListener;
import com.bribevel.sketches.engine.DrawingRenderer.PreviewPNGReadyListener;
import com.bribevel.sketches.uimenu.cache.BitmapCache;
import com.bribevel.sketches.uimenu.widget.picker.AdjustedColor;
import com.bribevel.sketches.uimenu.widget.picker.DefaultPattern;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View used for the drawing screen.
 * Touch events are passed to the renderer.
 */
public class DrawingSurface extends GLSurfaceView implements OnSharedPreferenceChangeListener {
    private static final String TAG = "DrawingSurface";
    /**
     * Last point of the pattern path, with y already flipped to view height minus y; it is static,
     * so every DrawingSurface instance shares it.
     */
    private static float mX, mY;
    /**
     * Set in init() and nulled by recycle(); holds the colour, saturation, luminosity and per-tip
     * opacity and size keys.
     */
    SharedPreferences permPrefs;
    /**
     * Pattern outline in y-flipped view coordinates; only resetSurface() creates it, so
     * pattern-mode touches and drawPattern() need resetSurface() to have run first.
     */
    Path mPath;
    /**
     * Holds the selected tool, tip, layer and pattern, plus the per-layer hidden and multiplied
     * flags.
     */
    SharedPreferences tempPrefs;
    /**
     * Raw map that createLayers() fills with Integer keys 1 to Layer.LAYER_NUMBER; this class does
     * not hand it to the renderer.
     */
    private HashMap layers = new HashMap();

    private DrawingRenderer mRenderer;
    private boolean surfaceInitialized = false;
    // Pending DOWN event handling for action-in-progress and tap detection
    private boolean downEventPending = false;
    /**
     * Position and time of a held-back ACTION_DOWN, replayed into touch_start() when the first
     * MOVE arrives.
     */
    private float downEventX = 0;
    private float downEventY = 0;
    private long downEventTime = 0;
    /**
     * Starts true, so touches, clearing, merging, undo and redo do nothing until
     * setBlockingInteractions(false) is called; drawPattern() sets it again while its background
     * task runs.
     */
    private boolean blockingInteractions = true;
    private boolean touchUpRenderRequested = false;
    /**
     * Set by setPreset() and resetSurface() for the letraset tool; it makes the touch methods
     * build mPath as well.
     */
    private boolean isDrawingPattern = false;

    // Pattern drawing related
    // path start point
    float mPathStartX = 0;
    float mPathStartY = 0;
    /**
     * Stays false until the first move of a pattern stroke fixes the start direction;
     * touch_start() clears both flags.
     */
    private boolean mPathStartDirectionComputed = false;
    // path direction at start point
    private float mPathStartDirectionX = 0;
    private float mPathStartDirectionY = 0;
    /**
     * Set by the first touch_move() or by touch_up(); later moves keep overwriting the end
     * direction with the latest segment.
     */
    private boolean mPathEndDirectionComputed = false;
    // path direction at end point
    private float mPathEndDirectionX = 0;
    private float mPathEndDirectionY = 0;

    // drawing frame scaling relative to the view size
    float mScaleX = 1f;
    /**
     * Ratio of drawing frame to view size, set by setDrawingFrame(); drawPattern() scales the
     * texture by the larger of the two.
     */
    float mScaleY = 1f;

    /**
     * Each constructor runs init() before setColor(), because setColor() reads permPrefs and
     * tempPrefs and calls the renderer that init() creates.
     */
    public DrawingSurface(Context context) {
        super(context.getApplicationContext());
        init();
        setColor();
    }

    public DrawingSurface(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        init();
        setColor();
    }

    public DrawingSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs);
        init();
        setColor();

    }

    /**
     * Clears every layer by giving the renderer a null base PNG for indices 0 to
     * Layer.LAYER_NUMBER - 1, then renders once; ignored while interactions are blocked.
     */
    public void clearAllLayers() {
        if (!this.blockingInteractions) {
            int currentLayer = this.getRenderer().GetLayerIndex();
            for (int i = 1; i <= Layer.LAYER_NUMBER; i++) {
                int index = i - 1;
                Log.d(TAG, "clearAllLayers");
                this.getRenderer().SetLayerBasePNG(index, null, null);

            }
            this.requestRender();
        }
    }

    public DrawingRenderer getRenderer() {
        return this.mRenderer;
    }

    protected void init() {
        Log.d(TAG, "init");
        this.permPrefs = this.getContext().getApplicationContext().getSharedPreferences(
                "permanent_settings", Context.MODE_PRIVATE);
        this.tempPrefs = this.getContext().getApplicationContext().getSharedPreferences("temp_settings",
                Context.MODE_PRIVATE);

        // Create an OpenGL ES 2.0 context
        this.setEGLContextClientVersion(2);
        // Allows the EGL context used by GLSurfaceView to be preserved when the GLSurfaceView is paused
        setPreserveEGLContextOnPause(true);
        // Set the Renderer for drawing on the GLSurfaceView
        this.mRenderer = new DrawingRenderer();
        // The renderer gets the application context and this view before it is installed.
        // GLSurfaceView needs setEGLContextClientVersion before setRenderer and setRenderMode
        // after it, so this order must be kept.
        this.mRenderer.setContext(this.getContext().getApplicationContext(), this);
        this.setRenderer(mRenderer);
        // only render when there is a change
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

    }

    public void initUndoManager() {
        this.getRenderer().InitUndoManager();
    }

    public boolean isBlockingInteractions() {
        return this.blockingInteractions;
    }

    public boolean isSurfaceInitialized() {
        return this.surfaceInitialized;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Intentionally left blank: rendering is done by the DrawingRenderer.
    }

    /**
     * Preference listening follows the resume/pause cycle; onResume does not re-read values, so
     * changes made while paused are not applied at resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.permPrefs.unregisterOnSharedPreferenceChangeListener(this);
        this.tempPrefs.unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        this.permPrefs.registerOnSharedPreferenceChangeListener(this);
        this.tempPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Each check below is independent, so one key may trigger several. Layer keys take the first
     * run of digits in the key as a 1-based layer number, e.g. a key whose first digits are 3
     * targets renderer layer 2.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        Log.d(TAG, "onPreferenceChanged: " + key);

        if (key.compareTo("selectedLayer") == 0) {
            // The eraser preset is reloaded here because setPreset() picks a -layer variant for
            // every layer except the first.
            this.getRenderer().SetLayerIndex(this.tempPrefs.getInt("selectedLayer", 1) - 1);
            if (this.tempPrefs.getString("selectedToolName", "penpaint").equals("eraser")) {
                this.setPreset();
            }
        }
        if (key.contains(".opacity")) {
            // Percent values become fractions, so 75 is sent as 0.75. Keys containing criterium
            // set brush alpha and all others set stroke opacity, matching what
            // DefaultPresetLoadedListener writes.
            int value = this.permPrefs.getInt(key, 0);

            Log.d(TAG, "Changed opacity/alpha to: " + ((float) value / 100));

            if (key.contains("criterium")) {
                this.getRenderer().SetBrushAlpha((float) value / 100);
            } else {
                this.getRenderer().SetStrokeOpacity((float) value / 100);
            }
        }
        if (key.contains(".size")) {
            int value = this.permPrefs.getInt(key, 0);
            Log.d(TAG, "Changed size to: " + ((float) value / 100));
            this.getRenderer().SetBrushWidth((float) value / 100);
        }
        if (key.contains(".hidden")) {
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(key);
            // The key must contain a digit, since group() is read right after find().
            m.find();
            int layer = Integer.parseInt(m.group());
            this.getRenderer().SetHidden(layer - 1, this.tempPrefs.getBoolean(key, false));
            this.requestRender();
        }

        if (key.contains(".multiplied")) {
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(key);
            m.find();
            int layer = Integer.parseInt(m.group());
            // A checked flag gives the layer compositing mode 1, an unchecked one mode 0.
            this.getRenderer().SetCompositingMode(layer - 1, this.tempPrefs.getBoolean(key, false) ? 1 : 0);
            this.requestRender();
        }
        // A change to a tool's multiply flag or to any colour setting rebuilds the brush colour
        // and compositing mode.
        if ((key.contains(".multiply") || key.compareTo("color") == 0 || key.compareTo("colorSaturation") == 0 || key
                .compareTo("colorLuminosity") == 0)) {
            setColor();
        }
        // A tool or tip change reloads the brush preset, which also reapplies the colour.
        if ((key.compareTo("selectedToolName") == 0) || key.contains(".selectedTip")) {
            setPreset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    /**
     * Used to release ressources attached to this View (and thus allow the GC to
     * collect the View)
     */
    public void recycle() {
        // After this the view holds no preferences or renderer; the preset callback checks
        // permPrefs so it can skip its work in that case.
        this.permPrefs.unregisterOnSharedPreferenceChangeListener(this);
        this.tempPrefs.unregisterOnSharedPreferenceChangeListener(this);
        this.permPrefs = null;
        this.tempPrefs = null;
        this.mRenderer = null;
        super.onDetachedFromWindow();
    }

    // rotation of the pattern texture, depending on the selected pattern
    final int getTextureAngle() {
        // Maps pattern choices to a texture rotation in degrees: 6 and 11 give 45, 7 and 12 give
        // -45, 9 and 14 give 90, and every other value gives 0.
        int angle = 0;
        int selectedPattern = this.tempPrefs.getInt("selectedPattern", 0);
        if (selectedPattern == 6 || selectedPattern == 11) {
            angle = 45;
        } else if (selectedPattern == 7 || selectedPattern == 12) {
            angle = -45;
        }
        if (selectedPattern == 9 || selectedPattern == 14) {
            angle = 90;
        }
        return angle;
    }

    private void setColor() {
        // The stored colour and its saturation and luminosity settings are combined by
        // AdjustedColor, then split into 0-255 channels.
        final int color = this.permPrefs.getInt("color", Color.RED);
        int saturation = this.permPrefs.getInt("colorSaturation", 0);
        int luminosity = this.permPrefs.getInt("colorLuminosity", 0);

        AdjustedColor adjustedColor = new AdjustedColor(color, saturation, luminosity);
        int red = Color.red(AdjustedColor.toRgb(adjustedColor));
        int green = Color.green(AdjustedColor.toRgb(adjustedColor));
        int blue = Color.blue(AdjustedColor.toRgb(adjustedColor));

        int compositingMode = 0;

        // Multiply is a per-tool flag, read from the tool name followed by .multiply.
        String currentMode = this.tempPrefs.getString("selectedToolName", "penpaint") + ".multiply";
        boolean multiply = this.tempPrefs.getBoolean(currentMode, false);
        if (multiply) {
            // Channel sums below 756 use compositing mode 1. Near-white colours use mode 2, with
            // every channel lowered so the smallest is at most 252; e.g. 255,255,255 sums to 765,
            // its minimum is 255, and each channel drops by 3 to 252.
            if (red + green + blue < 756) {
                compositingMode = 1;
            } else {
                int min = green;
                if (red < green) {
                    min = red;
                    if (red < blue) {
                        min = red;
                    } else {
                        min = blue;
                    }
                } else {
                    min = green < blue ? green : blue;
                }

                if (min > 252) {
                    red -= min - 252;
                    green -= min - 252;
                    blue -= min - 252;

                }

                compositingMode = 2;
            }

        }
        // Channels are sent as fractions of 255; with multiply off the mode stays 0.
        this.getRenderer().SetBrushColor((float) (red) / 255, (float) (green) / 255, (float) (blue) / 255);
        this.getRenderer().SetBrushCompositingMode(compositingMode);
    }

    /**
     * Builds the asset path of the brush XML for the selected tool and tip and asks the renderer
     * to load it; the answer comes back through mPresetLoadedListener, which applies opacity and
     * size.
     */
    private void setPreset() {
        String selectedToolName = this.tempPrefs.getString("selectedToolName", "penpaint");
        // The colour tool has no brush, so the current preset and pattern mode are left as they
        // are.
        if (selectedToolName.compareTo("colortool") == 0) {
            return;
        }
        String preset = null;
        if (selectedToolName.compareTo("letraset") == 0) {
            preset = "xmls" + File.separator + selectedToolName + ".xml";
        } else if (selectedToolName.compareTo("eraser") == 0) {
            switch (this.tempPrefs.getInt(selectedToolName + ".selectedTip", 1)) {
                case 0:
                    preset = "xmls" + File.separator + String.format("brush-%s.xml", "Eraser-dynamic");
                    break;
                case 1:
                case 2:
                    // Tips 1 and 3 give size 0, tips 2 and 4 give size 1; e.g. tip 2 loads
                    // xmls/brush-Eraser-size1.xml and tip 3 loads xmls/brush-EraserBlur-size0.xml.
                    int size = 1 - (this.tempPrefs.getInt(selectedToolName + ".selectedTip", 1) % 2);
                    preset = "xmls" + File.separator + String.format("brush-%s-size%d.xml", "Eraser", size);
                    break;
                case 3:
                case 4:
                    int sizeBlur = 1 - (this.tempPrefs.getInt(selectedToolName + ".selectedTip", 1) % 2);
                    preset = "xmls" + File.separator + String.format("brush-%s-size%d.xml", "EraserBlur", sizeBlur);
                    break;
                default:
                    break;
            }
        } else if (selectedToolName.compareTo("penInk02") == 0
                && this.tempPrefs.getInt(selectedToolName + ".selectedTip", 1) >= 2) {
            // replace the penInk02 preset with the marker preset
            preset = "xmls"
                    + File.separator
                    + String.format("brush-%s-size%d.xml",
                            "marker",
                            this.tempPrefs.getInt(selectedToolName + ".selectedTip", 1) - 1);
        } else {
            // Other tools, and penInk02 with tip 0 or 1, use the tool name and tip directly, e.g.
            // tip 2 of penpaint gives xmls/brush-penpaint-size2.xml. penInk02 tips from 2 up load
            // a marker size one lower, so tip 2 gives brush-marker-size1.xml.
            preset = "xmls"
                    + File.separator
                    + String.format("brush-%s-size%d.xml",
                            selectedToolName,
                            this.tempPrefs.getInt(selectedToolName + ".selectedTip", 1));

        }

        // Only letraset turns pattern mode on; loading any other tool turns it off.
        this.isDrawingPattern = selectedToolName.compareTo("letraset") == 0;

        int globalIndex = this.tempPrefs.getInt("selectedLayer", 1);
        int layerIndex = globalIndex - 1;

        // Erasing on any layer after the first uses a variant file, e.g.
        // brush-Eraser-size0-layer.xml.
        if (selectedToolName.equals("eraser") && layerIndex > 0) {
            preset = preset.replace(".xml", "-layer" + ".xml");
        }
        Log.d(TAG, "loading preset " + preset);

        this.getRenderer().LoadPreset(preset, this.mPresetLoadedListener);
        // The colour is reapplied after the preset request because the multiply flag is per tool,
        // so switching tools can change the compositing mode.
        this.setColor();
        this.requestRender();
    }

    public HashMap getLayers() {
        return this.layers;
    }

    /**
     * Passes the index to the renderer unchanged, unlike the other layer methods here, which
     * subtract 1.
     */
    public void setLayerIndex(int layerindex) {
        getRenderer().SetLayerIndex(layerindex);
    }

    /**
     * Takes a 1-based layer number; ignored while interactions are blocked.
     */
    public void clearLayer(int layer) {
        if (!this.blockingInteractions) {
            Log.d(TAG, "clearLayer " + layer);

            this.getRenderer().EraseLayer(layer - 1);
            this.requestRender();
        }
    }

    /**
     * Merges the given 1-based layer through the renderer's Merge, with the same blocking rule as
     * clearLayer().
     */
    public void mergeDown(int layer) {
        if (!this.blockingInteractions) {
            this.getRenderer().Merge(layer - 1);
            this.requestRender();
        }

    }

    /**
     * Requests the current PNG of the given layer (1-based) from the renderer.
     */
    public void getLayerCurrentPNG(final int layer, final LayerPNGReadyListener listener, final int width,
            final int height) {
        Log.d(TAG, "getLayerCurrentPNG : layer" + layer);
        // The PNG arrives later through the listener; width and height are passed on as given.
        this.getRenderer().GetLayerCurrentPNG(layer - 1, listener, width, height);
    }

    /**
     * Requests a preview PNG of the drawing from the renderer.
     */
    public void getPreviewPNG(final PreviewPNGReadyListener listener, final int width, final int height) {
        this.getRenderer().GetPreviewPNG(listener, width, height);
    }

    /**
     * Create a new layer for saved artwork
     */
    public Layer getNewLayer(Context context, int layerIndex) {
        return new Layer(context, layerIndex);

    }

    /**
     * Puts a fresh Layer under each number from 1 to Layer.LAYER_NUMBER; calling it again replaces
     * earlier entries under the same keys.
     */
    public HashMap createLayers() {
        for (int i = 1; i <= Layer.LAYER_NUMBER; i++) {
            Layer layer = this.getNewLayer(this.getContext().getApplicationContext(), i);
            this.layers.put(i, layer);
        }
        return this.layers;
    }

    /**
     * Set the png representing the specified layer
     */
    public void loadImageBytesToLayer(
            final int layerIndex,
            final byte[] imageData,
            final boolean hidden,
            final boolean multiplied,
            final boolean doRender,
            final LayerBasePNGSetListener listener) {
        // layerIndex is 1-based; null imageData is accepted and passed on, as clearAllLayers()
        // does to blank a layer.
        Log.d(TAG, "loading layer " + layerIndex);

        if (imageData != null) {
            Log.d(TAG, "SetLayerRawData, layer " + layerIndex + " bytes " + imageData.length + " hidden " + hidden
                    + " multiplied " + multiplied);
        } else {
            Log.d(TAG, "SetLayerRawData, layer " + layerIndex + " bytes null hidden " + hidden + " multiplied "
                    + multiplied);
        }

        // getRenderer() is null after recycle(), and then the data and listener are dropped.
        if (getRenderer() != null) {
            this.getRenderer().SetLayerBasePNG(layerIndex - 1, imageData, listener);

            if (doRender) {
                Log.d(TAG, "before request render");
                this.requestRender();
                Log.d(TAG, "after request render");
            }
        }
    }

    /**
     * Sets the drawing frame and updates the pattern scale accordingly.
     */
    public void setDrawingFrame(int x, int y, int width, int height) {
        // Scales are frame size over view size, e.g. a 540 px wide frame in a 1080 px wide view
        // gives mScaleX 0.5.
        mScaleX = (float) width / getWidth();
        mScaleY = (float) height / getHeight();

        this.getRenderer().SetDrawingFrame(x, y, width, height);
        this.requestRender();
    }

    /**
     * While interactions are blocked, both canRedo() and canUndo() report nothing to do, whatever
     * the renderer's history holds.
     */
    public boolean canRedo() {
        if (this.isBlockingInteractions()) {
            return false;
        }
        return this.getRenderer().CanRedo();
    }

    public boolean canUndo() {
        if (this.isBlockingInteractions()) {
            return false;
        }
        return this.getRenderer().CanUndo();
    }

    /**
     * Returns false without touching the renderer when blocked or when there is nothing to redo.
     */
    public boolean redo() {
        if (!this.canRedo()) {
            return false;
        }
        this.getRenderer().Redo();
        return true;
    }

    /**
     * Every unblocked event is consumed and triggers a render, including actions other than down,
     * move and up, which change no stroke state.
     */
    public synchronized boolean manageTouchEvent(final MotionEvent ev) {
        if (this.blockingInteractions) {
            return false;
        }
        boolean handled = false;

        final float eventX = ev.getX();
        final float eventY = ev.getY();
        long eventTime = ev.getEventTime();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // we wait until we know if it is a tap
                // in the case it moves, call touch_start
                this.downEventPending = true;
                // A DOWN is only stored here. A following MOVE replays it as touch_start(), while
                // an UP with no move in between becomes tap().
                this.downEventX = eventX;
                this.downEventY = eventY;
                this.downEventTime = eventTime;

                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.downEventPending) {
                    // The stroke starts at the original DOWN position and time, not at the first
                    // move's, so the distance covered before the first MOVE is kept.
                    this.touch_start(downEventX, downEventY, downEventTime);
                }
                this.touch_move(eventX, eventY, eventTime);
                // Cleared after the first move so touch_start() runs once per gesture.
                this.downEventPending = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A flag still set at UP means no MOVE arrived, so the gesture is a tap and
                // touch_up() is skipped.
                if (this.downEventPending) {
                    this.tap(this.downEventX, this.downEventY);
                } else {
                    this.touch_up(eventX, eventY, eventTime);
                }
                this.downEventPending = false;
                invalidate();
                break;
            default:
                break;
        }
        handled = true;
        this.requestRender();
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            this.touchUpRenderRequested = true;

        }
        return handled;
    }

    /**
     * Called for a touch that did not move. When drawing a pattern, y is inverted.
     *
     * @param x relative x coord to view
     * @param y relative y coord to view
     */
    private void tap(float x, float y) {
        Log.d(TAG, "tap for drawing");
        // In pattern mode a tap starts a fresh path at the flipped point; the renderer receives
        // the view's y, as with the other touch calls.
        if (this.isDrawingPattern) {
            // A tap resets mPath to a lone point at the flipped position and records it as the
            // path start.
            this.mPath.reset();
            this.mPath.moveTo(x, this.getHeight() - y);

            mX = x;
            mY = this.getHeight() - y;
            this.mPathStartX = mX;
            this.mPathStartY = mY;

        }
        this.getRenderer().Tap(x, y);
    }

    /**
     * Continues the current stroke.
     *
     * @param x        relative x coord to view
     * @param y        relative y coord to view
     * @param timeInMs current time of the touch event in millis
     */
    private void touch_move(float x, float y, long timeInMs) {

        Log.d(TAG, "touch move for drawing");
        if (this.isDrawingPattern) {

            // Each move adds a quadratic curve that uses the previous point as control and the
            // midpoint to the new point as end, which smooths the outline; e.g. from (0,0) to a
            // flipped point (10,20) the curve ends at (5,10).
            this.mPath.quadTo(mX, mY, (x + mX) / 2, ((this.getHeight() - y) + mY) / 2);
            // The end direction is the latest segment vector, left unnormalised until touch_up().
            this.mPathEndDirectionX = x - mX;
            this.mPathEndDirectionY = (this.getHeight() - y - mY);
            this.mPathEndDirectionComputed = true;

            mX = x;
            mY = this.getHeight() - y;

            if (!this.mPathStartDirectionComputed) {
                // The start direction points from the first moved point back to the start, away
                // from the path, so the closing curve can reach the start smoothly.
                this.mPathStartDirectionX = this.mPathStartX - mX;
                this.mPathStartDirectionY = this.mPathStartY - mY;
                this.mPathStartDirectionComputed = true;
            }
        }
        this.getRenderer().OnTouchMoved(x, y, timeInMs);
    }

    /**
     * Starts a stroke on the drawing area
     *
     * @param x        relative x coord to view
     * @param y        relative y coord to view
     * @param timeInMs current time of the touch event in millis
     */
    private void touch_start(float x, float y, long timeInMs) {
        Log.d(TAG, "touch down for drawing: " + x + " ; " + y);
        if (this.isDrawingPattern) {
            this.mPath.reset();
            this.mPath.moveTo(x, this.getHeight() - y);
            mX = x;
            mY = this.getHeight() - y;
            this.mPathStartX = mX;
            this.mPathStartY = mY;
            this.mPathStartDirectionComputed = false;
            this.mPathEndDirectionComputed = false;

        }
        this.getRenderer().OnTouchBegan(x, y, timeInMs);
    }

    /**
     * Ends the current stroke; when drawing a pattern, the path is closed with a curve.
     *
     * @param x        relative x coord to view
     * @param y        relative y coord to view
     * @param timeInMs current time of the touch event in millis
     */
    private void touch_up(float x, float y, long timeInMs) {
        Log.d(TAG, "touch end for drawing");

        if (this.isDrawingPattern) {

            // The last midpoint curve is added, then the path is closed back to its start with a
            // cubic curve.
            this.mPath.quadTo(mX, mY, (x + mX) / 2, ((this.getHeight() - y) + mY) / 2);
            if (!this.mPathEndDirectionComputed) {
                this.mPathEndDirectionX = x - mX;
                this.mPathEndDirectionY = this.getHeight() - y - mY;
                this.mPathEndDirectionComputed = true;
            }
            mX = x;
            mY = this.getHeight() - y;

            if (!this.mPathStartDirectionComputed) {
                this.mPathStartDirectionX = this.mPathStartX - mX;
                this.mPathStartDirectionY = this.mPathStartY - mY;
            }

            Log.d(TAG, "Start direction: " + this.mPathStartDirectionX + " ; " + this.mPathStartDirectionY
                    + " ; End direction: " + this.mPathEndDirectionX + " ; " + this.mPathEndDirectionY);

            // normalize direction vectors
            float length = (float) Math.sqrt(this.mPathEndDirectionX * this.mPathEndDirectionX +
                    this.mPathEndDirectionY * this.mPathEndDirectionY);
            // A zero-length vector stays at zero instead of being divided by zero.
            if (length > 0) {
                this.mPathEndDirectionX /= length;
                this.mPathEndDirectionY /= length;
            }
            length = (float) Math.sqrt(this.mPathStartDirectionX * this.mPathStartDirectionX +
                    this.mPathStartDirectionY * this.mPathStartDirectionY);
            if (length > 0) {
                this.mPathStartDirectionX /= length;
                this.mPathStartDirectionY /= length;
            }

            // cubeLength is the straight distance from the end point back to the start. Control
            // points sit a third of it out along each unit direction, e.g. start (0,0) and end
            // (30,40) give 50, so each control point lies about 16.7 px out.
            float cubeLength = (float) Math.sqrt((mX - this.mPathStartX) * (mX - this.mPathStartX) +
                    (mY - this.mPathStartY) * (mY - this.mPathStartY));

            // The curve leaves the end point along the last segment's direction and arrives at the
            // start along the first segment's direction, so both joins stay smooth.
            this.mPath.cubicTo(mX + this.mPathEndDirectionX * cubeLength / 3,
                    mY + this.mPathEndDirectionY * cubeLength / 3,
                    this.mPathStartX + this.mPathStartDirectionX * cubeLength / 3,
                    this.mPathStartY + this.mPathStartDirectionY * cubeLength / 3,
                    this.mPathStartX,
                    this.mPathStartY);
        }

        this.getRenderer().OnTouchEnded(x, y, timeInMs);
    }

    /**
     * Needs mPath from resetSurface() and a finished pattern stroke. Interactions stay blocked
     * from here until onPostExecute() runs, so the path cannot change while the background task
     * reads it.
     */
    public void drawPattern() {
        if (!this.blockingInteractions) {
            this.setBlockingInteractions(true);
            // The target layer is read now, so a layer change during the task does not move the
            // result.
            final int selectedLayer = this.tempPrefs.getInt("selectedLayer", 1);

            new AsyncTask<Void, Void, byte[]>() {

                // Fills the path into a transparent view-sized ARGB_8888 bitmap and returns its
                // pixels as width × height × 4 bytes, e.g. 8,294,400 bytes for 1080 × 1920.
                // Because the path holds flipped y, the shape lands mirrored top to bottom
                // relative to the touches.
                @Override
                protected byte[] doInBackground(Void... params) {
                    Bitmap patternDraw = android.graphics.Bitmap.createBitmap(DrawingSurface.this.getWidth(),
                            DrawingSurface.this.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                    patternDraw.eraseColor(Color.TRANSPARENT);

                    String pattName = "selectedPattern-";
                    // A cached texture under this key is used first; otherwise the default pattern
                    // is loaded.
                    Bitmap texture = BitmapCache.getInstance().getBitmap(pattName);
                    if (texture == null) {
                        texture = DefaultPattern.load(DrawingSurface.this.getContext());
                    }

                    final int textureAngle = DrawingSurface.this.getTextureAngle();

                    BitmapShader shader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    Matrix translateMatrix = new Matrix();

                    // Matrix steps apply in order: the texture is moved to the path start, rotated
                    // by getTextureAngle() degrees about the origin, then scaled by the larger
                    // frame scale.
                    translateMatrix.postTranslate(DrawingSurface.this.mPathStartX, DrawingSurface.this.mPathStartY);
                    translateMatrix.postRotate(textureAngle);
                    // scale the pattern along with the drawing frame

                    final float patternScale = Math.max(DrawingSurface.this.mScaleX, DrawingSurface.this.mScaleY);
                    translateMatrix.postScale(patternScale, patternScale);

                    shader.setLocalMatrix(translateMatrix);

                    Paint patternPaint = new Paint();
                    patternPaint.setColor(Color.WHITE);
                    patternPaint.setStyle(Paint.Style.FILL);
                    patternPaint.setShader(shader);

                    patternPaint.setDither(true);
                    patternPaint.setStrokeJoin(Paint.Join.ROUND);
                    patternPaint.setStrokeCap(Paint.Cap.ROUND);
                    // The corner effect rounds the outline with radius 10; the shader, not the
                    // white colour, supplies the fill.
                    patternPaint.setPathEffect(new CornerPathEffect(10));

                    // Smooth texture
                    patternPaint.setAntiAlias(true);

                    Canvas c = new Canvas(patternDraw);
                    c.drawPath(DrawingSurface.this.mPath, patternPaint);
                    Log.d(TAG,
                            "draw pattern, resulting image : w " + patternDraw.getWidth() + " h "
                                    + patternDraw.getHeight());
                    ByteBuffer bbPatternRawData = ByteBuffer.allocate(patternDraw.getWidth() * patternDraw.getHeight()
                            * 4);
                    patternDraw.copyPixelsToBuffer(bbPatternRawData);
                    return bbPatternRawData.array();
                }

                // Runs on the UI thread. It takes back the renderer's last undo step, then blends
                // the pattern pixels into the captured layer, using mode 1 when letraset.multiply
                // is set and 0 otherwise. Finally it empties the path and unblocks interactions.
                @Override
                public void onPostExecute(byte[] patternRawData) {
                    DrawingSurface.this.getRenderer().Undo();
                    DrawingSurface.this.getRenderer().BlendLayerWithRawData(selectedLayer - 1, patternRawData,
                            DrawingSurface.this.tempPrefs.getBoolean("letraset.multiply", false) ? 1 : 0, 771);
                    DrawingSurface.this.requestRender();
                    DrawingSurface.this.mPath.reset();
                    DrawingSurface.this.setBlockingInteractions(false);

                }

            }.execute();

        }
    }

    /**
     * Loads the preset with the generic brush-tool-sizeN name, without the eraser, marker or
     * letraset.xml cases of setPreset(), and creates a fresh mPath. It turns pattern mode on for
     * letraset but never turns it off.
     */
    public void resetSurface() {
        String selectedToolName = this.tempPrefs.getString("selectedToolName", "penpaint");
        if (selectedToolName.compareTo("letraset") == 0) {
            this.isDrawingPattern = true;
        }
        String preset = "xmls"
                + File.separator
                + String.format("brush-%s-size%d.xml",
                        selectedToolName,
                        this.tempPrefs.getInt(selectedToolName + ".selectedTip", 1));

        Log.d(TAG, "loading preset " + preset);
        this.getRenderer().LoadPreset(preset, this.mPresetLoadedListener);
        this.requestRender();
        this.mPath = new Path();
    }

    public void setBlockingInteractions(boolean blockingInteractions) {
        this.blockingInteractions = blockingInteractions;
    }

    public void setSurfaceInitialized(boolean surfaceInitialized) {
        this.surfaceInitialized = surfaceInitialized;
    }

    public boolean undo() {
        if (!this.canUndo()) {
            return false;
        }
        this.getRenderer().Undo();

        return true;
    }

    private PresetLoadedListener mPresetLoadedListener = new DefaultPresetLoadedListener();

    /**
     * Handles the renderer's answer to LoadPreset. After a successful load it stores the tip's
     * opacity (alpha for criterium) and size in permPrefs as whole percents and sends them to the
     * renderer; a failed load changes nothing.
     */
    class DefaultPresetLoadedListener implements PresetLoadedListener {
        @Override
        public void onPresetLoaded(
                boolean presetLoadedOK,
                final float alpha,
                final float opacity,
                final float width,
                int presetLoadedLayerIndex,
                final boolean multiply) {
            if (presetLoadedOK) {
                Log.d(TAG,
                        "Preset loaded: " + presetLoadedOK + ", with alpha " + alpha + ", opacity " + opacity
                                + ", brushWidth " + width);
                if (DrawingSurface.this.permPrefs != null) {
                    // Store the preset values in the preferences; when enabled, the
                    // saved values take precedence over the preset ones
                    String toolName = DrawingSurface.this.tempPrefs.getString("selectedToolName", "penpaint");
                    int selectedTip = DrawingSurface.this.tempPrefs.getInt(toolName + ".selectedTip", 1);
                    Editor editor = DrawingSurface.this.permPrefs.edit();

                    // opacity
                    String opacityPref = toolName + ".tip" + selectedTip + ".opacity";

                    // criterium stores its alpha under the opacity key, matching the criterium
                    // test in onSharedPreferenceChanged.
                    if (toolName.compareTo("criterium") == 0) {
                        float alpha_out = alpha;
                        // With keepUserToolSettings, a stored percent wins over the preset, e.g.
                        // preset 0.8 with stored 60 gives 0.6; with nothing stored, the default
                        // round(0.8 × 100) = 80 keeps 0.8.
                        if (AppConfig.keepUserToolSettings) {
                            alpha_out = (float) DrawingSurface.this.permPrefs.getInt(opacityPref,
                                    Math.round(alpha * 100)) / 100;
                        }

                        editor.putInt(opacityPref, Math.round(alpha_out * 100));
                        DrawingSurface.this.getRenderer().SetBrushAlpha(alpha_out);
                    } else {
                        float opacity_out = opacity;
                        if (AppConfig.keepUserToolSettings) {
                            opacity_out = (float) DrawingSurface.this.permPrefs.getInt(opacityPref,
                                    Math.round(opacity * 100)) / 100;
                        }
                        editor.putInt(opacityPref, Math.round(opacity_out * 100));
                        DrawingSurface.this.getRenderer().SetStrokeOpacity(opacity_out);
                    }

                    // size
                    String brushWidthPref = toolName + ".tip" + selectedTip + ".size";
                    float width_out = width;
                    if (AppConfig.keepUserToolSettings) {
                        width_out = (float) DrawingSurface.this.permPrefs.getInt(brushWidthPref,
                                Math.round(width * 100)) / 100;
                    }
                    // Stored values are rounded to whole percents, so with keepUserToolSettings
                    // off a preset width of 0.333 goes to the renderer as 0.333 but is stored as
                    // 33.
                    editor.putInt(brushWidthPref, Math.round(width_out * 100));
                    DrawingSurface.this.getRenderer().SetBrushWidth(width_out);

                    // commit() writes synchronously. While the listener is registered, keys whose
                    // stored value changed come back through onSharedPreferenceChanged, which
                    // applies the same percents again.
                    editor.commit();
                }
            }
        }
    }

    public interface LayersClearedListener {
        void onLayersCleared();
    }

}
