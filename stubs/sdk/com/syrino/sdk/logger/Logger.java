// Stand-in for the video-meeting SDK: its log, written to logcat.
package com.syrino.sdk.logger;

import android.util.Log;

public class Logger {

    private static final String TAG = "HYSdk";

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void err(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
