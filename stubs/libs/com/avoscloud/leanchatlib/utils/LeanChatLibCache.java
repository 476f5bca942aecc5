// Stand-in for the chat library's cache of the app's package name, filled by ChatManager.init.
package com.avoscloud.leanchatlib.utils;

public class LeanChatLibCache {
    private static String sPackageName;

    public static String getPackageName() {
        return sPackageName;
    }

    public static void setPackageName(String packageName) {
        sPackageName = packageName;
    }
}
