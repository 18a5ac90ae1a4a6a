/*
 * Meant for a Timer. Each run posts a save to the main thread, where the player is read.
 */
package playback;

import com.melsania.newsaxvideoplayer.VideoPlayer.ActivityVideoPlayer;

import java.util.TimerTask;

/**
 * Saves the position of the playing video, on the main thread.
 */
public class PlayerTimerTask extends TimerTask {
    public ActivityVideoPlayer activity;

    public PlayerTimerTask(ActivityVideoPlayer activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The video id and position are read when the posted action runs on the main thread. The
        // position is saved as decimal milliseconds text, for example "12345".
        activity.runOnUiThread(() -> activity.resumeStore.savePosition(
                activity.playlist.get(activity.currentIndex).videoId,
                String.valueOf(activity.player.getCurrentPosition())));
    }
}
