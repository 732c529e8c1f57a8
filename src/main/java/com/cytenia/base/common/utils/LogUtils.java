/*
 * Thin static wrappers that pass tag and message unchanged to android.util.Log at debug, warning
 * and error level.
 */
package com.cytenia.base.common.utils;

import android.util.Log;

/**
 * Writes log lines to android.util.Log.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
