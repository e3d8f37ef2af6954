package com.ixnetix.sketches.uimenu.iap;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixnetix.sketches.uimenu.iap.amazon.AmazonIapManager;
import com.ixnetix.sketches.uimenu.iap.google.GoogleIapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-app purchases, whatever the store: the store the application was installed from
 * (Google Play, else Amazon) sells the products of MySku. Purchases are kept in a local
 * entitlement store and reported to the registered listeners.
 */
public abstract class IapManager {

    private static final String TAG = "IapManager";

    private static final String GOOGLE_PLAY_INSTALLER = "com.android.vending";

    private static IapManager mIapManager = null;

    /**
     * Told of product data and of every change in a purchase or in a product's availability.
     */
    public interface IapListener {
        void onProductDataReceived(IapProduct product);

        void onPurchaseBegun(String sku);

        void onPurchaseSucceeded(String sku);

        void onPurchaseFailed(String sku);

        void onProductAvailabilityChanged(String sku);
    }

    /**
     * A product as the store describes it.
     */
    public static class IapProduct {
        private final String price;
        private final String title;
        private final String description;

        public IapProduct(String price, String title, String description) {
            this.price = price;
            this.title = title;
            this.description = description;
        }

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * A purchase kept in the entitlement store. A cancel date of -1 means not cancelled.
     */
    public static class EntitlementRecord {
        private final String receiptId;
        private final String sku;
        private final long cancelDate;

        EntitlementRecord(String receiptId, String sku, long cancelDate) {
            this.receiptId = receiptId;
            this.sku = sku;
            this.cancelDate = cancelDate;
        }

        public String getReceiptId() {
            return receiptId;
        }

        public String getSku() {
            return sku;
        }

        public long getCancelDate() {
            return cancelDate;
        }

        boolean isActive() {
            return cancelDate == -1 || cancelDate > System.currentTimeMillis();
        }
    }

    protected Context context;

    /**
     * Whether each SKU is owned.
     */
    protected final Map<String, Boolean> purchasedStates = new HashMap<String, Boolean>();

    /**
     * Whether each SKU's features are available, owned or not (a trial makes them available).
     */
    protected final Map<String, Boolean> productAvailability = new HashMap<String, Boolean>();

    protected final List<IapListener> listeners = new ArrayList<IapListener>();

    /**
     * The entitlement store; the subclasses know it under either name.
     */
    protected final EntitlementDatabase entitlementDb;
    protected final EntitlementDatabase database;

    protected IapManager(Context context) {
        this.context = context.getApplicationContext();
        entitlementDb = database = new EntitlementDatabase(this.context);
        for (Object sku : MySku.StringValues()) {
            purchasedStates.put((String) sku, false);
            productAvailability.put((String) sku, false);
        }
    }

    /**
     * The manager of the store that installed the application: Google Play's when the installer is
     * the Play Store, Amazon's otherwise.
     */
    public static synchronized IapManager getInstance(Context context) {
        if (mIapManager == null) {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            Log.d(TAG, "installer: " + installer);
            if (GOOGLE_PLAY_INSTALLER.equals(installer)) {
                mIapManager = new GoogleIapManager(context);
            } else {
                mIapManager = new AmazonIapManager(context);
            }
        }
        return mIapManager;
    }

    /**
     * Reads the purchases kept in the entitlement store. Subclasses connect to their store first.
     */
    public void init() {
        for (Object sku : MySku.StringValues()) {
            refreshProductAvailability((String) sku);
        }
    }

    public abstract void getProductData(Set skus);

    public abstract void getPurchases();

    public abstract void buy(String sku, IapListener listener);

    public abstract void manageOnActivityResultForPurchase(int requestCode, int resultCode, Intent data);

    public abstract void release();

    /**
     * Makes every product unavailable and tells the listeners of each that was available.
     */
    public void disableAllPurchases() {
        for (String sku : new ArrayList<String>(productAvailability.keySet())) {
            if (productAvailability.get(sku)) {
                setProductAvailable(sku, false);
                callProductAvailabilityChangedCallbacks(sku);
            }
        }
    }

    public boolean isProductPurchased(String sku) {
        Boolean purchased = purchasedStates.get(sku);
        return purchased != null && purchased;
    }

    public void setProductAvailable(String sku, boolean available) {
        productAvailability.put(sku, available);
    }

    /**
     * Sets the SKU's owned state, and its availability with it, from the entitlement store: owned
     * while its latest record is not cancelled.
     */
    public void refreshProductAvailability(String sku) {
        EntitlementRecord record = database.getLatestEntitlementRecordBySku(null, sku);
        boolean purchased = record != null && record.isActive();
        purchasedStates.put(sku, purchased);
        productAvailability.put(sku, purchased);
    }

    public void addIapListener(IapListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes every listener of the given class.
     */
    public void removeIapListenerListener(Class<?> listenerClass) {
        for (Iterator<IapListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getClass() == listenerClass) {
                iterator.remove();
            }
        }
    }

    // The callbacks go through a copy of the list, since a listener may remove itself when called.

    public void callProductDataReceivedCallbacks(IapProduct product) {
        for (IapListener listener : new ArrayList<IapListener>(listeners)) {
            listener.onProductDataReceived(product);
        }
    }

    public void callPurchaseBegunCallbacks(String sku) {
        for (IapListener listener : new ArrayList<IapListener>(listeners)) {
            listener.onPurchaseBegun(sku);
        }
    }

    public void callPurchaseSucceededCallbacks(String sku) {
        for (IapListener listener : new ArrayList<IapListener>(listeners)) {
            listener.onPurchaseSucceeded(sku);
        }
    }

    public void callPurchaseFailedCallbacks(String sku) {
        for (IapListener listener : new ArrayList<IapListener>(listeners)) {
            listener.onPurchaseFailed(sku);
        }
    }

    public void callProductAvailabilityChangedCallbacks(String sku) {
        for (IapListener listener : new ArrayList<IapListener>(listeners)) {
            listener.onProductAvailabilityChanged(sku);
        }
    }
}
