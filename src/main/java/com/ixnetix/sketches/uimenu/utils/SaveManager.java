package com.ixnetix.sketches.uimenu.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnetix.sketches.engine.DrawingRenderer;
import com.ixnetix.sketches.engine.DrawingSurface;
import com.ixnetix.sketches.engine.Layer;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.bribevel.sketches.lite.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Class handling saving of painting layers in PNG format. For each drawing,
 * a directory is created with its date-based ID as name.
 * 
 * Each layer is then saved to the disk in a PNG file with the name
 * "layer<layerNumber>.png"
 * 
 */
public class SaveManager {

	private final static String TAG = "SaveManager";
	/**
	 * Delay between two save overlays: 120000 ms, that is two minutes.
	 */
	private static final long SAVE_MSG_DELAY = 120000l;

	private Context mContext;

	private SharedPreferences permPrefs;
	private SharedPreferences tempPrefs;
	/**
	 * Single shared instance, built by getInstance and cleared by recycle.
	 */
	private static SaveManager mInstance;

	Handler msgHandler;
	/**
	 * Count of layer PNG writes launched by save and not yet finished. It goes up in save and down
	 * in SaveLayerTask.onPostExecute.
	 */
	int runningSave = 0;

	/**
	 * Ids are 15 digits: two-digit year, month, day, hour, minute, second and millisecond. Being
	 * digits only lets duplicateDrawing parse them as long. Being fixed width makes an ascending
	 * name sort chronological.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssSSS");
	
	private SaveManager(Context context) {
		// The application context is kept because this singleton outlives any one activity.
		this.mContext = context.getApplicationContext();
		permPrefs = context.getSharedPreferences(
				"permanent_settings", context.MODE_PRIVATE);
		tempPrefs = context.getSharedPreferences("temp_settings",
				context.MODE_PRIVATE);

		// A no-argument Handler binds to the looper of the constructing thread, so the first
		// getInstance call needs a thread with a Looper.
		msgHandler = new Handler();
	}

	/**
	 * Gets the SaveManager instance.
	 * 
	 * @param context
	 *            The caller's Context.
	 * @return The SaveManager instance.
	 */
	public static synchronized SaveManager getInstance(Context context) {
		// Only the first caller's context is used; later context arguments are ignored.
		if (mInstance == null) {
			mInstance = new SaveManager(context);
		}
		return mInstance;
	}

	public String createNewDrawing() {
		Date date = new Date();
		String drawingId = String.valueOf(dateFormat.format(date));
		createNewDrawing(drawingId);
		return drawingId;
	}
	
	/**
	 * The parent "drawings" directory is made first because mkdir does not create missing parents.
	 * Either call returns false when the directory already exists, and that is ignored.
	 */
	public void createNewDrawing(String drawingId) {
		Log.d(TAG, "create new drawing : " + drawingId);
		File externalDir = mContext.getExternalFilesDir(null);
		File saveFile = new File(externalDir, "drawings");
		saveFile.mkdir();
		new File(saveFile, drawingId).mkdir();
	}

	/**
	 * Attempts to load the layers from a stored drawing to the active drawing
	 * surface.
	 * 
	 * @param drawingId
	 *            The drawing to load.
	 * @param surface
	 *            The surface to load into.
	 */
	public void loadDrawing(String drawingId, DrawingSurface surface,
			boolean check, DrawingLoadedListener listener) {
		// Interactions stay blocked until LoadLayersTask.loadLayer unblocks them after all three
		// layers are handed to the surface.
		surface.setBlockingInteractions(true);
		surface.initUndoManager();

		SharedPreferences pref = mContext.getSharedPreferences(drawingId,
				mContext.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		Log.d(TAG, "loading layers");
		boolean[] hiddenLayers = new boolean[3];
		boolean[] multipliedLayers = new boolean[3];
		// Layers are numbered 1 to 3 and stored at array index i - 1.
		for (int i = 1; i <= 3; i++) {
			hiddenLayers[i - 1] = pref.getBoolean(drawingId + ".layer" + i
					+ ".hidden", false);
			// The flags are copied into temp prefs under keys without the drawing id. save reads
			// them back from there, so temp prefs hold the state of the loaded drawing. Absent
			// keys read as false.
			tempPrefs.edit()
					.putBoolean("layer" + i + ".hidden", hiddenLayers[i - 1])
					.commit();
			multipliedLayers[i - 1] = pref.getBoolean(drawingId + ".layer" + i
					+ ".multiplied", false);
			tempPrefs.edit()
					.putBoolean("layer" + i + ".multiplied",
							multipliedLayers[i - 1]).commit();
		}
		edit.commit();
		new LoadLayersTask(this, drawingId, surface, hiddenLayers, multipliedLayers,
				listener).execute();
	}

	public void launchSaveMsgs(View rootView) {

		// ShowSaveRunnable calls launchSaveMsgs again after showing, so the overlay repeats every
		// two minutes while the view is shown.
		msgHandler.postDelayed(new ShowSaveRunnable(this, rootView), SAVE_MSG_DELAY);

	}

	/**
	 * Displays the save overlay above the given root view.
	 * 
	 * @param rootView
	 *            The view above which is displayed the save overlay.
	 */
	public ImageView displaySave(final View rootView) {
		return displaySave(rootView, R.drawable.save_overlay);
	}

	/**
	 * Displays the save overlay above the given root view.
	 * 
	 * @param rootView
	 *            The view above which is displayed the save overlay.
	 * @param drawable
	 *            The drawable to display for the save message
	 */
	public ImageView displaySave(final View rootView, final int drawable) {

		ImageView saveIv = new ImageView(mContext);
		saveIv.setImageResource(drawable);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns on centering in the parent.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		saveIv.setLayoutParams(params);

		((RelativeLayout) rootView).addView(saveIv);
		// Fades from opaque to transparent. The listener removes the view at the end so overlays
		// do not pile up in the root.
		ObjectAnimator anim = ObjectAnimator.ofFloat(saveIv, "alpha",
				new float[] { 1, 0 });
		long duration = mContext.getResources().getInteger(R.integer.save_hide_duration);
		anim.setDuration(duration);
		anim.addListener(new DisplaySaveAnimatorListener(this, saveIv));
		anim.start();

		return saveIv;
	}

	/**
	 * Hide the save message.
	 * 
	 * @param saveIv The {@link ImageView} displaying the message
	 */
	public void hideSave(final ImageView saveIv, OnMessageHiddenListener listener) {
		Log.d(TAG, "HideSave : " + saveIv);
		ObjectAnimator anim = ObjectAnimator.ofFloat(saveIv, "alpha",
				new float[] { 1, 0 });
		long duration = mContext.getResources().getInteger(R.integer.save_hide_duration);
		anim.setDuration(duration);
		anim.addListener(new HideSaveAnimatorListener(this, saveIv, listener));
		anim.start();

	}

	/**
	 * Save the layers requested to be saved.
	 * 
	 * @param drawingId
	 *            The drawing to save.
	 * @param layers
	 *            The layers contained in the drawing.
	 * @param surface
	 *            The surface in which is the current drawing.
	 */
	public void save(final String drawingId,
			final HashMap<Integer, Layer> layers, final DrawingSurface surface, final SaveListener listener) {
		SharedPreferences pref = mContext.getSharedPreferences(drawingId,
				mContext.MODE_PRIVATE);

		Layer layer;
		int i = 1;
		int toSave = 0;
		SharedPreferences.Editor edit = pref.edit();
		while (i <= 3) {
			edit.putBoolean(
					drawingId + ".layer" + i + ".hidden",
					tempPrefs.getBoolean("layer" + i + ".hidden", false));
			edit.putBoolean(
					drawingId + ".layer" + i + ".multiplied",
					tempPrefs.getBoolean("layer" + i + ".multiplied", false));
			Log.d(TAG,
					"save layer " + i + " hidden "
							+ tempPrefs.getBoolean("layer" + i + ".hidden", false)
							+ " multiplied "
							+ tempPrefs.getBoolean("layer" + i + ".multiplied", false));
			layer = layers.get(i);

			if (layer.isToBeSaved()) {
				toSave++;
				
				ExtendedSaveListener mSaveListener = new ExtendedSaveListener(listener, drawingId, layers.get(i));
				// Counted before the request so hasRunningSave is already true when the PNG
				// arrives.
				runningSave++;
				Log.d(TAG, "layer " + layers.get(i).getNumber() + ", save launched, runningSave " + runningSave);
				surface.getLayerCurrentPNG(i, mSaveListener,
						surface.getWidth(), surface.getHeight());
				
			}
			i++;
		}
		edit.commit();
		// A render is requested only when at least one layer PNG was asked of the surface.
		if(toSave > 0)
			surface.requestRender();
	}

	public boolean hasRunningSave(){
		return runningSave>0;
	}
	
	/**
	 * Saves the PNG bytes corresponding to the layer.
	 * 
	 * @param drawingId
	 *            The drawing to save.
	 * @param layer
	 *            The layer of the drawing
	 * @param bytes
	 *            The PNG bytes of the layer.
	 */
	public void saveBitmapFromLayer(String drawingId, Layer layer,
			byte[] bytes) {

		File externalDir = mContext.getExternalFilesDir(null);
		File drawPath = new File(externalDir, "drawings" + File.separator
				+ drawingId);
		File layerPath = new File(drawPath,
				String.format("layer%d.png", layer.getNumber()));

		// The old file is removed before writing, so a failed write leaves no stale layer.
		if (layerPath.exists()) {
			Log.d(TAG, "Deleted file at path: " + layerPath.getPath());
			layerPath.delete();
		} else {
			Log.d(TAG, "No file at path: " + layerPath.getPath());
		}

		if (bytes != null) {
			Log.d(TAG, "Saving bitmap from layer : yes");
			Log.d(TAG, "Saving bitmap from layer " + layer.getNumber()
					+ " " + layerPath.getAbsolutePath());
			Utils.writeByteToFile(bytes, layerPath);
		}

		layer.setToBeSaved(false);
	}

	/**
	 * Duplicates the file and stores a copy under the newId name. Drawings
	 * already using newId (and the following IDs) are shifted up by one to
	 * make room for the copy.
	 * 
	 * @param id
	 *            File to duplicate.
	 * @param newId
	 *            New file-name.
	 * @return Name of the copied file.
	 */
	public String duplicateDrawing(String id, String newId) {
		File externalDir = mContext.getExternalFilesDir(null);
		File tPath = new File(externalDir, "thumbnails");
		String dest1Path = externalDir + File.separator + "drawings"
				+ File.separator + newId;
		
		Stack<String> s = new Stack<String>();
		File newF = new File(dest1Path);
		String candidateId = newId;
		while (newF.exists()) {
			s.push(candidateId);
			candidateId = String.valueOf(Long.parseLong(candidateId) + 1);
			newF = new File(externalDir + File.separator + "drawings"
					+ File.separator + candidateId);
		}

		String activeDrawingId = permPrefs.getString("activedrawingid", null);
		
		while(!s.empty()){
			String old = s.pop();
			File oldF = new File(externalDir + File.separator + "drawings"
					+ File.separator + old);
			String next = String.valueOf(Long.parseLong(old) + 1);
			File nextF = new File(externalDir + File.separator + "drawings"
					+ File.separator + next);
			Log.d(TAG, "Renaming " + old + " to " + next);
			
			// The active drawing id follows its drawing when that drawing is shifted up.
			if(old.equals(activeDrawingId)){
				Log.d(TAG, "Changing active id to " + next);
				permPrefs.edit().putString("activedrawingid", next).commit();
			}
			
			oldF.renameTo(nextF);
			File oldT = new File(tPath, String.format("thumbnail-%s.png", old));
			File nextT = new File(tPath, String.format("thumbnail-%s.png", next));
			oldT.renameTo(nextT);
			
			SharedPreferences oldPref = mContext.getSharedPreferences(old,
					mContext.MODE_PRIVATE);
			Map<String, ?> oldPrefs = oldPref.getAll();
			
			SharedPreferences newPref = mContext.getSharedPreferences(next,
					mContext.MODE_PRIVATE);
			SharedPreferences.Editor newEdit = newPref.edit();
			// getAll returns untyped values, so each one is put back with the matching typed
			// setter. This covers every type SharedPreferences stores. Keys start with the
			// drawing id, so they take the new one.
			for (Map.Entry<String, ?> entry : oldPrefs.entrySet()) {
				Object v = entry.getValue();
				String key = entry.getKey().replace(old + ".", next + ".");

				if (v instanceof String) {
					newEdit.putString(key, ((String) v));
				} else if (v instanceof Set<?>) {
					newEdit.putStringSet(key, ((Set<String>) v));
				} else if (v instanceof Integer) {
					newEdit.putInt(key, ((Integer) v));
				} else if (v instanceof Long) {
					newEdit.putLong(key, ((Long) v));
				} else if (v instanceof Float) {
					newEdit.putFloat(key, ((Float) v));
				} else if (v instanceof Boolean) {
					newEdit.putBoolean(key, ((Boolean) v));
				}
			}
			newEdit.commit();
			
			// The old prefs are cleared after the copy so the freed id starts empty.
			oldPref.edit().clear().commit();
		}
		// The directory at newId was moved away above, so it is created again, empty, here.
		SaveManager.getInstance(mContext).createNewDrawing(newId);

		// copy the preferences of the original drawing
		SharedPreferences oldPref = mContext.getSharedPreferences(id,
				mContext.MODE_PRIVATE);
		Map<String, ?> oldPrefs = oldPref.getAll();
		
		SharedPreferences newPref = mContext.getSharedPreferences(newId,
				mContext.MODE_PRIVATE);
		SharedPreferences.Editor newEdit = newPref.edit();
		for (Map.Entry<String, ?> entry : oldPrefs.entrySet()) {
			Object v = entry.getValue();
			String key = entry.getKey().replace(id + ".", newId + ".");

			if (v instanceof String) {
				newEdit.putString(key, ((String) v));
			} else if (v instanceof Set<?>) {
				newEdit.putStringSet(key, ((Set<String>) v));
			} else if (v instanceof Integer) {
				newEdit.putInt(key, ((Integer) v));
			} else if (v instanceof Long) {
				newEdit.putLong(key, ((Long) v));
			} else if (v instanceof Float) {
				newEdit.putFloat(key, ((Float) v));
			} else if (v instanceof Boolean) {
				newEdit.putBoolean(key, ((Boolean) v));
			}
		}
		newEdit.commit();

		// copy the layer files of the original drawing
		String orig = externalDir + File.separator + "drawings"
				+ File.separator + id;
		// Every file of the source directory is copied under the same name into the new directory.
		for (File ff : (new File(orig)).listFiles()) {			
			String name = ff.getAbsolutePath().substring(
					ff.getAbsolutePath().lastIndexOf(File.separator) + 1);
			Utils.copyFile(ff.getAbsolutePath(), dest1Path + File.separator
					+ name);
		}
		
		File origT = new File(tPath, String.format("thumbnail-%s.png", id));
		File destT = new File(tPath, String.format("thumbnail-%s.png", newId));
		Utils.copyFile(origT.getAbsolutePath(), destT.getAbsolutePath());

		return newId;
	}

	/**
	 * Assemble the layers of a drawing in a File.
	 * 
	 * @param drawingId  The drawing to assemble.
	 * @param file The file in which the layers are assembled.
	 * @return The File containing the result.
	 */
	public File assembleLayersForFile(String drawingId, File file) {
		// Any existing file is replaced. The quality argument is ignored for PNG, which is
		// lossless.
		Bitmap b = assembleLayersWithColoredPaper(drawingId, Color.WHITE);

		if (file.exists()) {
			file.delete();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "assembleLayersForFile", e);
		}

		return file;
	}

	/**
	 * Assembles the layers in the drawing with a background colored paper.
	 * 
	 * @param drawingId
	 *            The drawing to assemble.
	 * @param bg
	 *            The color of the background paper (currently unused).
	 * @return {@link Bitmap} resulting from the assembling of the layers.
	 */
	public Bitmap assembleLayersWithColoredPaper(String drawingId, int bg) {
		// Layer 1 is the base, and layers 2 and 3 are blended onto it in that order. Multiply is
		// never applied to layer 1.
		Bitmap layer[] = new Bitmap[3];
		boolean multiply[] = new boolean[3];
		byte[] layerBytes[] = new byte[3][];
		
		SharedPreferences pref = mContext.getSharedPreferences(drawingId,
				mContext.MODE_PRIVATE);
		
		int h = 0;
		int w = 0;
		
		for (int i = 1; i <= 3; i++) {
			layer[i - 1] = getBitmapForLayer(drawingId, i);
			if (layer[i - 1] == null) {
				layerBytes[i - 1] = null;
				multiply[i - 1] = false;
			} else {
				// The size comes from the last layer that decoded. The blend indexes every layer
				// with the base layer's length, so all layers must have the same size.
				w = layer[i - 1].getWidth();
				h = layer[i - 1].getHeight();
		        // Four bytes per pixel. Example: 100 x 50 gives 20000 bytes.
		        ByteBuffer bytesFromLayer = ByteBuffer.allocate(layer[i - 1].getWidth()*layer[i - 1].getHeight()*4);
		        layer[i - 1].copyPixelsToBuffer(bytesFromLayer);
				layerBytes[i - 1] = bytesFromLayer.array();
				multiply[i - 1] = i > 1 ? pref.getBoolean(drawingId + ".layer" + i + ".multiplied", false) : false;
			}
		}

		byte[] bgColor;
		
		// With no layer files at all, the result is an opaque white page at the current surface
		// size.
		if (w == 0 && h == 0) {
			w = UIMenu.getUiMenu().getSurface().getWidth();
			h = UIMenu.getUiMenu().getSurface().getHeight();
			bgColor = new byte[w * h * 4];
			Arrays.fill(bgColor, (byte) 0xFF); // opaque white pixels
			
		}else{
			
			// The base bytes are blended into in place and then become the output pixels. Without a
			// layer 1 file the base starts transparent.
			bgColor = layerBytes[0] != null ? layerBytes[0] : new byte[w * h * 4];
			
			float r = 0.f;
			float g = 0.f;
			float b = 0.f;
			float a = 0.f;
			
			float r2 = 0.f;
			float g2 = 0.f;
			float b2 = 0.f;
			float a2 = 0.f;
			
			for(int i = 0; i < bgColor.length; i = i +4){
				// Fetch colors of bg
		    	r = ((bgColor[i] + 256) % 256) / 255f;
		    	g = ((bgColor[i+1] + 256) % 256) / 255f;
		    	b = ((bgColor[i+2] + 256) % 256) / 255f;
		    	a = ((bgColor[i+3] + 256) % 256) / 255f;
		    	
		    	for(int l = 1; l < 3; l++){
					if(layerBytes[l] != null){
				    	r2 = ((layerBytes[l][i] + 256) % 256) / 255f;
				    	g2 = ((layerBytes[l][i+1] + 256) % 256) / 255f;
				    	b2 = ((layerBytes[l][i+2] + 256) % 256) / 255f;
				    	a2 = ((layerBytes[l][i+3] + 256) % 256) / 255f;
				    	// Multiply scales all four channels, alpha included, by the base below.
				    	if (multiply[l]) {
				            r2 = r * r2;
				            g2 = g * g2;
				            b2 = b * b2;
				            a2 = a * a2;
				        }
			
						//blend
				        //  sc + dc * (1.0 - sa)
				    	r2 += (r * (1.0f - a2));
				    	g2 += (g * (1.0f - a2));
				    	b2 += (b * (1.0f - a2));
				    	a2 = a2 + (a * (1.0f - a2));
				    	
				    	// Clamped because the sum can go above 1.
				    	r = Math.max(0.f, Math.min(1.f, r2));
				    	g = Math.max(0.f, Math.min(1.f, g2));
				    	b = Math.max(0.f, Math.min(1.f, b2));
				    	a = Math.max(0.f, Math.min(1.f, a2));
					}
		    	}
		    	
		    	
		        // repack bytes
				int result = (int)(r * 0xFF);
				bgColor[i] = (byte) (result & 0xFF);
				result = (int)(g * 0xFF);
				bgColor[i+1] = (byte) (result & 0xFF);
				result = (int)(b * 0xFF);
				bgColor[i+2] = (byte) (result & 0xFF);
				result = (int)(a * 0xFF);
				bgColor[i+3] = (byte) (result & 0xFF);
			}
			
		}

		Bitmap bgBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The buffer must hold at least w * h * 4 bytes.
		bgBit.copyPixelsFromBuffer(ByteBuffer.wrap(bgColor));
		
		return bgBit;
	}

	/**
	 * Assemble a mutable Bitmap from 2 overlaying bitmaps in constructor order
	 * (lower bitmap first).
	 * 
	 * @param bitmapLower
	 *            The background Bitmap.
	 * @param bitmapUpper
	 *            The Bitmap to display above the previous.
	 * @return An assembly of bitmapLower and bitmapUpper.
	 */
	public Bitmap assembleBitmaps(Bitmap bitmapLower, Bitmap bitmapUpper) {
		// When bitmapLower is null, bitmapUpper must not be. Otherwise upper is drawn into lower,
		// which must be mutable and is changed and returned.
		if (bitmapLower == null) {
			bitmapLower = bitmapUpper.copy(Bitmap.Config.ARGB_8888, true);
		} else if (bitmapUpper != null) {
			Canvas lowerCanvas = new Canvas(bitmapLower);
			lowerCanvas.drawBitmap(bitmapUpper, 0f, 0f, null);
		}
		return bitmapLower;
	}

	/**
	 * Assemble a mutable Bitmap from 2 overlaying bitmaps in constructor order
	 * (lower bitmap first).
	 * 
	 * @param bitmapLower
	 *            The background Bitmap.
	 * @param bitmapUpper
	 *            The Bitmap to display above the previous.
	 * @return An assembly of bitmapLower and bitmapUpper.
	 */
	public Bitmap assembleBitmapsWithMultiply(Bitmap bitmapLower,
			Bitmap bitmapUpper) {

		// temp holds lower multiplied by upper. bitmapLower is changed in place, so it must be
		// mutable.
		Bitmap temp = Bitmap.createBitmap(bitmapLower.getWidth(),
				bitmapLower.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas cav = new Canvas(temp);
		cav.drawBitmap(bitmapLower, 0, 0, new Paint());

		Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

		cav.drawBitmap(bitmapUpper, 0, 0, p);

		cav = new Canvas(bitmapLower);
		cav.drawBitmap(bitmapUpper, 0, 0, null);
		cav.drawBitmap(temp, 0, 0, null);

		return bitmapLower;

	}

	/**
	 * Gets the content of a file as a mutable Bitmap.
	 * 
	 * @param path
	 *            The file to decode.
	 * @return The mutable Bitmap of the file's content.
	 */
	@SuppressLint("NewApi")
	public Bitmap getMutableBitmapFromFile(File path) {
		Bitmap original = null;
		FileInputStream is = null;
		if (path.exists()) {
			try {
				is = new FileInputStream(path);
			} catch (FileNotFoundException e1) {
				Log.e(TAG, "getMutableBitmapFromFile", e1);
			}
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inMutable = true;
			// inPremultiplied exists from KitKat on. There the pixel bytes are read
			// unpremultiplied.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				opt.inPremultiplied = false;
			}
			// Returns null when the file is missing or cannot be decoded.
			original = BitmapFactory.decodeStream(is, null, opt);
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "getMutableBitmapFromFile", e);
			}
		} else {
			Log.d(TAG, path.getAbsolutePath() + " does not exist");
		}

		return original;
	}

	/**
	 * Gets the {@link Bitmap} of a layer for the active drawing.
	 * 
	 * @param layerNumber
	 *            The layer to retrieve.
	 * @return The Bitmap of that layer.
	 */
	public Bitmap getBitmapForActiveLayer(int layerNumber) {
		File path = getLayerFileFromActiveDrawing(layerNumber);
		return getMutableBitmapFromFile(path);
	}

	/**
	 * Gets the {@link Bitmap} of a layer for a given drawing.
	 * 
	 * @param drawingId
	 *            The drawing to get the layer from.
	 * @param layerNumber
	 *            The layer to retrieve.
	 * @return The Bitmap of that layer.
	 */
	public Bitmap getBitmapForLayer(String drawingId, int layerNumber) {
		File path = getFileFromLayer(drawingId, layerNumber);
		return getMutableBitmapFromFile(path);
	}

	/**
	 * Gets the {@link Bitmap} of a layer for a given drawing.
	 * 
	 * @param drawingId
	 *            The drawing to get the layer from.
	 * @param layerNumber
	 *            The layer to retrieve.
	 * @param width
	 *            The width of the new bitmap if the file does not exist.
	 * @param height
	 *            The height of the new bitmap if the file does not exist.
	 * @return The Bitmap of that layer, or an empty Bitmap if the layer does not
	 *         exist.
	 */
	public Bitmap getBitmapForLayer(String drawingId, int layerNumber,
			int width, int height) {
		File path = getFileFromLayer(drawingId, layerNumber);
		if (path.exists()) {
			return getMutableBitmapFromFile(path);
		} else {
			// A missing file gives a blank, fully transparent bitmap. A file that exists but fails
			// to decode gives null.
			return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
	}

	/**
	 * Gets a reduced version of a {@link Bitmap} corresponding to a layer of a
	 * given drawing (at final width and height).
	 * 
	 * @param drawingId
	 *            The drawing to get.
	 * @param layerNumber
	 *            The layer to get.
	 * @param width
	 *            The final width of the Bitmap.
	 * @param height
	 *            The final height of the Bitmap.
	 * @return A Bitmap of the reduced layer, or null if it does not exist.
	 */
	public Bitmap getThumbnailForLayer(String drawingId, int layerNumber,
			int width, int height) {
		Bitmap original = null;
		File path = getFileFromLayer(drawingId, layerNumber);
		if (path.exists()) {
			original = getReducedBitmapFromPath(path.getAbsolutePath(), width,
					height);
		} else {
			Log.d(TAG, "Bitmap for drawing " + drawingId + " layer "
					+ layerNumber + " does not exist");
		}
		return original;
	}

	public Bitmap getThumbnail(File file, int width, int height) {
		Bitmap original = null;
		if (file.exists()) {
			original = getReducedBitmapFromPath(file.getAbsolutePath(), width,
					height);
		} else {
			Log.d(TAG, "Bitmap for file " + file.getAbsolutePath()
					+ " does not exist");
		}
		return original;
	}

	/**
	 * Gets the {@link File} of a layer of the active drawing.
	 * 
	 * @param layerNumber
	 *            The layer to get.
	 * @return The File containing the layer.
	 */
	public File getLayerFileFromActiveDrawing(int layerNumber) {

		String drawingId = permPrefs.getString("activedrawingid", null);
		File externalDir = mContext.getExternalFilesDir(null);
		File drawPath = new File(externalDir, "drawings" + File.separator
				+ drawingId);
		File layerPath = new File(drawPath,
				String.format("layer%d.png", layerNumber));
		return layerPath;
	}

	/**
	 * Returns the {@link File} corresponding to the layer-th layer of the
	 * given-drawing drawing.
	 * 
	 * @param drawingId
	 *            The drawing to get the layer from.
	 * @param layer
	 *            The layer to find.
	 * @return The File corresponding to the layer, which may not exist.
	 */
	public File getFileFromLayer(String drawingId, int layer) {
		File externalDir = mContext.getExternalFilesDir(null);
		File drawPath = new File(externalDir, "drawings" + File.separator
				+ drawingId);
		File layerPath = new File(drawPath,
				String.format("layer%d.png", layer));
		return layerPath;
	}

	/**
	 * Returns a small version of the {@link Bitmap} present on target path.
	 * 
	 * @param path
	 *            The path to the image.
	 * @param width
	 *            Final width of the {@link Bitmap}.
	 * @param height
	 *            Final height of the {@link Bitmap}.
	 * @return A {@link Bitmap} of the reduced image.
	 */
	private Bitmap getReducedBitmapFromPath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass decodes no pixels. It only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int scale = (int) Math.max(
				1,
				Math.min(Math.floor((float) options.outHeight / (float) height),
						Math.floor((float) options.outWidth / (float) width)));
		options.inSampleSize = scale;
		options = new BitmapFactory.Options();
		options.inMutable = true;
		Bitmap original = BitmapFactory.decodeFile(path, options);

		if (original != null) {
			// The output is exactly width x height, so aspect ratio is not kept. Both sizes must
			// be positive.
			Bitmap retour = Bitmap.createScaledBitmap(original, width, height,
					true);
			return retour;
		} else {
			Log.d(TAG, path + " is null");
		}
		return null;
	}

	/**
	 * Gets a list of the drawing IDs stored in application files.
	 * 
	 * @return A list of the drawing IDs stored in application files.
	 */
	public String[] getDrawingIds() {
		File externalDir = mContext.getExternalFilesDir(null);
		File saveFile = new File(externalDir, "drawings");
		saveFile.mkdir();

		// list returns null on an I/O error, which becomes an empty array.
		String[] items = saveFile.list();

		if (items == null) {
			items = new String[0];
		}

		// Fixed-width digit ids sort oldest first.
		Arrays.sort(items);
		return items;
	}

	/**
	 * Deletes the files corresponding to a drawing Id.
	 * 
	 * @param drawingId
	 *            The drawing to delete.
	 */
	public void delete(String drawingId) {
		File externalDir = mContext.getExternalFilesDir(null);
		File file = new File(externalDir, "drawings");
		file = new File(file, drawingId);
		File[] listFiles = file.listFiles();
		// Files are removed first because File.delete fails on a directory that is not empty.
		for (File name : listFiles) {
			name.delete();
		}
		file.delete();

		mContext.getSharedPreferences(drawingId, Context.MODE_PRIVATE).edit().clear().commit();
		file = new File(mContext.getApplicationInfo().dataDir, "shared_prefs/" + drawingId + ".xml");
		file.delete();

		file = new File(externalDir, "thumbnails");
		file = new File(file, String.format("thumbnail-%s.png", drawingId));
		file.delete();
		// The cache key is "drawing-" followed by the id.
		BitmapCacheManager.getInstance().deleteCacheEntry("drawing-" + drawingId);
	}

	/**
	 * Recycle the singleton.
	 */
	public void recycle() {
		// The next getInstance builds a new instance with a fresh runningSave count and Handler.
		mInstance = null;
	}

	/**
	 * Counts the layers set on the surface and notifies once all of them are
	 * loaded.
	 */
	public static abstract class DrawingLoadedListener implements DrawingRenderer.LayerBasePNGSetListener {

		protected int loadedLayers = 0;
		protected int expectedLayers;

		public void init(){
			expectedLayers = 3;
		}
		
		public abstract void onAllLayersLoaded();
		
		
		@Override
		public void onLayerBasePNGSet(final int layer) {
			loadedLayers++;
			Log.d(TAG, "onLayerBasePNGSet(" + layer + ") layerLoadedNotifReceived " + loadedLayers);
			if(loadedLayers == expectedLayers)
				onAllLayersLoaded();
		}
		
	}

	/**
	 * Writes a layer's PNG to disk once the renderer has produced it.
	 */
	public class ExtendedSaveListener implements DrawingRenderer.LayerPNGReadyListener{

		final SaveManager saveManager;
		SaveListener mSaveListener;
		String drawingId;
		Layer layer;

		public ExtendedSaveListener(SaveListener listener, String drawingId, Layer layer) {
			this.saveManager = SaveManager.this;
			this.mSaveListener = listener;
			this.drawingId = drawingId;
			this.layer = layer;
		}
		
		@Override
		public void onLayerPNGReady(final int layerIndex, final byte[] pngBytes) {

			Log.d(TAG, "onLayerPNGReady layer " + (layerIndex + 1));
			new SaveLayerTask(this, pngBytes, layerIndex).execute();
		}
		
	}

	public interface LoadDrawingListener {

		public void onDrawingLoaded();
	}

	public interface OnMessageHiddenListener {

		public void onMessageHidden();
	}

	/**
	 * onSaveDone fires once per written layer, not once per save. setRunningSave gets the count
	 * still pending, where 0 means the last write finished.
	 */
	public interface SaveListener {

		public void onSaveDone();
		public void setRunningSave(int i);
	}

}
