/*
 * Listens to the player's state and acts only when playback ends.
 */
package playback;

import com.google.android.exoplayer2.Player;
import com.melsania.newsaxvideoplayer.VideoPlayer.ActivityVideoPlayer;

/**
 * When a video ends, the next one of the playlist plays from the start; after the last one the
 * screen closes.
 */
public class PlayerEventListener implements Player.EventListener {
    public ActivityVideoPlayer activity;

    public PlayerEventListener(ActivityVideoPlayer activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state != Player.STATE_ENDED) return;
        // Example: with playlistSize 3, the video at index 2 ends, the index becomes 3, which is
        // not below 3, so the screen finishes. Otherwise seekPosition is reset so the next video
        // starts at 0.
        activity.currentIndex++;
        if (activity.currentIndex < activity.playlistSize) {
            activity.seekPosition = 0;
            activity.playFromPlaylist();
        } else {
            activity.finish();
        }
    }
}
