/*
 * Runs the MediaStore query off the main thread and turns each matching row into a VideoModel.
 * Back on the main thread, it hands the list to the activity inside a new VideoListAdapter.
 * folderPath must end in "/", because the exact-folder check compares against it.
 */
package tasks;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.melsania.newsaxvideoplayer.Activity.VideoListAct;

import java.io.File;
import java.util.ArrayList;

import models.VideoModel;

import videolist.VideoListAdapter;

/**
 * Loads the videos of activity.folderPath (not of its subfolders) in the given order and shows them
 * in the activity's list.
 */
public class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<VideoModel>> {
    public VideoListAct activity;
    public String sortType, sortOrder;

    public LoadVideosTask(VideoListAct activity, String sortType, String sortOrder) {
        this.activity = activity;
        this.sortType = sortType;
        this.sortOrder = sortOrder;
    }

    @Override
    public ArrayList<VideoModel> doInBackground(Void... voids) {
        ArrayList<VideoModel> videos = new ArrayList<>();
        // A null projection reads all columns. LIKE with the folder prefix also matches
        // subfolders. A null cursor is accepted by try-with-resources and leaves the list empty.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + " LIKE ?", new String[]{activity.folderPath + "%"},
                sortType + " " + sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = read(cursor, MediaStore.Video.Media.DATA);
                // Example: with folderPath "/sdcard/Movies/", "/sdcard/Movies/a.mp4" is kept,
                // while "/sdcard/Movies/Old/b.mp4", which LIKE matched, is skipped.
                if (!(new File(path).getParent() + "/").equals(activity.folderPath)) continue;
                VideoModel video = new VideoModel();
                video.videoId = read(cursor, MediaStore.Video.Media._ID);
                video.folderName = activity.folderName;
                // The file path doubles as the thumbnail path.
                video.thumbPath = path;
                video.videoUri = path;
                video.displayName = read(cursor, MediaStore.Video.Media.DISPLAY_NAME);
                video.size = read(cursor, MediaStore.Video.Media.SIZE);
                video.duration = read(cursor, MediaStore.Video.Media.DURATION);
                video.dateModification = read(cursor, MediaStore.Video.Media.DATE_MODIFIED);
                video.title = read(cursor, MediaStore.Video.Media.TITLE);
                video.resolution = read(cursor, MediaStore.Video.Media.RESOLUTION);
                String orientation = read(cursor, "orientation");
                // A missing orientation column gives 0.
                video.orientation = orientation == null ? 0 : Integer.parseInt(orientation);
                videos.add(video);
            }
        }
        return videos;
    }

    private static String read(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A column the cursor lacks gives null instead of an exception.
        return index < 0 ? null : cursor.getString(index);
    }

    @Override
    public void onPostExecute(ArrayList<VideoModel> videos) {
        // onPostExecute runs on the main thread, so the activity's views can be changed here.
        activity.videoModels = videos;
        activity.videoAdapter = new VideoListAdapter(activity, videos, -1, activity);
        activity.videoRecycler.setAdapter(activity.videoAdapter);
    }
}
