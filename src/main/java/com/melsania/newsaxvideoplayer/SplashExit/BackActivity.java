/*
 * Shows an optional interstitial, a native ad and a grid of other apps, and turns the back key
 * into a rating dialog. The native ad path reads the platform order from AdManager's shared
 * preferences and drops Unity from it. Only when Admob comes first and is enabled does it build a
 * native ad loader, wiring NativeLoadedListener and NativeAdListener to the container. Along the
 * way it writes nativeId, nativeExtra and adPlatforms on the shared AdManager and increments its
 * static request counter. In the rating dialog, yes leads to ThankYouActivity and no returns to
 * StartActivity.
 */
package com.melsania.newsaxvideoplayer.SplashExit;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.melsania.newsaxvideoplayer.R;

import adapters.AppListAdapter;

import ads.AdManager;
import ads.AppInfo;
import ads.NativeAdListener;
import ads.NativeLoadedListener;

import e5.e_2;

import exit.AppClickListener;
import exit.ShowAppsRunnable;

import h5.d_2;

import j6.al2;
import j6.am2;
import j6.fb;
import j6.io2;
import j6.lm2;
import j6.lo2;
import j6.nl2;
import j6.s5_2;
import j6.uk2;
import j6.wl2;
import j6.y2_2;

import java.util.ArrayList;
import java.util.List;

import y5.k_2;

public class BackActivity extends Activity {
    public GridView appGrid;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        // The full-screen flag hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;

        if (getIntent() != null) {
            // The interstitial appears only when the launching intent carries fbInt set to true. A
            // missing extra and a false value both skip it.
            if (getIntent().hasExtra("fbInt")) {
                if (getIntent().getBooleanExtra("fbInt", false)) {
                    AdManager.getInstance(BackActivity.this).showInterstitial(BackActivity.this, new AdManager.AdCallback() {
                        @Override
                        public void onAdClosed() {
                        }
                    }, 0, "Facebookaudiencenetwork");
                }
            }
        }

        AdManager adManager = AdManager.getInstance(BackActivity.this);
        ViewGroup nativeContainer = (ViewGroup) findViewById(R.id.small_native_container);
        // Work out the ad platform order, then load an AdMob native ad into the container
        adManager.nativeId = AdManager.primaryNativeId;
        adManager.nativeExtra = "";
        // With adStatus 0 the whole native ad path is skipped, and the container stays as it was
        // inflated.
        if (AdManager.adStatus != 0) {
            // The counter is static and grows by one on each native request made here, which
            // rotates the alternate order chosen below.
            AdManager.nativeRequestCount++;
            int howShowAd = AdManager.prefs.getInt("app_howShowAd", 0);
            String platformSequence = AdManager.prefs.getString("app_adPlatformSequence", "");
            String alternateSequence = AdManager.prefs.getString("app_alernateAdShow", "");
            adManager.adPlatforms = new ArrayList<>();
            // With howShowAd 0, the comma-separated app_adPlatformSequence is used as it stands,
            // so Admob,Facebook gives [Admob, Facebook]. Any other mode, or an empty sequence for
            // the chosen mode, leaves the list empty, and then no ad loads.
            if (howShowAd == 0 && !platformSequence.isEmpty()) {
                String[] platforms = platformSequence.split(",");
                for (int i = 0; i < platforms.length; i++) {
                    adManager.adPlatforms.add(platforms[i]);
                }
            } else if (howShowAd == 1 && !alternateSequence.isEmpty()) {
                String[] alternates = alternateSequence.split(",");
                // Picks the single alternate whose index equals nativeRequestCount modulo the
                // number of alternates. For example, a count of 5 with Admob,Facebook,Custom gives
                // 5 % 3 = 2, so Custom leads.
                for (int i = 0; i <= 10; i++) {
                    if (AdManager.nativeRequestCount % alternates.length == i) {
                        adManager.adPlatforms.add(alternates[i]);
                    }
                }
                String[] platforms = platformSequence.split(",");
                for (int i = 0; i < platforms.length; i++) {
                    // The main sequence follows the chosen alternate, skipping only entries equal
                    // to it. Continuing the example, Admob,Facebook,Custom gives [Custom, Admob,
                    // Facebook]. If no alternate was chosen, this loop adds nothing.
                    if (adManager.adPlatforms.size() != 0 && !adManager.adPlatforms.get(0).equals(platforms[i])) {
                        adManager.adPlatforms.add(platforms[i]);
                    }
                }
            }
            for (int i = 0; i < adManager.adPlatforms.size(); i++) {
                if (adManager.adPlatforms.get(i).equalsIgnoreCase("Unity")) {
                    // Stepping i back after a removal stops the next entry, which shifts into slot
                    // i, from being skipped.
                    adManager.adPlatforms.remove(i--);
                }
            }
            // Only a list led by Admob with admobStatus 1 gets a native ad here. Any other leading
            // platform leaves the container untouched on this screen.
            if (adManager.adPlatforms.size() != 0 && adManager.adPlatforms.get(0).equals("Admob") && AdManager.admobStatus == 1) {
                if (!adManager.nativeId.isEmpty() && AdManager.admobStatus != 0) {
                    Context context = AdManager.appContext;
                    String adUnitId = adManager.nativeId;
                    k_2.o(context, "context cannot be null");
                    nl2 clientFactory = am2.j.b;
                    fb adapterCreator = new fb();
                    lm2 loaderBuilder = (lm2) new wl2(clientFactory, context, adUnitId, adapterCreator).b(context, false);
                    NativeLoadedListener loadedListener = new NativeLoadedListener(adManager, nativeContainer);
                    // Each failing builder step is only logged, and the steps after it still run.
                    try {
                        loaderBuilder.y6(new s5_2(loadedListener));
                    } catch (RemoteException e) {
                        k_2.j2("Failed to add google native ad listener", e);
                    }
                    // The video options are built first because the native options builder takes
                    // them through its e field before a() builds the native options.
                    e5.u_2.a_2 videoOptionsBuilder = new e5.u_2.a_2();
                    videoOptionsBuilder.a = true;
                    // adLoader stays null unless the C1 call below succeeds.
                    e_2 adLoader = null;
                    e5.u_2 videoOptions = new e5.u_2(videoOptionsBuilder, null);
                    d_2.a_2 nativeOptionsBuilder = new d_2.a_2();
                    nativeOptionsBuilder.e = videoOptions;
                    d_2 nativeOptions = nativeOptionsBuilder.a();
                    try {
                        loaderBuilder.P1(new y2_2(nativeOptions));
                    } catch (RemoteException e) {
                        k_2.j2("Failed to specify native ad options", e);
                    }
                    NativeAdListener adListener = new NativeAdListener(adManager, nativeContainer);
                    try {
                        loaderBuilder.f6(new uk2(adListener));
                    } catch (RemoteException e) {
                        k_2.j2("Failed to set AdListener.", e);
                    }
                    try {
                        adLoader = new e_2(context, loaderBuilder.C1());
                    } catch (RemoteException e) {
                        k_2.f2("Failed to build AdLoader.", e);
                    }
                    lo2 requestBuilder = new lo2();
                    requestBuilder.d.add("YOUR_TEST_DEVICE_ID");
                    io2 adRequest = new io2(requestBuilder);
                    try {
                        adLoader.b.r1(al2.a(adLoader.a, adRequest));
                    } catch (RemoteException e) {
                        k_2.f2("Failed to load ad.", e);
                    }
                } else {
                    // An empty nativeId hands the container to showNativeFallback instead of
                    // building a loader.
                    adManager.showNativeFallback(nativeContainer);
                }
            }
        }

        appGrid = (GridView) findViewById(R.id.gvAppList);
        // The same list feeds both the adapter and the click listener, so both see the same
        // entries in the same order.
        List<AppInfo> adsInfosFB = AdManager.getInstance(activity).getAppList();
        AppListAdapter mAdapter = new AppListAdapter(activity, adsInfosFB);
        // Hands the adapter to ShowAppsRunnable through runOnUiThread, which runs it at once
        // because onCreate is already on the UI thread.
        runOnUiThread(new ShowAppsRunnable(this, mAdapter));
        appGrid.setOnItemClickListener(new AppClickListener(this, adsInfosFB));
    }

    /**
     * Replaces the default back action with a rating dialog. The activity closes only through the
     * yes or no buttons, because tapping outside or cancelling just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(BackActivity.this, R.style.MyDialog);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.backdlg);
        // The animation style is set on the window attributes before show(), so the dialog opens
        // with DialogAnimation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ImageView yes = (ImageView) dialog.findViewById(R.id.btn_yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.btn_no);
        final ImageView smile1 = (ImageView) dialog.findViewById(R.id.smile_1);
        final ImageView smile2 = (ImageView) dialog.findViewById(R.id.smile_2);
        final ImageView smile3 = (ImageView) dialog.findViewById(R.id.smile_3);
        final ImageView smile4 = (ImageView) dialog.findViewById(R.id.smile_4);
        final ImageView smile5 = (ImageView) dialog.findViewById(R.id.smile_5);
        // Each smiley fills itself and every smiley before it and clears the rest, so tapping the
        // n-th one shows n filled. For example, smile3 fills 1 to 3 and clears 4 and 5.
        smile1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                smile1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile2.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile3.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile4.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
            }
        });
        smile2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                smile2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile3.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile4.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
            }
        });

        smile3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                smile3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile4.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                // A rating of three only shows a toast, while four and five go on to open the
                // store page.
                Toast.makeText(BackActivity.this, "Thank You For given Review..", Toast.LENGTH_LONG).show();
            }
        });

        smile4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                smile4.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                // The market scheme opens this app's own store listing. If no app can handle it,
                // the ActivityNotFoundException becomes a toast and the dialog stays open.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        smile5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                smile5.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile4.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // No cancels the dialog, opens StartActivity and closes this screen, with no ad
                // shown.
                dialog.cancel();
                Intent homeIntent = new Intent(BackActivity.this, StartActivity.class);
                startActivity(homeIntent);
                finish();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // ThankYouActivity is started before the interstitial is requested, and finish()
                // runs right after without waiting for onAdClosed, whose body is empty.
                Intent i = new Intent(BackActivity.this, ThankYouActivity.class);
                startActivity(i);
                AdManager.getInstance(activity).showInterstitial(activity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                    }
                }, 0, "");
                finish();
            }
        });
        dialog.show();
    }
}
