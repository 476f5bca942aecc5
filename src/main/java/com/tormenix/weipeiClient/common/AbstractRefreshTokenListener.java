/*
 * Base listener for refresh-token logins started from BaseActivity.requestRefreshToken. Success
 * stores the login response in WeipeiCache and its token under the "token" preference, then calls
 * refreshTokenSucceed. Every other outcome, whether an error code, an exception or either kind of
 * token expiry, dismisses the loading dialog, clears saved user info and starts LoginActivity, so
 * the user must sign in again.
 */
package com.tormenix.weipeiclient.common;

import android.content.Intent;

import com.weipei.library.utils.Preference;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiClient.response.WeipeiLoginResponse;
import com.tormenix.weipeiclient.login.LoginActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

public abstract class AbstractRefreshTokenListener implements ControllerListener<WeipeiLoginResponse> {

    /**
     * Activity whose loading dialog is dismissed and which launches the login screen.
     */
    private BaseActivity context;

    public AbstractRefreshTokenListener(BaseActivity context){
        this.context = context;
    }

    @Override
    public void succeed(WeipeiLoginResponse loginResponse) {
        WeipeiCache.setsLoginUser(loginResponse);
        Preference.put("token", loginResponse.getToken());
        refreshTokenSucceed(loginResponse);
    }

    @Override
    public void fail(int error_code, String error_message, WeipeiLoginResponse loginResponse) {
        context.dismissLoadingDialog();
        Intent intent = new Intent(context, LoginActivity.class);
        // User info is cleared before the login screen is started; the current activity is not
        // finished and stays on the back stack beneath it.
        Preference.clearUserInfo();
        context.startActivity(intent);
    }

    @Override
    public void occurException(Throwable t) {
        context.dismissLoadingDialog();
        Intent intent = new Intent(context, LoginActivity.class);
        Preference.clearUserInfo();
        context.startActivity(intent);
    }

    @Override
    public void accessTokenExpire(WeipeiLoginResponse loginResponse) {
        context.dismissLoadingDialog();
        Intent intent = new Intent(context, LoginActivity.class);
        Preference.clearUserInfo();
        context.startActivity(intent);
    }

    @Override
    public void clientTokenExpire(WeipeiLoginResponse loginResponse) {
        context.dismissLoadingDialog();
        Intent intent = new Intent(context, LoginActivity.class);
        Preference.clearUserInfo();
        context.startActivity(intent);
    }

    public abstract void refreshTokenSucceed(WeipeiLoginResponse loginResponse);
}
