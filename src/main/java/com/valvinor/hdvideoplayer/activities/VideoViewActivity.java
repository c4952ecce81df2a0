/*
 * Plays a list of local videos full screen, one at a time, with touch gestures, a lock mode,
 * screen-size presets, an audio-track chooser and a handoff to a floating pop-up service. onCreate
 * reads the list and index from the intent, wires every listener in initListeners, then clicks the
 * big play button to start playback. Playback posts progressUpdater, which refreshes the time
 * display and stores the position every 100 ms. Touches reach a GestureDetector through
 * onTouchEvent: horizontal drags seek in 700 ms steps while muted, and vertical drags on the left
 * or right half change brightness or volume. Forward, rewind and completion move itemPosition
 * around the list and reload through playCurrentVideo and loadVideo, while the lifecycle methods
 * pause and resume at the stored position.
 */
package com.valvinor.hdvideoplayer.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.star.videoplayer.HdVideoPlayer.video.audioplayer.R;
import com.valvinor.hdvideoplayer.database.PositionDatabase;
import com.valvinor.hdvideoplayer.model.VideoItem;
import com.valvinor.hdvideoplayer.services.FloatingViewService;
import com.valvinor.hdvideoplayer.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoViewActivity extends Activity {
    /**
     * Index into videoList of the video now loaded; forward and rewind wrap it at both ends, and
     * it is passed to the pop-up service.
     */
    int itemPosition;
    VideoView videoView;
    TextView currentPositionText;
    TextView leftTimeText;
    TextView volumeText;
    ImageView pauseButton;
    ImageView playButton;
    /**
     * True while locked; it blocks tap toggling of the controls and the vertical brightness and
     * volume gestures until unlockButton clears it.
     */
    boolean screenLocked = false;
    ImageView unlockButton;
    ImageView lockButton;
    LinearLayout lockLayout;
    ImageView forwardButton;
    ImageView rewindButton;
    /**
     * Bound to the same view id as musicControls, so showing or hiding either one affects the same
     * control panel.
     */
    View controlsOverlay;
    ImageButton bigPlayButton;
    Bundle intentExtras;
    SeekBar rightSeekBar;
    SeekBar leftSeekBar;
    TextView brightnessText;
    private SeekBar volumeSeekBar;
    TextView screenSizeText;
    ImageView sizeScreenButton;
    ImageView sizeScreenBackButton;
    ImageView hundredPercentButton;
    TextView titleText;
    AdView adView;
    boolean adLoaded = false;
    /**
     * Position captured in onPause. onResume seeks back only when it is above zero, so the
     * starting -1 skips the first resume after onCreate.
     */
    int savedPosition = -1;
    int seekPosition;
    /**
     * These two timestamps block each other for one second. A horizontal seek needs one second
     * since the last vertical gesture or seek, and a vertical gesture needs one second since the
     * last seek. onCreate sets both before any touch, because adding to a null Long would throw when it
     * is unboxed.
     */
    Long lastSeekTime = null;
    Long lastScrollTime = null;
    /**
     * Records whether the video was playing when onPause ran, so onResume restarts only what was
     * playing.
     */
    boolean wasPlaying = false;
    TextView scrollPositionText;
    /**
     * Gate checked by fastSeek. Lock and the forward and rewind buttons clear it; loadVideo and
     * unlock set it again.
     */
    boolean seekEnabled = true;
    View musicControls;
    /**
     * Makes the saved last position apply only once per loaded video; loadVideo resets it to
     * false.
     */
    boolean startPositionApplied = false;
    boolean controlsVisible = false;
    Context context;
    ArrayList<VideoItem> videoList = new ArrayList<>();
    VideoItem currentVideo;
    ImageButton portraitButton;
    ImageButton landscapeButton;
    ImageView popUpButton;
    View headerView;
    /**
     * Brightness at the start of the current vertical drag, or -1 between drags. onTouchEvent
     * resets it on finger lift, so each drag is measured from the level it began at.
     */
    private float originalBrightness = -1f;
    /**
     * Stream volume step at the start of the current vertical drag, or -1 between drags; reset on
     * finger lift like originalBrightness.
     */
    private int originalVolume = -1;
    private Handler seekHandler = new Handler();
    private Handler hideHandler = new Handler();
    /**
     * Hides the control panel and header and switches the window to full screen. It is posted with
     * a delay after controls appear or playback starts, and posted at once to hide immediately;
     * callers remove pending copies first so only the latest schedule fires.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            controlsVisible = false;
            controlsOverlay.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);

            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideHandler.removeCallbacks(hideControlsTask);
        }
    };
    private SeekBar brightnessSeekBar;
    private GoogleApiClient apiClient;
    private AudioManager audioManager;
    private ContentResolver contentResolver;
    private Activity activity;
    /**
     * Ends a seek gesture. Once a full second has passed since the last horizontal seek, it
     * unmutes music, hides the position label and, if the video is playing, the controls.
     * Otherwise it reposts itself and checks again a second later. Because fastSeek removes and
     * reposts it on every step, it completes one second after the last step.
     */
    private Runnable scrollStopTask = new Runnable() {
        public void run() {
            if (System.currentTimeMillis() >= lastScrollTime + (1000)) {
                Log.e("Scroll", "Stopped");
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                scrollPositionText.setVisibility(View.GONE);

                if (videoView.isPlaying()) {
                    controlsOverlay.setVisibility(View.GONE);
                }
                videoView.removeCallbacks(scrollStopTask);
            } else {
                videoView.postDelayed(scrollStopTask, 1000);
            }
        }
    };
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Cancels any pending hide, so a tap that shows the controls starts a fresh 5-second
            // timer rather than racing an older one.
            hideHandler.removeCallbacks(hideControlsTask);
            if (!screenLocked) {
                if (!controlsVisible) {
                    controlsVisible = true;
                    controlsOverlay.setVisibility(View.VISIBLE);
                    headerView.setVisibility(View.VISIBLE);
                    hideHandler.postDelayed(hideControlsTask, 5000);
                } else {
                    hideHandler.post(hideControlsTask);
                }
            }
            return super.onSingleTapConfirmed(e);
        }


        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap only hides the controls, and only while playing with them showing; it
            // never shows them.
            if (videoView.isPlaying() && controlsVisible) {
                hideHandler.post(hideControlsTask);
            }
            return true;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Deltas are start minus current, so dragging right gives a negative dX (seek forward)
            // and dragging up gives a positive dY (raise the level).
            float dX = e1.getRawX() - e2.getRawX();
            float dY = e1.getRawY() - e2.getRawY();
            Long now = System.currentTimeMillis();

            // Refreshes maxVolume before setVolume and the volume bar listener scale by it.
            updateMaxVolume();


            // The dominant axis picks the gesture: a diagonal drag counts as horizontal only when
            // its X travel is larger than its Y travel.
            if (Math.abs(dX) > Math.abs(dY)) {
                // HORIZONTAL SCROLL
                if (Math.abs(dX) > 20) {
                    // Allows at most one seek per second. Example: dX = -35 with 1200 ms since the
                    // last seek calls fastSeek(true) and sets both timestamps to now, which also
                    // holds off vertical gestures for a second.
                    if (now >= lastSeekTime + 1000) {
                        lastScrollTime = lastSeekTime = now;
                        fastSeek(dX < 0);
                    }
                }
            } else {

                // SIDE, VERTICAL GESTURE SCROLL
                if (Math.abs(dY) > 60 && !screenLocked) {
                    // Vertical gestures need more than 60 px of travel, an unlocked screen, and a
                    // second since the last horizontal seek.
                    if (now >= lastScrollTime + 1000) {

                        // The drag's start X picks the side: left half controls brightness, right
                        // half controls volume, and a start exactly on the midpoint does neither.
                        // The fraction is of screen height, so dY = 480 on a 1920 px screen gives
                        // 0.25.
                        if (e1.getX() < (getScreenWidth(context) * 0.5)) {
                            lastSeekTime = now;
                            // Stamping lastSeekTime makes horizontal seeks wait a second after a
                            // level change.
                            seekByGesture((dY / getScreenHeight(context)), 1);

                        } else if (e1.getX() > (getScreenWidth(context) * 0.5)) {
                            lastSeekTime = now;
                            seekByGesture((dY / getScreenHeight(context)), 2);
                        }
                    }
                }
            }

            return true;
        }


    };
    /**
     * Fed every touch from onTouchEvent.
     */
    GestureDetector gestureDetector = new GestureDetector(gestureListener);
    /**
     * Maximum step count of the music stream, filled by updateMaxVolume; it stays zero until the
     * first scroll.
     */
    private int maxVolume;
    private int systemBrightness;
    /**
     * Repeats every 100 ms for as long as it keeps being posted. Removing its own pending posts
     * first means that repeated postDelayed calls from the big play button and playCurrentVideo
     * collapse into one chain. Only positive positions are written, so the stored position is not
     * overwritten with 0 while a video is still loading.
     */
    private Runnable progressUpdater = new Runnable() {
        @SuppressLint("NewApi")
        public void run() {
            seekHandler.removeCallbacks(progressUpdater);


            if (videoView.getCurrentPosition() > 0) {
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());

                currentVideo.setLastPosition(videoView.getCurrentPosition());
                PositionDatabase.savePosition(VideoViewActivity.this, currentVideo);
            }

            currentPositionText.setText(TimeUtils
                    .formatTime(videoView.getCurrentPosition()));
            // Mirrors the current time into the label shown during seek gestures.
            scrollPositionText.setText(currentPositionText.getText());
            seekHandler.postDelayed(this, 100);
        }
    };
    /**
     * Indexes into the full MediaPlayer track array for the audio tracks only, kept parallel by
     * position with audioTrackNames.
     */
    List<Integer> audioTrackIndexes;
    List<String> audioTrackNames;
    MediaPlayer mediaPlayer;
    /**
     * Track-array index of the chosen audio track, or -1 when the video has none.
     */
    int selectedAudioTrack;
    SeekBar seekBar;

    /**
     * Width in pixels of the default display from DisplayMetrics; onScroll uses half of it to
     * split the screen into left and right sides.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Height in pixels of the default display; onScroll divides vertical drag distance by it to
     * get a fraction of the screen.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Sets window brightness to the level at drag start plus diff, clamps it to 0.01..1, and shows
     * the bar and label as a percentage. A window with no brightness override reports -1, which
     * the 0.01 check lifts to 0.01 as the starting level. Example: start 0.40 and diff 0.30 give
     * 0.70, so the bar shows 70 and the label reads "Brightness: 70".
     */
    private void setBrightness(float diff) {
        if (originalBrightness == -1) {
            originalBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (originalBrightness <= .01f) {
                originalBrightness = 0.01f;
            }
        }
        brightnessSeekBar.setVisibility(View.VISIBLE);
        brightnessText.setVisibility(View.VISIBLE);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = originalBrightness + diff;

        if (lp.screenBrightness >= 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness <= .01f)
            lp.screenBrightness = .01f;

        activity.getWindow().setAttributes(lp);

        // The cast truncates, so 0.555 becomes 55.
        int percentBrightness = (int) (lp.screenBrightness * 100);
        brightnessSeekBar.setProgress(percentBrightness);
        brightnessText.setText("Brightness: " + String.valueOf(percentBrightness));
    }


    /**
     * Points currentVideo at the list entry and the VideoView at its path after stopping the old
     * video; it does not start playback. The saved position is read from PositionDatabase into the
     * item, and startPositionApplied is cleared so playCurrentVideo seeks to it once. It also
     * re-enables fastSeek and disables the volume and brightness bars.
     */
    private void loadVideo(int position) {
        currentVideo = videoList.get(position);

        volumeSeekBar.setEnabled(false);
        brightnessSeekBar.setEnabled(false);
        seekEnabled = true;

        videoView.stopPlayback();
        videoView.setVideoPath(currentVideo.getPath());


        currentVideo.setLastPosition(PositionDatabase.getSavedPosition(this, currentVideo.getPath(), currentVideo.getDuration()));

        titleText.setText(currentVideo.getTitle());
        videoView.seekTo(100);
        currentPositionText.setText("00:00");
        leftTimeText.setText(TimeUtils.formatTime(currentVideo.getDuration()));
        // The seek label shows the duration until progressUpdater overwrites it with the current
        // time.
        scrollPositionText.setText(TimeUtils.formatTime(currentVideo.getDuration()));
        startPositionApplied = false;
    }

    /**
     * Computes the target step as the start volume plus diff times maxVolume, clamps it to
     * 0..maxVolume, and moves volumeSeekBar. The bar's change listener, which does not check
     * fromUser, is what actually sets the stream volume. Example: max 15, start 5 and diff 0.4
     * give 5 + 6 = 11.
     */
    private void setVolume(float diff) {
        int val = 0;
        volumeSeekBar.setVisibility(View.VISIBLE);
        volumeText.setVisibility(View.VISIBLE);

        if (originalVolume == -1) {
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (originalVolume < .01f) {
                originalVolume = 0;
            }
        }
        val = originalVolume + (int) (maxVolume * diff);

        if (val > maxVolume)
            val = maxVolume;
        else if (val < 0.01f)
            val = 0;
        volumeSeekBar.setProgress(val);

    }

    /**
     * Wires all buttons, bars and VideoView callbacks and sets the starting bar ranges. It needs
     * bindViews and audioManager to have run first. It also forces landscape by clicking
     * landscapeButton and schedules the first hide of the controls after 3 s.
     */
    private void initListeners() {
        // Hands playback to FloatingViewService with the current position, index and full list,
        // sends the user to the home screen and finishes. On Android M and later without overlay
        // permission, it first opens the settings screen with request code 2084; onActivityResult
        // clicks this button again once permission is granted.
        popUpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(VideoViewActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {

                        // Stops the position-saving chain before the activity finishes, so it does
                        // not keep writing while the service plays.
                        seekHandler.removeCallbacks(progressUpdater);
                        Intent i = new Intent(VideoViewActivity.this, FloatingViewService.class);
                        i.putExtra("START_FROM", videoView.getCurrentPosition());
                        i.putExtra("ITEM_POSITION", itemPosition);
                        i.putExtra("FOLDER_ITEMS", videoList);
                        i.addCategory(Intent.CATEGORY_HOME);
                        startService(i);

                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();
                    }

                } else {
                    seekHandler.removeCallbacks(progressUpdater);
                    Intent i = new Intent(VideoViewActivity.this, FloatingViewService.class);
                    i.putExtra("START_FROM", videoView.getCurrentPosition());
                    i.putExtra("ITEM_POSITION", itemPosition);
                    i.putExtra("FOLDER_ITEMS", videoList);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startService(i);

                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    finish();
                }


            }
        });
        hideHandler.postDelayed(hideControlsTask, 3000);

        // Locks the screen. Gestures that check seekEnabled or screenLocked stop responding, and
        // only unlockButton remains to unlock.
        lockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seekEnabled = false;
                screenLocked = true;
                controlsOverlay.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                unlockButton.setVisibility(View.VISIBLE);
                lockLayout.setEnabled(false);
                sizeScreenBackButton.setEnabled(false);
                hundredPercentButton.setEnabled(false);
                screenSizeText.setEnabled(false);
                leftSeekBar.setEnabled(false);
                rightSeekBar.setEnabled(false);
                volumeSeekBar.setEnabled(false);
                brightnessSeekBar.setEnabled(false);
                seekBar.setEnabled(false);
                rewindButton.setEnabled(false);
                playButton.setEnabled(false);
                forwardButton.setEnabled(false);
                lockButton.setTag("a");
                controlsOverlay.setEnabled(false);

            }
        });

        // Third preset in a cycle of CROP, then FIT TO SCREEN, then 100%, then back to
        // sizeScreenButton. Each button hides itself, shows the next, flashes the mode name for 2
        // s and rewrites the VideoView's RelativeLayout params. Here width becomes 1000 dp times
        // density, while height keeps the full-screen value set by the fit step. The margins are
        // raw pixels, not dp.
        hundredPercentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                screenSizeText.setVisibility(View.VISIBLE);
                screenSizeText.setText("100%");
                screenSizeText.postDelayed(new Runnable() {
                    public void run() {
                        screenSizeText.setVisibility(View.GONE);
                    }
                }, 2000);
                sizeScreenBackButton.setVisibility(View.GONE);
                hundredPercentButton.setVisibility(View.GONE);
                sizeScreenButton.setVisibility(View.VISIBLE);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                layoutParams.width = (int) (1000 * metrics.density);
                layoutParams.leftMargin = 150;
                layoutParams.rightMargin = 150;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                videoView.setLayoutParams(layoutParams);
            }
        });


        // Fit step: the video fills the display's pixel width and height with no margins.
        sizeScreenBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                screenSizeText.setVisibility(View.VISIBLE);
                screenSizeText.setText("FIT TO SCREEN");
                screenSizeText.postDelayed(new Runnable() {
                    public void run() {
                        screenSizeText.setVisibility(View.GONE);
                    }
                }, 2000);
                sizeScreenBackButton.setVisibility(View.GONE);
                sizeScreenButton.setVisibility(View.GONE);
                hundredPercentButton.setVisibility(View.VISIBLE);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                layoutParams.width = metrics.widthPixels;
                layoutParams.height = metrics.heightPixels;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                videoView.setLayoutParams(layoutParams);

            }
        });
        // Crop step: the video gets a fixed 400 by 300 dp box with 150 px margins on every side.
        sizeScreenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                screenSizeText.setVisibility(View.VISIBLE);
                screenSizeText.setText("CROP");
                screenSizeText.postDelayed(new Runnable() {
                    public void run() {
                        screenSizeText.setVisibility(View.GONE);
                    }
                }, 2000);
                sizeScreenBackButton.setVisibility(View.VISIBLE);
                sizeScreenButton.setVisibility(View.GONE);
                hundredPercentButton.setVisibility(View.GONE);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                layoutParams.width = (int) (400 * metrics.density);
                layoutParams.height = (int) (300 * metrics.density);
                layoutParams.leftMargin = 150;
                layoutParams.rightMargin = 150;
                layoutParams.topMargin = 150;
                layoutParams.bottomMargin = 150;
                videoView.setLayoutParams(layoutParams);

            }
        });

        // Reverses lockButton: re-enables the bars and buttons, clears screenLocked, restores
        // seekEnabled and shows the panel and header. Pause or play is then shown to match whether
        // the video is playing.
        unlockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seekEnabled = true;
                lockLayout.setEnabled(true);
                unlockButton.setVisibility(View.GONE);
                rightSeekBar.setEnabled(true);
                leftSeekBar.setEnabled(true);
                volumeSeekBar.setEnabled(true);
                brightnessSeekBar.setEnabled(true);
                controlsOverlay.setEnabled(true);
                seekBar.setEnabled(true);
                rewindButton.setEnabled(true);
                playButton.setEnabled(true);
                forwardButton.setEnabled(true);
                screenLocked = false;
                unlockButton.setTag("b");
                seekBar.setVisibility(View.VISIBLE);
                rewindButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.VISIBLE);
                controlsOverlay.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                if (videoView.isPlaying()) {
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                } else {
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

            }
        });


        // Cancelling the pending hide keeps the controls on screen while paused, and the ad is
        // shown only in this state.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                musicControls.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);

                hideHandler.removeCallbacks(hideControlsTask);
                showAd();

                videoView.pause();


            }
        });

        // Hides the ad, starts playback and hides the controls after 1 s.
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                bigPlayButton.setVisibility(View.GONE);
                hideHandler.postDelayed(hideControlsTask, 1000);
                hideAd();
                videoView.start();

            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seekEnabled = false;
                // Wraps from the last item to the first; with 5 videos, index 4 becomes 0.
                // seekEnabled is cleared here and set back by loadVideo inside playCurrentVideo.
                if ((itemPosition + 1) == videoList.size()) {
                    itemPosition = 0;

                } else {
                    itemPosition++;
                }
                playCurrentVideo();

            }
        });
        rewindButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seekEnabled = false;

                // Wraps from the first item to the last; with 5 videos, index 0 becomes 4.
                if (itemPosition == 0) {
                    itemPosition = videoList.size() - 1;

                } else {
                    itemPosition--;
                }
                playCurrentVideo();

            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress = 0;

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags seek. Programmatic setProgress calls from progressUpdater report
                // fromUser as false and so do not feed back into seekTo.
                if (videoView != null && fromUser == true) {
                    lastProgress = progress;
                    videoView.seekTo(lastProgress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mediaPlayer) {
                // Saves the full duration as the last position. At the last list item playback
                // stops with the big play button shown; any other item advances through
                // forwardButton, so completion never wraps to the start.
                currentVideo.setLastPosition(currentVideo.getDuration());
                PositionDatabase.savePosition(VideoViewActivity.this, currentVideo);
                if ((itemPosition + 1) == videoList.size()) {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    bigPlayButton.setVisibility(View.VISIBLE);
                    hideHandler.post(hideControlsTask);
                } else {
                    forwardButton.performClick();
                }

            }
        });
        videoView.setKeepScreenOn(true);
        portraitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                landscapeButton.setVisibility(View.VISIBLE);
                portraitButton.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        });
        landscapeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                landscapeButton.setVisibility(View.GONE);
                portraitButton.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
        });
        // Forces landscape at startup and leaves portraitButton as the toggle back.
        landscapeButton.performClick();
        brightnessSeekBar.setMax(100);
        rightSeekBar.setMax(100);
        // The bar's range is the stream's step count, so progress is a volume step, not a percent.
        // Progress is set before the listener is attached, so this initial value triggers no
        // callback.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Applies every progress change, including ones made by setVolume. The label
                // converts steps to a percent with integer division: 11 of 15 gives 1100 / 15 =
                // 73. A progress of 0 skips the division and shows 0.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        progress, 0);
                int percentVolume = progress;

                if (progress > 0)
                    percentVolume = (progress * 100) / maxVolume;
                volumeText.setText("Volume: " + String.valueOf(percentVolume));

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        volumeSeekBar.setKeyProgressIncrement(1);
        brightnessSeekBar.setKeyProgressIncrement(1);
        try {
            // If the brightness setting is missing, the error is logged and systemBrightness stays
            // 0.
            systemBrightness = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }


        videoView.requestFocus();
        // Setting a listener makes the panel clickable, so touches on it are consumed by the panel
        // instead of reaching onTouchEvent and the gesture detector.
        controlsOverlay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });
        bigPlayButton.setOnClickListener(new View.OnClickListener() {

            // Stops playback if a video is playing. Otherwise it starts playback and picks a start
            // position: a START_FROM extra in the launching intent wins once, and the saved last
            // position is used once per loaded video. It then posts progressUpdater and shows the
            // controls.
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                    videoView.setZOrderOnTop(true);

                } else {
                    seekBar.setMax(currentVideo.getDuration());
                    bigPlayButton.setVisibility(View.GONE);

                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.VISIBLE);
                    videoView.setZOrderOnTop(false);

                    videoView.start();

                    if (getIntent().hasExtra("START_FROM")) {
                        // The value comes from the intentExtras snapshot taken in bindViews.
                        // Removing the extra from the intent makes later clicks fall back to the
                        // saved position.
                        videoView.seekTo(intentExtras.getInt("START_FROM"));
                        getIntent().removeExtra("START_FROM");
                    } else if (currentVideo.getLastPosition() > 0
                            && startPositionApplied == false) {
                        videoView.seekTo(currentVideo.getLastPosition());
                        startPositionApplied = true;
                    }

                    seekBar.setProgress(videoView.getCurrentPosition());
                    seekHandler.postDelayed(progressUpdater, 10);

                    musicControls.setVisibility(View.VISIBLE);
                    headerView.setVisibility(View.VISIBLE);

                    // durationInitialized is static, so this branch runs once per process, not
                    // once per activity.
                    if (durationInitialized == 0) {
                        seekBar.setMax(currentVideo.getDuration());
                        durationInitialized = 1;
                    }

                }

            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            // Rebuilds the audio track list on every prepare. A track whose language is "und" or
            // empty is named "Audio track #n", where n counts only such tracks; any other language
            // uses that language's name in its own locale. Example: tracks [video, und audio, und
            // audio] give "Audio track #1" and "Audio track #2" with indexes 1 and 2. The first
            // audio track becomes the selection, and mp is kept for selectTrack. Below API 16 the
            // lists stay empty, so enlistAudioTracks shows its toast.
            public void onPrepared(MediaPlayer mp) {
                videoView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

                audioTrackNames = new ArrayList<>();
                audioTrackIndexes = new ArrayList<>();
                selectedAudioTrack = -1;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    findViewById(R.id.ic_audio_tracks).setVisibility(View.VISIBLE);
                    MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();
                    int count = 0;
                    for (int i = 0; i < trackInfo.length; i++) {

                        if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {

                            String language = trackInfo[i].getLanguage();
                            String trackname;

                            if (language.equals("und") || language.isEmpty()) {
                                count++;
                                trackname = "Audio track #" + count;
                            } else {
                                Locale locale = new Locale(language);
                                trackname = locale.getDisplayLanguage(locale);
                            }
                            audioTrackNames.add(trackname);
                            audioTrackIndexes.add(i);
                            Log.d("AudioTrack", i + " : " + trackname);
                        }

                    }

                    if (!audioTrackIndexes.isEmpty())
                        selectedAudioTrack = audioTrackIndexes.get(0);
                    mediaPlayer = mp;
                }
            }
        });
    }

    /**
     * Reads FOLDER_ITEMS and ITEM_POSITION from the launching intent, sets currentVideo, finds the
     * views and sets their starting visibility; it must run after setContentView. It expects the
     * list extra to be present and the index in range, since the lookup runs without checks.
     */
    private void bindViews() {
        headerView = findViewById(R.id.video_header);
        titleText = (TextView) findViewById(R.id.video_title);
        popUpButton = (ImageView) findViewById(R.id.open_pop_up_video);
        context = this;
        activity = this;

        intentExtras = getIntent().getExtras();
        videoList = (ArrayList<VideoItem>) getIntent().getSerializableExtra("FOLDER_ITEMS");
        itemPosition = getIntent().getIntExtra("ITEM_POSITION", 0);
        currentVideo = videoList.get(itemPosition);


        scrollPositionText = (TextView) findViewById(R.id.scroll_position);
        currentPositionText = (TextView) findViewById(R.id.current_position);
        leftTimeText = (TextView) findViewById(R.id.left_time);
        leftTimeText.setText(TimeUtils
                .formatTime(currentVideo.getDuration()));

        videoView = (VideoView) findViewById(R.id.videoView);
        bigPlayButton = (ImageButton) findViewById(R.id.play_button);
        leftSeekBar = (SeekBar) findViewById(R.id.left_press);
        rightSeekBar = (SeekBar) findViewById(R.id.right_press);
        portraitButton = (ImageButton) findViewById(R.id.switch_to_portrait);
        landscapeButton = (ImageButton) findViewById(R.id.switch_to_landscape);
        volumeText = (TextView) findViewById(R.id.textvolume);
        brightnessText = (TextView) findViewById(R.id.textbrightness);
        pauseButton = (ImageView) findViewById(R.id.pause_btn);
        playButton = (ImageView) findViewById(R.id.play_btn);
        // Starts with pause showing, because onCreate begins playback immediately.
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        musicControls = findViewById(R.id.music_controls);
        musicControls.setVisibility(View.GONE);

        forwardButton = (ImageView) findViewById(R.id.forward_btn);
        rewindButton = (ImageView) findViewById(R.id.rewind_btn);

        seekBar = (SeekBar) findViewById(R.id.video_seekbar);
        unlockButton = (ImageView) findViewById(R.id.lock);
        lockButton = (ImageView) findViewById(R.id.locked);
        lockLayout = (LinearLayout) findViewById(R.id.laylock);
        controlsOverlay = findViewById(R.id.music_controls);
        videoView.setVideoPath(currentVideo.getPath());
        titleText.setText(currentVideo.getTitle());
        brightnessSeekBar = (SeekBar) findViewById(R.id.brightness_seekbar);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar);
        contentResolver = this.getContentResolver();
        brightnessSeekBar.setVisibility(View.GONE);
        volumeSeekBar.setVisibility(View.GONE);
        volumeText.setVisibility(View.GONE);
        brightnessText.setVisibility(View.GONE);
        landscapeButton.setVisibility(View.VISIBLE);
        portraitButton.setVisibility(View.GONE);
        unlockButton.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        sizeScreenButton = (ImageView) findViewById(R.id.size_screen);
        sizeScreenBackButton = (ImageView) findViewById(R.id.size_screenback);
        screenSizeText = (TextView) findViewById(R.id.screen_sizes);
        sizeScreenButton.setVisibility(View.VISIBLE);
        screenSizeText.setVisibility(View.GONE);
        sizeScreenBackButton.setVisibility(View.GONE);
        hundredPercentButton = (ImageView) findViewById(R.id.hundred_screensize);
        hundredPercentButton.setVisibility(View.GONE);
    }

    /**
     * Shows the ad only after onAdLoaded has fired and while the ad is hidden.
     */
    private void showAd() {
        if (adLoaded
                && (adView.getVisibility() == View.GONE)) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Relies on adView having been assigned by loadAdView.
     */
    private void hideAd() {
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the item at itemPosition, shows the controls and seek bar, and seeks to the saved
     * position once before starting. It then restarts the progress chain after 100 ms and
     * schedules the controls to hide after 3 s.
     */
    public void playCurrentVideo() {
        videoView.stopPlayback();
        loadVideo(itemPosition);

        seekBar.setMax(currentVideo.getDuration());
        bigPlayButton.setVisibility(View.GONE);
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);

        seekBar.setVisibility(View.VISIBLE);
        videoView.setZOrderOnTop(false);

        hideAd();


        if (currentVideo.getLastPosition() > 0
                && startPositionApplied == false) {
            videoView.seekTo(currentVideo.getLastPosition());
            startPositionApplied = true;
        }

        videoView.start();
        seekBar.setProgress(videoView.getCurrentPosition());
        seekHandler.postDelayed(progressUpdater, 100);

        musicControls.setVisibility(View.VISIBLE);


        hideHandler.postDelayed(hideControlsTask, 3000);
    }

    /**
     * Side 1 changes brightness and any other value changes volume. The fraction is doubled, so a
     * half-screen drag spans the whole range: 0.5 becomes a diff of 1.0.
     */
    public void seekByGesture(float percent, int screenSide) {


        if (screenSide == 1)
            setBrightness((2 * percent));
        else
            setVolume((2 * percent));
    }

    /**
     * Acts only when seekEnabled is set and the VideoView reports it can seek in the requested
     * direction. It mutes music, shows the panel and position label, and moves 700 ms from the
     * current position. Each call pushes scrollStopTask one second ahead, and onScroll's
     * one-second gate limits seeking to one step per second.
     */
    public void fastSeek(boolean forward) {
        if (((forward == true && videoView.canSeekForward()) || (forward == false && videoView
                .canSeekBackward())) && seekEnabled == true) {
            if (controlsOverlay.getVisibility() == View.GONE)
                controlsOverlay.setVisibility(View.VISIBLE);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            videoView.removeCallbacks(scrollStopTask);

            if (scrollPositionText.getVisibility() == View.GONE)
                scrollPositionText.setVisibility(View.VISIBLE);

            videoView.postDelayed(scrollStopTask, 1000);


            if (forward == true) {
                Log.i("ViewGestureListener", "Forwarding");

                seekPosition = videoView
                        .getCurrentPosition() + 700;
                videoView.seekTo(seekPosition);
            } else {
                Log.i("ViewGestureListener", "Rewinding");

                seekPosition = videoView
                        .getCurrentPosition() - 700;
                videoView.seekTo(seekPosition);
            }
        }
    }

    /**
     * Assigns adView and requests an ad. onAdLoaded sets adLoaded, which showAd needs, and closing
     * the ad requests a new one.
     */
    public void loadAdView() {

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                adLoaded = true;
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adView.loadAd(new AdRequest.Builder()
                        .build());

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Routes a click to onBackPressed, which stops playback and finishes the activity.
     */
    public void backArrowListener(View view) {
        onBackPressed();
    }

    /**
     * Refreshes maxVolume from the music stream's current maximum step count.
     */
    public void updateMaxVolume() {
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Shows a dialog with one radio button per audio track, with the current selection checked.
     * The direct onPause call pauses and stores the position; dismissing the dialog, with or
     * without a choice, calls onResume, which seeks back and restarts the video if it was playing.
     * A choice maps the button's child position to audioTrackIndexes, so tapping the second button
     * selects audioTrackIndexes.get(1) on the kept MediaPlayer.
     */
    public void enlistAudioTracks(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || audioTrackNames == null || audioTrackNames.size() <= 0) {
            Toast.makeText(this, "No Audio track found", Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.audiotracks_dialog);

        onPause();

        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio_group);

        for (int i = 0; i < audioTrackNames.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(audioTrackNames.get(i));
            radioButton.setTextColor(getResources().getColor(R.color.white));
            if (audioTrackIndexes.get(i) == selectedAudioTrack) {
                radioButton.setChecked(true);
                radioButton.setButtonDrawable(R.drawable.ic_radio_button_checked);
            } else
                radioButton.setButtonDrawable(R.drawable.ic_radio_button_unchecked);
            radioGroup.addView(radioButton);

        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(i);
                int position = radioGroup.indexOfChild(checkedRadioButton);
                selectedAudioTrack = audioTrackIndexes.get(position);
                checkedRadioButton.setButtonDrawable(R.drawable.ic_radio_button_checked);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mediaPlayer.selectTrack(selectedAudioTrack);
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onResume();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2084 is the overlay-permission request made by the pop-up button; once permission is
        // granted, that button is clicked again to finish the handoff.
        if (requestCode == 2084) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                popUpButton.performClick();
            } else {
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, any playing video is stopped and the activity is
        // finished.
        super.onBackPressed();

        if (videoView != null) {
            if (videoView.isPlaying())
                videoView.stopPlayback();
        }
        finish();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The content view must exist before bindViews, audioManager must be
        // set before initListeners reads stream volumes, and views and listeners must be in place
        // before the big play button is clicked. loadAdView runs last, so adView is null until
        // then.
        super.onCreate(savedInstanceState);

        // This empty item is replaced by bindViews with the list entry at ITEM_POSITION.
        currentVideo = new VideoItem();
        lastScrollTime = lastSeekTime = System.currentTimeMillis();

        setContentView(R.layout.activity_video_view);


        // Starts FloatingViewService without extras on every create.
        startService(new Intent(this, FloatingViewService.class));


        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);


        this.bindViews();

        // Reads the saved position for the video bindViews selected, so the first big-play click
        // can resume it.
        currentVideo.setLastPosition(PositionDatabase.getSavedPosition(this, currentVideo.getPath(), currentVideo.getDuration()));

        initListeners();
        // Starts playback right away through the big play button's not-playing branch.
        bigPlayButton.performClick();
        loadAdView();
        // Built here and connected in onStart, so onStart relies on onCreate having run.
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    @Override
    public void onPause() {
        Log.d("VideoView", "onPause called");
        super.onPause();
        // Stores the position and the playing state for onResume; enlistAudioTracks also calls
        // this directly.
        savedPosition = videoView.getCurrentPosition();
        if (videoView.isPlaying()) {
            videoView.pause();
            wasPlaying = true;
        } else {
            wasPlaying = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("VideoView", "onResume called");

        // Skips the seek when no positive position was stored, as on the first resume after
        // onCreate.
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
            if (wasPlaying)
                videoView.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects the client built in onCreate and starts an app-indexing view action; onStop
        // ends the same action and disconnects.
        apiClient.connect();


        Action viewAction = Action.newAction(
                "http://schema.org/ViewAction",
                "VideoViewActivity Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://" + getPackageName() + "/http/host/path")
        );
        AppIndex.AppIndexApi.start(apiClient, viewAction);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Builds an action matching the one from onStart so that end pairs with start.
        Action viewAction = Action.newAction(
                "http://schema.org/ViewAction",
                "VideoViewActivity Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://" + getPackageName() + "/http/host/path")
        );
        AppIndex.AppIndexApi.end(apiClient, viewAction);
        apiClient.disconnect();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the progressUpdater chain, which would otherwise keep saving positions after close.
        seekHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only touches not consumed by child views reach this method. On finger lift the drag
        // baselines reset to -1 and the volume and brightness bars and labels hide 3 s later.
        // Every event still goes to the gesture detector, and returning true keeps the rest of the
        // gesture coming.
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:

                originalVolume = -1;
                originalBrightness = -1;

                volumeSeekBar.postDelayed(new Runnable() {
                    public void run() {
                        volumeSeekBar.setVisibility(View.GONE);
                    }
                }, 3000);
                volumeText.postDelayed(new Runnable() {
                    public void run() {
                        volumeText.setVisibility(View.GONE);
                    }
                }, 3000);

                brightnessSeekBar.postDelayed(new Runnable() {
                            public void run() {
                                brightnessSeekBar.setVisibility(View.GONE);
                            }
                        }, 3000);
                brightnessText.postDelayed(new Runnable() {
                    public void run() {
                        brightnessText.setVisibility(View.GONE);
                    }
                }, 3000);

        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Static flag shared by every instance of the activity in the process; set once by the big
     * play button.
     */
    public static int durationInitialized = 0;


}
