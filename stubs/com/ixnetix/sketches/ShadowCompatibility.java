// A stand-in for the phone's app-compatibility switch under Robolectric: a shadow of
// android.compat.Compatibility that turns SharedPreferences' "listeners hear clear() with a null
// key" change on only from targetSdkVersion 30, as a phone does; Robolectric's own shadow turns it
// on for every app. Other changes are left to Robolectric's shadow.
// Registered in src/test/resources/robolectric.properties.
package com.ixnetix.sketches;

import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.compat.Compatibility", isInAndroidSdk = false)
public class ShadowCompatibility extends org.robolectric.shadows.ShadowCompatibility {
	// SharedPreferencesImpl.CALLBACK_ON_CLEAR_CHANGE, enabled since targetSdkVersion R
	private static final long CALLBACK_ON_CLEAR_CHANGE = 119147584L;

	@Implementation
	protected static boolean isChangeEnabled(long changeId) {
		if (changeId == CALLBACK_ON_CLEAR_CHANGE) {
			return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R;
		}
		return org.robolectric.shadows.ShadowCompatibility.isChangeEnabled(changeId);
	}
}
