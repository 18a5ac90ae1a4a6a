/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package j6;

import h5.d_2;

public class y2_2 {
    public y2_2(d_2 options) {
    }
}
