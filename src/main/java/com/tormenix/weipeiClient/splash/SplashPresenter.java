/*
 * Drives startup on the launch screen. requestGetToken asks the repair-shop client service for a
 * token, and its success handler calls requestInit, which passes the cached access token to init.
 * A successful init cancels the view's pending handler message and hands the InitResponse to the
 * view. A failure or exception shows a dialog offering exit or retry, and retry posts the view's
 * handler message again. When init reports an expired access token, the saved client token is
 * cleared and the handler message is sent without a dialog.
 */
package com.tormenix.weipeiclient.splash;

import android.app.Activity;
import android.content.DialogInterface;

import com.weipei.library.utils.AppManager;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.Preference;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.response.InitResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.utils.WeipeiCache;

/**
 * 启动页：获取client token，再请求初始化配置
 */
public class SplashPresenter implements ISplashContract.ISplashPresenter {

    /**
     * Set once in the constructor; the listeners use it for toasts, dialogs and handler messages.
     */
    private ISplashContract.ISplashView mView;

    private IRepairShopClientServiceAdapter repairShopClientServiceAdapter;

    public SplashPresenter(ISplashContract.ISplashView view) {
        mView = view;
        WeipeiClientServiceFactory factory = WeipeiClientServiceFactory.getInstance();
        // updateUrl runs before getRepairShopClientService, so the adapter is fetched only after
        // the factory's URL is set.
        factory.updateUrl("https://api3.example/");
        repairShopClientServiceAdapter = factory.getRepairShopClientService();
    }

    @Override
    public void requestInit() {
        // Reads the access token from WeipeiCache on each call rather than holding it in a field;
        // the two numeric arguments are passed through unchanged.
        repairShopClientServiceAdapter.init(WeipeiCache.getAccessToken(), 44, 0, new InitListener());
    }

    @Override
    public void requestGetToken() {
        // Passes null as the first argument. The listener is an anonymous RefreshTokenListener
        // built on the view's context, and the init request is chained from its success callback,
        // so on this path init follows a successful token reply.
        repairShopClientServiceAdapter.getToken(null, new RefreshTokenListener(mView.getContext()) {
            @Override
            public void refreshTokenSucceed(GetTokenResponse response) {
                requestInit();
            }

            @Override
            public void fail(int errorCode, String errorMsg, GetTokenResponse response) {
                // Shows the server's message first and then the retry dialog; the exception path
                // skips the toast because it has no message.
                mView.showToastMessage(errorMsg);
                showInitFail();
            }

            @Override
            public void occurException(Throwable throwable) {
                showInitFail();
            }
        });
    }

    /**
     * 初始化失败：退出或重试
     */
    private void showInitFail() {
        // Requires the view's context to be an Activity; any other context makes this cast throw
        // ClassCastException.
        final Activity activity = (Activity) mView.getContext();
        // Keeps a failure that arrives after the screen starts closing from attaching a dialog to
        // a finishing activity.
        if (!activity.isFinishing()) {
            DialogUtils.showInitFail("错误", "无法连接到服务器，请检查网络后重试", activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Exits through AppManager using the captured final activity, then dismisses
                    // the dialog.
                    AppManager.getAppManager().appExit(activity);
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry goes through the view's handler message rather than calling
                    // requestGetToken directly, so the view decides what runs next.
                    mView.sendHandlerMessage();
                    dialog.dismiss();
                }
            }, false);
        }
    }

    /**
     * Routes the init reply: success goes to the view, failures and exceptions go to the retry
     * dialog, and an expired access token leads to a silent retry.
     */
    private class InitListener implements ControllerListener<InitResponse> {

        @Override
        public void succeed(InitResponse response) {
            // Cancels any pending retry message before handing over the reply, so a queued retry
            // does not start another init after success.
            mView.removeHandlerMessage();
            mView.initSucceed(response);
        }

        @Override
        public void fail(int code, String message, InitResponse response) {
            mView.showToastMessage(message);
            showInitFail();
        }

        @Override
        public void occurException(Throwable exception) {
            showInitFail();
        }

        @Override
        public void accessTokenExpire(InitResponse response) {
            // 保存的client token已失效，重新获取后再初始化
            Preference.clear("client_token");
            // Shows no toast or dialog here; the handler message restarts the flow quietly once
            // the stored client token is gone.
            mView.sendHandlerMessage();
        }

        @Override
        public void clientTokenExpire(InitResponse response) {
        }
    }
}
