/*
 * On a load failure it ignores the error code and hands the container to
 * AdManager.showNativeFallback, which hides it. The manager and the container are fixed at
 * construction.
 */
package ads;

import android.view.ViewGroup;

import e5.c_2;

/**
 * A native ad that fails to load leaves its container to the fallback.
 */
public class NativeAdListener extends c_2 {
    public AdManager adManager;
    public ViewGroup container;

    public NativeAdListener(AdManager adManager, ViewGroup container) {
        this.adManager = adManager;
        this.container = container;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        adManager.showNativeFallback(container);
    }
}
