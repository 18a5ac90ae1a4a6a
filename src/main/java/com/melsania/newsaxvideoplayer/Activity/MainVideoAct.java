/*
 * Hosts a single VideoFragment in the flFragmentVideo container and keeps it in step with the
 * screen. onCreate inflates the layout, runs ActivityHelper.setup and swaps the fragment in under
 * the tag held in fragmentTag. Afterwards, a configuration change or a result for request code
 * 1002 makes the fragment call updateLayout and then refreshList. Both callbacks rely on onCreate
 * having already assigned fragmentContainer.
 */
package com.melsania.newsaxvideoplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.melsania.newsaxvideoplayer.R;

import common.ActivityHelper;

import video.VideoFragment;

public class MainVideoAct extends Base_Act {
    public FrameLayout fragmentContainer;
    public LinearLayout mainLayout;
    public Activity activity;

    public FragmentTransaction fragmentTransaction;

    /**
     * Created along with the activity, so the instance placed in the container is the same one
     * that the callbacks later refresh.
     */
    public VideoFragment videoFragment = new VideoFragment();
    public String fragmentTag = "fragmentVideo";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1002 is handled here, and the null check skips the refresh when
        // onCreate has not yet set up the container.
        if (requestCode == 1002) {
            if (this.fragmentContainer == null || this.videoFragment == null) {
                return;
            }
            this.videoFragment.updateLayout();
            this.videoFragment.refreshList();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Runs after the superclass has applied the new configuration, so the fragment lays itself
        // out against it.
        if (this.fragmentContainer != null && this.videoFragment != null) {
            this.videoFragment.updateLayout();
            this.videoFragment.refreshList();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_main);
        this.fragmentContainer = (FrameLayout) findViewById(R.id.flFragmentVideo);
        ImageView ivBackground = (ImageView) findViewById(R.id.ivBackground);

        this.mainLayout = (LinearLayout) findViewById(R.id.llMainLayout);
        activity = this;
        ActivityHelper.setup(this);
        this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so only this one shows, and the
        // tag lets the fragment manager find it again.
        this.fragmentTransaction.replace(this.fragmentContainer.getId(), this.videoFragment, this.fragmentTag);
        this.fragmentTransaction.commit();
        this.fragmentContainer.setVisibility(View.VISIBLE);
        // Forces the main layout to fill its parent in both directions, using ConstraintLayout
        // parameters.
        this.mainLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
    }
}
