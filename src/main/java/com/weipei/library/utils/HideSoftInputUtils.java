/*
 * Hides the soft keyboard for the given view by passing it on to SoftInputUtils.
 */
package com.weipei.library.utils;

import android.view.View;

public class HideSoftInputUtils {

    public static void hideSoftInput(View view) {
        SoftInputUtils.hideSoftInput(view);
    }
}
