/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package j6;

import android.content.Context;

public class al2 {
    public static io2 a(Context context, io2 request) {
        return request;
    }
}
