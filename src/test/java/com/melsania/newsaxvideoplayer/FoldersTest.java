/*
 * Robolectric checks of the folder grid in MainVideoAct and the per-folder list in VideoListAct,
 * over three videos that TestHost places in Movies and Movies/sub. The grid opens a list for a
 * result, and the list returns RESULT_OK on back. The grid then reloads, as it also does on
 * rotation. The list reads its folder from the FolderPath extra and its order from AppPreferences,
 * and it reloads five seconds after a rename or delete from the options dialog.
 */
package com.melsania.newsaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.newsaxvideoplayer.Activity.MainVideoAct;
import com.melsania.newsaxvideoplayer.Activity.VideoListAct;
import com.melsania.newsaxvideoplayer.VideoPlayer.ActivityVideoPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import models.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    /**
     * The Movies folder under external storage, set by threeVideos. List paths are built from it
     * with a trailing slash.
     */
    private File movies;

    /**
     * a.mp4 and b.mp4 sit directly in Movies, with b modified later, and c.mp4 sits in a
     * subfolder, which gives two folders in the grid.
     */
    private void threeVideos() throws Exception {
        TestHost.media("Movies/a.mp4", 1).setLastModified(1_000_000);
        TestHost.media("Movies/b.mp4", 1).setLastModified(2_000_000);
        TestHost.media("Movies/sub/c.mp4", 1);
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        TestHost.host();
    }

    /**
     * Display names in list order, so that an order can be compared as one string.
     */
    private static ArrayList<String> names(ArrayList<VideoModel> videos) {
        ArrayList<String> names = new ArrayList<>();
        for (VideoModel video : videos) names.add(video.displayName);
        return names;
    }

    @Test
    public void foldersShowCountsOpenTheirListAndRefresh() throws Exception {
        threeVideos();
        ActivityController<MainVideoAct> controller = Robolectric.buildActivity(MainVideoAct.class).setup();
        MainVideoAct main = controller.get();
        RecyclerView folders = main.findViewById(R.id.rcvFolders);
        // Runs what the screen posted to the main looper, so the folder rows exist before they are
        // counted and clicked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, folders.getAdapter().getItemCount());
        // Two columns in portrait; the same grid has three after the rotation below.
        assertEquals(2, ((GridLayoutManager) folders.getLayoutManager()).getSpanCount());

        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // 1002 is the request code for the folder list; opening the player from the list uses
        // 1001.
        assertEquals(1002, opened.requestCode);
        String path = opened.intent.getStringExtra("FolderPath");
        // The path ends with a separator, the same form that openList passes.
        assertTrue(path.endsWith("/"));
        String name = ((TextView) folders.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text1)).getText().toString();
        assertEquals(name, opened.intent.getStringExtra("FolderName"));

        // The return from the list shows what changed meanwhile, and so does a rotation.
        main.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?",
                new String[]{new File(movies, "sub/c.mp4").getPath()});
        // The media-store delete removes the only video in sub, and this delivers the result the
        // list sets on back. The grid reloads and shows only Movies.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(1, folders.getAdapter().getItemCount());
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        controller.configurationChange(landscape);
        assertEquals(3, ((GridLayoutManager) folders.getLayoutManager()).getSpanCount());
    }

    @Test
    public void listShowsOnlyTheFolderOwnVideosInTheSavedOrder() throws Exception {
        threeVideos();
        VideoListAct list = TestHost.openList(movies + "/");
        // Only files directly in Movies count, so sub/c.mp4 is left out. With no saved sort, b,
        // modified later, comes first.
        assertEquals("[b.mp4, a.mp4]", names(list.videoModels).toString());
        assertEquals("Movies", list.folderNameText.getText().toString());

        // Sorting by display name ascending gives a then b. A new list is opened because the order
        // is read when the list loads.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.PREFS_NAME, 0).edit()
                .putString("SORT_TYPE", MediaStore.Video.Media.DISPLAY_NAME).putString("SORT_ORDER", "ASC").commit();
        assertEquals("[a.mp4, b.mp4]", names(TestHost.openList(movies + "/").videoModels).toString());

        list.onBackPressed();
        // RESULT_OK is what makes the folder grid reload on return.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
    }

    @Test
    public void listTitlesTheRootAndClosesWithoutAPath() throws Exception {
        threeVideos();
        // The storage root is titled Internal Memory rather than by its last path part.
        assertEquals("Internal Memory", TestHost.openList("/storage/emulated/0/").folderNameText.getText().toString());

        // Without a FolderPath extra the list shows a toast and closes.
        VideoListAct noPath = Robolectric.buildActivity(VideoListAct.class).setup().get();
        assertEquals("Failed to get Videos", ShadowToast.getTextOfLatestToast());
        assertTrue(noPath.isFinishing());
    }

    @Test
    public void tapOpensThePlayerWithTheListAndIndex() throws Exception {
        threeVideos();
        VideoListAct list = TestHost.openList(movies + "/");
        // Row 1 is a.mp4 in the default order.
        list.videoRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult player = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1001, player.requestCode);
        assertEquals(ActivityVideoPlayer.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(1, player.intent.getIntExtra("position", -1));
        // The whole list travels as a serializable in the "Bundle" extra, with the tapped index in
        // "position", so the player can move through the folder.
        assertEquals(list.videoModels, player.intent.getBundleExtra("Bundle").getSerializable("videos"));
    }

    @Test
    public void renameAndDeleteChangeTheFileAndTheListReloads() throws Exception {
        threeVideos();
        VideoListAct list = TestHost.openList(movies + "/");
        list.videoRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivVideoOptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRename).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(" ");
        // A name made only of spaces counts as empty: the toast appears and b.mp4 keeps its name.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(movies, "b.mp4").exists());

        list.videoRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivVideoOptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRename).performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("renamed");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(movies, "b.mp4").exists());
        // The extension is kept, so "renamed" becomes renamed.mp4.
        assertTrue(new File(movies, "renamed.mp4").exists());

        // The list reloads 5 s after the change, not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals("[b.mp4, a.mp4]", names(list.videoModels).toString());
        // After 4.9 s the old list is still in place; these last 100 ms reach the 5 s mark, and
        // waitUntil then polls until the reload has landed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestHost.waitUntil(() -> names(list.videoModels).contains("renamed.mp4"));

        list.videoRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivVideoOptions).performClick();
        // Delete removes the file at once, but the list drops it only after the same 5 s delay,
        // leaving a.mp4.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        assertFalse(new File(movies, "renamed.mp4").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestHost.waitUntil(() -> list.videoModels.size() == 1);
        assertEquals("[a.mp4]", names(list.videoModels).toString());
    }
}
