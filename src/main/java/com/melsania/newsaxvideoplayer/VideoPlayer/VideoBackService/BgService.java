/*
 * Shows one video in a small window drawn over other apps and plays it there. onStartCommand takes
 * a VideoModel under "videoModel" in the "Bundle" extra plus a start position in ms, adds the
 * window and starts playback. The window's close button calls stopSelf, and onDestroy then removes
 * the window and releases the player. The static instance tracks the started service for
 * getInstance.
 */
package com.melsania.newsaxvideoplayer.VideoPlayer.VideoBackService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melsania.newsaxvideoplayer.R;

import models.VideoModel;

/**
 * Plays one video in a small floating window over other apps; its close button ends the service.
 */
public class BgService extends Service {
    private static BgService instance;
    public View floatingView;
    public SimpleExoPlayer player;

    /** The running instance, else a new one. */
    public static BgService getInstance(Context context) {
        return instance != null ? instance : new BgService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set on every start so getInstance finds the running service; onDestroy clears it.
        instance = this;
        VideoModel video = (VideoModel) intent.getBundleExtra("Bundle").getSerializable("videoModel");
        // There is no parent yet; the window manager becomes the view's parent.
        floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_player, null);
        // The window wraps its content. From API 26 only the application overlay type may draw
        // over other apps, and it needs the draw-over-apps permission. FLAG_NOT_FOCUSABLE lets
        // keys and focus go to the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(floatingView, params);
        floatingView.findViewById(R.id.ivFloatingClose).setOnClickListener(v -> stopSelf());

        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) floatingView.findViewById(R.id.floatingPlayerView)).setPlayer(player);
        // currentPosition defaults to 0, so a missing extra plays from the start.
        player.setMediaItem(MediaItem.fromUri(video.videoUri), intent.getLongExtra("currentPosition", 0));
        player.prepare();
        player.play();
        return START_NOT_STICKY;
    }

    /** Also called directly, on an instance that may never have started. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        // On a never-started instance both fields are null, so the window manager is not asked and
        // nothing is released.
        if (floatingView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatingView);
            floatingView = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
