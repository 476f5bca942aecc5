/*
 * Handles the result of a login made with a refresh token. On a non-null success, it stores the
 * new login in WeipeiCache and then calls the subclass hook. On failure, on an exception, or when
 * the client token expires, it clears the stored token, user info, cached login and contact-sync
 * flag. It also closes the chat client, deletes contacts on a background thread, and opens
 * LoginActivity through the saved Context. renewLogin builds an anonymous subclass whose hook only
 * runs a caller-supplied retry, so rejection is handled by the inherited cleanup paths.
 */
package com.tormenix.weipeiclient.base;

import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.Preference;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.db.DatabaseHelper;
import com.tormenix.weipeiclient.login.LoginActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 刷新登录 token
 *
 */
public abstract class AbstractPresenterRefreshTokenListener implements  ControllerListener<LoginResponse> {
    private Context mContext;

    public AbstractPresenterRefreshTokenListener(Context context){
        this.mContext=context;

    }
    @Override
    public void succeed(LoginResponse loginUser) {
        // A null response is dropped silently: nothing is cached and the hook does not run, so a
        // retry passed to renewLogin would not run either.
        if(loginUser!=null){
            WeipeiCache.keepLogin(loginUser);
            refreshTokenSucceed(loginUser);
        }

    }

    /**
     * Called only after WeipeiCache.keepLogin has stored the new login, so implementations can
     * read the refreshed session from the cache.
     */
    public abstract void refreshTokenSucceed(LoginResponse loginUser);

    /**
     * 登录token过期：用保存的refresh token重新登录后执行retry，被拒时回到登录页
     */
    public static void renewLogin(Context context, final Runnable retry) {
        // Sends the refresh token from WeipeiCache. Callers only supply the work to redo, because
        // fail, occurException and the token-expiry callbacks below already handle a rejected
        // refresh.
        WeipeiClientServiceFactory.getInstance().getRepairShopClientService().requestLoginByRefreshToken(
                WeipeiCache.getRefreshToken(), new AbstractPresenterRefreshTokenListener(context) {
                    @Override
                    public void refreshTokenSucceed(LoginResponse loginUser) {
                        retry.run();
                    }
                });
    }

    @Override
    public void fail(int errorCode, String errorMsg, LoginResponse loginUser) {
        // Contact deletion and a second clearUserInfo run on a new thread, while the token, cached
        // login and sync flag are cleared at once on the calling thread. The login screen can
        // therefore open before the contacts are gone.
        final Intent intent = new Intent(mContext,LoginActivity.class);
        new Thread() {
            public void run() {
                try {
                    DatabaseHelper.instance().removeAllContacts();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                Preference.clearUserInfo();
                // These logs run after clearUserInfo, so they show the value of recipient_code
                // once the user info has been cleared.
                Logger.e("test,remove recipient_code");
                Logger.e("test,recipientCode:" + Preference.getInt("recipient_code"));
            }
        }.start();
        //清空token
        Preference.clear("token");
        Preference.clearUserInfo();
        // 清空登陆结果
        WeipeiCache.setsLoginUser(null);
        // 清空同步结果
        WeipeiCache.setIsSyncContactTable(false);

        // The close callback is empty, so a failed close is ignored and the login page opens
        // without waiting for the connection to shut.
        ChatManager.getInstance().closeWithCallback(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {//关闭当前websocket连接

            }
        });
        mContext.startActivity(intent);
    }

    @Override
    public void occurException(Throwable throwable) {
        // Performs the same cleanup and redirect as fail, for errors raised as exceptions instead
        // of error codes.
        final Intent intent = new Intent(mContext,LoginActivity.class);
        new Thread() {
            public void run() {
                try {
                    DatabaseHelper.instance().removeAllContacts();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                Preference.clearUserInfo();
                Logger.e("test,remove recipient_code");
                Logger.e("test,recipientCode:" + Preference.getInt("recipient_code"));
            }
        }.start();
        //清空token
        Preference.clear("token");
        Preference.clearUserInfo();
        // 清空登陆结果
        WeipeiCache.setsLoginUser(null);
        // 清空同步结果
        WeipeiCache.setIsSyncContactTable(false);

        ChatManager.getInstance().closeWithCallback(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {//关闭当前websocket连接

            }
        });
        mContext.startActivity(intent);
    }

    @Override
    public void accessTokenExpire(LoginResponse response) {
        // Lighter than the other paths: it only clears user info and opens the login page. It
        // leaves the token, cached login, sync flag, contacts and chat connection untouched.
        final Intent intent = new Intent(mContext,LoginActivity.class);

        Preference.clearUserInfo();
        mContext.startActivity(intent);
    }

    @Override
    public void clientTokenExpire(LoginResponse response) {
        // Detaches this device's push installation from the user first, then runs the same full
        // cleanup as fail.
        clearLeancloudPush();
        final Intent intent = new Intent(mContext,LoginActivity.class);
        new Thread() {
            public void run() {
                try {
                    DatabaseHelper.instance().removeAllContacts();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                Preference.clearUserInfo();
                Logger.e("test,remove recipient_code");
                Logger.e("test,recipientCode:" + Preference.getInt("recipient_code"));
            }
        }.start();
        //清空token
        Preference.clear("token");
        Preference.clearUserInfo();
        // 清空登陆结果
        WeipeiCache.setsLoginUser(null);
        // 清空同步结果
        WeipeiCache.setIsSyncContactTable(false);

        ChatManager.getInstance().closeWithCallback(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {//关闭当前websocket连接

            }
        });
        mContext.startActivity(intent);
    }
    /**
     * Resets the user fields on the current push installation: an empty list under "userUUID" and
     * an empty string under "userUuid". It saves them in the background; the outcome is only
     * logged, so logout does not wait for it or retry it.
     */
    private void clearLeancloudPush() {
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        if (installation != null) {
            List<String> channels = new ArrayList<String>();
            installation.put("userUUID", channels);
            installation.put("userUuid", "");
            installation.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        Logger.e("saveInBackground() --done() -- success");
                        // 存储成功

                    } else {
                        e.printStackTrace();
                        Logger.e("done() -- saveInBackground() fail,e.message is " + e.getMessage());
                    }
                }
            });
        }
    }
}
