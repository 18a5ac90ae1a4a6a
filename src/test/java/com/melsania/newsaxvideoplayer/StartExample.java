/*
 * Renders the start screen without a device and writes it as a PNG for a person to look at; it
 * asserts nothing. The media provider and read permissions are set up first because the start
 * activity is built right after them, and the laid-out decor view is then drawn into a bitmap.
 */
package com.melsania.newsaxvideoplayer;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melsania.newsaxvideoplayer.SplashExit.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: `mvn -q test -Dtest=StartExample` (the test command does not
 * run it). It saves a picture of the start screen and prints where.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // setup() has already measured and laid out the window, so the decor view has the screen's
        // size; real pixels depend on the class's native graphics mode.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen saved to " + file);
    }
}
