package com.samsung.android.penup;

/**
 * The period over which the popular artworks are counted, sent as the "type" query parameter.
 */
public enum Period {
    DAILY("daily"),
    WEEKLY("weekly"),
    MONTHLY("monthly");

    private final String mPeriod;

    Period(String period) {
        mPeriod = period;
    }

    public String getPeriod() {
        return mPeriod;
    }
}
