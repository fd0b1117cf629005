/*
 * Callback whose constructor ignores the fragment and whose a() does nothing.
 */
package app.history;

public class SdkInitListener implements c.b.b.b.a.u.c_2 {

    public SdkInitListener(HistoryFragment fragment) {
    }

    @Override
    public void a(c.b.b.b.a.u.b_2 status) {

    }
}
