/*
 * Runs a small always-on-top video window as a started service. Every start command first removes
 * any window already shown. An intent without FOLDER_ITEMS then only stops the service, while one
 * with a list builds a new window that plays the entry at ITEM_POSITION from START_FROM. The
 * expand button starts VideoViewActivity with the same list, index and current playback position,
 * and the close button removes the window and stops the service. floatingView is the state shared
 * by onStartCommand, removeWindow and onDestroy: it is set from inflation until removeWindow
 * clears it.
 */
package com.valvinor.hdvideoplayer.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.star.videoplayer.HdVideoPlayer.video.audioplayer.R;
import com.valvinor.hdvideoplayer.activities.VideoViewActivity;
import com.valvinor.hdvideoplayer.model.VideoItem;

import java.util.ArrayList;

/**
 * Small floating player drawn over other apps. Started with FOLDER_ITEMS, ITEM_POSITION and
 * START_FROM it plays that entry from that position; started without FOLDER_ITEMS (the
 * full-screen player opening) it closes, so that one player plays at a time.
 */
public class FloatingViewService extends Service {
    /**
     * Assigned only on the path that adds a window; removeWindow uses it only when floatingView is
     * set, and floatingView is always set earlier on that same path.
     */
    private WindowManager windowManager;
    private View floatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first means a second start with a list replaces the old window instead of
        // stacking a new one over it.
        removeWindow();
        if (intent == null || !intent.hasExtra("FOLDER_ITEMS")) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final ArrayList<VideoItem> videoList =
                (ArrayList<VideoItem>) intent.getSerializableExtra("FOLDER_ITEMS");
        // Defaults to 0; an index outside the list throws at the get below.
        final int itemPosition = intent.getIntExtra("ITEM_POSITION", 0);

        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_view, null);
        final VideoView videoView = (VideoView) floatingView.findViewById(R.id.floating_video);
        videoView.setVideoPath(videoList.get(itemPosition).getPath());
        // START_FROM defaults to 0, and the seek comes before start so playback begins at that
        // position.
        videoView.seekTo(intent.getIntExtra("START_FROM", 0));
        videoView.start();

        // Hands the video back to the full-screen player, which closes this window as it opens.
        floatingView.findViewById(R.id.expand_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(FloatingViewService.this, VideoViewActivity.class);
                // A service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("FOLDER_ITEMS", videoList);
                i.putExtra("ITEM_POSITION", itemPosition);
                // The position is read at click time, so the full-screen player continues from
                // where the floating playback has reached.
                i.putExtra("START_FROM", videoView.getCurrentPosition());
                startActivity(i);
            }
        });
        floatingView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeWindow();
                stopSelf();
            }
        });

        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on, and TYPE_PHONE is used
        // before that; both need draw-over-apps permission. FLAG_NOT_FOCUSABLE leaves key input
        // with the app beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);
        return START_NOT_STICKY;
    }

    /**
     * Does nothing when no window is shown, so pressing close and then reaching onDestroy removes
     * the view only once.
     */
    private void removeWindow() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    @Override
    public void onDestroy() {
        removeWindow();
        super.onDestroy();
    }
}
