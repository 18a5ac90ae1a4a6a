/*
 * Robolectric checks of the exit flow that begins when back is pressed on StartActivity.
 * BackActivity lists apps read from the "ads" preferences and opens their store pages, asks for a
 * rating on back, and picks native ad platforms from the same preferences. Each test writes the
 * config with config() before calling exit(), because the screen reads the values when it is
 * created. AdManager.nativeRequestCount is static, so it is only compared with a snapshot or
 * tested for parity, and requests made earlier in the same run do not upset the checks.
 */
package com.melsania.newsaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsania.newsaxvideoplayer.SplashExit.BackActivity;
import com.melsania.newsaxvideoplayer.SplashExit.StartActivity;
import com.melsania.newsaxvideoplayer.SplashExit.ThankYouActivity;

import java.util.concurrent.TimeUnit;

import ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /** The config as the ad server's answer leaves it in the preferences. */
    private static SharedPreferences.Editor config() {
        // Mode 0 is a private file, and commit() writes at once, so a screen built right after
        // sees the values.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ads", 0).edit();
    }

    /** Opens the exit screen as back on the start screen does. */
    private static BackActivity exit() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Back on the start screen is expected to start BackActivity. Its intent is taken from the
        // shadow and used to build the exit screen, so the screen gets the same extras.
        start.onBackPressed();
        return Robolectric.buildActivity(BackActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private static int nativeVisibility(BackActivity exit) {
        return exit.findViewById(R.id.small_native_container).getVisibility();
    }

    @Test
    public void exitScreenListsTheAppsAndOpensTheirStorePage() {
        config().putString("app_appList", "[{\"name\":\"Notes\",\"package\":\"com.example.notes\"},"
                + "{\"name\":\"Maps\",\"package\":\"com.example.maps\"}]").commit();
        BackActivity exit = exit();
        GridView grid = exit.appGrid;
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Maps", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
        grid.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.maps", shadowOf(exit).getNextStartedActivity().getDataString());

        // With checkActivities on, starting an intent that no installed activity handles fails,
        // and that is the path that shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksForARatingThenNoReturnsAndYesThanks() {
        BackActivity exit = exit();
        exit.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        // This is three faces out of four: faces one to three fill and the fourth stays empty, and
        // a rating below the top only thanks the user.
        rating.findViewById(R.id.smile_3).performClick();
        assertEquals("Thank You For given Review..", ShadowToast.getTextOfLatestToast());
        for (int face : new int[]{R.id.smile_1, R.id.smile_2, R.id.smile_3, R.id.smile_4}) {
            int expected = face == R.id.smile_4 ? R.drawable.rate_nofill : R.drawable.rate_fill;
            assertEquals(expected, shadowOf(((ImageView) rating.findViewById(face)).getDrawable()).getCreatedFromResId());
        }
        // The top face opens the store page of this app itself.
        rating.findViewById(R.id.smile_4).performClick();
        assertEquals("market://details?id=" + exit.getPackageName(), shadowOf(exit).getNextStartedActivity().getDataString());

        rating.findViewById(R.id.btn_no).performClick();
        // No goes back to the start screen and closes the exit screen.
        assertEquals(StartActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        BackActivity again = exit();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent thanks = shadowOf(again).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        ThankYouActivity thankYou = Robolectric.buildActivity(ThankYouActivity.class, thanks).setup().get();
        // Three seconds on the main looper are enough for the thank-you screen to close itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(thankYou.isFinishing());
    }

    @Test
    public void nativeAdOrderFollowsTheConfigAndNoFillFallsBack() {
        // adStatus 0 requests nothing.
        int requests = AdManager.nativeRequestCount;
        // With no config the native container is left visible.
        assertEquals(View.VISIBLE, nativeVisibility(exit()));
        assertEquals(requests, AdManager.nativeRequestCount);

        // Mode 0 keeps the sequence, less Unity; Admob first with admobStatus 1 requests, and the
        // stand-in's no fill reaches the fallback.
        config().putInt("app_adStatus", 1).putInt("app_admobStatus", 1).putString("app_admobNativeId", "native-1")
                .putString("app_adPlatformSequence", "Admob,Unity,Facebook").commit();
        BackActivity exit = exit();
        assertEquals(requests + 1, AdManager.nativeRequestCount);
        assertEquals("[Admob, Facebook]", AdManager.getInstance(exit).adPlatforms.toString());
        assertEquals(View.GONE, nativeVisibility(exit));

        // Mode 1 puts first the alternate at nativeRequestCount, then the sequence without it.
        config().putInt("app_howShowAd", 1).putString("app_alernateAdShow", "Admob,Facebook").commit();
        exit = exit();
        // The count is read after the screen opened, so its parity gives the expected order: an
        // even count puts Admob first and an odd one puts Facebook first. For example, 6 gives
        // [Admob, Facebook].
        String expected = AdManager.nativeRequestCount % 2 == 0 ? "[Admob, Facebook]" : "[Facebook, Admob]";
        assertEquals(expected, AdManager.getInstance(exit).adPlatforms.toString());
        // A second screen checks the order again, against the count as it stands after that
        // screen's request.
        exit = exit();
        expected = AdManager.nativeRequestCount % 2 == 0 ? "[Admob, Facebook]" : "[Facebook, Admob]";
        assertEquals(expected, AdManager.getInstance(exit).adPlatforms.toString());

        // Admob first with admobStatus 0 requests nothing; an empty native id uses the fallback.
        config().putInt("app_howShowAd", 0).putInt("app_admobStatus", 0).commit();
        // The container state alone tells the two cases apart: it is visible when no request was
        // made and gone when the fallback ran.
        assertEquals(View.VISIBLE, nativeVisibility(exit()));
        config().putInt("app_admobStatus", 1).putString("app_admobNativeId", "").commit();
        assertEquals(View.GONE, nativeVisibility(exit()));
    }
}
