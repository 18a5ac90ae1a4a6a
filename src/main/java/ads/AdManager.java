/*
 * Reads the ad settings kept in the "ads" preferences into static fields and answers every ad
 * request at once without showing anything. getInstance must run first: it sets the static prefs
 * that getAppList reads. Each call reloads the fields, so values saved since the last call show
 * up. Every caller gets the same shared instance.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The ad config that the ad server's answer leaves in the preferences "ads". No ad service is
 * here: an interstitial or a full ad closes at once, and a native ad's container is hidden.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    public static Context appContext;
    public static SharedPreferences prefs;
    /**
     * When nothing is saved, both statuses default to 0 and both native ids to an empty string.
     */
    public static int adStatus, admobStatus, nativeRequestCount;
    public static String primaryNativeId, secondaryNativeId;
    public String nativeId, nativeExtra;
    public ArrayList<String> adPlatforms = new ArrayList<>();

    public static AdManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("ads", Context.MODE_PRIVATE);
        adStatus = prefs.getInt("app_adStatus", 0);
        admobStatus = prefs.getInt("app_admobStatus", 0);
        primaryNativeId = prefs.getString("app_admobNativeId", "");
        secondaryNativeId = prefs.getString("app_admobNativeId2", "");
        return instance;
    }

    /**
     * The callback runs before this method returns, so whatever the caller does after the ad
     * happens at once, inside the same call.
     */
    public void showInterstitial(Activity activity, AdCallback callback, int type, String tag) {
        callback.onAdClosed();
    }

    public void showAd(Activity activity, AdCallback callback, int type, String tag) {
        callback.onAdFinished();
    }

    /**
     * extra and nativeId are not used, so every native slot ends hidden.
     */
    public void showNativeAd(ViewGroup container, String extra, String nativeId) {
        showNativeFallback(container);
    }

    public void showNativeFallback(ViewGroup container) {
        container.setVisibility(View.GONE);
    }

    /** The apps of "app_appList", a JSON array of {"name", "package"}. */
    public ArrayList<AppInfo> getAppList() {
        ArrayList<AppInfo> apps = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(prefs.getString("app_appList", "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject app = list.getJSONObject(i);
                // Entries are added one at a time, so a missing "name" or "package" ends the loop
                // with the earlier entries kept. Text that does not parse as an array leaves the
                // list empty.
                apps.add(new AppInfo(app.getString("name"), app.getString("package")));
            }
        } catch (JSONException e) {
            // A broken list shows no apps.
        }
        return apps;
    }

    /**
     * Both methods do nothing, so a caller overrides only the one it waits for.
     */
    public static class AdCallback {
        public void onAdClosed() {
        }

        public void onAdFinished() {
        }
    }
}
