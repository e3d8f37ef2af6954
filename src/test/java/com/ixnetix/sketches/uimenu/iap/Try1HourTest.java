/*
 * Robolectric tests of the one-hour trial of the extra tools, each starting from a fresh activity
 * with both manager singletons cleared. A test taps the canvas '+' button and then the purchase
 * overlay's try button. It then checks the try counter and expiration time read back from the
 * stored properties, the alarm scheduled for that time, the Preferences.EXTRA_TOOLS_ENABLED flag
 * and the dialog message. The expiry test fires the alarm's PendingIntent directly and follows the
 * dialog's buy button to the store's failure toast. All helpers use the menu and alarm shadow
 * prepared before each test.
 */
package com.ixnetix.sketches.uimenu.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.PropConstants;
import com.ixnetix.sketches.Sketches;
import com.ixnetix.sketches.uimenu.AppStart;
import com.ixnetix.sketches.uimenu.UIMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class Try1HourTest {

    private UIMenu menu;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // Sets the static singleton of each manager to null, so that no instance cached by an
        // earlier test is reused with this test's activity.
        for (Class<?> type : new Class<?>[]{IapManager.class, Try1HourManager.class}) {
            // The two classes name their instance field differently, so the field name is chosen
            // by class.
            Field instance = type.getDeclaredField(type == IapManager.class ? "mIapManager" : "mTry1HourManager");
            instance.setAccessible(true);
            // The receiver is null because the fields are static.
            instance.set(null, null);
        }
        menu = AppStart.start().get();
        // The shadow records scheduled alarms without firing them, so a test can read the trigger
        // time or send the operation itself.
        alarms = shadowOf((AlarmManager) menu.getSystemService(Context.ALARM_SERVICE));
    }

    /** Taps '+' on the canvas, then the purchase overlay's try button. */
    private void tryFromOverlay() {
        AppStart.tap(PurchaseTest.canvasButton(menu, R.drawable.sketches_plus_off));
        // The overlay fragment is found by its tag only after the tap has added it.
        View overlay = menu.getFragmentManager().findFragmentByTag("IAPOnboarding").getView();
        // The store sells nothing here, so the buy label keeps its own text.
        assertNotNull(PurchaseTest.findText(overlay, menu.getString(R.string.onboarding_price)));
        AppStart.tap(PurchaseTest.findText(overlay, menu.getString(R.string.extraTools_try1hour)));
    }

    /** The trial properties as a new process would read them from the encrypted file. */
    private Properties storedProperties() throws Exception {
        // Clearing the cached appProperties makes getAppProperties load them again, so the
        // assertions see what was saved rather than the in-memory copy.
        Field cache = Sketches.class.getDeclaredField("appProperties");
        cache.setAccessible(true);
        cache.set(Sketches.getApplication(), null);
        return Sketches.getApplication().getAppProperties();
    }

    private String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void tryOneHourCountsUnlocksAndSetsTheAlarm() throws Exception {
        // Precondition: a fresh start has the extra tools locked.
        assertFalse(Preferences.EXTRA_TOOLS_ENABLED);

        tryFromOverlay();

        Properties stored = storedProperties();
        // The first trial stores the counter as "1".
        assertEquals("1", stored.getProperty(PropConstants.TRY_NUMBER));
        long expiry = Long.parseLong(stored.getProperty(PropConstants.EXPIRATION_DATE));
        // The alarm is scheduled at exactly the stored expiration time.
        assertEquals(expiry, alarms.peekNextScheduledAlarm().triggerAtTime);
        // Expiry minus now must equal DELAY_BEFORE_EXPIRATION within 60000 ms, a margin for the
        // time the test itself takes.
        assertEquals(Try1HourManager.DELAY_BEFORE_EXPIRATION, expiry - System.currentTimeMillis(), 60000);
        assertTrue(Preferences.EXTRA_TOOLS_ENABLED);
        assertEquals(menu.getString(R.string.try1hour_dialog_OK), latestDialogMessage());
        // Accepting the trial removes the onboarding overlay.
        assertNull(menu.getFragmentManager().findFragmentByTag("IAPOnboarding"));
        // With the tools unlocked, the canvas shows the layer button.
        assertNotNull(PurchaseTest.canvasButton(menu, R.drawable.canvas_bt_layer));
    }

    @Test
    public void tryAtTheLimitIsRefused() throws Exception {
        // Seeds the counter at "3", which this test treats as the limit, and saves it so the
        // stored file holds that value too.
        Sketches.getApplication().getAppProperties().put(PropConstants.TRY_NUMBER, "3");
        Sketches.getApplication().saveAppProperties();

        tryFromOverlay();

        // A refused try leaves the counter unchanged, schedules no alarm and keeps the tools
        // locked.
        assertEquals("3", storedProperties().getProperty(PropConstants.TRY_NUMBER));
        assertFalse(Preferences.EXTRA_TOOLS_ENABLED);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(menu.getString(R.string.try1hour_dialog_KO), latestDialogMessage());
    }

    @Test
    public void expiryLocksTheToolsOnceAndOffersToBuy() throws Exception {
        tryFromOverlay();
        // Counts the dialogs already shown, so the check below proves that expiry adds exactly
        // one.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // Sends the alarm's PendingIntent directly instead of waiting an hour; the idle lets the
        // main looper handle what it triggers.
        alarms.peekNextScheduledAlarm().operation.send();
        AppStart.idle(100);

        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(Preferences.EXTRA_TOOLS_ENABLED);
        assertEquals(menu.getString(R.string.try1hour_dialog_expired), latestDialogMessage());
        // After expiry the canvas offers the '+' button again.
        assertNotNull(PurchaseTest.canvasButton(menu, R.drawable.sketches_plus_off));

        // The expiry dialog's positive button starts a purchase. The test store does not support
        // it, so the product stays unbought and the toast shows purchaseFailed formatted with the
        // notSupported text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle(100);
        assertFalse(IapManager.getInstance(menu).isProductPurchased(MySku.EXTRA_TOOLS.getSku()));
        assertEquals(menu.getString(R.string.infopanel_iap_purchaseFailed, menu.getString(R.string.infopanel_iap_purchaseFailed_notSupported)),
                ShadowToast.getTextOfLatestToast());
    }
}
