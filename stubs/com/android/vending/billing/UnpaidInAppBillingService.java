// Stand-in for the Play Store's billing service, which is not served by Maven Central: a store that
// sells nothing. It knows no products, reports nothing owned and refuses every buy intent with
// BILLING_UNAVAILABLE. register() makes Robolectric hand it to the app's bindService call for the
// Play Store billing intent; the app's side is unchanged.
package com.android.vending.billing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.Shadows;

import java.util.ArrayList;

public class UnpaidInAppBillingService extends IInAppBillingService.Stub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Registers a new stand-in for the billing intent of the given application (under Robolectric).
     */
    public static void register(Application application) {
        Intent intent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(STORE_PACKAGE, UnpaidInAppBillingService.class.getName()), new UnpaidInAppBillingService());
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return result;
    }
}
