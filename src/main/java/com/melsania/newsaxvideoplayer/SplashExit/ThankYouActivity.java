/*
 * Shows the thank-you layout and closes after two seconds: the Handler, created on the main
 * thread, posts finish 2000 ms after creation.
 */
package com.melsania.newsaxvideoplayer.SplashExit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.melsania.newsaxvideoplayer.R;

/**
 * Shows a thank-you text, then closes itself.
 */
public class ThankYouActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        new Handler().postDelayed(this::finish, 2000);
    }
}
