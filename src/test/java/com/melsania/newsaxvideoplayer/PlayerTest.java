/*
 * Robolectric checks of ActivityVideoPlayer, opened by TestHost.openPlayer(index, count, seconds)
 * on a playlist of count videos named v0.mp4, v1.mp4 and so on, starting at index. The third
 * argument sets the length: 100 shows a total of 01:39, and 2 ends within three idled seconds.
 * Gestures are built as MotionEvents and sent to playerView. ExoPlayer prepares and plays off the
 * main thread, so the tests idle the main looper for simulated time and poll with waitUntil before
 * checking positions. State that outlives a screen goes through AppPreferences and resumeStore,
 * which keeps saved positions as strings of milliseconds keyed by video id.
 */
package com.melsania.newsaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.melsania.newsaxvideoplayer.VideoPlayer.ActivityVideoPlayer;

import d2.a_2;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import playback.PlayerTimerTask;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Kept so that a test can drive the lifecycle, such as pause, stop and destroy, after the
     * screen opens.
     */
    private ActivityController<ActivityVideoPlayer> controller;
    private ActivityVideoPlayer player;

    private void open(int index, int count, int seconds) throws Exception {
        controller = TestHost.openPlayer(index, count, seconds);
        player = controller.get();
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are the same instant, and the meta state is 0.
        long t = SystemClock.uptimeMillis();
        player.playerView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A one-finger drag on the player by (dx, dy), lifted after a second. */
    private void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        // Idling a second lets work that the gesture posted on the main looper run before the
        // caller asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void playing() {
        // Prepare runs on the player's own thread, so the state is polled rather than read once.
        TestHost.waitUntil(() -> player.player.getPlaybackState() == Player.STATE_READY);
    }

    /** Once playing, the pause button, then a seek to the position. */
    private void pausedAt(long position) {
        playing();
        // Pausing first keeps the position still after the seek, so later assertions can use exact
        // milliseconds.
        player.findViewById(R.id.exo_pause).performClick();
        player.player.seekTo(position);
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.PREFS_NAME, 0);
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsTheListAtTheIndexRecordsHistoryOnceAndSavesThePosition() throws Exception {
        prefs().edit().putFloat("LAST_BRIGHTNESS", 0.3f).commit();
        open(1, 2, 100);
        playing();
        assertEquals("v1.mp4", player.titleView.getText().toString());
        assertEquals("1.0X", player.speedLabel.getText().toString());
        // The brightness saved before opening is applied to the window on start.
        assertEquals(0.3f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(player.player.getPlayWhenReady());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestHost.waitUntil(() -> player.player.getCurrentPosition() >= 3000);
        // Running the timer task by hand saves the current position into resumeStore.
        new PlayerTimerTask(player).run();
        ShadowLooper.idleMainLooper();
        assertTrue(Long.parseLong(player.resumeStore.getPosition(player.currentVideo.videoId)) >= 3000);

        // A second screen on the same intent must not add a second History row for the same video.
        Robolectric.buildActivity(ActivityVideoPlayer.class, player.getIntent()).setup();
        try (Cursor history = player.dbHelper.getReadableDatabase().rawQuery("select strDisplayName from History", null)) {
            assertEquals(1, history.getCount());
        }
    }

    @Test
    public void atTheEndTheNextVideoPlaysAndAfterTheLastTheScreenCloses() throws Exception {
        open(0, 2, 2);
        playing();
        // The instance is kept so a check below can confirm it is released when v1 starts: a
        // released ExoPlayer ends its playback thread.
        SimpleExoPlayer first = player.player;
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestHost.waitUntil(() -> player.currentIndex == 1);
        assertEquals("v1.mp4", player.titleView.getText().toString());
        assertFalse(player.isFinishing());
        // The first player is released, and the one that plays v1 moves on at its own end.
        TestHost.waitUntil(() -> !first.getPlaybackLooper().getThread().isAlive());
        playing();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After the last video ends there is no next one, so the screen finishes.
        TestHost.waitUntil(player::isFinishing);
    }

    @Test
    public void rightDragSetsTheVolumeWithinItsLimitsAndSavesIt() throws Exception {
        open(0, 1, 100);
        // Worked volume: 12 saved and shown as 80% means a maximum of 15. From 5, a rise of half
        // the height adds half of 15, and 12.5 lands on 12.
        player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int height = player.playerView.getHeight();
        // x 240 is in the right half of the view, which controls volume; x 80 is in the left half,
        // which controls brightness.
        drag(240, 380, 0, -height / 2f);
        assertEquals("80%", player.volumeText.getText().toString());
        assertEquals(12, prefs().getInt("LAST_VOLUME", -1));
        // A full-height rise from 12 would pass 15, so the volume stops at 100%. A full drop from
        // near the top stops at 0, shown as off.
        drag(240, 380, 0, -height);
        assertEquals("100%", player.volumeText.getText().toString());
        drag(240, 60, 0, height);
        assertEquals("off", player.volumeText.getText().toString());
        assertEquals(0, player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void leftDragSetsTheBrightnessFromTheCurrentLevelWithinItsLimitsAndSavesIt() throws Exception {
        open(0, 1, 100);
        int height = player.playerView.getHeight();
        // Reaching 80% after a rise of 0.3 of the height means the start level was 50%. The drop
        // of 0.2 that follows takes it to 60%.
        drag(80, 380, 0, -height * 0.3f);
        assertEquals("80%", player.brightnessText.getText().toString());
        assertEquals(0.8f, prefs().getFloat("LAST_BRIGHTNESS", -1), 0.001f);
        drag(80, 200, 0, height * 0.2f);
        assertEquals("60%", player.brightnessText.getText().toString());
        drag(80, 380, 0, -height);
        assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        // The floor is 1%, not 0, even after a full-height drop.
        drag(80, 60, 0, height);
        assertEquals("1%", player.brightnessText.getText().toString());
    }

    @Test
    public void horizontalDragSeeksWithinTheVideoAndShowsTheJump() throws Exception {
        open(0, 1, 100);
        pausedAt(10_000);
        int width = player.playerView.getWidth();
        // Worked seek: 0.4 of the width gives 20 s, so a full width is 50 s, and from 10 s the
        // target is 30 s of 01:39.
        drag(80, 200, width * 0.4f, 0);
        assertEquals("+20s", player.fastForwardText.getText().toString());
        assertEquals("00:30/", player.fastForwardTargetText.getText().toString());
        assertEquals("01:39", player.fastForwardAllText.getText().toString());
        assertEquals(30_000, player.player.getCurrentPosition());

        player.player.seekTo(10_000);
        // A full width back from 10 s would be -50 s. The position stops at 0, and the label shows
        // only the 10 s actually moved.
        drag(260, 200, -width, 0);
        assertEquals("-10s", player.fastForwardText.getText().toString());
        assertEquals(0, player.player.getCurrentPosition());

        player.player.seekTo(90_000);
        // From 90 s, +50 s stops at the end, and the label shows the 9 whole seconds that were
        // left.
        drag(60, 200, width, 0);
        assertEquals("+9s", player.fastForwardText.getText().toString());
        assertEquals(player.player.getDuration(), player.player.getCurrentPosition());
    }

    private void doubleTap(float x) {
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, x, 200);
            touch(MotionEvent.ACTION_UP, x, 200);
            // 100 ms between taps keeps the pair within the double-tap timeout, and the final
            // second lets the skip settle.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void doubleTapSkipsAndSingleTapClosesThePanels() throws Exception {
        open(0, 1, 100);
        pausedAt(30_000);
        // The right half skips ahead 15 s, from 30 to 45; the left half skips back 5 s, from 45 to
        // 40.
        doubleTap(240);
        assertEquals(45_000, player.player.getCurrentPosition());
        doubleTap(80);
        assertEquals(40_000, player.player.getCurrentPosition());

        player.timerLayout.setVisibility(View.VISIBLE);
        player.videoList.setVisibility(View.VISIBLE);
        // A single tap, not a double one, closes both panels.
        touch(MotionEvent.ACTION_DOWN, 160, 200);
        touch(MotionEvent.ACTION_UP, 160, 200);
        assertEquals(View.GONE, player.timerLayout.getVisibility());
        assertEquals(View.GONE, player.videoList.getVisibility());
    }

    @Test
    public void openedInLandscapeTheTapHalvesSplitTheLongSide() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        open(0, 1, 100);
        pausedAt(30_000);
        // In landscape, x 200 falls in the left half of the now wider view, so the double tap goes
        // back 5 s, from 30,000 to 25,000.
        doubleTap(200);
        assertEquals(25_000, player.player.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousSaveThePositionAndAskToResumeOnlyASavedOne() throws Exception {
        open(0, 2, 100);
        playing();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        TestHost.waitUntil(() -> player.player.getCurrentPosition() >= 4000);
        // Next saves v0's position, at least 4,000 ms. v1 has no saved position, so it starts from
        // 0 without asking.
        click(R.id.next);
        assertEquals(1, player.currentIndex);
        assertEquals("v1.mp4", player.titleView.getText().toString());
        assertEquals(0, player.seekPosition);
        String saved = player.resumeStore.getPosition(player.playlist.get(0).videoId);
        assertTrue(Long.parseLong(saved) >= 4000);

        click(R.id.prev);
        // v0 has a saved position, so a dialog titled with the name without its extension asks
        // first.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("v0", ((TextView) ask.findViewById(R.id.tvResumeTitle)).getText().toString());
        ask.findViewById(R.id.btnResume).performClick();
        assertEquals(0, player.currentIndex);
        // Resume seeks to the saved position and closes the dialog.
        assertEquals(Long.parseLong(saved), player.seekPosition);
        assertFalse(ask.isShowing());

        click(R.id.next);
        // v1 now has a saved position too, so next asks again, and Start Over plays from 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnStartOver).performClick();
        assertEquals(1, player.currentIndex);
        assertEquals(0, player.seekPosition);
        // Next on the last video closes the screen.
        click(R.id.next);
        assertTrue(player.isFinishing());
    }

    @Test
    public void backAfterNextSavesThePositionOfTheVideoPlaying() throws Exception {
        open(0, 2, 100);
        click(R.id.next);
        pausedAt(20_000);
        player.onBackPressed();
        // The position saved on back belongs to the video now playing, index 1, not the one the
        // screen opened with. A paused position is stored exactly.
        assertEquals("20000", player.resumeStore.getPosition(player.playlist.get(1).videoId));
    }

    @Test
    public void lockHidesTheControlsIgnoresBackAndAPauseUnlocks() throws Exception {
        open(0, 1, 100);
        click(R.id.lock);
        assertTrue(player.isLocked);
        // While locked, the controls are invisible, back does nothing and a vertical drag leaves
        // the volume alone.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.bottom_control).getVisibility());
        assertEquals(View.VISIBLE, player.unlockButton.getVisibility());
        player.onBackPressed();
        assertFalse(player.isFinishing());
        int volume = player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        drag(240, 380, 0, -player.playerView.getHeight());
        assertEquals(volume, player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Pausing the activity lifts the lock and brings the controls back.
        controller.pause();
        assertFalse(player.isLocked);
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_control).getVisibility());
        assertEquals(View.INVISIBLE, player.unlockButton.getVisibility());
    }

    @Test
    public void controlsCycleResizeRepeatRotateAndOpenTheEqualizer() throws Exception {
        open(0, 1, 100);
        // Crop steps through the ExoPlayer resize modes 3 (fill), 4 (zoom) and back to 0 (fit).
        for (int mode : new int[]{3, 4, 0}) {
            click(R.id.exo_crop);
            assertEquals(mode, player.playerView.getResizeMode());
        }
        click(R.id.repeat);
        // Repeat one is saved under "start" and disables next; turning it off makes next clickable
        // again.
        assertEquals(Player.REPEAT_MODE_ONE, player.player.getRepeatMode());
        assertTrue(prefs().getBoolean("start", false));
        assertFalse(player.nextButton.isClickable());
        click(R.id.repeat);
        assertEquals(Player.REPEAT_MODE_OFF, player.player.getRepeatMode());
        assertTrue(player.nextButton.isClickable());

        click(R.id.rotate);
        // Rotate asks for sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        click(R.id.equalizer);
        // Robolectric gives the player an audio session, so the equalizer opens on it.
        a_2 equalizer = (a_2) player.getSupportFragmentManager().findFragmentByTag("eq");
        // The dialog fragment tagged "eq" receives the player's audio session id.
        assertEquals(player.player.getAudioSessionId(), equalizer.q0);
        assertTrue(equalizer.getDialog().isShowing());
    }

    @Test
    public void speedStepsStopAtTheLimitsAndAreSaved() throws Exception {
        open(0, 1, 100);
        click(R.id.pspeed);
        Dialog speed = ShadowDialog.getLatestDialog();
        // Speed starts at 1.0X, and one step up gives 1.1X, applied to the player at once.
        speed.findViewById(R.id.sup).performClick();
        assertEquals("1.1X", player.speedLabel.getText().toString());
        assertEquals(1.1f, player.player.getPlaybackParameters().speed, 0.001f);
        for (int i = 0; i < 40; i++) speed.findViewById(R.id.sup).performClick();
        // The dialog shows the speed as a percentage, and 40 more steps up stop at 400.
        assertEquals("400", ((TextView) speed.findViewById(R.id.dspeed)).getText().toString());
        for (int i = 0; i < 31; i++) speed.findViewById(R.id.sdown).performClick();
        // 30 steps of 10 take 400 to 100, and the 31st, below 100, takes off 5, leaving 95.
        assertEquals("95", ((TextView) speed.findViewById(R.id.dspeed)).getText().toString());
        for (int i = 0; i < 40; i++) speed.findViewById(R.id.sdown).performClick();
        // The floor is 0.25X, and the last value is saved in AppPreferences.
        assertEquals("0.25X", player.speedLabel.getText().toString());
        assertEquals(0.25f, AppPreferences.getInstance(player).getPlaybackSpeed(), 0.001f);
    }

    @Test
    public void muteSilencesAndUnmuteRestoresTheSavedVolume() throws Exception {
        open(0, 1, 100);
        player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        prefs().edit().putInt("LAST_VOLUME", 9).commit();
        click(R.id.ivMute);
        assertEquals(0, player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.ivMute);
        // Unmute restores LAST_VOLUME, here 9, not the 5 set before muting.
        assertEquals(9, player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(240, 60, 0, player.playerView.getHeight());
        click(R.id.ivMute);
        // The drag to zero saves 0 as the last volume, so unmute then falls back to half the
        // maximum.
        assertEquals(player.maxVolume / 2, player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theStripShowsTheListAndPlaysTheTappedVideo() throws Exception {
        open(0, 2, 100);
        // Resuming v0 at 30 s sets a seek position, and the tap below checks that v1 does not
        // start from it.
        pausedAt(30_000);
        click(R.id.next);
        click(R.id.prev);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnResume).performClick();
        click(R.id.ivListVideos);
        assertEquals(View.VISIBLE, player.videoList.getVisibility());
        // The strip lists the whole playlist.
        assertEquals(2, player.videoList.getAdapter().getItemCount());
        player.videoList.scrollToPosition(1);
        // Scrolling and idling lay out row 1, so its holder can be found and clicked.
        ShadowLooper.idleMainLooper();
        player.videoList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, player.currentIndex);
        assertEquals("v1.mp4", player.titleView.getText().toString());
        assertEquals("v1.mp4", player.currentVideo.displayName);
        // The position that v0 resumed at is not carried over.
        assertEquals(0, player.player.getCurrentPosition());
    }

    @Test
    public void moreMenuOpensTheSleepTimerWhichCountsDownAndCloses() throws Exception {
        open(0, 1, 100);
        click(R.id.ivMore);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item 1 of the popup menu opens the sleep timer panel.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, player.timerLayout.getVisibility());
        click(R.id.timerMin15);
        assertEquals(View.GONE, player.timerLayout.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second after a 15-minute timer starts, the text reads 00:14:5x in hours, minutes and
        // seconds.
        assertTrue(player.timerText.getText().toString().startsWith("00:14:5"));
        // Paused, so that only the timer can close the screen, and locked.
        pausedAt(0);
        click(R.id.lock);
        // Fifteen simulated minutes end the timer and close the screen, even while it is locked.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertTrue(player.isFinishing());
    }

    @Test
    public void leavingTheScreenStopsTheSleepTimer() throws Exception {
        open(0, 1, 100);
        click(R.id.timerMin15);
        player.onBackPressed();
        // The lifecycle runs through to destroy, and text that is unchanged two seconds later
        // shows the countdown no longer ticks.
        controller.pause().stop().destroy();
        String shown = player.timerText.getText().toString();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(shown, player.timerText.getText().toString());
    }
}
