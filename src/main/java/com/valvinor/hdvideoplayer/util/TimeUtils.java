/*
 * Converts a millisecond count into the clock-style text the player shows.
 */
package com.valvinor.hdvideoplayer.util;

import java.util.Locale;

public class TimeUtils {

    /**
     * Formats milliseconds as "mm:ss" under an hour and "h:mm:ss" from an hour on. Example: 65,000
     * gives "01:05" and 3,725,000 gives "1:02:05".
     */
    public static String formatTime(int ms) {
        // Integer division drops the leftover milliseconds, so 65,999 also gives "01:05".
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        // Minutes wrap at 60 because whole hours are printed separately.
        int minutes = (seconds / 60) % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
