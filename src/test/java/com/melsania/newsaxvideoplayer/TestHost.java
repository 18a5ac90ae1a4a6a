/*
 * Builds the state the tests share: MP3-content files with video names on external storage, the
 * media provider over them, the read permission, and the list and player screens reached by the
 * taps a user makes. Files must exist before host() runs, since the provider scans storage only
 * when it is created. Each opening step waits on real background threads by running the main
 * looper.
 */
package com.melsania.newsaxvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.melsania.newsaxvideoplayer.Activity.VideoListAct;
import com.melsania.newsaxvideoplayer.VideoPlayer.ActivityVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The host's part in the tests: media files, the media provider, the read permission, waiting. */
public class TestHost {
    /**
     * Writes `seconds` of constant-bitrate MP3 frames (128 kbit/s, 44.1 kHz) whatever the name:
     * ExoPlayer sniffs the content. No decoder takes them here, so the position follows the clock.
     */
    public static File media(String path, int seconds) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // 417 bytes is one frame at that rate: 144 × 128000 / 44100 ≈ 417.9, taken without
        // padding; only the three header bytes are set and the rest stays zero.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each frame holds 1152 samples, so 100 seconds gives 4410000 / 1152 = 3828 frames
            // after integer division; above about 48695 seconds the int product overflows.
            for (int i = 0; i < seconds * 44100 / 1152; i++) out.write(frame);
        }
        return file;
    }

    /** Registers the media provider over the files written so far and grants the read permission. */
    public static void host() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Lets the main looper and the real background threads run until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // At most 1000 rounds, each advancing the looper clock 10 ms and sleeping 2 ms of real
        // time, so about 10 s of looper time pass before the final check throws.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /** Opens a folder's list as a tap on the folder does, and waits for its videos. */
    public static VideoListAct openList(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListAct.class)
                .putExtra("FolderPath", path).putExtra("FolderName", "Movies");
        VideoListAct list = Robolectric.buildActivity(VideoListAct.class, intent).setup().get();
        // The adapter appears only once the list's loading finishes; idling afterwards runs posted
        // layout, so view holders exist for the taps that follow.
        waitUntil(() -> list.videoAdapter != null);
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** Opens the player as a tap in a folder's list does, on `count` videos v0, v1, ... */
    public static ActivityController<ActivityVideoPlayer> openPlayer(int index, int count, int seconds) throws IOException {
        // Modified times step down 1000 ms per file, so after the provider divides by 1000, v0 has
        // 9000 s and v1 has 8999 s: distinct, and v0 is newest.
        for (int i = 0; i < count; i++) media("Movies/v" + i + ".mp4", seconds).setLastModified(9_000_000 - i * 1000);
        host();
        VideoListAct list = openList(Environment.getExternalStorageDirectory() + "/Movies/");
        list.videoRecycler.findViewHolderForAdapterPosition(index).itemView.performClick();
        return Robolectric.buildActivity(ActivityVideoPlayer.class, shadowOf(list).getNextStartedActivity()).setup();
    }
}
