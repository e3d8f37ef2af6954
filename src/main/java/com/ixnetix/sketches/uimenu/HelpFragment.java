package com.ixnetix.sketches.uimenu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bribevel.sketches.lite.R;

/**
 * The help of the info panel (row 2): the application's four help pages, one under the other. When
 * it fills the whole root (no menu beside it), its own close button closes the panel.
 */
public class HelpFragment extends Fragment {

	private boolean fullRoot;

	public HelpFragment() {
	}

	public HelpFragment(boolean fullRoot) {
		this.fullRoot = fullRoot;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_infopanel_help, container, false);

		StringBuilder page = new StringBuilder("<html><body style=\"margin:0\">");
		for (int i = 1; i <= 4; i++)
			page.append("<img style=\"width:100%\" src=\"file:///android_res/drawable/android_help_inline_0").append(i).append(".png\"/>");
		page.append("</body></html>");
		((WebView) view.findViewById(R.id.HE_webview)).loadDataWithBaseURL(null, page.toString(), "text/html", "utf-8", null);

		View close = view.findViewById(R.id.HE_imageView_close);
		close.setVisibility(fullRoot ? View.VISIBLE : View.GONE);
		close.setOnClickListener(new CloseClickListener((InfoPanelActivity) getActivity()));
		return view;
	}
}
