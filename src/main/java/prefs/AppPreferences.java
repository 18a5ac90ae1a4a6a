/*
 * Gives typed reads and writes over one SharedPreferences file. getInstance must run before any
 * other call: it stores the application context in a static field that every access uses. It
 * always returns the one shared instance.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;

/**
 * The app's settings, kept in the SharedPreferences PREFS_NAME.
 */
public class AppPreferences {
    public static final String PREFS_NAME = "VideoPlayerPrefs";
    public static Context context;
    private static final AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance(Context ctx) {
        context = ctx.getApplicationContext();
        return instance;
    }

    /**
     * Fetched on each call; the platform hands back the same cached object for the same name.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A MediaStore column to order the videos by. */
    public String getSortType() {
        // Joined with getSortOrder to give the video query's ordering, which by default is
        // "date_modified DESC".
        return prefs().getString("SORT_TYPE", MediaStore.Video.Media.DATE_MODIFIED);
    }

    /** ASC or DESC. */
    public String getSortOrder() {
        return prefs().getString("SORT_ORDER", "DESC");
    }

    /** "start" is the key the repeat button writes. */
    public boolean isRepeatOne() {
        return prefs().getBoolean("start", false);
    }

    public float getPlaybackSpeed() {
        return prefs().getFloat("PLAYBACK_SPEED", 1.0f);
    }

    public void setPlaybackSpeed(float speed) {
        // apply updates the in-memory values at once and writes the file in the background.
        prefs().edit().putFloat("PLAYBACK_SPEED", speed).apply();
    }

    /** The stream volume that the volume gesture saved. */
    public int getLastVolume() {
        return prefs().getInt("LAST_VOLUME", 0);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
