/*
 * Shares plain text through the system chooser, where the user picks the receiving app;
 * getInstance returns a new helper holding the context on every call.
 */
package com.tormenix.weipeiclient.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 转发文字给微信朋友
 */
public class WeixinHelper {
    private Context context;

    private WeixinHelper(Context context) {
        this.context = context;
    }

    public static WeixinHelper getInstance(Context context, String appId) {
        return new WeixinHelper(context);
    }

    /**
     * 交给系统的分享界面，选择微信发送
     */
    public void sendTextMessage(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser makes the picker appear every time instead of going straight to a default
        // app.
        context.startActivity(Intent.createChooser(intent, "转发给微信朋友"));
    }
}
