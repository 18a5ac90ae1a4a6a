/*
 * Checks the start screen's two exits: its start button opens the folder screen, and back opens
 * the exit screen and finishes the start activity.
 */
package com.melsania.newsaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melsania.newsaxvideoplayer.Activity.MainVideoAct;
import com.melsania.newsaxvideoplayer.SplashExit.BackActivity;
import com.melsania.newsaxvideoplayer.SplashExit.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startOpensFoldersAndBackOpensExitScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainVideoAct.class.getName(), next.getComponent().getClassName());

        // Each getNextStartedActivity call removes the intent it returns, so the next call sees
        // only the intent sent by back.
        start.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
