/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package j6;

import e5.c_2;

public class uk2 {
    public final c_2 listener;

    public uk2(c_2 listener) {
        this.listener = listener;
    }
}
