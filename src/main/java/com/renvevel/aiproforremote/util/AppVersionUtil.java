package com.renvevel.aiproforremote.util;

import android.content.Context;

/**
 * Application package and version helpers.
 */
public class AppVersionUtil {

    /**
     * The application's package name (the FileProvider authority is this name plus
     * ".fileProvider").
     */
    public static String getAppPackageName(Context context) {
        // Context.getPackageName gives the application id the app is installed under.
        return context.getPackageName();
    }
}
