/*
 * Shows a borderless dialog with three actions on one drawing layer: toggle multiply mode, merge
 * it down into the layer below, and toggle hidden. init must run before the fragment is shown,
 * because it supplies the menu, the layer and the view that holds the layer thumbnails; onCreate
 * uses the layer's presence to decide whether a dialog is shown at all. onCreateDialog copies the
 * layer's hidden and multiplied flags into checkboxes and wires each row. A click on a row changes
 * the Layer, updates the thumbnail's bookmark and overlay images, then dismisses. Cancelling
 * removes the fragment at once through a transaction that is executed immediately.
 */
package com.ixnetix.sketches.uimenu.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetix.sketches.engine.Layer;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.bribevel.sketches.lite.R;

public class LayerDialogFragment extends DialogFragment {
	
	private static final String TAG = "LayerDialogFragment";
	/**
	 * Dark grey, applied with MULTIPLY to a row's icon and as its label colour while the row is
	 * being touched.
	 */
	private static final int BUTTON_BLACK_FILTER_COLOR = Color.rgb(64, 64, 64);
	UIMenu uiMenu;
	Layer layer;
	private View layerThumbnailContainer;
	
	public LayerDialogFragment() {}
	
	/**
	 * These references live only in fields and are not written to any Bundle, which is why a
	 * recreated fragment sees a null layer.
	 */
	public void init(UIMenu menu, Layer layer, View layerThumbnailContainer) {
		uiMenu = menu;
		this.layer = layer;
		this.layerThumbnailContainer = layerThumbnailContainer;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored with a recreated activity, the dialog has no layer, so it is not shown.
		setShowsDialog(layer != null);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // No dialog exists when onCreate turned showsDialog off, so there is no window to adjust.
	    if (getDialog() == null) {
	    	return;
	    }
	    Window window = getDialog().getWindow();
	    WindowManager.LayoutParams params = window.getAttributes();
	    // A dim amount of zero with FLAG_DIM_BEHIND set leaves the content behind the dialog at
	    // full brightness.
	    params.dimAmount=0.0f;
	    params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    window.setAttributes(params);
	}
	
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog d = new Dialog(getActivity(), R.style.Dialog_No_Border);
		@SuppressWarnings("unused")
		LayoutInflater inflater = LayoutInflater.from(getActivity());
	    LayoutInflater i = LayoutInflater.from(getActivity());
		View customView = i.inflate(R.layout.fragment_layer_dialog, null, false);
		
		TextView titleView = (TextView) customView.findViewById(R.id.LD_textView_title);
		final TextView multiplyLabel = (TextView) customView.findViewById(R.id.LD_textView_multiplyMode);
		final TextView mergeLabel = (TextView) customView.findViewById(R.id.LD_textView_mergeDown);
		final TextView hideLabel = (TextView) customView.findViewById(R.id.LD_textView_hide);
		Typeface hellotypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Raleway-SemiBold.otf");
		Typeface hellotypefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Raleway-Bold.otf");
		titleView.setTypeface(hellotypefaceBold, Typeface.BOLD);
		multiplyLabel.setTypeface(hellotypeface, Typeface.BOLD);
		mergeLabel.setTypeface(hellotypeface, Typeface.BOLD);
		hideLabel.setTypeface(hellotypeface, Typeface.BOLD);
		ImageView multiplyCheckBox = (ImageView) customView.findViewById(R.id.LD_imageView_multiplyCheckbox);
		ImageView hideCheckBox = (ImageView) customView.findViewById(R.id.LD_imageView_hideCheckbox);
		
		// look up the thumbnail's ribbon, bookmark and overlay views of this layer
		int resID = getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_ribbonLayer"+ layer.getNumber(), null, null);
	    // The container must hold views whose ids end in the layer number; for layer 3 the lookups
	    // are MA_imageView_ribbonLayer3, MA_imageView_bookmarkLayer3 and MA_imageView_overlay3.
	    ImageView ribbon = (ImageView) layerThumbnailContainer.findViewById(resID);
	    ribbon.setVisibility(View.VISIBLE);
	    int idBookmark = getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_bookmarkLayer"+ layer.getNumber(), null, null);
	    final ImageView thumbnail_Bookmark =(ImageView) layerThumbnailContainer.findViewById(idBookmark);
	    int idOverlay = getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_overlay"+ layer.getNumber(), null, null);
	    final ImageView thumbnail_overlay =(ImageView) layerThumbnailContainer.findViewById(idOverlay);
	    
	    // The bookmark is shown when the layer is hidden or multiplied; its image is not changed
	    // here, only its visibility.
	    if (layer.isHidden()) {
	    	thumbnail_Bookmark.setVisibility(View.VISIBLE);
	    	hideCheckBox.setImageResource(R.drawable.sketches_checkbox_on);
		} else {
			hideCheckBox.setImageResource(R.drawable.sketches_checkbox_off);
		}
	    
	    if (layer.isMultiplied()) {
	    	thumbnail_Bookmark.setVisibility(View.VISIBLE);
	    	multiplyCheckBox.setImageResource(R.drawable.sketches_checkbox_on);
		}
	    else {
	    	multiplyCheckBox.setImageResource(R.drawable.sketches_checkbox_off);
	    }
            
		ImageView close = (ImageView) customView.findViewById(R.id.LD_imageView_close);
		LinearLayout llayoutMultiply = (LinearLayout) customView.findViewById(R.id.LD_ll_multiplyMode);
		LinearLayout llayoutMergeDown = (LinearLayout) customView.findViewById(R.id.LD_ll_mergeDown);
		LinearLayout llayoutHide = (LinearLayout) customView.findViewById(R.id.LD_ll_hide);
		final ImageView multiplyIcon = (ImageView) customView.findViewById(R.id.LD_imageView_multiply);
		final ImageView mergeIcon = (ImageView) customView.findViewById(R.id.LD_imageView_merge);
		final ImageView hideIcon = (ImageView) customView.findViewById(R.id.LD_imageView_hide);
		// A tap outside the dialog cancels it, which leads to onCancel.
		d.setCanceledOnTouchOutside(true);
		
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
		
		llayoutMultiply.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch continue, so the row's click listener still fires
				// after the row is darkened.
				multiplyIcon.setColorFilter(BUTTON_BLACK_FILTER_COLOR, PorterDuff.Mode.MULTIPLY);
				multiplyLabel.setTextColor(BUTTON_BLACK_FILTER_COLOR);
				return false;
			}
		});
		
		llayoutMultiply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// When multiply is turned on and the layer is also hidden, the bookmark keeps the
				// hide image, because hidden takes precedence in the bookmark.
				if (!layer.isMultiplied()) {
					layer.setMultiplied(true);
					thumbnail_Bookmark.setVisibility(View.VISIBLE);
					if (layer.isHidden()) {
						thumbnail_Bookmark.setImageResource(R.drawable.bookmark_layer_hide);
					}
					else {
						thumbnail_Bookmark.setImageResource(R.drawable.bookmark_layer_multiply);
					}
				}
				else { //de-selecting multiplied checkbox
					// Turning multiply off hides the bookmark only for a visible layer; a hidden
					// layer keeps its hide bookmark.
					if (!layer.isHidden() && layer.isMultiplied()) {
						thumbnail_Bookmark.setVisibility(View.INVISIBLE);
					}
					layer.setMultiplied(false);
				}
				dismiss();
			}
		});
		
		// A hidden layer offers no merge: both the row and the separator above it are removed from
		// the layout.
		if (layer.isHidden()) {
			customView.findViewById(R.id.LD_imageView_separator2).setVisibility(View.GONE);
			llayoutMergeDown.setVisibility(View.GONE);
		} else {
			llayoutMergeDown.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mergeIcon.setColorFilter(BUTTON_BLACK_FILTER_COLOR, PorterDuff.Mode.MULTIPLY);
					mergeLabel.setTextColor(BUTTON_BLACK_FILTER_COLOR);
					return false;
				} 
			});
			
			llayoutMergeDown.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The surface merges first, then both thumbnails are redrawn. For layer 3,
					// thumbnail 3 is refreshed with false and thumbnail 2 with true, and list
					// entry 2 is then selected. The code indexes the layer below by number minus
					// one, so it expects such a layer to exist.
					uiMenu.getSurface().mergeDown(layer.getNumber());
					
					uiMenu.refreshThumbnailForLayer(layer.getNumber(), false);
					uiMenu.refreshThumbnailForLayer(layer.getNumber() - 1, true);
					
					// a merged layer no longer keeps its multiply state
					if (layer.isMultiplied()) {
						thumbnail_Bookmark.setVisibility(View.INVISIBLE);
						layer.setMultiplied(false);
					}
					
					uiMenu.getLayers().get(layer.getNumber()-1).setSelected(true);
					dismiss();
				}
			});
		}
		
		llayoutHide.setOnTouchListener(new OnTouchListener() { 
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideIcon.setColorFilter(BUTTON_BLACK_FILTER_COLOR, PorterDuff.Mode.MULTIPLY);
				hideLabel.setTextColor(BUTTON_BLACK_FILTER_COLOR);
				return false;
			} 
		});
		
		llayoutHide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hidden is flipped and the thumbnail overlay follows it: shown for hidden,
				// invisible otherwise.
				if (!layer.isHidden()) {
					layer.setHidden(true);
					// set overlay visibility
					thumbnail_overlay.setVisibility(View.VISIBLE);
				} else {
					layer.setHidden(false);
					// set overlay visibility false
					thumbnail_overlay.setVisibility(View.INVISIBLE);
				}
				
				// The bookmark is chosen by priority: hidden first, then multiplied, else none.
				// For example, unhiding a multiplied layer switches the bookmark to the multiply
				// image instead of hiding it.
				if (layer.isHidden()) {
					thumbnail_Bookmark.setVisibility(View.VISIBLE);
					thumbnail_Bookmark.setImageResource(R.drawable.bookmark_layer_hide);
				}
				else if (layer.isMultiplied()) {
					thumbnail_Bookmark.setVisibility(View.VISIBLE);
					thumbnail_Bookmark.setImageResource(R.drawable.bookmark_layer_multiply);
				}
				else
					thumbnail_Bookmark.setVisibility(View.INVISIBLE);
				
				dismiss();
			}
		});
		
		
		d.setContentView(customView);
		d.show();
		return d;
	}
	
	 /**
	  * The empty body replaces DialogFragment's own onDismiss handling; the fragment is removed
	  * either in onCancel or by the dismiss() calls in the click listeners.
	  */
	 @Override
	 public void onDismiss(final DialogInterface dialog) {
	    }
	    
	    @Override
	    public void onCancel(DialogInterface dialog) {
	    	// The fragment is removed from the activity's fragment manager when the dialog is
	    	// cancelled.
	    	FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
	    	ft.remove(this);
	    	ft.commit();
	    	// Runs the committed removal immediately instead of waiting for the next pass of the
	    	// main thread.
	    	getActivity().getFragmentManager().executePendingTransactions();
	    }
}
