/*
 * Filters log calls by ConfigInfo.LOG_LEVEL against Android's Log priorities, which rise from
 * VERBOSE through DEBUG to ERROR; raising the level silences v first, then d, and e last.
 */
package com.example.qiaofangbao.tool;

import android.util.Log;

/**
 * Writes to the log only at or above ConfigInfo.LOG_LEVEL.
 */
public class LogUtils {

    public static void v(String tag, String msg) {
        if (ConfigInfo.LOG_LEVEL <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (ConfigInfo.LOG_LEVEL <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ConfigInfo.LOG_LEVEL <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
