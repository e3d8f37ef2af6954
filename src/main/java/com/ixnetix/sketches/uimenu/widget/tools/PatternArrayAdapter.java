/*
 * Shows the pattern grid and produces the bitmap for the chosen pattern. getView draws each tile
 * tinted by the active colour. A tile click saves its position under "selectedPattern" in the temp
 * settings, moves the selection marker, starts LoadSelectedPatternBitmapTask and notifies the
 * listener. That task runs storeSelectedPatternBitmap off the main thread, which builds the bitmap
 * from the saved position and the active colour and stores it in BitmapCacheManager under
 * SELECTED_PATTERN_KEY. Positions 0 to 4 are colours whose alpha is kept and whose RGB comes from
 * the active colour; higher positions are drawables.
 */
package com.ixnetix.sketches.uimenu.widget.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixnetix.sketches.uimenu.utils.BitmapCacheManager;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.bribevel.sketches.lite.R;

import java.lang.ref.WeakReference;

public class PatternArrayAdapter extends ArrayAdapter<Integer> {
	
	private static final String TAG = "PatternArrayAdapter"; 
	
	/**
	 * Cache key for the selected pattern bitmap; Letraset.closeTool removes the same entry.
	 */
	public static final String SELECTED_PATTERN_KEY = "selectedPattern-";
	
	private Context context;
	private Integer[] patterns;
	private SharedPreferences permPrefs;
	SharedPreferences tempPrefs;
	
	GridView gridView;
	
	/**
	 * Held weakly so the adapter does not keep the listener alive; the click handler checks for a
	 * cleared reference.
	 */
	WeakReference mListenerRef;
	
	public PatternArrayAdapter(Context context, int resource,
							   Integer[] objects, GridView gridView, PatternSelectionListener patternSelectionListener) {
		super(context, resource, objects);
		
		this.context = context;
		this.patterns = objects;
		
		permPrefs = context.getSharedPreferences("permanent_settings", Context.MODE_PRIVATE);
		tempPrefs = context.getSharedPreferences("temp_settings", Context.MODE_PRIVATE);
		
		this.gridView = gridView;
		
		mListenerRef = new WeakReference(patternSelectionListener);
	}

	/**
	 * Each call inflates a fresh item rather than reusing convertView, so decoding, tinting and
	 * selector state are rebuilt for every tile shown.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Inflate gridview_item.xml into layout
		LayoutInflater inflater = (LayoutInflater)
									context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		
		View patternItem = inflater.inflate(R.layout.gridview_item, parent, false);
		
		ImageView patternImage = (ImageView) patternItem.findViewById(R.id.GR_imageView);
		final ImageView selectImageView = (ImageView) patternItem.findViewById(R.id.GR_imageView_selector);
		
		int activeColor = Utils.getActiveColor(getContext());
        
		if (position <= 4) {
		
			// Keeps the alpha of the array colour and takes RGB from the active colour, so an
			// entry with alpha 0x80 shows the active colour at half opacity.
			patternImage.setBackgroundColor(Color.argb(Color.alpha(patterns[position]), 
								    Color.red(activeColor), 
								    Color.green(activeColor), 
								    Color.blue(activeColor)));
					
		} else if (position <= 44) {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outHeight = Utils.dpToPixels(context, 60);
			options.outWidth  = Utils.dpToPixels(context, 60);
			
			options.inMutable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Decoded as a mutable ARGB_8888 bitmap with alpha enabled before the filter is set.
			Bitmap resultBitmap = BitmapFactory.decodeResource(context.getResources(),
					patterns[position], options);
			resultBitmap.setHasAlpha(true);
			
			patternImage.setImageBitmap(resultBitmap);
			
			float substitute[] = new float[] {
					   					  (255f - Color.red(activeColor)) / 255f, 0, 0, 0, 0, 0, 
					   					  (255f - Color.green(activeColor)) / 255f, 0, 0, 0, 0, 0,
					   					  (255f - Color.blue(activeColor)) / 255f, 0, 0, 0, 0, 0,
					   					  1, 0 };
			
			float[] mNegativeColorArray = {
			            -1, 0, 0, 0, 255, // red
			            0, -1, 0, 0, 255, // green
			            0, 0, -1, 0, 255, // blue
			            0, 0, 0, 1, 0 // alpha
			    };
			ColorMatrix mNegativeColor = new ColorMatrix(mNegativeColorArray);
			
			ColorMatrix mSubstitute = new ColorMatrix(substitute);
			
			ColorMatrix mIdentity = new ColorMatrix(new float[] {
                                    1, 0, 0, 0, 0, 0,
                                    1, 0, 0, 0, 0, 0,
                                    1, 0, 0, 1, 0, 0, 0, 0, });
			
			// postConcat chains the matrices in order: the first keeps RGB and sets alpha from the
			// red channel, the second scales each channel by (255 − a)/255 for active channel a,
			// and the third inverts. A value v becomes 255 − v·(255 − a)/255, so with an active
			// red of 200 a white pixel ends at 200 and a black one at 255.
			ColorMatrix mFilterMatrix = new ColorMatrix();
			mFilterMatrix.postConcat(mIdentity);
			mFilterMatrix.postConcat(mSubstitute);
			mFilterMatrix.postConcat(mNegativeColor);
			patternImage.setColorFilter(new ColorMatrixColorFilter(mFilterMatrix));
		}
		
		// Only tiles up to 44 are selectable; later tiles get an empty click listener and keep the
		// selector visibility of the inflated layout.
		if (position <= 44) {
			patternImage.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	
		        	int selectedPattern = tempPrefs.getInt("selectedPattern", 0);
		        	
		        	Log.d(TAG, "first visible position : " + gridView.getFirstVisiblePosition()
			        		+ ", last : " + gridView.getLastVisiblePosition()
			        		+ ", selPattern : " + selectedPattern);
		        	
		        	// Hide the previous selector if its item is currently visible
					if(selectedPattern >= gridView.getFirstVisiblePosition() &&
					   selectedPattern <= gridView.getLastVisiblePosition()) {
						
						// getChildAt counts from the first visible item, so with first visible 10
						// and selected 12 the old marker is child 2; off-screen tiles get their
						// marker state when getView builds them again.
						gridView.getChildAt(selectedPattern 
								- gridView.getFirstVisiblePosition()).findViewById(R.id.GR_imageView_selector)
								.setVisibility(View.INVISIBLE);
					}

		        	// Set checked pattern as selected one.
		        	selectImageView.setVisibility(View.VISIBLE);
		        	// The position is saved before the task starts, because
		        	// storeSelectedPatternBitmap reads it back from the temp settings.
		        	tempPrefs.edit().putInt("selectedPattern", position).commit();
		        	
		        	
		     		LoadSelectedPatternBitmapTask mLoadSelectedPatternBitmapTask = 
		     				new LoadSelectedPatternBitmapTask(getContext());
					mLoadSelectedPatternBitmapTask.execute();
					
					// The listener hears about the pick only after the rebuild is queued; Letraset
					// reacts by sliding its menu back.
					if(mListenerRef != null) {
						PatternSelectionListener listener = (PatternSelectionListener) mListenerRef.get();
						
						if(listener != null)
							listener.onPatternSelected();
					}
					

		        }
		    });
			
			
			
			// Restores the marker from the saved position each time a tile is built.
			if (tempPrefs.getInt("selectedPattern", 0) == position) {
	        	selectImageView.setVisibility(View.VISIBLE);
	        } else {
	        	selectImageView.setVisibility(View.INVISIBLE);
	        }
		
		} else {
				patternImage.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	
		        }
			});
		}
		return patternItem;
	}
	
	/**
	 * Reads the saved position (0 when none), builds a bitmap for it with the active colour, swaps
	 * it into the cache and returns it.
	 */
	public static Bitmap storeSelectedPatternBitmap(Context context) {
		SharedPreferences tempPrefs = context.getSharedPreferences("temp_settings", Context.MODE_PRIVATE);
		int selPatPos = tempPrefs.getInt("selectedPattern", 0);
		TypedArray patterns = context.getResources().obtainTypedArray(R.array.pattern_images);
		
		Bitmap bitmap = null;
		
		int activeColor = Utils.getActiveColor(context);
		
		if (selPatPos <= 4) {
			
			int selectedPattern = patterns.getColor(selPatPos, 0);
			
			// A colour position gives a 60 dp square filled with the array colour's alpha and the
			// active colour's RGB.
			bitmap = Bitmap.createBitmap (Utils.dpToPixels(context, 60),
		    		 Utils.dpToPixels(context, 60), Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.argb(Color.alpha(selectedPattern), 
				    Color.red(activeColor), 
				    Color.green(activeColor), 
				    Color.blue(activeColor)));
		    
		} else if (selPatPos == 5) { // draw_hatch_5
			
			// Positions 5 to 14 share four drawables in groups, so 6 through 9 all give the same
			// hatch image; only positions from 15 upward use their own array entry.
			bitmap = Utils.applyColorFilter(context, R.drawable.draw_hatch_5, activeColor);
			
		} else if (selPatPos >= 6 && selPatPos <= 9) { // draw_hatch
			
			bitmap = Utils.applyColorFilter(context, R.drawable.draw_hatch, activeColor);
			
		} else if (selPatPos == 10) { // draw_hatch_b5
			
			bitmap = Utils.applyColorFilter(context, R.drawable.draw_hatch_b5, activeColor);
			
		} else if (selPatPos >= 11 && selPatPos <= 14) { // draw_hatch_b
			
			bitmap = Utils.applyColorFilter(context, R.drawable.draw_hatch_b, activeColor);
			
		} else {
			
			int selectedPattern = patterns.getResourceId(selPatPos, 0);
			
			bitmap = Utils.applyColorFilter(context, selectedPattern, activeColor);
			
		}

	    patterns.recycle();
	    
		// The old entry is removed before adding, so only the newest bitmap sits under this key.
		BitmapCacheManager.getInstance().deleteCacheEntry(SELECTED_PATTERN_KEY);
		BitmapCacheManager.getInstance().addBitmapToMemoryCache(SELECTED_PATTERN_KEY, bitmap);
		
		return bitmap;
	}

	public static class LoadSelectedPatternBitmapTask extends AsyncTask<Void, Boolean, Void> {
		private Context context;
		
		public LoadSelectedPatternBitmapTask(Context context) {
			// Keeps the application context so that a pending task holds no reference to the
			// context it was given.
			this.context = context.getApplicationContext();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			PatternArrayAdapter.storeSelectedPatternBitmap(context);
			
			return null;
		}
	}

	/**
	 * Letraset implements this and slides its menu back when a pattern is picked.
	 */
	public interface PatternSelectionListener {
		
		public void onPatternSelected();
	}

}
