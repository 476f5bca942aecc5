/*
 * Returns a SpannableString of the whole text in which the first occurrence of one part is drawn
 * in a resource color. The three public methods differ only in the color they use and in which
 * argument is the part.
 */
package com.tormenix.weipeiclient.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.tormenix.weipeiclient.R;

/**
 * 给文字中的部分内容设置颜色
 */
public class SetTextColorUtils {

    /**
     * 已结束：结束时间
     */
    public static CharSequence setFinished(Context context, String text, String date) {
        return setColor(context, text, date, R.color.text_gray);
    }

    /**
     * 未结束：结束时间
     */
    public static CharSequence setUnFinished(Context context, String text, String date) {
        return setColor(context, text, date, R.color.view_orange);
    }

    /**
     * 购买的配件数量
     */
    public static CharSequence buyAccessoryCount(Context context, String count, String text) {
        return setColor(context, text, count, R.color.view_orange);
    }

    private static CharSequence setColor(Context context, String text, String part, int colorId) {
        SpannableString spannable = new SpannableString(text);
        // Only the first match is colored. For example, text "buy 3 of 13" with part "3" gives
        // start 4 and a span from 4 to 5, so the "3" in "13" stays plain. A missing part gives -1,
        // and the text comes back uncolored.
        int start = text.indexOf(part);
        if (start >= 0) {
            int color = context.getResources().getColor(colorId);
            spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
