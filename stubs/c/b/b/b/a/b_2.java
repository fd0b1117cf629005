package c.b.b.b.a;

/**
 * Stand-in for the mobile ads SDK's ad listener; a() is its on-close callback.
 */
public abstract class b_2 {
    public void a() {
    }
}
