/*
 * Drives VideoViewActivity, and FloatingViewService in the later tests, under Robolectric and
 * checks what they show, play and start. Most tests open the activity through open on a two-entry
 * list (First at 65,000 ms, Second at 3,725,000 ms), then act through clicks, raw touch events and
 * lifecycle calls on controller. idle reaches time-based behaviour by advancing the paused main
 * looper's clock, while Thread.sleep comes before gestures that step at most once per real second.
 * Positions saved by one opened activity are read by the next open in the same test, which the
 * resume tests rely on.
 */
package com.valvinor.hdvideoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.star.videoplayer.HdVideoPlayer.video.audioplayer.R;
import com.valvinor.hdvideoplayer.model.VideoItem;
import com.valvinor.hdvideoplayer.services.FloatingViewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    /**
     * Kept so a test can take the open activity through pause, stop, destroy or resume; each open
     * replaces it.
     */
    private ActivityController<VideoViewActivity> controller;
    private VideoViewActivity activity;
    private VideoView videoView;

    private static VideoItem item(String path, String title, int duration) {
        VideoItem item = new VideoItem();
        item.setPath(path);
        item.setTitle(title);
        item.setDuration(duration);
        return item;
    }

    /**
     * The index becomes ITEM_POSITION. The two durations format to "01:05" and "1:02:05", which
     * are the time labels the assertions expect.
     */
    private static Intent listIntent(int index) {
        ArrayList<VideoItem> list = new ArrayList<>();
        list.add(item("/videos/a.mp4", "First", 65000));
        list.add(item("/videos/b.mp4", "Second", 3725000));
        return new Intent().putExtra("FOLDER_ITEMS", list).putExtra("ITEM_POSITION", index);
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        activity = controller.get();
        videoView = activity.findViewById(R.id.videoView);
        // idle(0) runs work already due without moving the clock, so the activity's posted
        // start-up steps have run before any check.
        idle(0);
    }

    /**
     * idleFor moves the looper clock forward by ms and runs every task due by then; this is how
     * delayed hides and the periodic position save are triggered.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void assertShowsAndPlays(String title, String time, String path) {
        assertEquals(title, text(R.id.video_title));
        assertEquals(time, text(R.id.left_time));
        // Reads "00:00" because a newly opened entry plays from its start.
        assertEquals("00:00", text(R.id.current_position));
        assertEquals(path, shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0. Sending the event through
        // the activity's dispatchTouchEvent lets its gesture handling see it as it would see a
        // real touch.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void swipe(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // The midpoint move makes the drag arrive in two steps, as a finger's would.
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    private void tap() {
        // A tap is a down and an up at (160, 200) with no move between them.
        touch(MotionEvent.ACTION_DOWN, 160, 200);
        touch(MotionEvent.ACTION_UP, 160, 200);
    }

    @Test
    public void opensTheChosenEntryAndPlaysIt() {
        open(listIntent(1));
        // Index 1 picks Second, whose 3,725,000 ms is over an hour and so uses the h:mm:ss form.
        assertShowsAndPlays("Second", "1:02:05", "/videos/b.mp4");
    }

    @Test
    public void resumesWhereLeftAndStartFromWins() {
        open(listIntent(0));
        videoView.seekTo(42000);
        // 200 ms of looper time covers at least one of the 100 ms saves, so 42,000 is stored
        // before the activity is destroyed.
        idle(200);
        controller.pause().stop().destroy();
        open(listIntent(0));
        assertEquals(42000, videoView.getCurrentPosition());
        // START_FROM is given while 42,000 is stored, and START_FROM wins.
        open(listIntent(0).putExtra("START_FROM", 7000));
        assertEquals(7000, videoView.getCurrentPosition());
    }

    @Test
    public void endOfVideoPlaysNextStopsAtLastAndReopensAtStart() {
        open(listIntent(0));
        videoView.seekTo(30000);
        idle(200);
        // Completion is fired by hand because Robolectric plays nothing; the test passes null as
        // the player.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertShowsAndPlays("Second", "1:02:05", "/videos/b.mp4");
        // Completing the last entry stops playback instead of wrapping: the play buttons show and
        // pause is hidden.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, view(R.id.play_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.pause_btn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.play_button).getVisibility());
        controller.pause().stop().destroy();
        // First had 30,000 saved before it completed, yet it reopens at 0. So completion leaves a
        // stored value that getSavedPosition turns into 0: either 0, or 65,000 or more.
        open(listIntent(0));
        assertEquals(0, videoView.getCurrentPosition());
    }

    @Test
    public void pauseShowsPlayAndLoadedAdAndPlayHidesIt() {
        open(listIntent(0));
        view(R.id.pause_btn).performClick();
        // 5,000 ms is longer than the hide delays seen in the other tests, yet the controls stay
        // shown while paused; by now the stub AdView's posted load report has also run.
        idle(5000);
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.play_btn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.music_controls).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.adView).getVisibility());
        view(R.id.play_btn).performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.pause_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.adView).getVisibility());
    }

    @Test
    public void nextAndPreviousWrapAround() {
        open(listIntent(0));
        // Starting from First, two forwards go to Second and then wrap to First. Two rewinds go to
        // Second by wrapping below the first entry, then back to First.
        int[] buttons = {R.id.forward_btn, R.id.forward_btn, R.id.rewind_btn, R.id.rewind_btn};
        String[] titles = {"Second", "First", "Second", "First"};
        for (int i = 0; i < buttons.length; i++) {
            view(buttons[i]).performClick();
            assertEquals(titles[i], text(R.id.video_title));
        }
        assertShowsAndPlays("First", "01:05", "/videos/a.mp4");
    }

    @Test
    public void seekBarDragSeeksButItsOwnUpdatesDoNot() {
        open(listIntent(0));
        View seekBar = view(R.id.video_seekbar);
        // One key press moves 3,250, which is 65,000 / 20, the default key step of a SeekBar whose
        // maximum is 65,000.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(3250, videoView.getCurrentPosition());
        // The bar goes on updating from playback during these 300 ms. The position stays at 3,250,
        // so those programmatic updates do not seek.
        idle(300);
        assertEquals(3250, videoView.getCurrentPosition());
    }

    @Test
    public void horizontalSwipeStepsOncePerSecondMutedAndShowsPosition() throws Exception {
        open(listIntent(0));
        // These private VideoView fields back canSeekForward and canSeekBackward. They are set on
        // prepare, which never happens here.
        ReflectionHelpers.setField(videoView, "mCanSeekForward", true);
        ReflectionHelpers.setField(videoView, "mCanSeekBack", true);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        videoView.seekTo(10000);
        // Real time is slept rather than looper time so that the gesture's once-per-second step
        // can fire; the swipe's two move events still give a single step.
        Thread.sleep(1000);
        swipe(100, 200, 250, 200);
        // A 150 px drag to the right moves 10,000 to 10,700 and mutes music while seeking.
        assertEquals(10700, videoView.getCurrentPosition());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, view(R.id.scroll_position).getVisibility());
        Thread.sleep(1000);
        // After another real second and a second of looper time, the mute is lifted and the
        // position label is hidden.
        idle(1000);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(View.GONE, view(R.id.scroll_position).getVisibility());
        swipe(250, 200, 100, 200);
        // The same drag to the left steps back to 10,000.
        assertEquals(10000, videoView.getCurrentPosition());
    }

    @Test
    public void verticalSwipeSetsBrightnessLeftAndVolumeRight() throws Exception {
        open(listIntent(0));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Brightness starts at 0.25 and music volume at 5 so that the swipe results can be
        // compared against them.
        lp.screenBrightness = 0.25f;
        activity.getWindow().setAttributes(lp);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Thread.sleep(1000);
        // The same 117.5 px upward drag changes brightness at x = 60 and volume at x = 260, taking
        // 0.25 to 0.75 and 5 to 12.
        swipe(60, 300, 60, 182.5f);
        assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("Brightness: 75", text(R.id.textbrightness));
        swipe(260, 300, 260, 182.5f);
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Volume: 80", text(R.id.textvolume));
        // After 3,000 ms all four indicators are hidden.
        idle(3000);
        for (int id : new int[]{R.id.brightness_seekbar, R.id.textbrightness, R.id.volume_seekbar, R.id.textvolume}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
    }

    @Test
    public void tapsShowAndHideControls() {
        open(listIntent(0));
        // 3,000 ms after opening, the controls have hidden themselves.
        idle(3000);
        assertEquals(View.GONE, view(R.id.music_controls).getVisibility());
        tap();
        // Each tap is followed by 400 ms of looper time before the check, so a single tap is
        // expected to act only after a delay.
        idle(400);
        assertEquals(View.VISIBLE, view(R.id.music_controls).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.video_header).getVisibility());
        // The header hides again after 5,000 ms.
        idle(5000);
        assertEquals(View.GONE, view(R.id.video_header).getVisibility());
        tap();
        idle(400);
        // A second tap 400 ms later hides the controls again.
        tap();
        idle(400);
        assertEquals(View.GONE, view(R.id.music_controls).getVisibility());
        tap();
        idle(400);
        tap();
        idle(100);
        tap();
        // Taps 400 ms apart and then 100 ms apart end with the controls hidden.
        idle(0);
        assertEquals(View.GONE, view(R.id.music_controls).getVisibility());
    }

    @Test
    public void lockDisablesControlsAndGesturesUntilUnlocked() throws Exception {
        open(listIntent(0));
        ReflectionHelpers.setField(videoView, "mCanSeekForward", true);
        // The real-time sleep keeps the once-per-second step from holding back the swipe below,
        // which leaves the lock as the only reason it does not seek.
        Thread.sleep(1000);
        view(R.id.locked).performClick();
        assertEquals(View.GONE, view(R.id.music_controls).getVisibility());
        assertEquals(View.GONE, view(R.id.video_header).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lock).getVisibility());
        assertFalse(view(R.id.video_seekbar).isEnabled());
        swipe(100, 200, 250, 200);
        // Still 0, because the swipe did nothing while locked.
        assertEquals(0, videoView.getCurrentPosition());
        tap();
        idle(400);
        assertEquals(View.GONE, view(R.id.music_controls).getVisibility());
        view(R.id.lock).performClick();
        assertEquals(View.VISIBLE, view(R.id.music_controls).getVisibility());
        assertEquals(View.GONE, view(R.id.lock).getVisibility());
        assertTrue(view(R.id.video_seekbar).isEnabled());
        // Unlocking shows pause because playback was running.
        assertEquals(View.VISIBLE, view(R.id.pause_btn).getVisibility());
        view(R.id.pause_btn).performClick();
        view(R.id.locked).performClick();
        view(R.id.lock).performClick();
        // Unlocking after a pause shows the play button, so the button shown follows the play
        // state rather than being fixed.
        assertEquals(View.VISIBLE, view(R.id.play_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.pause_btn).getVisibility());
    }

    @Test
    public void resizeButtonsCycleCropFitAndHundredPercent() {
        open(listIntent(0));
        // size_screen steps forward to CROP, size_screenback steps back to FIT TO SCREEN and
        // hundred_screensize goes to 100%; each sets the VideoView's layout params to the sizes
        // asserted.
        view(R.id.size_screen).performClick();
        assertEquals("CROP", text(R.id.screen_sizes));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        assertEquals(400, params.width);
        assertEquals(300, params.height);
        assertEquals(150, params.topMargin);
        view(R.id.size_screenback).performClick();
        assertEquals("FIT TO SCREEN", text(R.id.screen_sizes));
        params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(470, params.height);
        assertEquals(0, params.leftMargin);
        view(R.id.hundred_screensize).performClick();
        assertEquals("100%", text(R.id.screen_sizes));
        params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        assertEquals(1000, params.width);
        assertEquals(470, params.height);
        assertEquals(150, params.leftMargin);
        assertEquals(View.VISIBLE, view(R.id.size_screen).getVisibility());
        // The mode label hides 2,000 ms after the last change.
        idle(2000);
        assertEquals(View.GONE, view(R.id.screen_sizes).getVisibility());
    }

    @Test
    public void startsInLandscapeAndOrientationButtonsSwap() {
        open(listIntent(0));
        // The activity requests landscape as it opens. Each orientation button requests its own
        // orientation and then shows the other button.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        view(R.id.switch_to_portrait).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(R.id.switch_to_landscape).getVisibility());
        view(R.id.switch_to_landscape).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(R.id.switch_to_portrait).getVisibility());
    }

    /**
     * TrackInfo has no public constructor, so the (type, format) one is called by reflection; only
     * the language key is set.
     */
    private static MediaPlayer.TrackInfo track(int type, String language) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_LANGUAGE, language);
        return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                ReflectionHelpers.ClassParameter.from(int.class, type),
                ReflectionHelpers.ClassParameter.from(MediaFormat.class, format));
    }

    @Test
    public void audioTrackDialogSelectsTrackAndResumes() {
        open(listIntent(0));
        final int[] selected = {-1};
        final MediaPlayer.TrackInfo[] tracks = {
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, "und"),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "fr"),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "und")};
        // Firing onPrepared with an overriding MediaPlayer gives the activity a player whose track
        // list and selectTrack the test controls.
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public TrackInfo[] getTrackInfo() {
                return tracks;
            }

            @Override
            public void selectTrack(int index) {
                selected[0] = index;
            }
        });
        videoView.seekTo(20000);
        // Opening the dialog pauses playback.
        view(R.id.ic_audio_tracks).performClick();
        assertFalse(videoView.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.radio_group);
        // Only the two audio tracks are listed. "fr" shows as its display name "français", "und"
        // falls back to a numbered label, and the first entry is checked.
        assertEquals(2, group.getChildCount());
        assertEquals("français", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals("Audio track #1", ((RadioButton) group.getChildAt(1)).getText().toString());
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        group.getChildAt(1).performClick();
        idle(0);
        // The second radio button selects track 2, its index in the full list that includes the
        // video track, not its position 1 in the dialog.
        assertEquals(2, selected[0]);
        assertFalse(dialog.isShowing());
        assertTrue(videoView.isPlaying());
        // Picking a track closes the dialog and resumes from the position set before, 20,000.
        assertEquals(20000, videoView.getCurrentPosition());
    }

    @Test
    public void audioButtonWithoutTracksShowsToast() {
        open(listIntent(0));
        final MediaPlayer.TrackInfo[] tracks = {track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, "und")};
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public TrackInfo[] getTrackInfo() {
                return tracks;
            }
        });
        view(R.id.ic_audio_tracks).performClick();
        // With only a video track, no dialog opens and a toast reports it instead.
        assertEquals("No Audio track found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popUpAsksForOverlayPermissionThenHandsOff() {
        ShadowSettings.setCanDrawOverlays(false);
        open(listIntent(1));
        videoView.seekTo(9000);
        // Without overlay permission, the pop-up button asks for it through
        // startActivityForResult, using request code 2084 and the app's package URI.
        view(R.id.open_pop_up_video).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2084, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), request.intent.getDataString());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A result that arrives while the permission is still missing shows a toast and keeps the
        // activity open.
        assertEquals("Draw over other app permission not available. Closing the application",
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted, the result finishes the activity and sends the user
        // home.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        ShadowApplication app = shadowOf(activity.getApplication());
        // Services are read in start order. The first has no FOLDER_ITEMS, so FloatingViewService
        // treats it as a close. The second is the hand-off, carrying the list, index 1 and 9,000.
        assertFalse(app.getNextStartedService().hasExtra("FOLDER_ITEMS"));
        Intent handOff = app.getNextStartedService();
        assertEquals(9000, handOff.getIntExtra("START_FROM", -1));
        assertEquals(1, handOff.getIntExtra("ITEM_POSITION", -1));
        assertEquals(2, ((ArrayList<?>) handOff.getSerializableExtra("FOLDER_ITEMS")).size());
    }

    @Test
    public void floatingWindowPlaysHandedVideoAndHandsItBack() {
        ShadowSettings.setCanDrawOverlays(true);
        open(listIntent(1));
        videoView.seekTo(9000);
        view(R.id.open_pop_up_video).performClick();
        ShadowApplication app = shadowOf(activity.getApplication());
        // The first started service is the close intent; it is kept so the test can deliver it
        // later in place of the player.
        Intent opening = app.getNextStartedService();
        ServiceController<FloatingViewService> service =
                Robolectric.buildService(FloatingViewService.class, app.getNextStartedService()).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        // The last view added to the window manager is the floating window.
        View window = windows.getViews().get(windows.getViews().size() - 1);
        VideoView floating = window.findViewById(R.id.floating_video);
        assertEquals("/videos/b.mp4", shadowOf(floating).getVideoPath());
        assertEquals(9000, floating.getCurrentPosition());
        assertTrue(floating.isPlaying());

        floating.seekTo(12000);
        window.findViewById(R.id.expand_btn).performClick();
        Intent handBack = shadowOf(service.get()).getNextStartedActivity();
        assertEquals(12000, handBack.getIntExtra("START_FROM", -1));
        // Opening the hand-back intent shows Second at 12,000, with START_FROM taking precedence
        // as in the resume test.
        open(handBack);
        assertEquals("Second", text(R.id.video_title));
        assertEquals(12000, videoView.getCurrentPosition());
        // Delivering the intent without FOLDER_ITEMS, which an opening player sends, removes the
        // window and stops the service.
        service.withIntent(opening).startCommand(0, 2);
        assertFalse(windows.getViews().contains(window));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void floatingWindowCloseRemovesItAndStops() {
        ServiceController<FloatingViewService> service =
                Robolectric.buildService(FloatingViewService.class, listIntent(0)).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        // The close button lives in the only window added.
        windows.getViews().get(0).findViewById(R.id.close_btn).performClick();
        assertTrue(windows.getViews().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void backArrowStopsPlaybackAndCloses() {
        open(listIntent(0));
        ((ViewGroup) view(R.id.video_header)).getChildAt(0).performClick();
        // Clicking the header's first child, the back arrow, stops playback and finishes the
        // activity.
        assertFalse(videoView.isPlaying());
        assertTrue(activity.isFinishing());
        // Once closed, the player no longer saves positions.
        controller.pause().stop().destroy();
        videoView.seekTo(30000);
        idle(200);
        open(listIntent(0));
        assertEquals(0, videoView.getCurrentPosition());
    }

    @Test
    public void leavingAndComingBackRestoresPositionAndPlayState() {
        open(listIntent(0));
        videoView.seekTo(15000);
        controller.pause();
        assertFalse(videoView.isPlaying());
        // Seeking to 0 while paused does not change where resume continues: resume returns to
        // 15,000, the position held at pause.
        videoView.seekTo(0);
        controller.resume();
        assertEquals(15000, videoView.getCurrentPosition());
        assertTrue(videoView.isPlaying());
        view(R.id.pause_btn).performClick();
        // After a user pause, pausing and resuming the activity leaves playback paused.
        controller.pause().resume();
        assertFalse(videoView.isPlaying());
    }
}
