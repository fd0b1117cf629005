package a.a.b.b;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's start-up call. The ads service is not rebuilt: nothing starts
 * and the listener is never called.
 */
public class a_2 {
    public static void b0(Context context, c.b.b.b.a.u.c_2 listener) {
    }
}
