/*
 * Keeps the audio of a list of videos playing from a started foreground service. A
 * START_FOREGROUND intent carries the list, the index to start at and a position in ms; the
 * service builds a fresh player and posts the notification. A STOP_FOREGROUND intent removes the
 * notification and stops the service, and onDestroy then releases the player. Nothing binds to it.
 */
package com.melsania.newsaxvideoplayer.VideoPlayer.MusicPlayService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

import models.VideoModel;

/**
 * Plays on the sound of the player's list in the foreground, with a notification naming the video.
 */
public class VideoMusicPlayInBg extends Service {
    public static Context context;
    public static VideoMusicPlayInBg instance;
    public SimpleExoPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action does nothing but return.
        if ("STOP_FOREGROUND".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        } else if ("START_FOREGROUND".equals(intent.getAction())) {
            // The list arrives as a Serializable under "videoList" inside the "Bundle" extra.
            // videoPosition must be a valid index, because both setMediaItems and the notification
            // title use it.
            ArrayList<VideoModel> videos = (ArrayList<VideoModel>) intent.getBundleExtra("Bundle").getSerializable("videoList");
            int index = intent.getIntExtra("videoPosition", 0);
            ArrayList<MediaItem> items = new ArrayList<>();
            for (VideoModel video : videos) items.add(MediaItem.fromUri(video.videoUri));
            // A second start releases the old player, so two players never play at once.
            if (player != null) player.release();
            player = new SimpleExoPlayer.Builder(this).build();
            // Example: with three videos, index 2 and currentPosition 5000, playback starts the
            // third video at 5 s; any later items would follow in list order.
            player.setMediaItems(items, index, intent.getLongExtra("currentPosition", 0));
            player.prepare();
            player.play();

            Notification.Builder notification = new Notification.Builder(this)
                    .setSmallIcon(android.R.drawable.ic_media_play)
                    .setContentTitle(videos.get(index).displayName);
            // From API 26 a notification needs a channel. Creating "music" again on a later start
            // keeps the existing channel.
            if (Build.VERSION.SDK_INT >= 26) {
                getSystemService(NotificationManager.class).createNotificationChannel(
                        new NotificationChannel("music", "Background play", NotificationManager.IMPORTANCE_LOW));
                notification.setChannelId("music");
            }
            // The id must be non-zero; reusing 1 on every start updates the same notification.
            startForeground(1, notification.build());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
