/*
 * Builds a video list from system properties, opens VideoViewActivity on it under Robolectric and
 * prints the title, time labels, video path and play state the activity ends up with. It asserts
 * nothing, so it only reports what the activity does for a given list and index.
 */
package com.valvinor.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.star.videoplayer.HdVideoPlayer.video.audioplayer.R;
import com.valvinor.hdvideoplayer.activities.VideoViewActivity;
import com.valvinor.hdvideoplayer.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Starts the player as the app's list screen would, under Robolectric, and prints what it shows.
 * Run by name only: mvn -q test -Dtest=PlayerRunner -Dvideos="path,title,ms;path,title,ms" -Dindex=1
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerRunner {

    @Test
    public void run() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        // Entries are split on ';' and fields on ',', so titles cannot contain commas. An entry
        // with fewer than three fields throws ArrayIndexOutOfBoundsException, and so does the
        // single empty entry produced when videos is unset.
        for (String entry : System.getProperty("videos", "").split(";")) {
            String[] fields = entry.split(",");
            VideoItem item = new VideoItem();
            item.setPath(fields[0].trim());
            item.setTitle(fields[1].trim());
            // The duration is read as milliseconds; lastPosition is left at 0.
            item.setDuration(Integer.parseInt(fields[2].trim()));
            videos.add(item);
        }
        // index defaults to 0 and is not checked against the list size here.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra("FOLDER_ITEMS", videos)
                .putExtra("ITEM_POSITION", Integer.parseInt(System.getProperty("index", "0")));
        // setup takes the activity through create, start and resume. Idling the main looper
        // afterwards runs the work it posted, so the labels are filled in before they are read.
        VideoViewActivity activity =
                Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        VideoView videoView = activity.findViewById(R.id.videoView);
        System.out.println("title:    " + text(activity, R.id.video_title));
        System.out.println("position: " + text(activity, R.id.current_position));
        System.out.println("time:     " + text(activity, R.id.left_time));
        // Robolectric plays no media, so the path recorded by the shadow is how the chosen file is
        // seen.
        System.out.println("path:     " + shadowOf(videoView).getVideoPath());
        System.out.println("playing:  " + videoView.isPlaying());
    }

    private static CharSequence text(VideoViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
