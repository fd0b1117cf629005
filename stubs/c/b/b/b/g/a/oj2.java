package c.b.b.b.g.a;

import android.os.RemoteException;

/**
 * Stand-in for the inside of the mobile ads SDK's interstitial ad. No ad is ever loading, so e
 * stays null.
 */
public class oj2 {
    public Loader e;

    /** Tells whether an ad is loading. */
    public interface Loader {
        boolean y() throws RemoteException;
    }
}
