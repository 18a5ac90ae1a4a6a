/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package h5;

import e5.u_2;

/** Native ad options. */
public class d_2 {
    public static class a_2 {
        public u_2 e;

        public d_2 a() {
            return new d_2();
        }
    }
}
