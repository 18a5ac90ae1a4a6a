/*
 * Receives item taps and options taps on a video row, each with the whole list, the video and its
 * position.
 */
package utils;

import java.util.ArrayList;

import models.VideoModel;

public interface OnVideoItemListener {
    void onVideoClick(ArrayList<VideoModel> videoList, VideoModel theVideo, int position);

    void onVideoOptionsClick(ArrayList<VideoModel> videoList, VideoModel theVideo, int position);
}
