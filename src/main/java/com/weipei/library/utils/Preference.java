/*
 * Static wrapper over one private SharedPreferences file for strings, booleans, ints and longs.
 * Every accessor uses sPreferences, which stays null until init runs, so any earlier call throws.
 * Writes use apply, so they reach memory at once and disk later. Missing keys read as null, false
 * or 0 unless a default is given.
 */
package com.weipei.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，使用前由 init 传入 Application 的 Context
 */
public class Preference {
    private static final String NAME = "weipei_preference";
    /**
     * Keys that clearUserInfo removes together; a new per-user key must be listed here to be
     * cleared with the rest.
     */
    private static final String[] USER_KEYS = {"token", "refresh_token", "login_response",
            "recipient_code", "recipient_expire_time", "key_inquiry_list", "key_order_list"};

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        // getApplicationContext is taken in any case, so passing an Activity does not keep that
        // Activity referenced.
        sPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return sPreferences.getString(key, null);
    }

    public static void put(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return sPreferences.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return sPreferences.getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        sPreferences.edit().putLong(key, value).apply();
    }

    public static void clear(String key) {
        sPreferences.edit().remove(key).apply();
    }

    /**
     * 清除登录用户相关的数据
     */
    public static void clearUserInfo() {
        // One editor collects every removal so that all of them land in a single apply.
        SharedPreferences.Editor editor = sPreferences.edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
