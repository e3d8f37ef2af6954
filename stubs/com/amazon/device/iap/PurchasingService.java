// Stand-in for the Amazon in-app purchasing SDK's PurchasingService (com.amazon.device.iap), which
// is not served by Maven Central. It is a store that sells nothing: user data for a local user,
// every SKU asked for answered as unavailable (no product data), purchase updates with no
// receipts, and every purchase answered NOT_SUPPORTED. Like the SDK, it answers each request on
// the main thread after the call returns.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class PurchasingService {

    private static final String LOCAL_USER_ID = "local_user";

    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    private static UserData localUser() {
        return new UserData(LOCAL_USER_ID, Locale.getDefault().getCountry());
    }

    private static void answer(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, localUser()));
                }
            }
        });
        return requestId;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId requestId = new RequestId();
        final Set<String> unavailableSkus = new HashSet<String>(skus);
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL,
                            new HashMap<String, Product>(), unavailableSkus));
                }
            }
        });
        return requestId;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                            localUser(), Collections.<Receipt>emptyList(), false));
                }
            }
        });
        return requestId;
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.NOT_SUPPORTED, localUser(), null));
                }
            }
        });
        return requestId;
    }

    /**
     * Nothing is ever sold here, so there is nothing to fulfil.
     */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
    }
}
