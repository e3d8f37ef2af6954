package com.ixnetix.sketches.uimenu;

import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

/**
 * Marks its row as selected when PanelObservable selects the row's index, moving the selector
 * image into the row as its second child; any other index unselects the row.
 */
public class SelectionIndicator implements Observer {

	final InfoPanelActivity activity;
	final ViewGroup row;
	final ImageView selector;
	final int index;

	public SelectionIndicator(InfoPanelActivity activity, ViewGroup row, ImageView selector, int index) {
		this.activity = activity;
		this.row = row;
		this.selector = selector;
		this.index = index;
	}

	@Override
	public void update(Observable observable, Object selectedRow) {
		boolean selected = ((Integer) selectedRow).intValue() == index;
		if (selected && selector.getParent() != row) {
			((ViewGroup) selector.getParent()).removeView(selector);
			row.addView(selector, 1);
		}
		row.setSelected(selected);
	}
}
