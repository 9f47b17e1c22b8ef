/*
 * Runs a timed slideshow of 36 animal pictures, two per animal, each with that animal's looping
 * sound, plus a banner ad. One main-thread handler drives three repeating tasks: an advance every
 * 7000 ms, a sound stop 1000 ms before each advance, and a one-second tick that spins a timer icon
 * and shows the seconds since the current picture appeared. The static imagecounter is the shared
 * position. The advance task, the arrow buttons and horizontal swipes all change it and then call
 * ShowAnimalImage, which maps it to a sound and a picture and wraps it back into 1..36. Manual
 * moves cancel and repost the advance, and onDestroy clears every queued task and frees the
 * player.
 */
package com.telnelia.irfank.artscards;

import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ShowImageActivity extends AppCompatActivity {

    ImageView mImageView;
    ImageView mTimer;
    ImageView mImageleft;
    ImageView mImageright;
    TextView txtView;
    Matrix matrix;
    int message;

    /**
     * Static, so it outlives an activity instance. It starts at 0 and onCreate adds one, so the
     * first launch shows picture 1, while a later launch in the same process starts one past the
     * last picture shown.
     */
    static int imagecounter;
    private Handler handler = new Handler();
    /**
     * Kept as fields so the navigation methods and onDestroy can remove exactly these tasks from
     * the handler queue.
     */
    public Runnable nextImageRunnable = null;
    public Runnable stopSoundRunnable = null;
    public Runnable timerRunnable = null;
    /**
     * Seconds since the current picture appeared; ShowAnimalImage sets it back to 0 and
     * timerRunnable adds one each second.
     */
    static int timercounter = 0;
    /**
     * Finger x positions at touch-down and touch-up, compared in onTouchEvent to find the swipe
     * direction.
     */
    private float swipe_x1, swipe_x2;
    /**
     * Milliseconds each picture stays before the automatic advance; the sound stop is scheduled at
     * this value minus 1000.
     */
    public static final int IMAGEVIEWDURATION = 7000;
    /**
     * The single player for the current sound; ShowAnimalImage releases it before creating the
     * next, and onDestroy stops and releases the last one.
     */
    MediaPlayer mPlayer = null;
    private AdView mAdView;

    /**
     * Builds the screen, starts the banner ad and shows the first picture, then schedules the
     * advance, the sound stop and the timer tick. The first picture's sound is started directly by
     * ShowAnimalImage, before any task exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Bundle.getInt gives 0 when the key is absent, and the extras themselves can be null when
        // the launching intent carries none, hence the check.
        Bundle extras = getIntent().getExtras();
        matrix = new Matrix();

        if (extras != null) {
            message = extras.getInt(AlarmClock.EXTRA_MESSAGE);
        }

        mTimer = findViewById(R.id.time);
        mImageView = findViewById(R.id.images);

        mImageleft = findViewById(R.id.arrowleft);
        mImageright = findViewById(R.id.arrowright);
        txtView = findViewById(R.id.timetext);

        // Moves from the last shown position to the next. In a fresh process 0 becomes 1; if a
        // previous run ended on 36 it becomes 37, which ShowAnimalImage wraps to 1.
        imagecounter++;

        // A Handler built with no arguments binds to the calling thread's looper, here the main
        // thread, so every posted task can touch views directly.
        handler = new Handler();

        mImageleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoLeftImage();
            }
        });
        mImageright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoRightImage();
            }
        });

        ShowAnimalImage();

        // Each run stops any playing sound, steps forward one picture, then reposts itself at
        // +7000 ms and the sound stop at +6000 ms. For a picture shown at t=7000, the sound stops
        // at 13000 and the next picture appears at 14000.
        nextImageRunnable = new Runnable() {
            @Override
            public void run() {

                if (mPlayer != null && mPlayer.isPlaying()) // playing sound
                {
                    mPlayer.stop();
                }

                // Past 36 this becomes 37, which ShowAnimalImage turns back into 1, so the
                // slideshow loops.
                imagecounter++;
                ShowAnimalImage();
                // call the next runnable image
                handler.postDelayed(this, IMAGEVIEWDURATION);
                handler.postDelayed(stopSoundRunnable, IMAGEVIEWDURATION - 1000); // stop the sound one second before the next image
            }
        };

        // Posting before stopSoundRunnable is assigned works because nextImageRunnable reads that
        // field only when it runs, 7000 ms later.
        handler.postDelayed(nextImageRunnable, IMAGEVIEWDURATION);

        stopSoundRunnable = new Runnable() {
            @Override
            public void run() {

                if (mPlayer != null && mPlayer.isPlaying()) // playing sound
                {
                    mPlayer.stop();
                }
                // Drops any other still-queued copies of this task from the handler.
                handler.removeCallbacks(stopSoundRunnable);
            }
        };

        // The first image's sound stops at 6000 ms too, one second before the next image; later
        // images' sounds are stopped via nextImageRunnable.
        handler.postDelayed(stopSoundRunnable, IMAGEVIEWDURATION - 1000);


        // The timer
        timerRunnable = new Runnable() {
            @Override
            public void run() {

                // Degrees per tick: 12 ticks make a full turn, so during one 7000 ms picture the
                // count reaches roughly 6 or 7, about 180 or 210 degrees, before it is reset.
                int angle = 30;

                timercounter++;

                // The rotation is absolute, count times 30. After 3 ticks the icon sits at 90
                // degrees, and after a reset the next tick jumps it back to 30.
                mTimer.setRotation(timercounter * angle);
                txtView.setText(Integer.toString(timercounter));
                // Reposts itself, so the tick runs every second until onDestroy clears the queue.
                // Picture changes reset the count but never cancel this task.
                handler.postDelayed(this, 1000);
            }
        };

        handler.postDelayed(timerRunnable, 1000); // first tick after one second

    }

    // Show images
    public void ShowAnimalImage() {

        // The tick task keeps its own one-second rhythm, so the first tick after a picture change
        // may arrive in under a second.
        timercounter = 0;

        // Frees the previous image's player before a new one replaces it.
        if (mPlayer != null) {
            mPlayer.release();
        }

        // Positions map in pairs. Odd n shows an animal's first picture and the next even n its
        // second, with the same sound; for example, 3 and 4 are the two cat pictures.
        if (imagecounter == 1) {
            mPlayer = MediaPlayer.create(this, R.raw.bee);
            // Looping keeps the sound going through the picture's display until the player is
            // stopped or released.
            mPlayer.setLooping(true); // Set looping
            mPlayer.start();
            mImageView.setImageResource(R.drawable.bee_1);
        } else if (imagecounter == 2) {
            mPlayer = MediaPlayer.create(this, R.raw.bee);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.bee_2);
        } else if (imagecounter == 3) {
            mPlayer = MediaPlayer.create(this, R.raw.cat);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.cat_1);
        } else if (imagecounter == 4) {
            mPlayer = MediaPlayer.create(this, R.raw.cat);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.cat_2);
        } else if (imagecounter == 5) {
            mPlayer = MediaPlayer.create(this, R.raw.cow);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.cow_1);
        } else if (imagecounter == 6) {
            mPlayer = MediaPlayer.create(this, R.raw.cow);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.cow_2);
        } else if (imagecounter == 7) {
            mPlayer = MediaPlayer.create(this, R.raw.dog);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.dog_1);
        } else if (imagecounter == 8) {
            mPlayer = MediaPlayer.create(this, R.raw.dog);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.dog_2);
        } else if (imagecounter == 9) {
            mPlayer = MediaPlayer.create(this, R.raw.duck);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.duck_1);
        } else if (imagecounter == 10) {
            mPlayer = MediaPlayer.create(this, R.raw.duck);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.duck_2);
        } else if (imagecounter == 11) {
            mPlayer = MediaPlayer.create(this, R.raw.elephant);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.elephant_1);
        } else if (imagecounter == 12) {
            mPlayer = MediaPlayer.create(this, R.raw.elephant);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.elephant_2);
        } else if (imagecounter == 13) {
            mPlayer = MediaPlayer.create(this, R.raw.frog);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.frog_1);
        } else if (imagecounter == 14) {
            mPlayer = MediaPlayer.create(this, R.raw.frog);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.frog_2);
        } else if (imagecounter == 15) {
            mPlayer = MediaPlayer.create(this, R.raw.goat);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.goat_1);
        } else if (imagecounter == 16) {
            mPlayer = MediaPlayer.create(this, R.raw.goat);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.goat_2);
        } else if (imagecounter == 17) {
            mPlayer = MediaPlayer.create(this, R.raw.horse);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.horse_1);
        } else if (imagecounter == 18) {
            mPlayer = MediaPlayer.create(this, R.raw.horse);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.horse_2);
        } else if (imagecounter == 19) {
            mPlayer = MediaPlayer.create(this, R.raw.monkey);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.monkey_1);
        } else if (imagecounter == 20) {
            mPlayer = MediaPlayer.create(this, R.raw.monkey);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.monkey_2);
        } else if (imagecounter == 21) {
            mPlayer = MediaPlayer.create(this, R.raw.mouse);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.mouse_1);
        } else if (imagecounter == 22) {
            mPlayer = MediaPlayer.create(this, R.raw.mouse);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.mouse_2);
        } else if (imagecounter == 23) {
            mPlayer = MediaPlayer.create(this, R.raw.oglak);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.oglak_1);
        } else if (imagecounter == 24) {
            mPlayer = MediaPlayer.create(this, R.raw.oglak);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.oglak_2);
        } else if (imagecounter == 25) {
            mPlayer = MediaPlayer.create(this, R.raw.owl);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.owl_1);
        } else if (imagecounter == 26) {
            mPlayer = MediaPlayer.create(this, R.raw.owl);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.owl_2);
        } else if (imagecounter == 27) {
            mPlayer = MediaPlayer.create(this, R.raw.rabbit);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.rabbit_1);
        } else if (imagecounter == 28) {
            mPlayer = MediaPlayer.create(this, R.raw.rabbit);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.rabbit_2);
        } else if (imagecounter == 29) {
            mPlayer = MediaPlayer.create(this, R.raw.rooster);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.rooster_1);
        } else if (imagecounter == 30) {
            mPlayer = MediaPlayer.create(this, R.raw.rooster);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.rooster_2);
        } else if (imagecounter == 31) {
            mPlayer = MediaPlayer.create(this, R.raw.sheep);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.sheep_1);
        } else if (imagecounter == 32) {
            mPlayer = MediaPlayer.create(this, R.raw.sheep);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.sheep_2);
        } else if (imagecounter == 33) {
            mPlayer = MediaPlayer.create(this, R.raw.tiger);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.tiger_1);
        } else if (imagecounter == 34) {
            mPlayer = MediaPlayer.create(this, R.raw.tiger);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.tiger_2);
        } else if (imagecounter == 35) {
            mPlayer = MediaPlayer.create(this, R.raw.turkey);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.turkey_1);
        } else if (imagecounter == 36) {
            mPlayer = MediaPlayer.create(this, R.raw.turkey);
            mPlayer.setLooping(true);
            mPlayer.start();
            mImageView.setImageResource(R.drawable.turkey_2);
        }else {

            // Any position outside 1..36 wraps round: moving right from 36 gives 37, which shows 1;
            // moving left from 1 gives 0, which shows 36.
            if (imagecounter > 36) {
                imagecounter = 1;
            } else {
                imagecounter = 36;
            }
            // Calls itself once with the wrapped value, which now falls inside 1..36, so the
            // recursion goes only one level deep.
            ShowAnimalImage();
        }
    }

    /**
     * A horizontal drag longer than 150 pixels between touch-down and touch-up counts as a swipe;
     * shorter moves are ignored. For example, down at x=100 and up at x=400 gives 300, a rightward
     * move, so the previous picture shows; down at 400 and up at 100 shows the next.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipe_x1 = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                swipe_x2 = event.getX();
                float valueX = swipe_x2 - swipe_x1;

                if (Math.abs(valueX) > 150) { // long enough to count as a swipe
                    // A finger moving right goes to the previous picture, and moving left goes to
                    // the next.
                    if (swipe_x1 < swipe_x2) {
                        GotoLeftImage();
                    } else {
                        GotoRightImage();
                    }
                }
                break;
        }
        // Passes every event to the base class, whether or not it counted as a swipe.
        return super.onTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        // A null token removes every queued callback and message on this handler, covering all
        // three tasks in one call.
        handler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Steps back one picture, then restarts the 7000 ms countdown from the new picture.
     */
    void GotoLeftImage()
    {
        if(mPlayer!=null && mPlayer.isPlaying())
        {
            mPlayer.stop();
        }
        // Cancels the pending advance so the new image gets a full 7000 ms. stopSoundRunnable is not
        // reposted here, so the sound plays until the next auto-advance stops it.
        handler.removeCallbacks(nextImageRunnable);
        handler.removeCallbacks(stopSoundRunnable);
        // From 1 this gives 0, which ShowAnimalImage wraps to 36.
        imagecounter--;
        ShowAnimalImage();
        handler.postDelayed(nextImageRunnable, IMAGEVIEWDURATION);
    }

    /**
     * Mirror of GotoLeftImage that steps forward, using the same order: stop, cancel, change,
     * show, repost.
     */
    void GotoRightImage()
    {
        if(mPlayer!=null && mPlayer.isPlaying())
        {
            mPlayer.stop();
        }
        // Removing before reposting keeps a single advance task queued; otherwise pictures would
        // change twice per cycle.
        handler.removeCallbacks(nextImageRunnable);
        handler.removeCallbacks(stopSoundRunnable);
        imagecounter++;
        ShowAnimalImage();
        handler.postDelayed(nextImageRunnable, IMAGEVIEWDURATION);
    }


    /**
     * Ends this activity directly on back; the lifecycle then calls onDestroy, which clears the
     * tasks and the player.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
