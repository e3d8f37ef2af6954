/*
 * Keeps purchase receipts in one SQLite table keyed by receipt id, so saving a receipt again
 * replaces its row instead of adding a second one. The writers add records and stamp cancel dates.
 * The two readers each return at most one row, which readRecord turns into an
 * IapManager.EntitlementRecord. That record's isActive counts a cancel date of -1, or one still in
 * the future, as owned.
 */
package com.ixnetix.sketches.uimenu.iap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchases (entitlements) known on this device, one row per receipt.
 */
public class EntitlementDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "entitlements.db";
    /**
     * SQLiteOpenHelper calls onCreate for a new file, and calls onUpgrade only when this number
     * rises above the version stored in it.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE = "entitlements";
    private static final String RECEIPT_ID = "receipt_id";
    private static final String USER_ID = "user_id";
    private static final String SKU = "sku";
    private static final String PURCHASE_DATE = "purchase_date";
    private static final String CANCEL_DATE = "cancel_date";
    /**
     * readRecord reads the columns by position in this order: 0 receipt id, 1 SKU, 2 cancel date.
     * Reordering this array means changing readRecord too.
     */
    private static final String[] COLUMNS = {RECEIPT_ID, SKU, CANCEL_DATE};

    public EntitlementDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on the receipt id is what CONFLICT_REPLACE matches on. Because the SKU
        // is NOT NULL, a record with a null SKU is rejected.
        db.execSQL("CREATE TABLE " + TABLE + " (" + RECEIPT_ID + " TEXT PRIMARY KEY, " + USER_ID + " TEXT, "
                + SKU + " TEXT NOT NULL, " + PURCHASE_DATE + " INTEGER, " + CANCEL_DATE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds the receipt's record, or replaces the one it already has. A cancel date of -1 means not
     * cancelled.
     */
    public void insertOrUpdateEntitlementRecord(String receiptId, String userId, String sku, long purchaseDate, long cancelDate) {
        ContentValues values = new ContentValues();
        values.put(RECEIPT_ID, receiptId);
        values.put(USER_ID, userId);
        values.put(SKU, sku);
        values.put(PURCHASE_DATE, purchaseDate);
        values.put(CANCEL_DATE, cancelDate);
        // REPLACE deletes the clashing row and inserts this one, so every column comes from these
        // values. Saving -1 as the cancel date therefore clears an earlier cancellation.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Cancels, as of now, every record of the SKU that is not cancelled yet.
     */
    public void cancelEntitlement(String sku) {
        ContentValues values = new ContentValues();
        values.put(CANCEL_DATE, System.currentTimeMillis());
        // Only rows still at -1 match. For example, two uncancelled receipts of a SKU both get the
        // same current millis, while a third cancelled yesterday keeps yesterday's date.
        getWritableDatabase().update(TABLE, values, SKU + " = ? AND " + CANCEL_DATE + " = -1", new String[]{sku});
    }

    /**
     * Sets the cancel date of the receipt's record.
     */
    public void cancelEntitlement(String receiptId, long cancelDate) {
        ContentValues values = new ContentValues();
        values.put(CANCEL_DATE, cancelDate);
        // Unlike the SKU overload, this overwrites any date already set. A future date keeps the
        // record active until it passes, and an unknown receipt id updates nothing.
        getWritableDatabase().update(TABLE, values, RECEIPT_ID + " = ?", new String[]{receiptId});
    }

    /**
     * The SKU's most recently purchased record of the user (of any user when userId is null), or
     * null.
     */
    public IapManager.EntitlementRecord getLatestEntitlementRecordBySku(String userId, String sku) {
        // A null userId drops the user filter, leaving one placeholder and one argument. Otherwise
        // there are two, in the order user, SKU.
        String selection = userId == null ? SKU + " = ?" : USER_ID + " = ? AND " + SKU + " = ?";
        String[] args = userId == null ? new String[]{sku} : new String[]{userId, sku};
        // Sorting by purchase date descending with limit "1" keeps only the newest row; when dates
        // are equal, SQLite picks the row.
        return readRecord(getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, PURCHASE_DATE + " DESC", "1"));
    }

    public IapManager.EntitlementRecord getEntitlementRecordByReceiptId(String receiptId) {
        // The receipt id is the key, so at most one row can match and no limit is needed.
        return readRecord(getReadableDatabase().query(TABLE, COLUMNS, RECEIPT_ID + " = ?", new String[]{receiptId}, null, null, null));
    }

    private static IapManager.EntitlementRecord readRecord(Cursor cursor) {
        try {
            // An empty cursor yields null, which refreshProductAvailability counts as not owned.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new IapManager.EntitlementRecord(cursor.getString(0), cursor.getString(1), cursor.getLong(2));
        } finally {
            // Closing in finally releases the cursor on the null return, on the normal return, and
            // when reading a column throws.
            cursor.close();
        }
    }
}
