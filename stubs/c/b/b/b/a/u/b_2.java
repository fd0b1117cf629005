package c.b.b.b.a.u;

/**
 * Stand-in for the mobile ads SDK's start-up status.
 */
public class b_2 {
}
