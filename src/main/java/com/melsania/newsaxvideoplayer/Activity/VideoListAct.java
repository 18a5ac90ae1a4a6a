/*
 * Shows the videos of one folder, whose path and name arrive as intent extras, and routes taps on
 * them. onCreate checks the folder path, shows ads, sets the title and starts a LoadVideosTask
 * with the saved sort type and order. A video tap either restarts the background playback service
 * with that video or opens the player for a result, and a successful result from the player
 * refreshes the adapter. An options tap opens a bottom-sheet dialog with this activity as its
 * listener, and onVideoChanged reloads the list after a delay.
 */
package com.melsania.newsaxvideoplayer.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.newsaxvideoplayer.R;
import com.melsania.newsaxvideoplayer.VideoPlayer.ActivityVideoPlayer;
import com.melsania.newsaxvideoplayer.VideoPlayer.VideoBackService.BgService;

import ads.AdManager;

import dialogs.VideoOptionsDialog;

import java.util.ArrayList;

import models.VideoModel;

import prefs.AppPreferences;

import tasks.LoadVideosTask;

import utils.AppUtils;
import utils.OnVideoItemListener;

import video.VideoActionListener;

import videolist.VideoListAdapter;

public class VideoListAct extends AppCompatActivity implements OnVideoItemListener, View.OnClickListener, VideoActionListener {
    public VideoListAdapter videoAdapter;
    public Context context;
    public ImageView backButton;
    public TextView folderNameText;
    public RecyclerView videoRecycler;
    public ArrayList<VideoModel> videoModels = new ArrayList<>();
    public String folderPath, folderName;

    public BgService backService;
    public Intent playerIntent;

    /**
     * If the background service is running, it is stopped and started again with only the tapped
     * video and a currentPosition of 0. Otherwise the whole list and the tapped index go to the
     * player under request code 1001, which is the code onActivityResult checks.
     */
    @Override
    public void onVideoClick(ArrayList<VideoModel> videos, VideoModel videoModel, int position) {
        backService = BgService.getInstance(context);
        if (AppUtils.isServiceRunning(context, backService.getClass())) {
            backService.onDestroy();
            Intent intent = new Intent(context, backService.getClass());
            Bundle args = new Bundle();
            args.putSerializable("videoModel", videoModel);
            intent.putExtra("Bundle", args);
            intent.putExtra("currentPosition", 0);
            context.startService(intent);
        } else {
            playerIntent = new Intent(context, ActivityVideoPlayer.class);
            Bundle args = new Bundle();
            args.putSerializable("videos", videos);
            playerIntent.putExtra("Bundle", args);
            playerIntent.putExtra("position", position);
            try {
                // A failure to start the player is only logged, so the tap has no visible effect.
                startActivityForResult(playerIntent, 1001);
            } catch (Exception e) {
                Log.e("EXEXEX", "onVideoItemClickListner: " + e.toString());
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the player redraws the rows, and it uses the adapter's
        // current data without running the load task again.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVideoOptionsClick(ArrayList<VideoModel> videos, VideoModel video, int position) {
        // This activity is passed to the dialog as its VideoActionListener.
        VideoOptionsDialog mBottomSheetDialog = new VideoOptionsDialog(context, R.style.AppBottomSheetDialogTheme, video, this);
        mBottomSheetDialog.show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before finishing, so a caller that started this screen for a result sees
        // success.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(b -> onBackPressed());

        folderNameText = (TextView) findViewById(R.id.tvFolderName);
        videoRecycler = (RecyclerView) findViewById(R.id.rcvVideos);
        AdManager.getInstance(VideoListAct.this).showInterstitial(VideoListAct.this, new AdManager.AdCallback() {
            @Override
            public void onAdClosed() {
            }
        }, 0, "Facebookaudiencenetwork");
        AdManager.getInstance(VideoListAct.this).showNativeAd((ViewGroup) findViewById(R.id.small_native_container), "", AdManager.secondaryNativeId);
        // context is assigned only here, after the ad calls, and every later handler in this class
        // reads it.
        context = VideoListAct.this;

        // A missing or empty FolderPath ends the activity at once with a toast, before the title
        // is set or any load task starts.
        folderPath = (getIntent().hasExtra("FolderPath")) ? getIntent().getStringExtra("FolderPath") : "";
        if (folderPath == null || folderPath.equals("")) {
            Toast.makeText(context, "Failed to get Videos", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        folderName = (getIntent().hasExtra("FolderName")) ?
                getIntent().getStringExtra("FolderName") : "Video Folder";
        // The root of primary storage, matched ignoring case, gets the title Internal Memory in
        // place of the folder name.
        folderNameText.setText(
                (folderPath.equalsIgnoreCase("/storage/emulated/0/")) ?
                        "Internal Memory" : folderName);
        String sortType = AppPreferences.getInstance(context).getSortType();
        String sortOrder = AppPreferences.getInstance(context).getSortOrder();

        new LoadVideosTask(VideoListAct.this, sortType, sortOrder).execute();
    }

    @Override
    public void onVideoChanged() {
        // The reload waits 5000 ms and only then reads the sort settings again, so a change made
        // during the wait is used. Each call queues its own separate reload.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String sortType = AppPreferences.getInstance(context).getSortType();
                String sortOrder = AppPreferences.getInstance(context).getSortOrder();
                new LoadVideosTask(VideoListAct.this, sortType, sortOrder).execute();
            }
        }, 5000);
    }
}
