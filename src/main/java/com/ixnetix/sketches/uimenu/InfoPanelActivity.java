/*
 * Shows the info panel, a menu of rows beside a fragment area for preferences, help or extra
 * tools. onCreate hides the extra-tools row and picks the row to select from an intent extra. It
 * attaches one selector image to that row and then takes one of two layouts. With
 * "extra_display_only_pref" the menu is hidden and the fragment fills the root. Otherwise the
 * fragment goes in the side container, and selection indicators and row listeners are wired up.
 * The activity also listens to IapManager to fill product text into a visible ExtraToolsFragment,
 * and it unregisters that listener in onDestroy.
 */
package com.ixnetix.sketches.uimenu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.IapManager.IapProduct;

public class InfoPanelActivity extends Activity implements IapManager.IapListener, MenuActionListener {

	// SharedPreferences
	private SharedPreferences permanentSettings;
	/**
	 * Holds "selectedPreference", which is reset to 0 whenever an intent extra chooses the row or
	 * the display-only mode.
	 */
	SharedPreferences tempSettings;
	
	// In-App purchases
	private IapManager iapHelper;

	/**
	 * Created only in the full-menu layout; stays null in display-only mode.
	 */
	PanelObservable menuObservable;
	
	RelativeLayout helpLayout;
	
	private View.OnTouchListener buttonTouchListener;
	private View.OnClickListener closeClickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infopanel);
		
		// Initialize shared preferences
		permanentSettings = getSharedPreferences("permanent_settings", MODE_PRIVATE);
		tempSettings = getSharedPreferences("temp_settings", MODE_PRIVATE);
		
		// Initialize in-app purchases
		iapHelper = IapManager.getInstance(getApplicationContext());
		// Paired with the removal in onDestroy, so the manager does not keep calling a destroyed
		// activity.
		iapHelper.addIapListener(this);
		
		// Close
		ImageButton close = (ImageButton)findViewById(R.id.IP_imageView_close);

		// Menu
		RelativeLayout menu = (RelativeLayout)findViewById(R.id.IP_rl_infopanelMenu);
		
		// Menu rows
		RelativeLayout extraTools = (RelativeLayout)findViewById(R.id.IP_rl_extraTools);
		RelativeLayout preferences = (RelativeLayout)findViewById(R.id.IP_ll_preferences);
		helpLayout = (RelativeLayout)findViewById(R.id.IP_ll_help);
		RelativeLayout restore = (RelativeLayout)findViewById(R.id.IP_rl_restoreiap);
		RelativeLayout rate = (RelativeLayout)findViewById(R.id.IP_rl_rate);
		RelativeLayout friend = (RelativeLayout)findViewById(R.id.IP_rl_friend);
		RelativeLayout facebook = (RelativeLayout)findViewById(R.id.IP_rl_facebook);
		RelativeLayout mail = (RelativeLayout)findViewById(R.id.IP_rl_mail);
		RelativeLayout website = (RelativeLayout)findViewById(R.id.IP_rl_website);
		RelativeLayout credit = (RelativeLayout)findViewById(R.id.IP_rl_credit);
		
		// Text views
		TextView extraToolsText = (TextView)findViewById(R.id.IP_textView_extraTools);
		TextView preferencesText = (TextView)findViewById(R.id.IP_textView_preferences);
		TextView helpText = (TextView)findViewById(R.id.IP_textView_help);
		TextView restoreText = (TextView)findViewById(R.id.IP_textView_restoreiap);
		TextView rateText = (TextView)findViewById(R.id.IP_textView_rate);
		TextView friendText = (TextView)findViewById(R.id.IP_textView_friend);
		TextView facebookText = (TextView)findViewById(R.id.IP_textView_facebook);
		TextView mailText = (TextView)findViewById(R.id.IP_textView_mail);
		TextView websiteText = (TextView)findViewById(R.id.IP_textView_website);
		TextView creditText = (TextView)findViewById(R.id.IP_textView_credit);

		// Initialize listeners
		buttonTouchListener = new ButtonTouchListener(this, close);
		close.setOnTouchListener(buttonTouchListener);

		// The close button has both a touch listener and a click listener.
		closeClickListener = new CloseClickListener(this);
		close.setOnClickListener(closeClickListener);

		// Font
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.otf");
        extraToolsText.setTypeface(tf);
        preferencesText.setTypeface(tf);
        helpText.setTypeface(tf);
        restoreText.setTypeface(tf);
        rateText.setTypeface(tf);
        friendText.setTypeface(tf);
        facebookText.setTypeface(tf);
        mailText.setTypeface(tf);
        websiteText.setTypeface(tf);
        creditText.setTypeface(tf);
        
        // Init selected views listeners
        final MenuTouchListener menuTouchListener = new MenuTouchListener(this);
        final RowTouchListener menuRowTouchListener = new RowTouchListener(this);
        final PreferencesTouchListener menuItemClickListener = new PreferencesTouchListener(this);

        /**
         * Hide extra tools
         */
        hideExtraTools();
        
		// Set the preferences to selectable
		preferences.setOnClickListener(menuItemClickListener);
		helpLayout.setOnClickListener(menuItemClickListener);

		// Check if we have to start the activity with a specific preference menu item selected
		int preferenceToSelect = Preferences.PREFERENCES;
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("extra_pref_to_sel")) {
			preferenceToSelect = extras.getInt("extra_pref_to_sel");
			tempSettings.edit().putInt("selectedPreference", 0).commit();
		} else {
			tempSettings.getInt("selectedPreference", 0);
		}
		
		// Initialize selector
		ImageView selector = new ImageView(getApplicationContext());
		int headerHeight = getResources().getDimensionPixelSize(R.dimen.infoPanel_menu_option_container_height);
		RelativeLayout.LayoutParams selectorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, headerHeight);
		
		// Mark as selected
		switch(preferenceToSelect) {
			case Preferences.EXTRA_TOOLS: 
				extraTools.addView(selector, 1, selectorLayoutParams);
				extraTools.setSelected(true);
				break;
			case Preferences.PREFERENCES: 
				preferences.addView(selector, 1, selectorLayoutParams);
				preferences.setSelected(true);
				break;
			case Preferences.HELP:
				helpLayout.addView(selector, 1, selectorLayoutParams);
				helpLayout.setSelected(true);
				break;
		}

		// Add selector
		selector.setScaleType(ImageView.ScaleType.FIT_XY);
		selector.setImageResource(R.drawable.sketches_info_panel_selector);
		
		// Check if we have to display only a preference menu item
		boolean displayOnlyPref = false;
		// Only the presence of the key matters; its value is never read.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra_display_only_pref")) {
			displayOnlyPref = true;
			// Reset temp shared preference
			tempSettings.edit().putInt("selectedPreference", 0).commit();
		}
		
		if (displayOnlyPref) {
			// Hide panel
			menu.setVisibility(View.GONE);
			// The close button is removed from the hidden menu, so it does not show in
			// display-only mode.
			menu.removeView(close);
			// Show the selected preference menu item
			showFragment(preferenceToSelect, R.id.IP_rl_root);

		} else {
			// Show only the fragment
			showFragment(preferenceToSelect, R.id.IP_ll_fragmentContainer);

			// Create observer and add it to observable
			menuObservable = new PanelObservable(this);
			// Only the preferences and help rows get indicators; the hidden extra-tools row gets
			// none.
			menuObservable.addObserver(new SelectionIndicator(this, preferences, selector, Preferences.PREFERENCES));
			menuObservable.addObserver(new SelectionIndicator(this, helpLayout, selector, Preferences.HELP));


			// Set OnTouchListeners
			preferences.setOnTouchListener(menuTouchListener);
			helpLayout.setOnTouchListener(menuTouchListener);

			restore.setOnTouchListener(menuRowTouchListener);
			restore.setOnClickListener(menuItemClickListener);
			rate.setOnTouchListener(menuRowTouchListener);
			rate.setOnClickListener(new RateClickListener(this));
			friend.setOnTouchListener(menuRowTouchListener);
			friend.setOnClickListener(new FriendClickListener(this));
			facebook.setOnTouchListener(menuRowTouchListener);
			facebook.setOnClickListener(new FacebookClickListener(this));
			mail.setOnTouchListener(menuRowTouchListener);
			mail.setOnClickListener(new MailClickListener(this));
			website.setOnTouchListener(menuRowTouchListener);
			website.setOnClickListener(new WebsiteClickListener(this));
			credit.setOnTouchListener(menuRowTouchListener);
			credit.setOnClickListener(new CreditClickListener(this));
		}
	}
	
	/**
	 * Moves selection to the preferences row by simulated click if extra tools was selected. It
	 * then hides the row and its separator and re-anchors preferences below separator1 to close
	 * the gap. Runs from onCreate and from onHideExtraTools.
	 */
	private void hideExtraTools() {
		RelativeLayout extraTools = (RelativeLayout)findViewById(R.id.IP_rl_extraTools);
		RelativeLayout preferences = (RelativeLayout)findViewById(R.id.IP_ll_preferences);
		View separator2 = findViewById(R.id.IP_separator2);
		
		if (extraTools.isSelected())
			preferences.performClick();
		extraTools.setVisibility(View.GONE);
		separator2.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams preferencesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		preferencesParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		preferencesParams.addRule(RelativeLayout.BELOW, R.id.IP_separator1);
		
		preferences.setLayoutParams(preferencesParams);
	}
	
	@Override
	public void onDestroy() {
		// Removal is keyed by this activity's class, not by the instance.
		iapHelper.removeIapListenerListener(getClass());
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info_panel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Maps a row index to its fragment and replaces the container's content; indices other than
	 * 0–2 do nothing. The tag is the class name, which onProductDataReceived uses to find
	 * ExtraToolsFragment. HelpFragment is told whether it fills the whole root.
	 */
	void showFragment(int fragmentToShow, int containerViewId) {
		Fragment fragment = null;
		switch (fragmentToShow) {
			case Preferences.EXTRA_TOOLS:
				fragment = new ExtraToolsFragment();
				break;
			case Preferences.PREFERENCES:
				fragment = new ProductInfoFragment();
				break;
			case Preferences.HELP:
				fragment = new HelpFragment(containerViewId == R.id.IP_rl_root);
				break;
		}
		if (fragment == null)
			return;
		
		// Each call pushes a back-stack entry, yet onBackPressed finishes the activity instead of
		// popping fragments.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(containerViewId, fragment, fragment.getClass().getName());
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	// Get the result from the users confirmation to buy and call iapHelpers handler
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the IAP manager, whatever its requestCode.
        iapHelper.manageOnActivityResultForPurchase(requestCode, resultCode, data);
    }

	
	@Override
	public synchronized void onBackPressed() {
		// overridePendingTransition comes right after finish so the panel's leave animation is
		// used for this exit.
		finish();
        overridePendingTransition(R.anim.hold_infopanel_transition, R.anim.infopanel_leave_animation);
	}

	@Override
	public void onProductDataReceived(IapProduct productData) {
		Log.d("InfoPanelActivity", "onExtraToolsProductDataReceive");
		// Found by the class-name tag set in showFragment; data that arrives while another
		// fragment is shown, or while this one is hidden, is dropped.
		Fragment fragment = getFragmentManager().findFragmentByTag(ExtraToolsFragment.class.getName());
		if (fragment == null || !fragment.isVisible())
			return;
		
		View view = fragment.getView();
		
		TextView title = (TextView) view.findViewById(R.id.PR_textView_title);
		TextView subtitle = (TextView) view.findViewById(R.id.PR_textView_subtitle);
		TextView price = (TextView) view.findViewById(R.id.PR_textView_price);
		
		title.setText(productData.getTitle());
		subtitle.setText(productData.getDescription());
		price.setText(productData.getPrice());
	}

	@Override
	public void onPurchaseBegun(String sku) {
	}

	@Override
	public void onPurchaseSucceeded(String sku) {
	}

	@Override
	public void onPurchaseFailed(String sku) {
	}

	@Override
	public void onProductAvailabilityChanged(String sku) {
	}

	@Override
	public void onBackRequested(String productId) {
		finish();
        overridePendingTransition(R.anim.hold_infopanel_transition, R.anim.infopanel_leave_animation);
	}

	@Override
	public void onRateClicked(String productId) {
		
	}

	@Override
	public void onMailClicked(String productId) {
		
	}

	@Override
	public void onHideExtraTools(String productId) {
		hideExtraTools();
	}
	
	/**
	 * Prepare on email and start the user's email app
	 */
	final void writeUsEmail() {
	    // The recipient and subject come from string resources, and the chooser lets the user pick
	    // which app sends it.
	    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.writeUs_email_to)});
	    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.writeUs_email_subject));
	    intent.setType("text/html");
	    intent.setType("message/rfc822");
	    startActivity(Intent.createChooser(intent, getResources().getString(R.string.browser_email_dialog_title)));
	}

	/**
	 * Prepare on email and start the user's email app
	 */
	private void shareTellAFriend(String path) {
	    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.tellAFriend_email_subject));
	    intent.setType("text/html");
	    // The app name, wrapped in a link to its store listing, is passed as the format argument
	    // to the message string, and Html.fromHtml turns the markup into styled text for
	    // EXTRA_TEXT.
	    String message =
				"<!DOCTYPE html>" +
				"<html>" +
				"<body>" +
				getResources().getString(R.string.tellAFriend_email_text, "<a href=\"http://www.amazon.com/gp/mas/dl/android?p=com.bribevel.sketches.lite\">" + getResources().getString(R.string.app_name) + "</a>") +
				"</body>" +
				"</html>";
	    intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
	    if (path != null)
	    	intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
	    intent.setType("message/rfc822");
	    startActivity(Intent.createChooser(intent, getResources().getString(R.string.browser_email_dialog_title)));
	}

	/**
	 * Change the color of arrows' icons
	 * @param rowLayout
	 * @param selected true if selected
	 */
	final void setArrowTint(ViewGroup rowLayout, boolean selected) {
        // Every ImageView child of the row is tinted, and a null filter restores the original
        // colours; setIconTint works the same way with a different colour.
        for (int i=0; i < rowLayout.getChildCount(); i++) {
            View view = rowLayout.getChildAt(i);
            if (view instanceof ImageView) {
            	if (selected) {
            		((ImageView)view).setColorFilter(getResources().getColor(R.color.infoPanel_arrow_pressed));
            	} else {
            		((ImageView)view).setColorFilter(null);
            	}
            }
        }
	}

	/**
	 * Change the color of left icons
	 * @param rowLayout
	 * @param selected true if selected
	 */
	final void setIconTint(ViewGroup rowLayout, boolean selected) {
        for (int i=0; i < rowLayout.getChildCount(); i++) {
            View view = rowLayout.getChildAt(i);
            if (view instanceof ImageView) {
            	if (selected) {
            		((ImageView)view).setColorFilter(getResources().getColor(R.color.infoPanel_icon_pressed));
            	} else {
            		((ImageView)view).setColorFilter(null);
            	}
            }
        }
	}

	@Override
	public void onShareTellAFriend(String path) {
		// Lets the menu listeners trigger the private share helper through the MenuActionListener
		// interface.
		shareTellAFriend(path);
	}

}
