/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package j6;

public class nl2 {
}
