/*
 * Stand-in for the crash-reporting SDK, which no registry serves: only the member the app calls,
 * and it reports nothing.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    public static void start(Context context) {
    }
}
