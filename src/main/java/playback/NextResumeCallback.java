/*
 * Sets the player screen's seekPosition from the dialog's answer, then starts the video at
 * currentIndex.
 */
package playback;

import com.melsania.newsaxvideoplayer.VideoPlayer.ActivityVideoPlayer;

import dialogs.DialogCallback;

/**
 * Plays the video at currentIndex from its saved position (resume) or from the start.
 */
public class NextResumeCallback implements DialogCallback {
    public ActivityVideoPlayer activity;

    public NextResumeCallback(ActivityVideoPlayer activity) {
        this.activity = activity;
    }

    @Override
    public void onResumeChoice(boolean resume) {
        String videoId = activity.playlist.get(activity.currentIndex).videoId;
        // Resume needs a saved position for this video. The saved text is in milliseconds, so
        // "9000" starts 9 s in. Start over gives 0.
        activity.seekPosition = resume ? Long.parseLong(activity.resumeStore.getPosition(videoId)) : 0;
        activity.playFromPlaylist();
    }
}
