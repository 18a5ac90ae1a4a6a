/*
 * Shows a list of VideoModel as item_video rows, each with the display name and an options view,
 * and paints the row whose position equals currentIndex in playingCardColor. Taps on the row and
 * on its options view both go to the listener with the whole list, the video and its position, so
 * the caller decides what to play or offer.
 */
package videolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.newsaxvideoplayer.R;

import java.util.ArrayList;

import models.VideoModel;

import utils.OnVideoItemListener;

/**
 * A row a video: its name and a menu button. The row at currentIndex is marked.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    public Context context;
    public ArrayList<VideoModel> videos;
    /**
     * Position of the highlighted row, compared with adapter positions, so a value outside
     * 0..size-1 highlights nothing. After it changes, the caller must call a RecyclerView notify
     * method before the rows repaint.
     */
    public int currentIndex;
    public OnVideoItemListener listener;

    public VideoListAdapter(Context context, ArrayList<VideoModel> videos, int currentIndex, OnVideoItemListener listener) {
        this.context = context;
        this.videos = videos;
        this.currentIndex = currentIndex;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VideoModel video = videos.get(position);
        holder.name.setText(video.displayName);
        // Colour 0 is transparent, and setting it on every other row clears a highlight left on a
        // recycled holder.
        holder.itemView.setBackgroundColor(position == currentIndex
                ? ContextCompat.getColor(context, R.color.playingCardColor) : 0);
        // The position is fixed when the row is bound, so the listener gets that index until the
        // row is bound again.
        holder.itemView.setOnClickListener(v -> listener.onVideoClick(videos, video, position));
        holder.options.setOnClickListener(v -> listener.onVideoOptionsClick(videos, video, position));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;
        public View options;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvVideoName);
            options = itemView.findViewById(R.id.ivVideoOptions);
        }
    }
}
