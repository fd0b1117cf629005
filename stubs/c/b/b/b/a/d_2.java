package c.b.b.b.a;

/**
 * Stand-in for the mobile ads SDK's ad request and its builder.
 */
public class d_2 {

    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
