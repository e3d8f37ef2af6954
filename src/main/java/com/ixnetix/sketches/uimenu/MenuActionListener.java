package com.ixnetix.sketches.uimenu;

/**
 * Actions of the info panel's menu, answered by InfoPanelActivity.
 */
public interface MenuActionListener {

	void onBackRequested(String productId);

	void onRateClicked(String productId);

	void onMailClicked(String productId);

	void onHideExtraTools(String productId);

	void onShareTellAFriend(String path);
}
