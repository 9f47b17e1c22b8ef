/*
 * Robolectric tests that launch ShowImageActivity through the app's launch intent and check its
 * slideshow: each card's image and looping sound, the seven-second advance, the sound stopping a
 * second early, the timer dial and text, arrow taps and swipes that wrap at both ends, the back
 * key, and teardown. The setup method resets the static card index before building each activity.
 * The helpers advance the main looper's clock, read the shown drawable's resource id, and check
 * the current MediaPlayer.
 */
package com.telnelia.irfank.artscards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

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
        // imagecounter is static, so it survives between tests in one JVM; resetting it makes
        // every test start on the first card.
        ShowImageActivity.imagecounter = 0;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher entry is this activity; a missing launch intent fails
        // here with a NullPointerException.
        assertEquals(ShowImageActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its scheduled callbacks
        // are queued before any test body runs.
        controller = Robolectric.buildActivity(ShowImageActivity.class, launch).setup();
        activity = controller.get();
    }

    private void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int shownCard() {
        // Gives the resource id the ImageView's drawable was loaded from, for comparing with
        // R.drawable ids.
        return shadowOf(activity.mImageView.getDrawable()).getCreatedFromResId();
    }

    private void assertCard(int drawable, int sound) {
        assertEquals(drawable, shownCard());
        assertEquals(sound, shadowOf(activity.mPlayer).getSourceResId());
        assertTrue(activity.mPlayer.isPlaying());
        assertTrue(activity.mPlayer.isLooping());
    }

    private void drag(float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // The down and up events are 100 ms apart at a fixed y; for example, drag(400, 200) is a
        // 200-pixel move to the left.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void startsOnTheFirstCardWithItsSoundLooping() {
        assertCard(R.drawable.bee_1, R.raw.bee);
    }

    @Test
    public void slideshowShowsTheNextCardEverySevenSecondsWithItsOwnSound() {
        MediaPlayer first = activity.mPlayer;
        idle(7000);
        assertCard(R.drawable.bee_2, R.raw.bee);
        assertFalse(first.isPlaying());
        // The replaced player must be released (END state), not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        idle(7000);
        assertCard(R.drawable.cat_1, R.raw.cat);
    }

    @Test
    public void soundStopsOneSecondBeforeTheNextCard() {
        idle(5500);
        assertTrue(activity.mPlayer.isPlaying());
        // At 6.5 s the sound is off while bee_1 is still shown, so it stopped between 5.5 s and
        // 6.5 s.
        idle(1000);
        assertFalse(activity.mPlayer.isPlaying());
        assertEquals(R.drawable.bee_1, shownCard());
        idle(6000);
        assertCard(R.drawable.bee_2, R.raw.bee);
        idle(1000);
        assertFalse(activity.mPlayer.isPlaying());
    }

    @Test
    public void timerDialTurnsEachSecondAndStartsAgainWithEachCard() {
        idle(3500);
        assertEquals(90f, activity.mTimer.getRotation(), 0f);
        assertEquals("3", activity.txtView.getText().toString());
        // At 7.5 s, half a second into bee_2, the dial and text show the count has started again.
        idle(4000);
        assertEquals(30f, activity.mTimer.getRotation(), 0f);
        assertEquals("1", activity.txtView.getText().toString());
    }

    @Test
    public void arrowsMoveOneCardAndWrapRoundAtTheEnds() {
        MediaPlayer first = activity.mPlayer;
        activity.mImageright.performClick();
        assertCard(R.drawable.bee_2, R.raw.bee);
        assertFalse(first.isPlaying());
        activity.mImageleft.performClick();
        assertCard(R.drawable.bee_1, R.raw.bee);
        activity.mImageleft.performClick();
        // Going left from the first card wraps to the last, turkey_2.
        assertCard(R.drawable.turkey_2, R.raw.turkey);
        activity.mImageright.performClick();
        assertCard(R.drawable.bee_1, R.raw.bee);
        activity.mImageleft.performClick();
        idle(7000);
        // Seven seconds after turkey_2 the slideshow wraps forward to bee_1.
        assertCard(R.drawable.bee_1, R.raw.bee);
    }

    @Test
    public void cardAfterAnArrowTapGetsAFullSevenSeconds() {
        idle(3000);
        activity.mImageright.performClick();
        // At 9.5 s, which is 6.5 s after the tap, bee_2 is still shown, so the tap restarted the
        // seven-second wait.
        idle(6500);
        assertEquals(R.drawable.bee_2, shownCard());
        idle(1000);
        assertCard(R.drawable.cat_1, R.raw.cat);
    }

    @Test
    public void swipesOfMoreThan150PixelsMoveOneCard() {
        drag(400, 200);
        assertCard(R.drawable.bee_2, R.raw.bee);
        drag(200, 400);
        assertCard(R.drawable.bee_1, R.raw.bee);
        // A 100-pixel drag is under the threshold and changes nothing.
        drag(200, 300);
        assertCard(R.drawable.bee_1, R.raw.bee);
    }

    @Test
    public void backClosesTheScreen() {
        // Both key events are sent because Android handles back when the key is released.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheScreenStopsSoundSlideshowAndTimer() {
        MediaPlayer player = activity.mPlayer;
        idle(1000);
        controller.pause().stop().destroy();
        idle(20000);
        assertFalse(player.isPlaying());
        // The player object is unchanged after 20 idle seconds, so no later card was loaded after
        // destroy.
        assertSame(player, activity.mPlayer);
        assertEquals("1", activity.txtView.getText().toString());
    }
}
