/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package e5;

/** The ad listener. */
public abstract class c_2 {
    public void onAdFailedToLoad(int errorCode) {
    }
}
