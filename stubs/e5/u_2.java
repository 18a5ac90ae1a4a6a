/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package e5;

/** Video options of a native ad. */
public class u_2 {
    public u_2(a_2 builder, Object unused) {
    }

    public static class a_2 {
        public boolean a;
    }
}
