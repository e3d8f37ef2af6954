// A stand-in for the native OpenGL renderer (libengine, not in the repo): a Robolectric shadow of
// DrawingRenderer's native methods that does the work with Android's Bitmap, Canvas and Paint
// (real pixels under Robolectric's NATIVE graphics mode). Three layers of the surface's size, an
// undo history per stroke / erase / merge / blend; callbacks come on the main looper.
// Registered in src/test/resources/robolectric.properties.
package com.ixnetix.sketches.engine;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each drawing call except SetLayerBasePNG first copies the layers it will change onto the undo
 * stack; Undo and Redo swap those copies with the live bitmaps.
 */
@Implements(DrawingRenderer.class)
public class ShadowDrawingRenderer {
	/**
	 * The undo stack holds at most 20 steps; record drops the oldest beyond that.
	 */
	private static final int HISTORY = 20;
	private final Bitmap[] layers = new Bitmap[3];
	private final boolean[] hidden = new boolean[3];
	private final int[] modes = new int[3];
	private final ArrayDeque<Bitmap[]> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
	private final Rect frame = new Rect();
	private final Matrix toLayer = new Matrix();
	private int layerIndex, color = Color.BLACK, brushMode;
	private float density = 1, width = 0.5f, alpha = 1, opacity = 1, maxWidth = 20;
	private boolean eraser;
	// the stroke being drawn: its path in layer coordinates, its layer and that layer before it
	private Path stroke;
	private int strokeLayer;
	private Bitmap strokeBase;
	private float lastX, lastY;

	@Implementation
	protected void OnSurfaceCreated(AssetManager am) {
		// no GL state to build: the layers are bitmaps
	}

	@Implementation
	protected void OnSurfaceChanged(int w, int h, float xdpi, float ydpi) {
		// Only xdpi is kept; ydpi is not used, and brush() multiplies the stroke width by this
		// density.
		density = xdpi;
		for (int i = 0; i < 3; i++) {
			Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			if (layers[i] != null) new Canvas(layer).drawBitmap(layers[i], null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
			layers[i] = layer;
		}
		if (frame.isEmpty()) frame.set(0, 0, w, h);
		SetDrawingFrame(frame.left, frame.top, frame.width(), frame.height());
	}

	@Implementation
	protected void OnDrawFrame() {
		// nothing to show on a GL surface: the layers are read through the PNG calls
	}

	@Implementation
	public void SetDrawingFrame(int x, int y, int width, int height) {
		frame.set(x, y, x + width, y + height);
		if (layers[0] != null) toLayer.setRectToRect(new RectF(frame), new RectF(0, 0, layers[0].getWidth(), layers[0].getHeight()), Matrix.ScaleToFit.FILL);
	}

	@Implementation
	public void LoadPreset(String presetPrefix, DrawingRenderer.PresetLoadedListener callback) {
		// e.g. xmls/brush-penpaint-size2.xml, xmls/brush-Eraser-dynamic.xml, xmls/letraset.xml;
		// each tool: widest stroke in dp, alpha, opacity; the size number picks the width
		String name = presetPrefix.substring(presetPrefix.lastIndexOf('/') + 1).replace(".xml", "").replaceFirst("^brush-", "");
		Matcher size = Pattern.compile("-size(\\d+)").matcher(name);
		float[] preset = switch (name.split("-")[0]) {
			case "criterium" -> new float[] {6, 0.7f, 1};
			case "rotring" -> new float[] {8, 1, 1};
			case "penInk02" -> new float[] {12, 1, 1};
			case "marker" -> new float[] {30, 1, 0.6f};
			case "finepaint" -> new float[] {24, 1, 0.8f};
			case "penpaint" -> new float[] {24, 1, 1};
			case "largepaint" -> new float[] {60, 1, 0.8f};
			case "chalk" -> new float[] {20, 0.8f, 1};
			case "airbrush" -> new float[] {60, 0.25f, 0.6f};
			case "letraset" -> new float[] {2, 1, 1};
			case "Eraser" -> new float[] {40, 1, 1};
			case "EraserBlur" -> new float[] {60, 1, 0.5f};
			default -> null;
		};
		if (preset == null) {
			post(() -> callback.onPresetLoaded(false, 0, 0, 0));
			return;
		}
		maxWidth = preset[0];
		alpha = preset[1];
		opacity = preset[2];
		// Width is 0.25 × (size + 1), capped at 1: "-size2" gives 0.75, no size number gives 0.5,
		// and size 3 or more gives 1.
		width = Math.min(1, 0.25f * ((size.find() ? Integer.parseInt(size.group(1)) : 1) + 1));
		eraser = name.startsWith("Eraser");
		final float w = width;
		post(() -> callback.onPresetLoaded(true, preset[1], preset[2], w));
	}

	@Implementation
	public void SetOpacity(float opacity) {
		this.opacity = opacity;
	}

	@Implementation
	public void SetBrushAlpha(float w) {
		alpha = w;
	}

	@Implementation
	public void SetBrushWidth(float w) {
		width = w;
	}

	@Implementation
	public void SetBrushColor(float r, float g, float b) {
		color = Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
	}

	/**
	 * brush() draws with MULTIPLY for any non-zero mode, so modes 1 and 2 look the same here, and
	 * the colour is not checked for being near white.
	 */
	@Implementation
	public void SetBrushCompositingMode(int mode) {
		// 0 normal, 1 multiply, 2 multiply of a near-white colour
		brushMode = mode;
	}

	@Implementation
	public void Tap(float dx, float dy) {
		float[] p = map(dx, dy);
		record(layerIndex);
		new Canvas(layers[layerIndex]).drawPoint(p[0], p[1], brush());
	}

	@Implementation
	public void OnTouchBegan(float dx, float dy, long t) {
		float[] p = map(dx, dy);
		strokeLayer = layerIndex;
		strokeBase = record(strokeLayer)[strokeLayer];
		stroke = new Path();
		stroke.moveTo(lastX = p[0], lastY = p[1]);
	}

	@Implementation
	public void OnTouchMoved(float dx, float dy, long t) {
		if (stroke == null) return;
		float[] p = map(dx, dy);
		stroke.quadTo(lastX, lastY, (p[0] + lastX) / 2, (p[1] + lastY) / 2);
		lastX = p[0];
		lastY = p[1];
		drawStroke();
	}

	@Implementation
	public void OnTouchEnded(float dx, float dy, long t) {
		if (stroke == null) return;
		float[] p = map(dx, dy);
		stroke.lineTo(p[0], p[1]);
		drawStroke();
		stroke = null;
	}

	@Implementation
	public void SetLayerBasePNG(int layerIndex, byte[] png, DrawingRenderer.LayerBasePNGSetListener listener) {
		Bitmap layer = layers[layerIndex];
		layer.eraseColor(Color.TRANSPARENT);
		Bitmap base = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
		if (base != null) new Canvas(layer).drawBitmap(base, null, new Rect(0, 0, layer.getWidth(), layer.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
		// a new base: the steps drawn on the former one no longer apply
		InitUndoManager();
		if (listener != null) post(() -> listener.onLayerBasePNGSet(layerIndex));
	}

	@Implementation
	public void GetLayerCurrentPNG(int layerIndex, DrawingRenderer.LayerPNGReadyListener listener, int w, int h) {
		byte[] png = png(Bitmap.createScaledBitmap(layers[layerIndex], w, h, true));
		post(() -> listener.onLayerPNGReady(layerIndex, png));
	}

	@Implementation
	public void GetPreviewPNG(DrawingRenderer.PreviewPNGReadyListener listener, int w, int h) {
		Bitmap preview = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(preview);
		canvas.drawColor(Color.WHITE);
		canvas.scale((float) w / layers[0].getWidth(), (float) h / layers[0].getHeight());
		for (int i = 0; i < 3; i++) {
			if (!hidden[i]) canvas.drawBitmap(layers[i], 0, 0, layerPaint(modes[i]));
		}
		byte[] png = png(preview);
		post(() -> listener.onPreviewPNGReady(png));
	}

	@Implementation
	public void BlendLayerWithRawData(int layerIndex, byte[] data, int mode) {
		// data: RGBA of the surface's size, rows bottom-up, in view coordinates
		int w = layers[0].getWidth(), h = layers[0].getHeight();
		Bitmap raw = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		raw.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, w * h * 4));
		record(layerIndex);
		Canvas canvas = new Canvas(layers[layerIndex]);
		canvas.concat(toLayer);
		canvas.scale(1, -1, 0, h / 2f);
		canvas.drawBitmap(raw, 0, 0, layerPaint(mode));
	}

	@Implementation
	public void Merge(int layerIndex) {
		record(layerIndex - 1, layerIndex);
		new Canvas(layers[layerIndex - 1]).drawBitmap(layers[layerIndex], 0, 0, layerPaint(modes[layerIndex]));
		layers[layerIndex].eraseColor(Color.TRANSPARENT);
	}

	@Implementation
	public void EraseLayer(int layerIndex) {
		record(layerIndex);
		layers[layerIndex].eraseColor(Color.TRANSPARENT);
	}

	@Implementation
	public void SetHidden(int layerIndex, boolean hidden) {
		this.hidden[layerIndex] = hidden;
	}

	@Implementation
	public void SetCompositingMode(int layerIndex, int compositingMode) {
		modes[layerIndex] = compositingMode;
	}

	@Implementation
	public void SetLayerIndex(int layerIndex) {
		this.layerIndex = layerIndex;
	}

	@Implementation
	public int GetLayerIndex() {
		return layerIndex;
	}

	@Implementation
	public void InitUndoManager() {
		undo.clear();
		redo.clear();
	}

	@Implementation
	public boolean CanUndo() {
		return !undo.isEmpty();
	}

	@Implementation
	public boolean CanRedo() {
		return !redo.isEmpty();
	}

	@Implementation
	public void Undo() {
		if (CanUndo()) redo.push(swap(undo.pop()));
	}

	@Implementation
	public void Redo() {
		if (CanRedo()) undo.push(swap(redo.pop()));
	}

	/** Puts the step's layers in place and keeps the replaced ones in the step, for the way back. */
	private Bitmap[] swap(Bitmap[] step) {
		stroke = null;
		for (int i = 0; i < 3; i++) {
			if (step[i] != null) {
				Bitmap current = layers[i];
				layers[i] = step[i];
				step[i] = current;
			}
		}
		return step;
	}

	/** A new step of the history holding the given layers as they are now. */
	private Bitmap[] record(int... indices) {
		Bitmap[] step = new Bitmap[3];
		for (int i : indices) step[i] = layers[i].copy(Bitmap.Config.ARGB_8888, true);
		undo.push(step);
		if (undo.size() > HISTORY) undo.removeLast();
		redo.clear();
		return step;
	}

	private void drawStroke() {
		Canvas canvas = new Canvas(layers[strokeLayer]);
		Paint copy = new Paint();
		copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawBitmap(strokeBase, 0, 0, copy);
		canvas.drawPath(stroke, brush());
	}

	private Paint brush() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(Math.max(1, width * maxWidth * density));
		paint.setColor(color);
		paint.setAlpha(Math.round(255 * alpha * opacity));
		if (eraser) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		else if (brushMode != 0) paint.setBlendMode(BlendMode.MULTIPLY);
		return paint;
	}

	private static Paint layerPaint(int mode) {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// Only layer mode 1 multiplies; every other value draws the layer over what lies below it.
		if (mode == 1) paint.setBlendMode(BlendMode.MULTIPLY);
		return paint;
	}

	private float[] map(float x, float y) {
		float[] p = {x, y};
		toLayer.mapPoints(p);
		return p;
	}

	private static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
