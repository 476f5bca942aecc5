/*
 * Formats a badge count, capping it at "99+": 100 gives "99+", 99 gives "99".
 */
package com.tormenix.weipeiclient.common;

/**
 * 角标数字显示格式
 */
public class DisplayFormat {

    public static String formatCount(int count) {
        if (count > 99) {
            return "99+";
        }
        return String.valueOf(count);
    }
}
