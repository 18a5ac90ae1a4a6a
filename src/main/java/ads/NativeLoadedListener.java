/*
 * Replaces whatever the container held with a single TextView that carries the loaded ad's
 * headline.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import h5.j_2;

/**
 * Shows a loaded native ad's headline in its container.
 */
public class NativeLoadedListener implements j_2.a_2 {
    public AdManager adManager;
    public ViewGroup container;

    public NativeLoadedListener(AdManager adManager, ViewGroup container) {
        this.adManager = adManager;
        this.container = container;
    }

    @Override
    public void onNativeAdLoaded(j_2 nativeAd) {
        TextView headline = new TextView(container.getContext());
        headline.setText(nativeAd.getHeadline());
        // Old children are removed first so repeated loads never stack headlines. The container is
        // then made visible again because the fallback may have set it to GONE.
        container.removeAllViews();
        container.addView(headline);
        container.setVisibility(View.VISIBLE);
    }
}
