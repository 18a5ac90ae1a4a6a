/*
 * Inherits onResumeChoice unchanged, so resuming from either button works the same way.
 */
package playback;

import com.melsania.newsaxvideoplayer.VideoPlayer.ActivityVideoPlayer;

/**
 * The previous button's resume answer: the same as the next button's.
 */
public class PrevResumeCallback extends NextResumeCallback {
    public PrevResumeCallback(ActivityVideoPlayer activity) {
        super(activity);
    }
}
