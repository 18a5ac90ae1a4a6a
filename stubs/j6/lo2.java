/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package j6;

import java.util.ArrayList;

/** The ad request builder; d holds the test device ids. */
public class lo2 {
    public final ArrayList<String> d = new ArrayList<>();
}
