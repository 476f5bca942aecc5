package com.tormenix.weipeiclient.utils;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DisplayUtils {

    public static int dp2pix(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
