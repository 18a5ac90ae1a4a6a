/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package j6;

public class am2 {
    public static final am2 j = new am2();
    public final nl2 b = new nl2();
}
