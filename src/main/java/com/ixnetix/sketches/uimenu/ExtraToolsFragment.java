package com.ixnetix.sketches.uimenu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.MySku;
import com.ixnetix.sketches.uimenu.iap.Try1HourManager;

import java.util.HashSet;

/**
 * The extra tools of the info panel (row 0). It asks the store for the product data, which
 * InfoPanelActivity.onProductDataReceived writes into its title, subtitle and price. The price
 * buys, "restore" asks the store for the purchases made, "try one hour" starts a trial and closes
 * the panel so that the trial's dialog shows.
 */
public class ExtraToolsFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_infopanel_extratools, container, false);
		view.findViewById(R.id.PR_textView_price).setOnClickListener(this);
		view.findViewById(R.id.PR_textView_restoreIap).setOnClickListener(this);
		view.findViewById(R.id.PR_textView_try1hour).setOnClickListener(this);

		IapManager.getInstance(getActivity().getApplicationContext()).getProductData(new HashSet(MySku.StringValues()));
		return view;
	}

	@Override
	public void onClick(View view) {
		InfoPanelActivity activity = (InfoPanelActivity) getActivity();
		IapManager iapManager = IapManager.getInstance(activity.getApplicationContext());
		if (view.getId() == R.id.PR_textView_price) {
			iapManager.buy(MySku.EXTRA_TOOLS.getSku(), activity);
		} else if (view.getId() == R.id.PR_textView_restoreIap) {
			iapManager.getPurchases();
		} else {
			Try1HourManager.getInstance(activity).try1Hour();
			activity.onBackRequested(null);
		}
	}
}
