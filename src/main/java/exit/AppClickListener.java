/*
 * Opens the store page of the tapped app through a market: link. The list must be the one the
 * adapter shows, because the click position indexes it directly.
 */
package exit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.List;

import ads.AppInfo;

/**
 * Opens the store page of the tapped app.
 */
public class AppClickListener implements AdapterView.OnItemClickListener {
    public Activity activity;
    public List<AppInfo> apps;

    public AppClickListener(Activity activity, List<AppInfo> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Uri uri = Uri.parse("market://details?id=" + apps.get(position).packageName);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
