/*
 * Implements the shared behaviour of a menu tool: its selection state is kept in preferences, and
 * it reacts to purchases and preference changes. The constructor only stores references and opens
 * the two preference files. init() must run afterwards to restore the saved state, get the sound
 * manager and register listeners, and recycle() removes those registrations. Every setToolState
 * call writes the state back, so a later init() can restore it. The nested touch listener filters
 * touches by menu state and hold time, then passes them to a gesture detector that calls abstract
 * single, double and long-click hooks.
 */
package com.ixnetix.sketches.uimenu.widget.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.IapManager.IapListener;
import com.ixnetix.sketches.uimenu.iap.IapManager.IapProduct;
import com.ixnetix.sketches.uimenu.iap.MySku;
import com.ixnetix.sketches.uimenu.utils.SoundManager;

/**
 *	Base class for all tools.
 *  
 */

public abstract class Tool implements SharedPreferences.OnSharedPreferenceChangeListener, IapListener{
	private static final String TAG = "Tool";
	/**
	 * Milliseconds; onTouch ignores any event whose time since the down event reaches this value.
	 */
	public static final long CLICK_DURATION				= 2000;

	protected ToolState toolState 	= ToolState.NOT_SELECTED;
	protected LinearLayout toolMenu	= null;						//	parent layout for tool's custom menu
	protected String toolName;
	protected int toolNumber;
	protected SharedPreferences tempSettings;
	protected SharedPreferences permanentSettings;
	protected SoundManager soundManager;
	protected Context context;
	protected boolean enabled		= true;
	protected boolean visible		= true;
	protected boolean extraTool;
	protected ImageView toolImage;
	protected UIMenu uiMenu;
	protected int[] toolImageIds;
	protected boolean advMenuBypass = false;
	/**
	 * Shared by all tools and set by every DoubleClickListener touch, even one that is filtered
	 * out afterwards.
	 */
	static Tool lastTouchedTool;

	// 2 for a disabled extra tool, 1 otherwise
	protected int getPopupMode() {
		// Example: an extra tool that is disabled gives 2, while an extra tool that is enabled, or
		// any regular tool, gives 1.
		return extraTool && !enabled ? 2 : 1;
	}

	// 2 for a disabled extra tool, 0 otherwise
	protected int getPopupGravity() {
		return extraTool && !enabled ? 2 : 0;
	}

	public Tool(String toolName, int toolNumber, ImageView toolImage, int[] imgIds, UIMenu uiMenu, boolean isExtraTool) {		
		
		this.toolName			= toolName;
		this.toolNumber			= toolNumber;
		this.toolImage			= toolImage;
		this.toolImageIds 		= imgIds; 
		this.context 			= uiMenu.getApplicationContext();
		this.permanentSettings	= context.getSharedPreferences("permanent_settings", Context.MODE_PRIVATE);
		this.tempSettings		= context.getSharedPreferences("temp_settings", Context.MODE_PRIVATE);
		this.uiMenu 			= uiMenu;
		this.extraTool 			= isExtraTool;
	}

	public void init() {
		
		// A missing key falls back to NOT_SELECTED, but a stored string that is not a ToolState
		// name makes valueOf throw IllegalArgumentException.
		setToolState( ToolState.valueOf(
				tempSettings.getString(toolName+".state", ToolState.NOT_SELECTED.name())) );		
		this.soundManager = SoundManager.getInstance(context);
		
		// These registrations are undone by recycle(), so init() and recycle() should be called in
		// pairs.
		IapManager.getInstance(context).addIapListener(this);
		permanentSettings.registerOnSharedPreferenceChangeListener(this);		
		tempSettings.registerOnSharedPreferenceChangeListener(this);
	}	

	public void additionalActionOnTouchDown(final ImageView view) {
		
		// Multiplying by mid grey darkens the icon as touch feedback; the Handler clears the
		// filter 100 ms later on the calling thread's looper.
		view.setColorFilter(0xff808080, PorterDuff.Mode.MULTIPLY);
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				view.setColorFilter(null);										
			}
		}, 100);	
	}
	
	@Override
	public void onPurchaseBegun( String sku ) { }

    @Override
    public void onPurchaseSucceeded( String sku ) {
        // A successful purchase is handled exactly like an availability change for the same SKU.
        onProductAvailabilityChanged(sku);
    }

    @Override
    public void onPurchaseFailed(String sku) {}

	@Override
	public void onProductDataReceived(IapProduct product) { }

	@Override
	public void onProductAvailabilityChanged(String sku) {
		Log.d(TAG, toolName + " onExtraToolsAvailabilityChange");
		// Only the extra tools SKU is handled, and the comparison ignores case.
		if ( sku.compareToIgnoreCase(MySku.EXTRA_TOOLS.getSku()) == 0 ) {
			if (extraTool) {
				if (Preferences.EXTRA_TOOLS_ENABLED) {
					setEnabled(true);
				} else if (!Preferences.EXTRA_TOOLS_ENABLED) {
					setEnabled(false);
					// A selected extra tool that loses availability is deselected, and the tool
					// numbered 5 is selected in its place.
					if (toolState == ToolState.SELECTED) {
						deselectTool();
						uiMenu.getToolByNumber(5).select();
					}
				}
			}

			// Any tool still SELECTED, extra or not, is cycled through unselect and reselect so
			// that it reflects the new availability.
			if (getToolState() == ToolState.SELECTED) {
				unselect();
				reselect();
			}
		}
	}
	
	public void resetPointMenu() {
		if (toolMenu != null) {
			toolMenu.clearAnimation();
		}
	}
	
	public abstract void select();
	public abstract void reselect();
	public abstract void unselect();	
	public abstract void deselectTool();
	public abstract void closeTool();

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	public ImageView getToolImage() {
	
		return toolImage;
	}
	
	public void setToolImage(ImageView img) {
		
		this.toolImage = img;
	}
	
	public ToolState getToolState() {
	
		return toolState;
	}
	
	
	public void setToolState(ToolState state) {
		
			this.toolState = state;			
			// Each commit() writes synchronously, and each of the three writes uses its own
			// editor.
			tempSettings.edit().putString(toolName+".state", toolState.name()).commit();
			// Both UNSELECTED and SELECTED record this tool as the selected tool; NOT_SELECTED
			// leaves the previous record alone.
			if (state != ToolState.NOT_SELECTED) {
				tempSettings.edit().putInt("selectedToolNumber", toolNumber).commit();
				tempSettings.edit().putString("selectedToolName", toolName).commit();
			}
		
	}

	public int[] getToolImageIds() {
	
		return toolImageIds;
	}
	
	public void setToolImageIds(int [] toolImageIds) {
	
		this.toolImageIds = toolImageIds;
	}
	
	public String getToolName() {
	
		return toolName;
	}
	
	public void setToolName(String toolName) {
	
		this.toolName = toolName;
	}
	
	public LinearLayout getToolMenu() {
	
		return toolMenu;
	}
	
	public void setToolMenu(LinearLayout toolMenu) {
	
		this.toolMenu = toolMenu;
	}

	public int getToolNumber() {
		
		return toolNumber;
	}

	public void setToolNumber(int toolNumber) {
		
		this.toolNumber = toolNumber;
	}
		
//	left margin of the tool's menu
	public abstract int getToolMenuMarginLeft();

	public static Tool getLastTouchedTool() {

		return lastTouchedTool;
	}

	public void recycle() {
		// Unregisters from the IAP manager and from both preference files, which init()
		// registered.
		IapManager.getInstance(context).removeIapListenerListener(getClass());
		tempSettings.unregisterOnSharedPreferenceChangeListener(this);
		permanentSettings.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 *  Custom OnTouchListener with simplified Double click and long click (click and hold) behavior
	 *  OnDoubleClick(View v) and onLongPress(View v) methods must be implemented
	 * 
	 */
	public static abstract class DoubleClickListener implements View.OnTouchListener {
		
		/**
		 * Created only when a non-null activity is passed to the constructor.
		 */
		private GestureDetector gestureDetector;
		final Tool owningTool;
		/**
		 * Time of the most recent double tap, used to suppress a long press that follows it.
		 */
		long lastDoubleClick;
		ImageView tool;
		private UIMenu activity;

		public DoubleClickListener(final Tool ownerTool, UIMenu activity, ImageView imageView) {

			this.owningTool		= ownerTool;
			this.tool 			= imageView;
			this.activity 		= activity;
			
			if (activity != null) {
				gestureDetector = new GestureDetector(activity,
						new GestureDetector.SimpleOnGestureListener() {

							@Override
							public boolean onSingleTapUp(MotionEvent e) {
								onSingleClick(tool);
								return super.onSingleTapUp(e);
							}

							@Override
							public boolean onDoubleTap(MotionEvent e) {
								lastDoubleClick = System.currentTimeMillis();
								onDoubleClick(tool);
								return super.onDoubleTap(e);
							}
							
							@Override
							public void onLongPress(MotionEvent e) {							
								// Example: a double tap at t=1000 followed by a long press at
								// t=1500 gives 500, which is not above 600, so that long press is
								// ignored.
								if (System.currentTimeMillis() - lastDoubleClick > 600) {								
									// A long press runs the single-click hook first, then the
									// long-press hook.
									onSingleClick(tool);
									DoubleClickListener.this.onLongPress(tool);
								}
								
								super.onLongPress(e);
							}						
						});
			}
		};
		
		abstract public void onDoubleClick(View v);
		abstract public void onSingleClick(View v);
		abstract public void onLongPress(View v);
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			
			lastTouchedTool = owningTool;
			
			// While the tools are hidden and the tool has no bypass, the flag is set and false is
			// returned, so the event is not consumed.
			if (!owningTool.uiMenu.isToolsDisplayed() && !owningTool.advMenuBypass) {
				Log.d(TAG, "tool not displayed");
				UIMenu.toolsHidebyScroll = true;
				return false;
			}
			
			// Example: down at 0 and an event at 2100 gives 2100 ≥ 2000, so the event is passed
			// on; the same happens while the advanced point menu listener is enabled, unless the
			// tool bypasses it.
			if ((event.getEventTime() - event.getDownTime()) >= CLICK_DURATION
					|| (owningTool.uiMenu.isAdvPointMenuTouchListenerEnabled() && !owningTool.advMenuBypass)) {
				return false;
			}
			
			if (gestureDetector.onTouchEvent(event)) {
				return true;
			}
			
			// The mask strips the pointer index bits so that only the action is compared.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			    		    
				case MotionEvent.ACTION_DOWN:
					
					// Returning true for ACTION_DOWN keeps the view receiving the rest of the
					// gesture, which the detector needs.
					owningTool.additionalActionOnTouchDown(tool);
					return true;
			}
			
			return false;		
		}	
	}

	/**
	 *  Possible tool states.
	 *
	 */
	public enum ToolState {
		/**
		 * The default state; unlike the other two, it does not update the selected-tool keys.
		 */
		NOT_SELECTED,
		UNSELECTED,
		SELECTED,
	}

}
