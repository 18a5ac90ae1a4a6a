/*
 * Backs a list widget with one text row per AppInfo, showing its name. The adapter reads the
 * shared apps list on every call, so the rows reflect that list whenever the widget redraws.
 */
package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ads.AppInfo;

/**
 * The names of the apps in the exit screen's grid.
 */
public class AppListAdapter extends BaseAdapter {
    public Activity activity;
    public List<AppInfo> apps;

    public AppListAdapter(Activity activity, List<AppInfo> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. A new one comes from simple_list_item_1, whose root
        // is a TextView, which the cast relies on. Passing false leaves attaching the row to the
        // parent.
        TextView view = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(apps.get(position).name);
        return view;
    }
}
