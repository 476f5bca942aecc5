// Stand-in for the BeeCloud payment SDK: every payment answers cancelled unless a test sets the next result.
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

public class BCPay {
    public static BCCallback payCallback;

    private static BCPay sInstance;
    private static BCPayResult sNextResult;

    private BCPay() {
    }

    /**
     * The context is ignored and no payment app is ever opened, while the real BCPay keeps the
     * context to start payment screens.
     */
    public static BCPay getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BCPay();
        }
        return sInstance;
    }

    public static String initWechatPay(Context context, String wechatAppId) {
        return null;
    }

    /**
     * 测试用：设置下一次支付的结果，只生效一次
     */
    public static void setNextPayResult(BCPayResult result) {
        sNextResult = result;
    }

    public void reqWXPaymentAsync(String title, Integer totalFee, String billNum, Map<String, String> optional,
                                  BCCallback callback) {
        answer(callback);
    }

    public void reqAliPaymentAsync(String title, Integer totalFee, String billNum, Map<String, String> optional,
                                   BCCallback callback) {
        answer(callback);
    }

    public void reqUnionPaymentAsync(String title, Integer totalFee, String billNum, Map<String, String> optional,
                                     BCCallback callback) {
        answer(callback);
    }

    static void answer(final BCCallback callback) {
        final BCPayResult result = sNextResult != null ? sNextResult
                : new BCPayResult(BCPayResult.RESULT_CANCEL, BCPayResult.APP_PAY_CANCEL_CODE, "PAY_CANCELED", "用户取消支付", null);
        sNextResult = null;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.done(result);
                }
            });
        }
    }
}
