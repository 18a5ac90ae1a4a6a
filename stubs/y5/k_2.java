/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package y5;

import android.util.Log;

public class k_2 {
    public static void o(Object reference, String message) {
        if (reference == null) throw new NullPointerException(message);
    }

    public static void j2(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void f2(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
