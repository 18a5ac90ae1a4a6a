/*
 * Sets the given adapter on the exit screen's appGrid when run. It touches a view, so it must run
 * on the main thread.
 */
package exit;

import com.melsania.newsaxvideoplayer.SplashExit.BackActivity;

import adapters.AppListAdapter;

/**
 * Puts the app list into the exit screen's grid.
 */
public class ShowAppsRunnable implements Runnable {
    public BackActivity activity;
    public AppListAdapter adapter;

    public ShowAppsRunnable(BackActivity activity, AppListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        activity.appGrid.setAdapter(adapter);
    }
}
