/*
 * Shows a loader image in a fragment and picks a drawable variant by display width. onCreateView
 * inflates the layout, keeps its ImageView and loads the default loader drawable. loadImage can be
 * called again later, but it does nothing until that view exists.
 */
package com.bribevel.sketches;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribevel.sketches.lite.R;
import com.bribevel.sketches.uimenu.UIMenu;

public class LoaderFragment extends Fragment {
	
	ImageView imageView = null;
	
	public void loadImage(int resId) {
		// Defaults to the stretched, full-size variant.
		loadImage(resId, true);
	}
	
	public void loadImage(int resId, boolean noProportion) {
		if (imageView != null) {
			// The cast means the fragment must be attached to a UIMenu activity.
			android.graphics.Point size = UIMenu.getDisplaySize((UIMenu)getActivity());
			int width = size.x;
			Log.d("LoaderFragment", "width " + width);
			// Picks a variant by width and relies on the larger drawables having ids directly
			// after resId. A width of 1024 or less uses resId, 1280 uses resId+1, 1600 uses
			// resId+2 and 2560 uses resId+3. Proportional mode always uses resId.
			if (noProportion && width > 1024) {
				if (width <= 1280) {
					imageView.setImageResource(resId + 1);
				} else if (width <= 1920) {
					imageView.setImageResource(resId + 2);
				} else {
					imageView.setImageResource(resId + 3);
				}
			} else {
				imageView.setImageResource(resId);
			}
			// Proportional images keep their own size and are centred; the others fill the parent.
			if(!noProportion) {
				RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				par.addRule(RelativeLayout.CENTER_IN_PARENT);
				imageView.setLayoutParams(par);
			} else {
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));				
			}
		}		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
	    View view = inflater.inflate(R.layout.fragment_loader, container, false);
	    imageView = (ImageView) view.findViewById(R.id.LO_imageView);
	    loadImage(R.drawable.sketches_loader_android_tools_1024);
	    return view;
	}
	  
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("LoaderFragment", 0);
	}
}
