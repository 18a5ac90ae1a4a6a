/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package j6;

import h5.j_2;

public class s5_2 {
    public s5_2(j_2.a_2 listener) {
    }
}
