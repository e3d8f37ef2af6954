/*
 * Runs purchases end to end through UIMenu: tapping the locked-layers button opens the
 * IAPOnboarding overlay, tapping its price buys the extra-tools SKU, and each test checks the
 * overlay, isProductPurchased and the Preferences flags. Amazon tests register a TestStore as the
 * PurchasingService listener; it answers product data after a delay and can turn a purchase answer
 * into a successful receipt. Google tests set the Play Store installer and register
 * UnpaidInAppBillingService before the app starts. setUp clears the IapManager singleton and the
 * static flags so each test starts unpaid.
 */
package com.ixnetix.sketches.uimenu.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.android.vending.billing.UnpaidInAppBillingService;
import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.AppStart;
import com.ixnetix.sketches.uimenu.InfoPanelActivity;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.iap.amazon.AmazonIapManager;
import com.ixnetix.sketches.uimenu.iap.amazon.SamplePurchasingListener;
import com.ixnetix.sketches.uimenu.iap.google.GoogleIapManager;
import com.ixnetix.sketches.uimenu.iap.onboarding.IAPOnboardingAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String SKU = MySku.EXTRA_TOOLS.getSku();

    /**
     * The test's Amazon store: it gives the products a price and, once paid, answers a purchase with
     * a receipt for receiptSku; all else goes to the app's listener as the stand-in answered it.
     */
    public static class TestStore implements PurchasingListener {
        /**
         * The app's own listener, bound to the manager; every answer reaches the manager only
         * through it.
         */
        final PurchasingListener app;
        /**
         * Null passes the store's purchase answer on unchanged; any other value makes it
         * SUCCESSFUL with a receipt for that SKU, which may differ from the SKU bought.
         */
        String receiptSku;

        public TestStore(AmazonIapManager manager, String receiptSku) {
            app = new SamplePurchasingListener(manager);
            this.receiptSku = receiptSku;
            // Registering here sends PurchasingService answers to this object from now on, so it
            // must be built after the app has created its manager.
            PurchasingService.registerListener(RuntimeEnvironment.getApplication(), this);
        }

        public void onUserDataResponse(UserDataResponse response) {
            app.onUserDataResponse(response);
        }

        public void onProductDataResponse(final ProductDataResponse response) {
            // Answered a moment later, as a store over the network does.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    // Only the request status is kept; the product map always holds just SKU,
                    // priced 0,99 €, the text tests tap, with no unavailable SKUs.
                    app.onProductDataResponse(new ProductDataResponse(response.getRequestStatus(),
                            Collections.singletonMap(SKU, new Product("0,99 €", "Pro", "No more ads")), Collections.<String>emptySet()));
                }
            }, 100);
        }

        public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
            app.onPurchaseUpdatesResponse(response);
        }

        public void onPurchaseResponse(PurchaseResponse response) {
            // The receipt is ENTITLED with a null cancel date, so nothing marks it cancelled.
            app.onPurchaseResponse(receiptSku == null ? response : new PurchaseResponse(response.getRequestId(),
                    PurchaseResponse.RequestStatus.SUCCESSFUL, response.getUserData(),
                    new Receipt("receipt-1", receiptSku, ProductType.ENTITLED, new Date(), null)));
        }
    }

    @Before
    public void setUp() throws Exception {
        Field instance = IapManager.class.getDeclaredField("mIapManager");
        instance.setAccessible(true);
        instance.set(null, null);
        Preferences.adsDesactivate = false;
        // The onboarding adapter keeps the product in a static, so a price from an earlier test
        // would otherwise show.
        IAPOnboardingAdapter.product = null;
    }

    static TextView findText(View view, String text) {
        // Depth-first search for the first TextView whose whole text equals the given one; null
        // when none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup ends
        // the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The canvas button that shows the given drawable. */
    public static ImageView canvasButton(UIMenu menu, int drawable) {
        // Searches only the root's direct children and matches the resource id their drawable was
        // created from, read through the Robolectric shadow.
        for (int i = 0; i < menu.getRoot().getChildCount(); i++) {
            View child = menu.getRoot().getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null
                    && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawable) {
                return (ImageView) child;
            }
        }
        return null;
    }

    /** Taps the locked layers (the extra tools) and returns the overlay that offers them. */
    private View overlayFromLockedLayers(UIMenu menu) {
        AppStart.tap(canvasButton(menu, R.drawable.sketches_plus_off));
        // getView is called on the result, so this throws if the tap did not add a fragment tagged
        // IAPOnboarding.
        return menu.getFragmentManager().findFragmentByTag("IAPOnboarding").getView();
    }

    @Test
    public void amazonBuyFromLockedLayersFailsAndUnlocksNothing() {
        UIMenu menu = AppStart.start().get();
        // Built after start so it wraps the manager the app already created; a null receipt SKU
        // leaves the purchase answer unchanged.
        new TestStore((AmazonIapManager) IapManager.getInstance(menu), null);

        View overlay = overlayFromLockedLayers(menu);
        AppStart.tap(findText(overlay, "0,99 €"));

        // A failed purchase closes the overlay and grants neither the extra tools nor the ad
        // removal.
        assertNull(menu.getFragmentManager().findFragmentByTag("IAPOnboarding"));
        assertFalse(IapManager.getInstance(menu).isProductPurchased(SKU));
        assertFalse(Preferences.EXTRA_TOOLS_ENABLED || Preferences.adsDesactivate);
    }

    @Test
    public void googleBuyThroughBoundServiceFails() {
        Application application = RuntimeEnvironment.getApplication();
        application.getPackageManager().setInstallerPackageName(application.getPackageName(), "com.android.vending");
        UnpaidInAppBillingService.register(application);
        UIMenu menu = AppStart.start().get();

        View overlay = overlayFromLockedLayers(menu);
        // On the Google path the price text comes from the onboarding_price string resource, not
        // from the store.
        AppStart.tap(findText(overlay, menu.getString(R.string.onboarding_price)));

        assertTrue(IapManager.getInstance(menu) instanceof GoogleIapManager);
        assertNull(menu.getFragmentManager().findFragmentByTag("IAPOnboarding"));
        assertFalse(IapManager.getInstance(menu).isProductPurchased(SKU) || Preferences.EXTRA_TOOLS_ENABLED);
    }

    @Test
    public void paidAmazonPurchaseUnlocksAdsAndExtraTools() {
        UIMenu menu = AppStart.start().get();
        // A receipt for the bought SKU unlocks it, which turns off ads and turns on the extra
        // tools.
        new TestStore((AmazonIapManager) IapManager.getInstance(menu), SKU);

        AppStart.tap(findText(overlayFromLockedLayers(menu), "0,99 €"));

        assertNull(menu.getFragmentManager().findFragmentByTag("IAPOnboarding"));
        assertTrue(IapManager.getInstance(menu).isProductPurchased(SKU));
        assertTrue(Preferences.adsDesactivate && Preferences.EXTRA_TOOLS_ENABLED);
        // With the tools unlocked the same button must no longer open the overlay.
        AppStart.tap(canvasButton(menu, R.drawable.sketches_plus_off));
        assertNull(menu.getFragmentManager().findFragmentByTag("IAPOnboarding"));
    }

    @Test
    public void amazonReceiptForAnotherSkuGrantsNothing() {
        UIMenu menu = AppStart.start().get();
        new TestStore((AmazonIapManager) IapManager.getInstance(menu), "another.product");

        AppStart.tap(findText(overlayFromLockedLayers(menu), "0,99 €"));

        // A receipt for another SKU leaves the overlay open and grants nothing.
        assertNotNull(menu.getFragmentManager().findFragmentByTag("IAPOnboarding"));
        assertFalse(IapManager.getInstance(menu).isProductPurchased(SKU));
        assertFalse(Preferences.EXTRA_TOOLS_ENABLED || Preferences.adsDesactivate);
    }

    @Test
    public void googlePurchaseWithBadSignatureIsRefused() {
        Application application = RuntimeEnvironment.getApplication();
        application.getPackageManager().setInstallerPackageName(application.getPackageName(), "com.android.vending");
        UnpaidInAppBillingService.register(application);
        // The panel is started with extra_pref_to_sel 0 so a purchase result can be handed to it
        // directly.
        Intent extra = new Intent(application, InfoPanelActivity.class).putExtra("extra_pref_to_sel", 0);
        InfoPanelActivity panel = Robolectric.buildActivity(InfoPanelActivity.class, extra).setup().get();

        Intent result = new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"o1\",\"productId\":\"" + SKU + "\",\"purchaseTime\":1,\"purchaseState\":0}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // The result goes straight to onActivityResult with the Google manager's request code,
        // JSON purchase data for SKU and a signature that must fail checking.
        panel.onActivityResult(GoogleIapManager.PURCHASE_REQUEST, Activity.RESULT_OK, result);

        // A refused signature leaves the product unpurchased and shows the bad-signature toast.
        assertFalse(IapManager.getInstance(panel).isProductPurchased(SKU));
        assertEquals(panel.getString(R.string.infopanel_iap_purchaseFailed_badSignature),
                ShadowToast.getTextOfLatestToast());
    }
}
