package com.norralix.xxjr.utils;

import android.util.Log;

/**
 * log日志工具类 ×在正式版本时应该为false
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    /**
     * Every wrapper logs only while this is true.
     */
    private static final boolean LOGGER = true;

    /**
     * Logs at verbose level.
     */
    public static void v(String TAG, Object msg) {
        // Android's tag is always "LogUtils"; the caller's tag goes in front of the message
        // instead.
        if (LOGGER)
            android.util.Log.v(LogUtils.TAG, TAG + "-->" + msg);
    }

    /**
     * Logs at debug level.
     */
    public static void d(String TAG, Object msg) {
        if (LOGGER)
            android.util.Log.d(LogUtils.TAG, TAG + "-->" + msg);
    }

    /**
     * Logs at info level.
     */
    public static void i(String TAG, Object msg) {
        if (LOGGER)
            android.util.Log.i(LogUtils.TAG, TAG + "-->" + msg);
    }

    /**
     * Logs at warn level.
     */
    public static void w(String TAG, Object msg) {
        if (LOGGER)
            android.util.Log.w(LogUtils.TAG, TAG + "-->" + msg);
    }

    /**
     * Logs at error level.
     */
    public static void e(String TAG, Object msg) {
        if (LOGGER)
            android.util.Log.e(LogUtils.TAG, TAG + "-->" + msg);
    }

    /**
     * @param tr An exception to log
     */
    public static void e(String priority, Object msg, Throwable tr) {
        // Despite its name, priority is used only as a prefix to the message.
        if (LOGGER)
            android.util.Log.e(LogUtils.TAG, priority + "-->" + msg, tr);
    }

}
