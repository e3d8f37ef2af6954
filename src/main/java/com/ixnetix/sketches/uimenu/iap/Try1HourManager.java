/*
 * Grants a limited one-hour trial of the extra tools and reports the outcome to listeners.
 * try1Hour reads a use count from the application's properties. Below three, it bumps and saves
 * the count, enables the tools, marks the product available through IapManager, and fires the OK
 * callbacks. It then saves an expiry time, schedules an alarm broadcast for that time and shows a
 * dialog. Otherwise it fires the KO callbacks and shows a refusal dialog. Listeners are held as
 * weak references in one list, which each call method walks while skipping collected ones.
 */
package com.ixnetix.sketches.uimenu.iap;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.Sketches;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.bribevel.sketches.lite.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class Try1HourManager {
	
    /**
     * Request code of the expiry PendingIntent; because every trial reuses it, scheduling again
     * replaces the earlier alarm instead of adding a second one.
     */
    public final static int TRY1HOUR_EXPIRED = 1;
    public final static String INTENT_TRY1HOUR_EXPIRED = "com.ixnetix.sketches.uimenu.iap.amazon.try1hour_expired";
    /**
     * 3,600,000 milliseconds, added to the current wall-clock time to get the alarm time.
     */
    public final static long DELAY_BEFORE_EXPIRATION = 60 * 60 * 1000; //1 hour

    private static final String TAG = "Try1HourManager";

    private static Try1HourManager mTry1HourManager = null;
    private Context mContext;
    
    /**
     * Holds WeakReference entries; cleared ones are never pruned, only skipped when callbacks run.
     */
    private List mTryListenerRefs = new ArrayList();

    /**
     * Creates the single instance on the first call; later calls ignore their context and return
     * that same instance.
     */
    public static Try1HourManager getInstance(Context context) {
        if (mTry1HourManager == null) {
        	mTry1HourManager = new Try1HourManager(context);
        }
        return mTry1HourManager;
    }
	
	private Try1HourManager(Context context) {
        // Keeps the application context so the static instance does not hold on to a caller's
        // Activity.
        mContext = context.getApplicationContext();
	}
	
    public void addBuyListener(Try1HourManager$TryListener buyListener) {
        mTryListenerRefs.add(new WeakReference(buyListener));
    }
    
    public void callTryOKCallbacks() {
    	Log.d(TAG, "callTryOkCallbacks");
        for (Iterator iterator = mTryListenerRefs.iterator(); iterator.hasNext(); ) {
            Try1HourManager$TryListener listener = (Try1HourManager$TryListener)((WeakReference)iterator.next()).get();
            if (listener != null) listener.onTryOK();
        }
    }    

    public void callTryKOCallbacks() {
    	Log.d(TAG, "callTryKOCallbacks");
        for (Iterator iterator = mTryListenerRefs.iterator(); iterator.hasNext(); ) {
            Try1HourManager$TryListener listener = (Try1HourManager$TryListener)((WeakReference)iterator.next()).get();
            if (listener != null) listener.onTryKO();
        }
    }
        
    public void callTryExpiresCallbacks() {
    	Log.d(TAG, "callTryExpiresCallbacks");
        for (Iterator iterator = mTryListenerRefs.iterator(); iterator.hasNext(); ) {
            Try1HourManager$TryListener listener = (Try1HourManager$TryListener)((WeakReference)iterator.next()).get();
            if (listener != null) listener.tryPeriodExpired();
        }
    }

    /**
     * Matches by identity and removes only the first matching reference; removing after the loop
     * leaves the list unchanged while the iterator walks it.
     */
    public void removeTryListener(Try1HourManager$TryListener tryListener) {
        WeakReference match = null;
        for (Iterator iterator = mTryListenerRefs.iterator(); iterator.hasNext(); ) {
            WeakReference ref = (WeakReference)iterator.next();
            if (ref.get() == tryListener) {
                match = ref;
                break;
            }
        }
        if (match != null) mTryListenerRefs.remove(match);
    }

    public void removeTryListeners() {
        mTryListenerRefs.clear();;
    }
    
    public synchronized void try1Hour(){
	    Sketches sketchesApplication = Sketches.getApplication();
	    Properties appProperties = sketchesApplication.getAppProperties();	         
	    // A missing or non-numeric try_number makes parseInt throw NumberFormatException. Worked
	    // case: starting from 0, the first three calls succeed and leave 1, 2, then 3, and the
	    // fourth call sees 3 and is refused.
	    int tryNumber = Integer.parseInt(appProperties.getProperty("try_number"));
    	Log.d(TAG, "tryNumber " + tryNumber);
        if (tryNumber < 3) {	   
        	tryNumber++;
		    // The count is saved before the tools are granted, so this trial is counted even if a
		    // later step throws.
		    appProperties.put("try_number", String.valueOf(tryNumber));
		    sketchesApplication.saveAppProperties();
        	
		    Preferences.EXTRA_TOOLS_ENABLED = true;
		    
			// IapManager's purchase callbacks fire before this class's own OK callbacks.
			IapManager.getInstance(mContext).setProductAvailable(MySku.EXTRA_TOOLS.getSku(), true);
			IapManager.getInstance(mContext).callPurchaseSucceededCallbacks(MySku.EXTRA_TOOLS.getSku());
			
			this.callTryOKCallbacks();
			
			AlarmManager amgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			long expirationLong = System.currentTimeMillis() + DELAY_BEFORE_EXPIRATION;
		    // The expiry time is also persisted as expiration_date, in milliseconds since the
		    // epoch.
		    appProperties.put("expiration_date", String.valueOf(expirationLong));
		    sketchesApplication.saveAppProperties();
			// RTC does not wake the device, so the broadcast may arrive later than the expiry time
			// if the device is asleep then.
			amgr.set(AlarmManager.RTC, expirationLong, PendingIntent.getBroadcast(mContext.getApplicationContext(), TRY1HOUR_EXPIRED, new Intent(Try1HourManager.INTENT_TRY1HOUR_EXPIRED), PendingIntent.FLAG_UPDATE_CURRENT));
	        
            // Needs UIMenu.getUiMenu() to return the live menu screen, because it serves as the
            // dialog's context.
            AlertDialog.Builder builder = new AlertDialog.Builder(UIMenu.getUiMenu());
            builder.setMessage(R.string.try1hour_dialog_OK)
                   .setTitle(R.string.try1hour_dialog_title)
                   .setPositiveButton(R.string.try1hour_button_OK, new Try1HourManager$1(this));
            AlertDialog dialog = builder.create();
            dialog.show();
            
        } else if (tryNumber >= 3){
			this.callTryKOCallbacks();
			
            AlertDialog.Builder builder = new AlertDialog.Builder(UIMenu.getUiMenu());
            builder.setMessage(R.string.try1hour_dialog_KO)
                   .setTitle(R.string.try1hour_dialog_title)
                   .setPositiveButton(R.string.try1hour_button_OK, new Try1HourManager$2(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
	} 
}
