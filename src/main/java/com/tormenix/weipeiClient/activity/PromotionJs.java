/*
 * Exposes one JavaScript-callable payment entry and one payment-result callback. wxPay parses a
 * JSON string into a PayParam with Gson, sets up WeChat pay for that payload's appid, and starts
 * the payment through the shared WeixinPayHelper. done turns the payment error code into the 1/0/2
 * code of a PayResult and posts it on the default EventBus, so the result reaches subscribers
 * rather than the caller of wxPay. The single instance keeps the Context from its first creation.
 */
package com.tormenix.weipeiclient.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.PayParam;
import cn.beecloud.WeixinPayHelper;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.google.gson.Gson;
import com.weipei.library.utils.Logger;

import de.greenrobot.event.EventBus;

/**
 * 用于提供Js支付服务
 *
 */
public class PromotionJs implements BCCallback {

    private static PromotionJs instance = null;
    private Context context;
    private WeixinPayHelper weixinPayHelper;
    private Gson gson;

    private PromotionJs(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * Lazily creates the single instance. Later calls ignore con, so every payment uses the
     * context passed on the first call.
     */
    public static PromotionJs getInstance(Context con) {
        if (instance == null) {
            instance = new PromotionJs(con);
        }
        return instance;
    }

    /**
     * 微信支付
     */
    @JavascriptInterface
    public void wxPay(String data) {
        Logger.e("payByWx() -- paramText is "+data);
        //初始化BeeCloud
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID","YOUR_BEECLOUD_APP_SECRET");
        // data must be JSON whose fields match PayParam. Its appid is used both to initialise
        // WeChat pay and to register the helper below.
        PayParam payParam = gson.fromJson(data, PayParam.class);
        //初始化微信支付
        BCPay.initWechatPay(context, payParam.getAppid());
        WeixinPayHelper weixinPayHelper = WeixinPayHelper.getInstance();
        // The helper is prepared in order: the API is created, then registered with the appid,
        // then asked to pay with the same payload.
        weixinPayHelper.createWXApi(context);
        weixinPayHelper.register(payParam.getAppid());
        weixinPayHelper.wxPay(payParam);
    }

    /**
     * payResult.code
     * 支付后的回调结果，1：success   0:cancel   2:error
     */
    @Override
    public void done(BCResult bcResult) {
        BCPayResult result = (BCPayResult) bcResult;
        PayResult payResult = new PayResult();
        // Error code mapping: 0 gives 1 and -12 gives 0. Every other code gives 2, including -1;
        // for example, -3 falls to the final else and also gives 2.
        if (result.getErrCode() == 0) { //支付成功
            payResult.code = 1;
        } else if (result.getErrCode() == -12) { //用户取消
            payResult.code = 0;
        } else if (result.getErrCode() == -1) {
            payResult.code = 2;
        } else {
            payResult.code = 2;
        }
        payResult.detail = result.getDetailInfo();

        //发布event
        EventBus.getDefault().post(payResult);
    }
}
