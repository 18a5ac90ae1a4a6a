/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package e5;

import android.content.Context;

import j6.lm2;

/** The ad loader: a is its context, b its loader. */
public class e_2 {
    public final Context a;
    public final lm2 b;

    public e_2(Context context, lm2 loader) {
        a = context;
        b = loader;
    }
}
