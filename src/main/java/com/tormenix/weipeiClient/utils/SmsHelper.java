/*
 * Opens the device's SMS compose screen with the body already filled in; getInstance builds a new
 * helper on every call, holding the given context for startActivity.
 */
package com.tormenix.weipeiclient.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 通过短信发送文字
 */
public class SmsHelper {
    private Context context;

    private SmsHelper(Context context) {
        this.context = context;
    }

    public static SmsHelper getInstance(Context context) {
        return new SmsHelper(context);
    }

    /**
     * 打开短信编辑界面，内容为body
     */
    public void sendMessage(String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }
}
