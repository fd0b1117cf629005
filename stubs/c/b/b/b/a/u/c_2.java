package c.b.b.b.a.u;

/**
 * Stand-in for the mobile ads SDK's start-up listener.
 */
public interface c_2 {
    void a(b_2 status);
}
