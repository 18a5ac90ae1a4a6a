/*
 * Tests the player's two background modes and the list's hand-off to a running floating player.
 * Each test reaches the player or list through TestHost, reads the service intent the activity
 * started, then builds the service from that same intent and drives it by hand, since Robolectric
 * only records started services. The private helper sets the system's running-services list, and
 * which intent the player and list send depends on what that list names.
 */
package com.melsania.newsaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.google.android.exoplayer2.Player;
import com.melsania.newsaxvideoplayer.Activity.VideoListAct;
import com.melsania.newsaxvideoplayer.VideoPlayer.ActivityVideoPlayer;
import com.melsania.newsaxvideoplayer.VideoPlayer.MusicPlayService.VideoMusicPlayInBg;
import com.melsania.newsaxvideoplayer.VideoPlayer.VideoBackService.BgService;

import java.util.ArrayList;
import java.util.Collections;

import models.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /** The host lists the service as running. */
    private static void running(Class<?> service) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        // setServices replaces the whole list, so after each call only the last service named
        // counts as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    @Test
    public void musicButtonHandsTheListToTheBackgroundSoundWhichThePlayerStops() throws Exception {
        ActivityVideoPlayer player = TestHost.openPlayer(1, 2, 100).get();
        player.musicButton.performClick();
        // openPlayer(1, 2, 100) wrote two 100-second files and tapped row 1, so the player is on
        // v1; the music button must first ask for overlay permission with request code 1235.
        ShadowActivity.IntentForResult ask = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(1235, ask.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted in the shadow before the result returns, so the player's check
        // on return passes, and it starts the service with position 1 and finishes.
        shadowOf(player).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent start = shadowOf(player).getNextStartedService();
        assertEquals("START_FOREGROUND", start.getAction());
        assertEquals(1, start.getIntExtra("videoPosition", -1));
        assertTrue(player.isFinishing());

        // create() then startCommand(0, 1) runs the service on the captured intent as the system
        // would; its notification title and window index must both point at v1.
        VideoMusicPlayInBg music = Robolectric.buildService(VideoMusicPlayInBg.class, start).create().startCommand(0, 1).get();
        assertEquals("v1.mp4", shadowOf(music).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, music.player.getCurrentWindowIndex());
        TestHost.waitUntil(() -> music.player.getPlaybackState() == Player.STATE_READY);
        assertTrue(music.player.isPlaying());

        running(VideoMusicPlayInBg.class);
        // A second player on the same intent, built while the music service is listed as running,
        // must ask that service to stop.
        ActivityVideoPlayer again = Robolectric.buildActivity(ActivityVideoPlayer.class, player.getIntent()).setup().get();
        Intent stop = shadowOf(again).getNextStartedService();
        assertEquals("STOP_FOREGROUND", stop.getAction());
        // The stop intent is handed to the instance directly, and onDestroy is called by hand
        // because the shadow's stopSelf only sets a flag; destruction must set the player field to
        // null.
        music.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(music).isStoppedBySelf());
        music.onDestroy();
        assertNull(music.player);
    }

    @Test
    public void floatingPlayerPlaysTheHandedVideoUntilItsCloseButton() throws Exception {
        ActivityVideoPlayer player = TestHost.openPlayer(0, 1, 100).get();
        ShadowLooper.idleMainLooper();
        // Before overlays are allowed, result code 1234 must show an alert dialog instead of
        // starting a service.
        player.onActivityResult(1234, Activity.RESULT_OK, null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The running-services list names BgService while no instance of it was started.
        ShadowSettings.setCanDrawOverlays(true);
        running(BgService.class);
        player.onActivityResult(1234, Activity.RESULT_OK, null);
        Intent start = shadowOf(player).getNextStartedService();
        assertEquals(player.currentVideo.videoUri, ((VideoModel) start.getBundleExtra("Bundle").getSerializable("videoModel")).videoUri);
        assertTrue(player.isFinishing());

        // The floating view must be attached once the start command runs, and its close button
        // must make the service stop itself.
        BgService floating = Robolectric.buildService(BgService.class, start).create().startCommand(0, 1).get();
        assertTrue(floating.floatingView.isAttachedToWindow());
        TestHost.waitUntil(() -> floating.player.getPlaybackState() == Player.STATE_READY);
        assertTrue(floating.player.isPlaying());
        floating.floatingView.findViewById(R.id.ivFloatingClose).performClick();
        assertTrue(shadowOf(floating).isStoppedBySelf());
    }

    @Test
    public void aTapInTheListGoesToTheRunningFloatingPlayer() throws Exception {
        TestHost.media("Movies/v0.mp4", 100);
        TestHost.host();
        VideoListAct list = TestHost.openList(Environment.getExternalStorageDirectory() + "/Movies/");
        // With BgService listed as running, a tap on row 0 must go to that service with v0's model
        // and must open no activity.
        running(BgService.class);
        list.videoRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent start = shadowOf(list).getNextStartedService();
        assertEquals(BgService.class.getName(), start.getComponent().getClassName());
        assertEquals("v0.mp4", ((VideoModel) start.getBundleExtra("Bundle").getSerializable("videoModel")).displayName);
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
