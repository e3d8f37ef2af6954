/*
 * Stand-in for the interstitial ad service, which no registry serves: an ad that never loads and
 * is never shown.
 */
package ads;

import android.content.Context;

public class Interstitial {

    public Interstitial(Context context) {
    }

    public void load() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
