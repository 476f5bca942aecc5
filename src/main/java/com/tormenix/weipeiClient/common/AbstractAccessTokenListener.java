/*
 * Base listener for access-token requests made through BaseActivity.requestAccessToken. On success
 * it stores the new token in WeipeiCache before calling the subclass's accessTokenSucceed, so the
 * subclass already sees the cached token. Each failure path first dismisses the activity's loading
 * dialog, and error code 603 gets a long toast asking the user to check the phone's clock, which
 * pairs with the timestamp sent in the request.
 */
package com.tormenix.weipeiclient.common;

import android.widget.Toast;

import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiClient.response.WeipeiAccessTokenResponse;
import com.tormenix.weipeiclient.utils.WeipeiCache;

public abstract class AbstractAccessTokenListener implements ControllerListener<WeipeiAccessTokenResponse> {

    /**
     * Activity used for dialogs and toasts, kept for as long as the listener lives.
     */
    private BaseActivity context;

    public AbstractAccessTokenListener(BaseActivity context){
        this.context = context;
    }

    @Override
    public void succeed(WeipeiAccessTokenResponse accessTokenResponse){
        WeipeiCache.setAccessToken(accessTokenResponse.getAccess_token());
        accessTokenSucceed(accessTokenResponse);
    }

    @Override
    public void fail(int error_code,String error_message,WeipeiAccessTokenResponse response){
        context.dismissLoadingDialog();
        if(error_code == 603){
            Toast.makeText(context,"请确认一下您的手机系统时间是否有问题,然后再试",Toast.LENGTH_LONG).show();
        } else {
            // Any other code reopens the loading dialog with the server's error message as its
            // text.
            context.showLoadingDialog(error_message);
        }
    }

    @Override
    public void occurException(Throwable t){
        context.dismissLoadingDialog();
        context.showLoadingDialog();
    }

    @Override
    public void accessTokenExpire(WeipeiAccessTokenResponse loginResponse) {
        context.dismissLoadingDialog();
        context.showLoadingDialog();
    }

    @Override
    public void clientTokenExpire(WeipeiAccessTokenResponse loginResponse) {

    }

    public abstract void accessTokenSucceed(WeipeiAccessTokenResponse response);
}
