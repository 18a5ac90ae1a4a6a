/*
 * Picks the video-reading permission for the running API level and, when it is not granted,
 * requests it with request code 1. The answer arrives later in the activity's permission result
 * callback.
 */
package common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the permission to read videos when it is not granted yet.
 */
public class ActivityHelper {
    public static void setup(Activity activity) {
        // From API 33, READ_EXTERNAL_STORAGE no longer grants media access, so the video
        // permission is asked for instead.
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        }
    }
}
