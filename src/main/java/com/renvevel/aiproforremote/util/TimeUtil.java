package com.renvevel.aiproforremote.util;

import java.util.Locale;

/**
 * Time helpers.
 */
public class TimeUtil {

    /**
     * Formats a media position or length in milliseconds as "mm:ss" (minutes are not wrapped at an
     * hour).
     */
    public static String getMediaTime(int ms) {
        // Milliseconds are truncated: 125999 ms is 125 s, giving "02:05", and 3700000 ms gives
        // "61:40".
        int totalSeconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
