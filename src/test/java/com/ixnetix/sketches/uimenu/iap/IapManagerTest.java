/*
 * Checks how IapManager.getInstance picks its store from the installer package name, and how a
 * purchase and a stored entitlement end up in isProductPurchased. setUp clears the singleton by
 * reflection, and the shared listener records each callback by name in calls, so tests assert the
 * exact order of callbacks.
 */
package com.ixnetix.sketches.uimenu.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.vending.billing.UnpaidInAppBillingService;
import com.ixnetix.sketches.uimenu.iap.amazon.AmazonIapManager;
import com.ixnetix.sketches.uimenu.iap.google.GoogleIapManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {

    private static final String SKU = MySku.EXTRA_TOOLS.getSku();

    private Application application;
    /**
     * Filled by the listener in callback order and compared whole, so an extra or missing callback
     * fails the test.
     */
    private final List<String> calls = new ArrayList<String>();
    private final IapManager.IapListener listener = new IapManager.IapListener() {
        @Override
        public void onProductDataReceived(IapManager.IapProduct product) {
            calls.add("productData");
        }

        @Override
        public void onPurchaseBegun(String sku) {
            calls.add("begun");
        }

        @Override
        public void onPurchaseSucceeded(String sku) {
            calls.add("succeeded");
        }

        @Override
        public void onPurchaseFailed(String sku) {
            calls.add("failed");
        }

        @Override
        public void onProductAvailabilityChanged(String sku) {
            calls.add("availabilityChanged");
        }
    };

    @Before
    public void setUp() throws Exception {
        // The manager is a process-wide singleton: each test starts with none.
        Field instance = IapManager.class.getDeclaredField("mIapManager");
        // The static field must be named mIapManager; otherwise getDeclaredField throws and every
        // test fails in setUp.
        instance.setAccessible(true);
        instance.set(null, null);
        application = RuntimeEnvironment.getApplication();
    }

    private IapManager managerInstalledBy(String installer) {
        // The installer is set before getInstance, since each test expects the chosen manager
        // class to follow it.
        application.getPackageManager().setInstallerPackageName(application.getPackageName(), installer);
        IapManager manager = IapManager.getInstance(application);
        manager.addIapListener(listener);
        manager.init();
        // Runs the work init posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void playStoreInstallUsesGooglePlay() {
        assertTrue(managerInstalledBy("com.android.vending") instanceof GoogleIapManager);
    }

    @Test
    public void otherInstallUsesAmazon() {
        // An installer other than the Play Store, or none as in the tests that pass null, gives
        // the Amazon manager.
        assertTrue(managerInstalledBy("com.amazon.venezia") instanceof AmazonIapManager);
    }

    @Test
    public void googlePlayPurchaseFails() {
        // Registered before the manager is created and initialised, so the Google manager sees it
        // from init on.
        UnpaidInAppBillingService.register(application);
        IapManager manager = managerInstalledBy("com.android.vending");

        // The Google purchase records both callbacks without idling the looper.
        manager.buy(SKU, listener);

        assertEquals(Arrays.asList("begun", "failed"), calls);
        assertFalse(manager.isProductPurchased(SKU));
    }

    @Test
    public void amazonPurchaseFails() {
        IapManager manager = managerInstalledBy(null);

        manager.buy(SKU, listener);
        // The Amazon answer arrives through the main looper, so it must be idled before the
        // callbacks are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("begun", "failed"), calls);
        assertFalse(manager.isProductPurchased(SKU));
    }

    @Test
    public void keptEntitlementCountsAsPurchasedUntilCancelled() {
        IapManager manager = managerInstalledBy(null);
        // An entitlement stored with -1 as its last value counts as purchased once init reloads
        // the records.
        manager.database.insertOrUpdateEntitlementRecord("receipt", "user", SKU, 1000L, -1L);
        manager.init();
        assertTrue(manager.isProductPurchased(SKU));

        // Cancelling it one millisecond in the past and running init again turns the product back
        // to not purchased.
        manager.database.cancelEntitlement("receipt", System.currentTimeMillis() - 1);
        manager.init();
        assertFalse(manager.isProductPurchased(SKU));
    }
}
