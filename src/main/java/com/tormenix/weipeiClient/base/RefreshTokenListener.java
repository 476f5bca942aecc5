/*
 * Base listener for client-token refresh calls. On success it stores the new access token in
 * WeipeiCache and in persistent Preference, then calls the subclass hook refreshTokenSucceed().
 * Failures, exceptions and access-token expiry are ignored. Client-token expiry shows a short
 * toast using the Context passed to the constructor.
 */
package com.tormenix.weipeiclient.base;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.Preference;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.utils.WeipeiCache;

/**
 * client token的success处理
 */
public abstract class RefreshTokenListener implements ControllerListener<GetTokenResponse> {


   Context context;
    public RefreshTokenListener(Context context){

        this.context=context;
    }
    @Override
    public void succeed(GetTokenResponse response) {

        // The token is stored in both places before the hook runs, so a retry started from
        // refreshTokenSucceed already sees the new token.
        WeipeiCache.setAccessToken(response.getAccessToken());
        Preference.put("client_token", response.getAccessToken());
        Logger.e("test,client token refreshed");
        refreshTokenSucceed(response);
    }

    /**
     * Runs only after a successful refresh. Callers use it to repeat the request that hit the
     * expired token.
     */
    public abstract void refreshTokenSucceed(GetTokenResponse response);

    /**
     * Because fail and occurException do nothing, refreshTokenSucceed is not called on these paths
     * and no retry happens.
     */
    @Override
    public void fail(int errorCode, String errorMsg, GetTokenResponse response) {
    }

    @Override
    public void occurException(Throwable throwable) {
    }

    @Override
    public void accessTokenExpire(GetTokenResponse response) {
        //do nothing
    }

    @Override
    public void clientTokenExpire(GetTokenResponse response) {
        Toast toast = Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT);
        // The toast is displayed through VdsAgent.showToast rather than toast.show().
        VdsAgent.showToast(toast);
    }
}
