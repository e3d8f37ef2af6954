/*
 * Connects the app's in-app purchase layer to the Google Play billing service (API version 3) and
 * turns the service's replies into shared purchase state, stored entitlements and listener
 * callbacks inherited from IapManager. init() must run first: it binds the service, and mService
 * is only set later, when onServiceConnected fires. Until then getProductData() and buy() open the
 * add-account screen, and getPurchases() quietly returns. getProductData() and getPurchases() run
 * their remote calls on AsyncTasks and update purchasedStates under a lock on that map. buy()
 * launches the store's purchase screen, and the hosting Activity must pass its result to
 * manageOnActivityResultForPurchase(), which verifies the purchase and records it.
 */
package com.ixnetix.sketches.uimenu.iap.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.MySku;
import com.ixnetix.sketches.uimenu.iap.Security;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.bribevel.sketches.lite.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends IapManager, which supplies the shared context, purchasedStates, entitlementDb, listeners
 * and the callback helpers used below.
 */
public class GoogleIapManager extends IapManager
{
    private static final String TAG = "GoogleIapManager";

    // (arbitrary) request code for the purchase flow
    public static final int PURCHASE_REQUEST = 1001;

    //Constants of Response Code
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * The same key is read from service reply bundles and from the purchase result Intent's
     * extras.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";

// Base64-encoded RSA public key for this application.

    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    // The billing service, bound in init()
    IInAppBillingService mService;

    // Create a connection with the service
    private ServiceConnection mServiceConn = new ServiceConnection() {
        // Clearing the reference sends later calls into their mService == null branches until the
        // service connects again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // The service reference is stored here, and every billing call below reads this field.
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    public GoogleIapManager(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        // The bind intent targets the Play Store package explicitly. bindService returns before
        // the connection exists, so mService is still null right after init().
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        super.init();
    }

    @Override
    public void getProductData(Set skus)
    {
        // A connectivity check comes first. When offline, the method only shows a toast and does
        // nothing else.
        if(!Utils.isConnected(context))
        {
            Toast.makeText(context, R.string.infopanel_iap_notConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        if(mService == null)
        {
            // An unbound service is handled as a missing Google account, so the system add-account
            // screen opens instead of a query.
            startAddGoogleAccountIntent(context);
            return;
        }

        Bundle querySkus = new Bundle();
        // The query list comes from MySku.StringValues(), under the key the billing service
        // expects.
        querySkus.putStringArrayList("ITEM_ID_LIST", MySku.StringValues());

        // get details of the requested items, then fire the product data callbacks for each one
        new AsyncTask<Void, Void, Bundle>()
        {
            @Override
            protected Bundle doInBackground(Void... params)
            {
                Bundle skuDetails = null;
                try
                {
                    // The remote call blocks, so it runs on the background thread. It asks for
                    // details of "inapp" items at API version 3.
                    skuDetails = mService.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);
                }
                catch(RemoteException e)
                {
                    Log.e(TAG, "getProductData from google play", e);
                }
                // A RemoteException leaves this null, and onPostExecute then returns without
                // firing any callbacks.
                return skuDetails;
            }

            @Override
            protected void onPostExecute(Bundle bundle)
            {
                // google play may have returned null to indicate an error.
                // if so, we can't complete the callback.
                if(bundle == null)
                {
                    return;
                }

                // onPostExecute runs on the UI thread. Locking purchasedStates serializes it with
                // the reconciliation in getPurchases.
                synchronized(purchasedStates)
                {
                    // Only response 0 produces callbacks. Any other code ends the task silently.
                    int response = bundle.getInt("RESPONSE_CODE");
                    if(response == 0)
                    {
                        ArrayList<String> detailsList = bundle.getStringArrayList("DETAILS_LIST");
                        // Each DETAILS_LIST entry is parsed on its own and fires one product
                        // callback. A malformed entry is logged and skipped, so with three entries
                        // and a bad second one, two callbacks fire.
                        for(String responseLine : detailsList)
                        {
                            try
                            {
                                JSONObject skuDetails = new JSONObject(responseLine);
                                String price = skuDetails.getString("price");
                                String title = skuDetails.getString("title");
                                String description = skuDetails.getString("description");

                                IapProduct product = new IapProduct(price, title, description);
                                callProductDataReceivedCallbacks(product);
                            }
                            catch(JSONException e)
                            {
                                Log.e(TAG, "getProductData error parsing JSON " + responseLine, e);
                            }
                        }
                    }
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void getPurchases()
    {
        if(!Utils.isConnected(context))
        {
            Toast.makeText(context, R.string.infopanel_iap_notConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        // Unlike getProductData and buy, a missing service here prompts the user for nothing.
        if(mService == null)
        {
            return;
        }

        // updates status and fires corresponding callbacks.
        new AsyncTask<Void, Void, Bundle>()
        {
            @Override
            protected Bundle doInBackground(Void... params)
            {
                Bundle ownedItems = null;
                try
                {
                    // The null continuation token requests the first page of owned "inapp" items.
                    ownedItems = mService.getPurchases(3, context.getPackageName(), "inapp", null);
                }
                catch(RemoteException e)
                {
                    Log.e(TAG, "getPurchases from google play", e);
                }
                return ownedItems;
            }

            @Override
            protected void onPostExecute(Bundle ownedItems)
            {
                // google play may have returned null to indicate an error.
                if(ownedItems == null)
                {
                    return;
                }

                synchronized(purchasedStates)
                {
                    int response = ownedItems.getInt("RESPONSE_CODE");

                    if(response == BILLING_RESPONSE_RESULT_OK)
                    {
                        // Item, data and signature lists are parallel: index i in each describes
                        // the same purchase.
                        ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                        for(int i = 0; i < purchaseDataList.size(); ++i)
                        {
                            String purchaseData = purchaseDataList.get(i);
                            // Without a signature list the purchase counts as unverified, and its
                            // data is not used to update state.
                            boolean validSignature = false;
                            if(signatureList != null)
                            {
                                String signature = signatureList.get(i);
                                validSignature = Security.verifyPurchase(base64EncodedPublicKey, purchaseData, signature);
                            }
                            String sku = ownedSkus.get(i);
                            // The previous state is captured before any update so a change can be
                            // detected below.
                            boolean wasPurchased = isProductPurchased(sku);

                            try
                            {
                                JSONObject json = new JSONObject(purchaseData);
                                if(validSignature)
                                {
                                    // purchaseState 0 marks an item as owned. Any other value
                                    // stores false.
                                    if(json.getInt("purchaseState") == 0)
                                    {
                                        purchasedStates.put(sku, true);
                                    }
                                    else
                                    {
                                        purchasedStates.put(sku, false);
                                    }
                                }

                                // Callbacks fire and the entitlement is saved only for a verified
                                // change. For example, a SKU stored as false that now arrives with
                                // a valid signature and purchaseState 0 becomes true, so it
                                // differs from wasPurchased.
                                if(wasPurchased != ((Boolean) purchasedStates.get(sku)).booleanValue() && validSignature)
                                {
                                    callProductAvailabilityChangedCallbacks(sku);

                                    String userId = null;
                                    // The first Google account's name, or null when there is none,
                                    // is stored with the entitlement.
                                    Account[] accountsByType = AccountManager.get(context).getAccountsByType("com.google");
                                    if(accountsByType.length > 0)
                                    {
                                        userId = accountsByType[0].name;
                                    }

                                    saveEntitlementPurchase(json, userId);
                                }
                            }
                            catch(JSONException e)
                            {
                                Log.e(TAG, "Error getting updates from google play", e);
                                // A JSON error stops processing of the remaining items, but the
                                // reconciliation loop below still runs.
                                break;
                            }
                        }

                        // Reconciliation: any known SKU absent from the owned list is set to
                        // false. If it was owned before, its entitlement is cancelled and
                        // listeners are told, so an item that was purchased but is now missing
                        // gets revoked.
                        for(String sku : (ArrayList<String>) MySku.StringValues())
                        {
                            boolean wasPurchased = isProductPurchased(sku);
                            if(!ownedSkus.contains(sku))
                            {
                                purchasedStates.put(sku, false);
                            }
                            if(!ownedSkus.contains(sku) && wasPurchased)
                            {
                                entitlementDb.cancelEntitlement(sku);
                                callProductAvailabilityChangedCallbacks(sku);
                            }
                        }

                        if(continuationToken != null)
                        {
                            getPurchases();
                        }
                    }
                }
            }
        }.execute();
    }

    //Get a random string
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm}";
    /**
     * Each character is drawn independently and uniformly from ALLOWED_CHARACTERS using
     * SecureRandom. A size of 0 yields an empty string.
     */
    private static String getRandomString(final int sizeOfRandomString)
    {
        final SecureRandom random=new SecureRandom();
        final StringBuilder sb = new StringBuilder();
        for(int i = 0; i < sizeOfRandomString; ++i)
        {
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return sb.toString();
    }

    @Override
    public void buy(String sku, IapListener shopActivity)
    {
        if(!Utils.isConnected(context))
        {
            Toast.makeText(context, R.string.infopanel_iap_notConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        if(mService == null)
        {
            startAddGoogleAccountIntent(context);
            return;
        }

        // The 20-character random string is passed as the last argument of getBuyIntent.
        String requestCode = getRandomString(20);
        // Begun callbacks fire before the store is contacted. Each failure path below then fires
        // the failed callbacks and shows a toast.
        callPurchaseBegunCallbacks(sku);
        Bundle buyIntentBundle = null;
        try
        {
            String packageName = context.getPackageName();
            // The call runs synchronously on the caller's thread, asking for an "inapp" purchase
            // at API version 3.
            buyIntentBundle = mService.getBuyIntent(3, packageName, sku, "inapp", requestCode);
        }
        catch(RemoteException e)
        {
            Log.e(TAG, "buy intent bundle request for " + sku, e);
            callPurchaseFailedCallbacks(sku);
            String message = context.getResources().getString(R.string.infopanel_iap_purchaseFailed_error_code) + " RemoteException";
            Toast.makeText(context, context.getResources().getString(R.string.infopanel_iap_purchaseFailed, message), Toast.LENGTH_SHORT).show();
            return;
        }

        // extractResponseCode treats a missing code as OK, so only an explicit non-zero code takes
        // the failure branch.
        int response = extractResponseCode(buyIntentBundle);
        if(response != BILLING_RESPONSE_RESULT_OK)
        {
            callPurchaseFailedCallbacks(sku);
            String message = context.getResources().getString(R.string.infopanel_iap_purchaseFailed_error_code) + " " + response;
            Toast.makeText(context, context.getResources().getString(R.string.infopanel_iap_purchaseFailed, message), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The reply carries a PendingIntent. shopActivity must be an Activity because the cast
            // is unconditional, and the result comes back to that Activity under PURCHASE_REQUEST.
            PendingIntent purchaseIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            try
            {
                ((Activity) shopActivity).startIntentSenderForResult(purchaseIntent.getIntentSender(),
                        PURCHASE_REQUEST, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            }
            catch(IntentSender.SendIntentException e)
            {
                Log.e(TAG, "startIntentSenderForResult for " + sku + " failed", e);
                callPurchaseFailedCallbacks(sku);
                Toast.makeText(context, R.string.infopanel_iap_purchaseFailed_errorAccessingStore, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void startAddGoogleAccountIntent(Context activity)
    {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context, such as the
        // manager's own context.
        Intent addAccountIntent = new Intent(Settings.ACTION_ADD_ACCOUNT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "account_types" extra limits the add-account screen to Google accounts.
        addAccountIntent.putExtra("account_types", new String[]{"com.google"});
        activity.startActivity(addAccountIntent);
    }

    int extractResponseCode(Bundle bundle)
    {
        // A missing code maps to 0 (OK). An Integer is returned as is, and a Long is narrowed to
        // int, so Long 7 gives 7. Any other type is logged and throws a RuntimeException.
        Object code = bundle.get(RESPONSE_CODE);
        if(code == null)
        {
            return 0;
        }
        else if(code instanceof Integer)
        {
            return ((Integer) code).intValue();
        }
        else if(code instanceof Long)
        {
            return (int) ((Long) code).longValue();
        }

        Log.e(TAG, "Unexpected type for bundle response code.");
        Log.e(TAG, code.getClass().getName());
        throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    @Override
    public void manageOnActivityResultForPurchase(int requestCode, int resultCode, Intent data)
    {
        // Results for other request codes are ignored, so the Activity can forward every result
        // here.
        if(requestCode != PURCHASE_REQUEST)
        {
            return;
        }

        // A missing RESPONSE_CODE extra defaults to 0 and counts as success.
        int responseCode = data.getIntExtra(RESPONSE_CODE, 0);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // A cancelled or failed store result returns without firing the failed callbacks.
        if(resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK)
        {
            return; // bad purchase result
        }

        String sku = null;
        try
        {
            JSONObject purchaseJson = new JSONObject(purchaseData);
            // The SKU is read before the signature check so the failure callback can name it. If
            // parsing throws first, sku stays null in the catch block.
            sku = purchaseJson.getString("productId");

            // Nothing is stored unless the signature verifies against base64EncodedPublicKey.
            if(!Security.verifyPurchase(base64EncodedPublicKey, purchaseData, signature))
            {
                callPurchaseFailedCallbacks(sku);
                Toast.makeText(context, R.string.infopanel_iap_purchaseFailed_badSignature, Toast.LENGTH_SHORT).show();
                return;
            }

            String userId = null;
            Account[] accountsByType = AccountManager.get(context).getAccountsByType("com.google");
            if(accountsByType.length > 0)
            {
                userId = accountsByType[0].name;
            }

            // The entitlement is saved and availability refreshed before the success callbacks, so
            // listeners see the updated state.
            saveEntitlementPurchase(purchaseJson, userId);

            refreshProductAvailability(purchaseJson.getString("productId"));

            callPurchaseSucceededCallbacks(sku);
        }
        catch(JSONException e)
        {
            callPurchaseFailedCallbacks(sku);
            // Any missing or malformed field in the purchase JSON ends up here.
            Toast.makeText(context, R.string.infopanel_iap_purchaseFailed_errorInStoreResponse, Toast.LENGTH_SHORT).show();
        }
    }

    final void saveEntitlementPurchase(JSONObject purchase, String userId) throws JSONException
    {
        // -1 marks an active purchase. A non-zero purchaseState records the current time as the
        // cancellation time.
        long cancelledDate = -1;
        if(purchase.getInt("purchaseState") != 0)
        {
            cancelledDate = System.currentTimeMillis();
        }

        // A missing orderId, productId or purchaseTime throws JSONException, which both callers
        // catch.
        entitlementDb.insertOrUpdateEntitlementRecord(purchase.getString("orderId"), userId, purchase.getString("productId"),
                purchase.getLong("purchaseTime"), cancelledDate);
    }

    @Override
    public void release()
    {
        // Clears the registered listeners so later results no longer reach them.
        listeners.clear();
    }
}
