/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package j6;

public class io2 {
    public io2(lo2 builder) {
    }
}
