package com.telnelia.irfank.artscards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

    private ActivityController<ShowImageActivity> controller;
    private ShowImageActivity activity;

    @Before
    public void startAsTheLauncherDoes() {
        // The host's part: Robolectric plays any media for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShowImageActivity.imagecounter = 0;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ShowImageActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(ShowImageActivity.class, launch).setup();
        activity = controller.get();
    }

    private void assertCard(int drawable, int sound) {
        assertEquals(drawable, shadowOf(activity.mImageView.getDrawable()).getCreatedFromResId());
        assertEquals(sound, shadowOf(activity.mPlayer).getSourceResId());
        assertTrue(activity.mPlayer.isPlaying());
        assertTrue(activity.mPlayer.isLooping());
    }

    @Test
    public void startsOnTheFirstCardWithItsSoundLooping() {
        assertCard(R.drawable.bee_1, R.raw.bee);
    }
}
