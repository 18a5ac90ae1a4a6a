/*
 * Offers two actions on one video. Delete removes the file at videoUri and the MediaStore row with
 * the video's id. Rename asks for a new name in a second dialog and then renames both the file and
 * the row. Each finished action dismisses this dialog and then calls onVideoChanged. The
 * VideoModel itself is never changed.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.melsania.newsaxvideoplayer.R;

import java.io.File;

import models.VideoModel;

import video.VideoActionListener;

/**
 * Rename or delete one video, its file and its MediaStore row; then tells the listener.
 */
public class VideoOptionsDialog extends Dialog {
    public VideoModel video;
    public VideoActionListener listener;

    public VideoOptionsDialog(Context context, int theme, VideoModel video, VideoActionListener listener) {
        super(context, theme);
        this.video = video;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_options);
        // Gravity and size are set after setContentView. The dialog then spans the full width at
        // the bottom of the screen and is as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tvRename).setOnClickListener(v -> askNewName());
        findViewById(R.id.tvDelete).setOnClickListener(v -> {
            // Neither the file delete nor the row delete is checked, and the listener is told in
            // either case.
            new File(video.videoUri).delete();
            getContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media._ID + "=?", new String[]{video.videoId});
            dismiss();
            listener.onVideoChanged();
        });
    }

    public void askNewName() {
        EditText input = new EditText(getContext());
        // The field starts with the current title. The answer is trimmed before it reaches rename.
        input.setText(video.title);
        new AlertDialog.Builder(getContext()).setTitle("Rename").setView(input)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", (d, which) -> rename(input.getText().toString().trim()))
                .show();
    }

    /** Keeps the folder and the extension of the file. */
    public void rename(String newName) {
        // An empty or all-blank name shows a hint and leaves this dialog open.
        if (newName.isEmpty()) {
            Toast.makeText(getContext(), "Enter a name", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(video.videoUri);
        String name = file.getName();
        // The extension is taken from the last dot: "clip.part1.mp4" gives ".mp4", so a new name
        // "beach" becomes "beach.mp4" in the same folder. A file name without a dot gets no
        // extension.
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        File renamed = new File(file.getParent(), newName + extension);
        // MediaStore is updated only when the file rename succeeded. DATA gets the new path,
        // DISPLAY_NAME the new file name and TITLE the name without the extension.
        if (file.renameTo(renamed)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, renamed.getPath());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, renamed.getName());
            values.put(MediaStore.Video.Media.TITLE, newName);
            ContentResolver resolver = getContext().getContentResolver();
            resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Video.Media._ID + "=?", new String[]{video.videoId});
        }
        // Also reached after a failed rename, so the listener is told either way.
        dismiss();
        listener.onVideoChanged();
    }
}
