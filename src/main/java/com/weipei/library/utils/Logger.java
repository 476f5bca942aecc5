/*
 * Logs error messages under one fixed tag; a null message is logged as the text "null".
 */
package com.weipei.library.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "weipei";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
