/*
 * Writes debug and error lines to logcat under the tag given to getInstance, which makes a new
 * logger on each call.
 */
package com.game.sdk.util;

import android.util.Log;

/**
 * Tagged logging to logcat.
 */
public class LogUtil {
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil getInstance(String tag) {
        return new LogUtil(tag);
    }

    public void d(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
