/* Stand-in for the ad SDK, which is not served: no ad service is here. */
package h5;

/** A loaded native ad. */
public abstract class j_2 {
    public abstract String getHeadline();

    /** The loaded-ad listener. */
    public interface a_2 {
        void onNativeAdLoaded(j_2 nativeAd);
    }
}
