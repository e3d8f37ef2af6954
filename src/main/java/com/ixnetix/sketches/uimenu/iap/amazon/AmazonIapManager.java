package com.ixnetix.sketches.uimenu.iap.amazon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.MySku;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.bribevel.sketches.lite.R;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AmazonIapManager extends IapManager {

	private static String uniqueID = null;
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

	private static AmazonIapManager mAmazonIapManager = null;

	private String currentUserId = null;
	private String currentMarketplace = null;

	/**
	 * The tag used to log to adb console.
	 **/
	private static final String TAG = "AmazonIapManager";

	/**
	 * Store the user ID and marketplace of the current Amazon user.
	 */
	private UserIapData userIapData;

	public AmazonIapManager(Context context) {
		super(context);
	}

	@Override
	public void init() {
		final PurchasingListener purchasingListener;

		purchasingListener = new SamplePurchasingListener(this);
		Log.d(TAG, "onCreate: registering PurchasingListener");
		PurchasingService.registerListener(this.context, purchasingListener);

		super.init();
	}

	/**
	 * set the user ID if necessary
	 * @param newAmazonUserId
	 * @param newAmazonMarketplace
	 */
	public void setAmazonUserId(final String newAmazonUserId, final String newAmazonMarketplace) {

		// Clear out any entitlement data on userId change
		if (newAmazonUserId == null) {
			if (this.userIapData != null) {
				this.userIapData = null;
			}
		} else {
			if (this.userIapData == null || !newAmazonUserId.equals(this.userIapData.getAmazonUserId())) {
				this.userIapData = new UserIapData(newAmazonUserId, newAmazonMarketplace);
			}
		}
	}

	/**
	 * When the extra tools product is present in the product data, make it available.
	 * @param productDataMap
	 */
	public void enablePurchaseForSkus(final Map productDataMap) {
		if (productDataMap.containsKey(MySku.EXTRA_TOOLS.getSku())) {
			this.setProductAvailable(MySku.EXTRA_TOOLS.getSku(), true);
		}
	}

	/**
	 * When the extra tools product is unavailable, disable it.
	 * @param unavailableSkus
	 */
	public void disablePurchaseForSkus(final Set unavailableSkus) {
		if (unavailableSkus.contains(MySku.EXTRA_TOOLS.getSku())) {
			this.setProductAvailable(MySku.EXTRA_TOOLS.getSku(), false);
			Toast.makeText(context, R.string.infopanel_iap_extraTools_notAvailable, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Process a receipt.
	 *
	 * @param requestId        The request Id associated with this receipt.
	 * @param receipt          A receipt to process.
	 * @param userData         Data about the user that owns this receipt.
	 * @param verifiedReceipt  True if the receipt comes from a purchase that just completed.
	 */
	public void handleReceipt(final String requestId,
			final Receipt receipt,
			final UserData userData,
			final boolean verifiedReceipt) {

		switch (receipt.getProductType()) {
		case ENTITLED:
			this.handleEntitlementPurchase(receipt, userData, verifiedReceipt);
			break;
		default:
			break;
		}
	}

	public void purchaseFailed(final String requestId,
			final PurchaseResponse.RequestStatus status) {

		String errorReason = null;

		switch (status) {
		case ALREADY_PURCHASED:
			errorReason = context.getString(R.string.infopanel_iap_purchaseFailed_alreadyPurchased);
			break;
		case INVALID_SKU:
			errorReason = context.getString(R.string.infopanel_iap_purchaseFailed_invalidSku);
			break;
		case NOT_SUPPORTED:
			errorReason = context.getString(R.string.infopanel_iap_purchaseFailed_notSupported);
			break;
		default:
			break;
		}

		Toast.makeText(context, context.getResources().getString(R.string.infopanel_iap_purchaseFailed, errorReason), Toast.LENGTH_SHORT).show();
	}

	public UserIapData getUserIapData() {
		return this.userIapData;
	}

	@Override
	public void disableAllPurchases() {
		// Refresh and notify every product currently marked available
		for (final String sku : this.productAvailability.keySet()) {
			final boolean available = this.productAvailability.get(sku);

			if (available) {
				this.refreshProductAvailability(sku);
				this.callProductAvailabilityChangedCallbacks(sku);
			}
		}
	}

	private void grantEntitlementPurchase(final Receipt receipt, final UserData userData, final boolean receiptPurchased) {

		Log.d(TAG, "grantEntitlementPurchase");
		final MySku mySku = MySku.fromSku(receipt.getSku(), null);
		if (mySku != MySku.EXTRA_TOOLS) {
			Log.w(TAG, "The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");
			PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
		} else {
			try {
				if (mySku == MySku.EXTRA_TOOLS) {
					final boolean extraToolsAvailablityBefore = this.isProductPurchased(mySku.getSku());

					Log.d(TAG, "extraToolsAvailablityBefore " + extraToolsAvailablityBefore + ", justPurchased " + receiptPurchased);
					this.saveEntitlementPurchase(receipt, userData.getUserId());

					this.refreshProductAvailability(mySku.getSku());

					if (receiptPurchased) {
						this.callPurchaseSucceededCallbacks(mySku.getSku());
					} else if (!receiptPurchased && extraToolsAvailablityBefore != this.isProductPurchased(mySku.getSku())) {
						this.callProductAvailabilityChangedCallbacks(mySku.getSku());
					}
				}

				// Tell Amazon the content was delivered to the user
				PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
			} catch (final Throwable ex) {
				Log.e(TAG, "Failed to grant entitlement purchase, with error " + ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Placeholder for receipt validation against a server; accepts every receipt.
	 */
	private boolean verifyReceiptFromYourService(final String requestId, final UserData userData) {
		return true;
	}

	/**
	 * Save the purchase information to local database.
	 *
	 * @param receipt       The receipt that contains the purchase information.
	 * @param amazonUserId  The Amazon user ID that owns the purchase.
	 */
	private void saveEntitlementPurchase(final Receipt receipt, final String amazonUserId) {
		final long purchaseDateInMilli = receipt.getPurchaseDate() != null ? receipt.getPurchaseDate().getTime() : -1;
		final long cancelDateInMilli = receipt.isCanceled() ? receipt.getCancelDate().getTime() : -1;
		this.database.insertOrUpdateEntitlementRecord(receipt.getReceiptId(), amazonUserId, receipt.getSku(), purchaseDateInMilli, cancelDateInMilli);
	}

	/**
	 * Either grant the entitlement from a valid receipt or revoke it when the receipt has been cancelled.
	 *
	 * @param receipt  The receipt that contains the purchase information for the entitlement.
	 * @param userData The current user's data.
	 */
	private void handleEntitlementPurchase(final Receipt receipt, final UserData userData, final boolean receiptPurchased) {
		try {
			if (receipt.isCanceled()) {
				// record has been cancelled, revoke entitlement
				this.revokeEntitlement(receipt, userData.getUserId());
			} else {
				this.grantEntitlementPurchase(receipt, userData, receiptPurchased);
			}
		} catch (final Throwable e) {
			Toast.makeText(context, R.string.infopanel_iap_purchaseNotCompleted, Toast.LENGTH_SHORT).show();
		}
	}

	private void revokeEntitlement(final Receipt receipt, final String userId) {
		Log.d(TAG, "revokeEntitlement");
		final IapManager.EntitlementRecord entitlementRecord;
		String receiptId = receipt.getReceiptId();

		if (receiptId == null) {
			entitlementRecord = this.database.getLatestEntitlementRecordBySku(userId, receipt.getSku());
			receiptId = entitlementRecord.getReceiptId();
		} else {
			entitlementRecord = this.database.getEntitlementRecordByReceiptId(receiptId);
		}

		// if the cancel date is unset or later than now then entitlement is still active
		if (entitlementRecord != null && (entitlementRecord.getCancelDate() == -1 || entitlementRecord.getCancelDate() > System.currentTimeMillis())) {

			// Fall back to now when the receipt has no cancel date
			final long cancelTimestamp = receipt.getCancelDate() != null ? receipt.getCancelDate().getTime() : System.currentTimeMillis();

			// Set purchase record as cancelled
			final MySku mySku = MySku.fromSku(receipt.getSku(), null);
			if (mySku == MySku.EXTRA_TOOLS) {
				final boolean extraToolsAvailablityBefore = this.isProductPurchased(mySku.getSku());
				this.database.cancelEntitlement(receiptId, cancelTimestamp);

				this.refreshProductAvailability(mySku.getSku());
				Log.d(TAG, "extraToolsAvailabilityBefore " + extraToolsAvailablityBefore + ", isExtraToolsAvailable() " + this.isProductPurchased(mySku.getSku()));
				if (extraToolsAvailablityBefore != this.isProductPurchased(mySku.getSku()) && entitlementRecord.getSku().compareTo(MySku.EXTRA_TOOLS.getSku()) == 0) {
					// Extra tools changed of value from YES to NO
					this.callProductAvailabilityChangedCallbacks(mySku.getSku());
				}
			}
		}
	}

	@Override
	public void buy(final String sku, final IapListener listener) {

		if (!Utils.isConnected(this.context)) {
			Toast.makeText(this.context, R.string.infopanel_iap_notConnected, Toast.LENGTH_SHORT).show();
		} else {
			this.callPurchaseBegunCallbacks(sku);
			final RequestId requestId = PurchasingService.purchase(sku);
			Log.d(TAG, "Extra tools purchase: requestId (" + requestId + ")");
		}
	}

	@Override
	public void release() {
		this.database.close();
	}

	/**
	 * Returns a unique ID for this installation, generated once and kept
	 * in shared preferences.
	 *
	 * @param context The application context.
	 * @return String containing the unique ID.
	 */
	public synchronized static String id(final Context context) {
		if (uniqueID == null) {
			final SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
			uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
			if (uniqueID == null) {
				uniqueID = UUID.randomUUID().toString();
				final SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(PREF_UNIQUE_ID, uniqueID);
				editor.commit();
			}
		}
		return uniqueID;
	}

	@Override
	public void getProductData(final Set productAvailability) {
		if (!Utils.isConnected(this.context)) {
			Toast.makeText(this.context, R.string.infopanel_iap_notConnected, Toast.LENGTH_SHORT).show();
		} else {
			PurchasingService.getProductData(new HashSet<String>(MySku.StringValues()));
		}
	}

	@Override
	public void getPurchases() {
		if (!Utils.isConnected(this.context)) {
			Toast.makeText(this.context, R.string.infopanel_iap_notConnected, Toast.LENGTH_SHORT).show();
		} else {
			PurchasingService.getUserData();
			PurchasingService.getPurchaseUpdates(false);
		}
	}

	@Override
	public void manageOnActivityResultForPurchase(final int requestCode, final int resultCode, final Intent data) {
		// nothing to do for Amazon
	}

	public void onUserDataResponse(final UserDataResponse userDataResponse) {
		final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();

		switch (status) {
		case SUCCESSFUL:
			this.currentUserId = userDataResponse.getUserData().getUserId();
			this.currentMarketplace = userDataResponse.getUserData().getMarketplace();
			break;
		default:
			break;
		}
	}
}
