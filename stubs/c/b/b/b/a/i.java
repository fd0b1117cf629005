package c.b.b.b.a;

import android.content.Context;

import c.b.b.b.g.a.oj2;

/**
 * Stand-in for the mobile ads SDK's interstitial ad. The ads service is not rebuilt: no ad ever
 * loads, nothing is shown and no listener is called.
 */
public class i {
    /** The ad's inside; its loading state is always empty here. */
    public oj2 a = new oj2();

    public i(Context context) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Loads a request: nothing is sent. */
    public void b(d_2 request) {
    }

    /** Sets the listener, which is never called. */
    public void c(b_2 listener) {
    }

    /** Sets the ad unit id. */
    public void d(String adUnitId) {
    }

    /** Shows the ad: there is none. */
    public void f() {
    }
}
