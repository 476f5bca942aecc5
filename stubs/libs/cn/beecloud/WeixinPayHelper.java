// Stand-in for the BeeCloud WeChat payment helper: answers through BCPay.payCallback like BCPay does.
package cn.beecloud;

import android.content.Context;

public class WeixinPayHelper {
    private static WeixinPayHelper sInstance;

    public static WeixinPayHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WeixinPayHelper();
        }
        return sInstance;
    }

    public void createWXApi(Context context) {
    }

    public void register(String appId) {
    }

    public void wxPay(PayParam payParam) {
        BCPay.answer(BCPay.payCallback);
    }
}
