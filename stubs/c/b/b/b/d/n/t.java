package c.b.b.b.d.n;

import android.util.Log;

/**
 * Stand-in for the mobile ads SDK's error log.
 */
public class t {
    public static void g3(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
