/*
 * Drives the pattern-transfer tool. It fills a grid with entries from a resource array and slides
 * the tool icon and its menu with ObjectAnimator between open (X 0), half-open and closed
 * positions, recording each move in the inherited tool state. A single click on the icon moves
 * NOT_SELECTED to SELECTED and toggles SELECTED and UNSELECTED, while deselectTool returns the
 * tool to NOT_SELECTED. PatternArrayAdapter calls onPatternSelected after a pick, which slides the
 * menu back. A colour preference change repaints the grid and rebuilds the cached selected-pattern
 * bitmap on a background task. init assigns toolMenu, gridView and adapter, so it must run before
 * the slide and refresh methods.
 */
package com.ixnetix.sketches.uimenu.widget.tools;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.utils.BitmapCacheManager;
import com.ixnetix.sketches.uimenu.utils.SoundManager;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.bribevel.sketches.lite.R;

public class Letraset extends Tool implements PatternArrayAdapter.PatternSelectionListener{

	private static final String TAG = Letraset.class.getSimpleName();
	
	protected GridView gridView;
	protected PatternArrayAdapter adapter;
	
	/**
	 * Last rebuild task started from a colour change, kept so the next change can cancel it; tasks
	 * started by clicks inside the adapter are not tracked here.
	 */
	private PatternArrayAdapter.LoadSelectedPatternBitmapTask mLoadSelectedPatternBitmapTask;
	
	public Letraset(String name, int number, ImageView toolImage, int[] toolImageIds, final UIMenu uiMenu, boolean extraTool) {
		super(name, number, toolImage, toolImageIds, uiMenu, extraTool);
	}
	
	/**
	 * Expects the inflated layout that holds the pattern container, menu and grid; wires the grid,
	 * restores a saved selection and installs the touch handlers.
	 */
	public void init(View view) {
		super.init();
		
		initExtraTools();
		
		LinearLayout llContainer = (LinearLayout) view.findViewById(R.id.MA_ll_transfer_patterns_container);
		
		toolMenu = (LinearLayout) view.findViewById(R.id.MA_ll_transfer_patterns);
		gridView = (GridView) view.findViewById(R.id.MA_gridView_transfer_pattern);
		
		TypedArray patterns = context.getResources().obtainTypedArray(R.array.pattern_images);
		Integer[] patternArray = new Integer[patterns.length()];
		
		// The first five array entries are read as colours and entries 5 through 44 as drawable
		// ids; in an array longer than 45, the later slots stay null.
		for (int i = 0; i < patterns.length(); i++) {
			
			if (i <= 4) {
				patternArray[i] = (Integer) patterns.getColor(i, 0);
			} else if (i <= 44) {
				patternArray[i] = (Integer) patterns.getResourceId(i, 0);
			}
		}
		
		// The tool passes itself as the listener, so a pick in the grid ends in onPatternSelected.
		adapter = new PatternArrayAdapter(context, 
				R.layout.gridview_item, patternArray, gridView, this);
		
		gridView.setAdapter(adapter);
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gridView.setVerticalFadingEdgeEnabled(false);
		
		
		// Unselect the tool when the menu is touched inside this area
		
		toolMenu.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int[] location = new int[2];
				toolMenu.getLocationInWindow(location);
				
				DisplayMetrics metrics = new DisplayMetrics();
				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(metrics);
				
				// The area is the menu's window position offset by fixed dp values, and it is
				// tested against the raw screen coordinates of the touch.
				Rect deleteLayerSlideAreaRect = new Rect(location[0] + Utils.dpToPixels(context, 426), 
						 								 location[1] + Utils.dpToPixels(context, 70), 
						 								 location[0] + Utils.dpToPixels(context, 510), 
						 								 location[1] + Utils.dpToPixels(context, 113));
				
				if (deleteLayerSlideAreaRect.contains((int) event.getRawX(), (int) event.getRawY())) {
					unselect();
				}
				
				// Returning false leaves the touch unconsumed, so the menu's children still
				// receive it.
				return false;
			}
			
		});
		
		// When this tool was the saved selection it comes back half-open, with the popup-mode icon
		// and UNSELECTED state, without running any slide animation.
		if (tempSettings.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT) == toolNumber) {
			toolImage.setImageResource(toolImageIds[getPopupMode()]);
			setToolState(Tool.ToolState.UNSELECTED);
		}
		
		llContainer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The container consumes touches only while the menu sits at X 0, fully slid out,
				// so they do not fall through to the views behind it.
				return getToolMenu().getX() == 0;
			}
		});
		
		toolImage.setOnTouchListener(new DoubleClickListener(this, uiMenu, toolImage) {
			
			@Override
			public void onSingleClick(View v) {
				
				soundManager.playSound(SoundManager.SOUND_CLICK);
				
				// A disabled extra tool opens the purchase onboarding instead of changing state.
				if (!enabled) {
					uiMenu.showIAPOnboarding();
					return;
				}
				
				Log.d(TAG, "Letraset single click");
				
				switch (toolState) {
					
					case SELECTED:
						unselect();
						break;
					case UNSELECTED:
						reselect();
						break;
					case NOT_SELECTED:
						
						// From the closed state, the other tools close first and the grid is
						// redrawn, so the tiles show the current colour before the menu slides in.
						uiMenu.closeOtherTools(toolNumber);
						
						((ArrayAdapter<Integer>) gridView.getAdapter()).notifyDataSetChanged();
						select();
						
						break;
				}
			}
			
			@Override
			public void onLongPress(View v) {}
			
			@Override
			public void onDoubleClick(View v) {
				Log.d(TAG, "Letraset double click");
			}
		});
		
		// The TypedArray is read only in the loop above and is released here; it must not be used
		// after this call.
		patterns.recycle();
	}

	private void initExtraTools() {
		// Extra tools are enabled only when the global extra-tools flag is on, while regular tools
		// are always enabled.
		setEnabled(Preferences.EXTRA_TOOLS_ENABLED || !extraTool);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		// Only extra tools repaint their icon here: the popup-mode image while SELECTED, and the
		// popup-gravity image in any other state.
		if (extraTool)
			toolImage.setImageResource(toolImageIds[toolState == ToolState.SELECTED ? getPopupMode() : getPopupGravity()]);
	}
	
	@Override
	public void select() {
		// Disabled tools ignore select; reselect has no such check.
		if (!enabled) return;
		
		Log.d(TAG, "Letraset selected");
		
		// Select the tool and show the tool menu
		toolImage.setImageResource(toolImageIds[getPopupMode()]);
		
		// The icon and the menu both slide to X 0, the fully open position, each with its own
		// duration resource.
		ObjectAnimator oaToolMove = ObjectAnimator
				.ofFloat(toolImage, "X", toolImage.getX(), 0);
		oaToolMove.setDuration(context.getResources()
				.getInteger(R.integer.brush_duration))
				.start();
		
		ObjectAnimator oaMenuMove = ObjectAnimator
				.ofFloat(toolMenu, "X", toolMenu.getX(), 0);
		oaMenuMove.setDuration(context.getResources().
				getInteger(R.integer.transfer_pattern_select_duration))
				.start();
		
		setToolState(Tool.ToolState.SELECTED);
	}

	@Override
	public void unselect() {
		Log.d(TAG, "Letraset unselected");
		// The half-open position sends the icon to brush_unselected_x and the menu to
		// transfer_pattern_marginLeft, which is the same offset getToolMenuMarginLeft reports.
		ObjectAnimator oaToolMove = ObjectAnimator
				.ofFloat(toolImage, "X", toolImage.getX(), context.getResources()
						.getDimensionPixelSize(R.dimen.brush_unselected_x));
		oaToolMove.setDuration(context.getResources()
				.getInteger(R.integer.brush_duration))
				.start();
		
		ObjectAnimator oaMenuMove = ObjectAnimator
				.ofFloat(toolMenu, "X", toolMenu.getX(), context.getResources()
						.getDimensionPixelSize(R.dimen.transfer_pattern_marginLeft));
		oaMenuMove.setDuration(context.getResources().
				getInteger(R.integer.transfer_pattern_unselect_duration))
				.start();
		
		setToolState(Tool.ToolState.UNSELECTED);
	}

	@Override
	public void reselect() {
		// Same slides as select, but with no enabled check and no icon change; the click handler
		// uses it to reopen from UNSELECTED.
		Log.d(TAG, "Letraset reselected");
		
		ObjectAnimator oaToolMove = ObjectAnimator
				.ofFloat(toolImage, "X", toolImage.getX(), 0);
		oaToolMove.setDuration(context.getResources()
				.getInteger(R.integer.brush_duration))
				.start();
		
		ObjectAnimator oaMenuMove = ObjectAnimator
				.ofFloat(toolMenu, "X", toolMenu.getX(), 0);
		oaMenuMove.setDuration(context.getResources().
				getInteger(R.integer.transfer_pattern_select_duration))
				.start();
		
		setToolState(Tool.ToolState.SELECTED);
	}

	@Override
	public void deselectTool() {
		// closeTool does the slides and drops the cache entry but leaves toolState alone, so the
		// icon and state change happen here.
		closeTool();
		
		toolImage.setImageResource(toolImageIds[getPopupGravity()]);
		setToolState(Tool.ToolState.NOT_SELECTED);
	}

	@Override
	public void closeTool() {
		// Removes the cached selected-pattern bitmap; storeSelectedPatternBitmap, which a
		// LoadSelectedPatternBitmapTask runs, puts it back.
		BitmapCacheManager.getInstance().deleteCacheEntry(PatternArrayAdapter.SELECTED_PATTERN_KEY);
		
		ObjectAnimator oaToolMove = ObjectAnimator
				.ofFloat(toolImage, "X", toolImage.getX(), context.getResources()
						.getDimensionPixelSize(R.dimen.brush_not_selected_x));
		oaToolMove.setDuration(context.getResources()
				.getInteger(R.integer.brush_duration_deselected))
				.start();
		
		ObjectAnimator oaMenuMove = ObjectAnimator
				.ofFloat(toolMenu, "X", toolMenu.getX(), context.getResources()
						.getDimensionPixelSize(R.dimen.transfer_pattern_marginLeft));
		oaMenuMove.setDuration(context.getResources().
				getInteger(R.integer.transfer_pattern_unselect_duration))
				.start();
		
	}

	@Override
	public void onPatternSelected() {
		// Picking a pattern slides the menu back to the half-open position while the tool stays
		// active.
		unselect();
	}
	
	/**
	 * Pattern transfer has no multiply mode: the getter is fixed to false and the setter ignores
	 * its argument.
	 */
	public boolean isMultiply() {
		return false;
	}

	public void setMultiply(boolean multiply) {
	}
	
	@Override
	public int getToolMenuMarginLeft() {
		return uiMenu.getResources().getDimensionPixelSize(R.dimen.transfer_pattern_marginLeft);
	}
	
	public void refresh() {
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the three colour keys matter, because tiles and the cached bitmap are tinted from
		// the active colour; any other key returns at once.
		if ((key.compareTo("color")            != 0 &&
			 key.compareTo("colorLuminosity")  != 0 &&
			 key.compareTo("colorSaturation")  != 0)) {
			
			return;
		}

		Log.d(TAG, "refresh letraset");
		
		refresh();
		
		// cancel(false) does not interrupt a task already inside doInBackground; the new task then
		// writes the cache entry again with the new colour.
		if (mLoadSelectedPatternBitmapTask != null && 
			!mLoadSelectedPatternBitmapTask.isCancelled()) {
			
			mLoadSelectedPatternBitmapTask.cancel(false);
		}
		
		mLoadSelectedPatternBitmapTask = new PatternArrayAdapter.LoadSelectedPatternBitmapTask(context);
		mLoadSelectedPatternBitmapTask.execute();
	}


}
