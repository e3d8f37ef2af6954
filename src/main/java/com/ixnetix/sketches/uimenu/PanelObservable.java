package com.ixnetix.sketches.uimenu;

import java.util.Observable;

/**
 * Tells the SelectionIndicator observers which menu row (0 extra tools, 1 preferences, 2 help) is
 * selected now.
 */
public class PanelObservable extends Observable {

	final InfoPanelActivity activity;

	public PanelObservable(InfoPanelActivity activity) {
		this.activity = activity;
	}

	public void select(int row) {
		setChanged();
		notifyObservers(Integer.valueOf(row));
	}
}
