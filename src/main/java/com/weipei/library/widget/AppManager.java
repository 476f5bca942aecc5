/*
 * Gives a single lazily created instance of this subclass, built on the first getAppManager call
 * and then reused.
 */
package com.weipei.library.widget;

/**
 * 与 utils.AppManager 共用同一个 Activity 栈
 */
public class AppManager extends com.weipei.library.utils.AppManager {
    private static AppManager sInstance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }
}
