/*
 * Bridges page JavaScript calls into the app's EventBus. Each bridge method logs its argument,
 * wraps it in an event object and hands it to post(). post() re-dispatches the event on the main
 * looper, so subscribers run on the UI thread even though WebView invokes bridge methods on
 * another thread.
 */
package com.tormenix.weipeiclient.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.weipei.library.utils.Logger;
import com.tormenix.weipeiclient.domain.ShareToOthers;
import com.tormenix.weipeiclient.event.ActivityBackTipsEvent;
import com.tormenix.weipeiclient.event.ActivityShareEvent;

import de.greenrobot.event.EventBus;

/**
 * 用于提供活动页面的Js服务：返回提示语和分享
 */
public class ActivityJs {

    private Handler handler;
    /**
     * One Gson instance serves every share() call.
     */
    private Gson gson;

    public ActivityJs(Context context) {
        handler = new Handler(Looper.getMainLooper());
        gson = new Gson();
    }

    /**
     * 返回时的提示语
     */
    @JavascriptInterface
    public void setBackTips(String tips) {
        Logger.e("setBackTips() -- tips is " + tips);
        post(new ActivityBackTipsEvent(tips));
    }

    /**
     * 分享，data为json：title、sub_title、url、image
     */
    @JavascriptInterface
    public void share(String data) {
        Logger.e("share() -- data is " + data);
        // Malformed JSON makes Gson throw here, so no share event is posted for it.
        ShareToOthers shares = gson.fromJson(data, ShareToOthers.class);
        post(new ActivityShareEvent(shares));
    }

    //在主线程发布event
    private void post(final Object event) {
        // The Runnable captures the event, so EventBus.post runs later on the main thread, not on
        // the caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
