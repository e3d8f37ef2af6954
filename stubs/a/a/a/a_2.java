/*
 * Stand-in for the rate-dialog library, which no registry serves. Its names stay as the app calls
 * them. Only the called members: the settings are taken and no dialog is ever shown.
 */
package a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class a_2 {

    public static a_2 a(Context context) {
        return new a_2();
    }

    public a_2 b(int value) {
        return this;
    }

    public a_2 a(int value) {
        return this;
    }

    public a_2 c(int value) {
        return this;
    }

    public a_2 a(boolean value) {
        return this;
    }

    public a_2 b(boolean value) {
        return this;
    }

    public a_2 a(DialogInterface.OnClickListener listener) {
        return this;
    }

    public void a() {
    }

    public static boolean a(Activity activity) {
        return false;
    }
}
