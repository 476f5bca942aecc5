// Stand-in for the chat library's logger.
package com.avoscloud.leanchatlib.utils;

import android.util.Log;

public class Logger {

    public static void e(String msg) {
        Log.e("leanchatlib", String.valueOf(msg));
    }
}
