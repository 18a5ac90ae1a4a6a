/*
 * Shows every folder that holds a video, with its video count, in a grid. refreshList rebuilds
 * folders and videoCounts from the MediaStore on each resume and then calls notifyDataSetChanged.
 * FolderAdapter reads both fields directly, so they should change only there. A tap opens
 * VideoListAct for that folder.
 */
package video;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.newsaxvideoplayer.Activity.VideoListAct;
import com.melsania.newsaxvideoplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The folders that hold videos, each with its video count. A tap opens the folder's list with
 * request 1002.
 */
public class VideoFragment extends Fragment {
    public RecyclerView folderList;
    public final ArrayList<String> folders = new ArrayList<>();
    public final HashMap<String, Integer> videoCounts = new HashMap<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        folderList = (RecyclerView) inflater.inflate(R.layout.fragment_video, container, false);
        folderList.setAdapter(new FolderAdapter());
        updateLayout();
        return folderList;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /** Two columns in portrait, three in landscape. */
    public void updateLayout() {
        // Returns before onCreateView has created the list.
        if (folderList == null) return;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        folderList.setLayoutManager(new GridLayoutManager(getContext(), landscape ? 3 : 2));
    }

    /** Groups the videos of the MediaStore by the folder that holds them. */
    public void refreshList() {
        if (folderList == null) return;
        folders.clear();
        videoCounts.clear();
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATA)) {
            while (cursor != null && cursor.moveToNext()) {
                // The trailing "/" makes this key match the folderPath that LoadVideosTask
                // compares against.
                String folder = new File(cursor.getString(0)).getParent() + "/";
                // merge returns 1 only for a folder's first video, so each folder is added once,
                // in first-seen order. Example: "/a/x.mp4", "/a/y.mp4" and "/b/z.mp4" give the
                // folders "/a/" and "/b/" with counts 2 and 1.
                if (videoCounts.merge(folder, 1, Integer::sum) == 1) folders.add(folder);
            }
        } catch (SecurityException e) {
            // Not granted yet: the list fills in onResume after the grant.
        }
        // Also runs after a SecurityException, so the cleared list shows as empty.
        folderList.getAdapter().notifyDataSetChanged();
    }

    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; simple_list_item_2
            // supplies the two text lines.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String folder = folders.get(position);
            // File drops the trailing "/", so "/sdcard/Movies/" gives the name "Movies".
            String name = new File(folder).getName();
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(name);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(videoCounts.get(folder) + " videos");
            // The activity starts VideoListAct, so the result with code 1002 reaches the
            // activity's onActivityResult, not this fragment's.
            holder.itemView.setOnClickListener(v -> requireActivity().startActivityForResult(
                    new Intent(getActivity(), VideoListAct.class)
                            .putExtra("FolderPath", folder)
                            .putExtra("FolderName", name), 1002));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }
}
