/*
 * Shows the start layout. Its button opens the video folders screen on top of this one, and back
 * replaces this screen with the exit screen.
 */
package com.melsania.newsaxvideoplayer.SplashExit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melsania.newsaxvideoplayer.Activity.MainVideoAct;
import com.melsania.newsaxvideoplayer.R;

/**
 * Launcher: Start opens the video folders, back opens the exit screen.
 */
public class StartActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btnStart).setOnClickListener(v -> startActivity(new Intent(this, MainVideoAct.class)));
    }

    @Override
    public void onBackPressed() {
        // Super is not called. The exit screen starts, then finish() removes this screen, so back
        // from the exit screen does not return here.
        startActivity(new Intent(this, BackActivity.class));
        finish();
    }
}
