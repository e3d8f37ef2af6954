/*
 * Turns each Amazon store callback into calls on the AmazonIapManager given at construction.
 * Successful responses update the manager's user id and marketplace before any receipt is passed
 * on. Product data switches SKUs on or off and forwards each product to the IapListeners. A failed
 * user request clears the user, a failed product or update request disables every product, and a
 * failed purchase is reported to the listeners. Purchase updates arrive page by page, and each
 * page requests the next until the store reports no more.
 */
package com.ixnetix.sketches.uimenu.iap.amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.ixnetix.sketches.uimenu.iap.IapManager;

/**
 * Receives the Amazon store's responses and hands them to the AmazonIapManager.
 */
public class SamplePurchasingListener implements PurchasingListener {

    private static final String TAG = "SamplePurchasingListener";

    private final AmazonIapManager iapManager;

    public SamplePurchasingListener(final AmazonIapManager iapManager) {
        this.iapManager = iapManager;
    }

    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        Log.d(TAG, "onUserDataResponse: " + response.getRequestStatus());
        if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
            // Both user values come from the response on success and are set to null otherwise;
            // either way the whole response is then handed on.
            iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
        } else {
            iapManager.setAmazonUserId(null, null);
        }
        // This runs after setAmazonUserId, so the manager already holds the updated user when it
        // sees the response.
        iapManager.onUserDataResponse(response);
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        Log.d(TAG, "onProductDataResponse: " + response.getRequestStatus());
        if (response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
            // Available SKUs are enabled before the unavailable ones are disabled. Both sets come
            // from the same response.
            iapManager.enablePurchaseForSkus(response.getProductData());
            iapManager.disablePurchaseForSkus(response.getUnavailableSkus());
            for (final Product product : response.getProductData().values()) {
                // Listeners get one product-data callback per available product, in the map's
                // iteration order.
                iapManager.callProductDataReceivedCallbacks(new IapManager.IapProduct(product.getPrice(), product.getTitle(), product.getDescription()));
            }
        } else {
            // Every product that was available becomes unavailable, with one availability-changed
            // callback each, as disableAllPurchases does.
            iapManager.disableAllPurchases();
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        Log.d(TAG, "onPurchaseUpdatesResponse: " + response.getRequestStatus());
        if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            // The user is updated before the receipts, so each handleReceipt call runs with the
            // current user and marketplace.
            iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
            for (final Receipt receipt : response.getReceipts()) {
                // Every receipt of the page shares the page's request id. False marks these as
                // purchase updates, while a purchase response passes true.
                iapManager.handleReceipt(response.getRequestId().toString(), receipt, response.getUserData(), false);
            }
            if (response.hasMore()) {
                // The answer to this request comes back to this method, so paging continues until
                // hasMore is false. Passing false asks the store not to start again from the
                // beginning.
                PurchasingService.getPurchaseUpdates(false);
            }
        } else {
            // Only availability changes here; purchasedStates keeps its values.
            iapManager.disableAllPurchases();
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        final String requestId = response.getRequestId().toString();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onPurchaseResponse: " + requestId + " " + status);
        if (status == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
            // True marks a receipt that comes from a purchase just made rather than from the
            // updates.
            iapManager.handleReceipt(requestId, response.getReceipt(), response.getUserData(), true);
        } else {
            // A failed purchase carries no receipt, so the SKU is known only when one came back.
            final Receipt receipt = response.getReceipt();
            // The manager gets the status before listeners are told. Listeners must accept a null
            // SKU.
            iapManager.purchaseFailed(requestId, status);
            iapManager.callPurchaseFailedCallbacks(receipt != null ? receipt.getSku() : null);
        }
    }
}
