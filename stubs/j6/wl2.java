/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package j6;

import android.content.Context;

/** The native ad loader builder. */
public class wl2 {
    public wl2(nl2 clientFactory, Context context, String adUnitId, fb adapterCreator) {
    }

    public Object b(Context context, boolean useClientJar) {
        return new lm2();
    }
}
