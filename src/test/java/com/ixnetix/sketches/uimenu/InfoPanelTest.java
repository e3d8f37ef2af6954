/*
 * Drives the info panel that UIMenu opens: its preference switches and what the canvas shows after
 * closing, the intent or dialog behind each row, and the extra tools purchase page on a test
 * store. Each test clears the IapManager singleton by reflection and then starts a fresh UIMenu
 * through AppStart. Rows are clicked and the looper idled, and the resulting intent is taken from
 * the panel's shadow.
 */
package com.ixnetix.sketches.uimenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.ApplicationConstants;
import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.MySku;
import com.ixnetix.sketches.uimenu.iap.PurchaseTest;
import com.ixnetix.sketches.uimenu.iap.amazon.AmazonIapManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InfoPanelTest {

    private UIMenu menu;

    @Before
    public void setUp() throws Exception {
        // mIapManager is static, so setting it with a null target clears it and a manager built
        // for an earlier test's activity is not reused here.
        Field instance = IapManager.class.getDeclaredField("mIapManager");
        instance.setAccessible(true);
        instance.set(null, null);
        menu = AppStart.start().get();
    }

    private ImageView infoButton() {
        return PurchaseTest.canvasButton(menu, R.drawable.canvas_info_bt);
    }

    /** Taps UIMenu's info button and opens the panel it starts. */
    private InfoPanelActivity openFromInfoButton() {
        // A down and an up at the same point are sent as touch events rather than performClick, so
        // the tap goes through the button's touch dispatch.
        AppStart.stroke(infoButton(), new float[]{5, 5}, new float[]{5, 5});
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(InfoPanelActivity.class.getName(), started.getComponent().getClassName());
        // The panel is built from the captured intent, so it gets the extras UIMenu put there.
        return Robolectric.buildActivity(InfoPanelActivity.class, started).setup().get();
    }

    private Intent clickRow(InfoPanelActivity panel, int id) {
        panel.findViewById(id).performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so each row click
        // reads only the activity that click started, or null if none was started.
        AppStart.idle(100);
        return shadowOf(panel).getNextStartedActivity();
    }

    @Test
    public void preferencesSwitchesSetThePrefsAndTheCanvasFollows() {
        InfoPanelActivity panel = openFromInfoButton();
        SharedPreferences prefs = menu.getSharedPreferences(ApplicationConstants.PERMANENT_PREFERENCES, Context.MODE_PRIVATE);

        // The asserts below read with a default of true, so a false value can only come from these
        // clicks having written it.
        panel.findViewById(R.id.IP_switch_uisounds).performClick();
        panel.findViewById(R.id.IP_switch_undoredo).performClick();
        panel.findViewById(R.id.IP_imageView_close).performClick();

        assertFalse(prefs.getBoolean(Preferences.SOUND_ENABLED, true));
        assertFalse(prefs.getBoolean(Preferences.UNDO_REDO_ENABLED, true));
        // After the close, the canvas's info button must sit with a top margin equal to the layer
        // button size.
        assertEquals(menu.getResources().getDimensionPixelSize(R.dimen.layerbutton_size),
                ((RelativeLayout.LayoutParams) infoButton().getLayoutParams()).topMargin);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void rowsStartWhatTheyName() {
        InfoPanelActivity panel = openFromInfoButton();

        // The rate row's data is the app store URL constant with the package name appended.
        assertEquals(ApplicationConstants.AMAZON_APP_STORE_URL + ApplicationConstants.APP_PACKAGE,
                clickRow(panel, R.id.IP_rl_rate).getDataString());
        assertEquals(ApplicationConstants.FACEBOOK_URL, clickRow(panel, R.id.IP_rl_facebook).getDataString());
        assertEquals(ApplicationConstants.WEBSITE_URL, clickRow(panel, R.id.IP_rl_website).getDataString());
        // The mail and friend rows start an intent that carries the real mail intent in
        // EXTRA_INTENT, so the recipient and subject are read from that inner intent.
        Intent mail = clickRow(panel, R.id.IP_rl_mail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(panel.getString(R.string.writeUs_email_to), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent friend = clickRow(panel, R.id.IP_rl_friend).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(panel.getString(R.string.tellAFriend_email_subject), friend.getStringExtra(Intent.EXTRA_SUBJECT));

        // The credit row starts no activity; its effect is an alert dialog, checked next.
        clickRow(panel, R.id.IP_rl_credit);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        clickRow(panel, R.id.IP_ll_help);
        assertTrue(panel.getFragmentManager().findFragmentByTag(HelpFragment.class.getName()).isVisible());
    }

    @Test
    public void extraToolsPageBuysAtThePriceAndRestoreFindsNothingOwned() {
        // A PurchaseTest.TestStore is set up over the current store manager before the panel
        // opens; the price and the purchase result asserted below come from it.
        new PurchaseTest.TestStore((AmazonIapManager) IapManager.getInstance(menu), null);
        // The extra_pref_to_sel value 0 opens the panel on the extra tools page, which the
        // fragment lookup by ExtraToolsFragment's tag relies on.
        Intent intent = new Intent(menu, InfoPanelActivity.class).putExtra("extra_pref_to_sel", 0);
        InfoPanelActivity panel = Robolectric.buildActivity(InfoPanelActivity.class, intent).setup().get();
        AppStart.idle(100);
        View page = panel.getFragmentManager().findFragmentByTag(ExtraToolsFragment.class.getName()).getView();
        TextView price = (TextView) page.findViewById(R.id.PR_textView_price);
        assertEquals("0,99 €", price.getText().toString());
        price.performClick();
        AppStart.idle(100);
        // The expected toast is the purchaseFailed string filled in with the notSupported reason.
        assertEquals(panel.getString(R.string.infopanel_iap_purchaseFailed, panel.getString(R.string.infopanel_iap_purchaseFailed_notSupported)),
                ShadowToast.getTextOfLatestToast());

        clickRow(panel, R.id.IP_rl_restoreiap);
        page.findViewById(R.id.PR_textView_restoreIap).performClick();
        AppStart.idle(100);

        // Restoring with nothing owned must leave the product unpurchased and the static
        // EXTRA_TOOLS_ENABLED flag false.
        assertFalse(IapManager.getInstance(panel).isProductPurchased(MySku.EXTRA_TOOLS.getSku()));
        assertFalse(Preferences.EXTRA_TOOLS_ENABLED);
    }
}
