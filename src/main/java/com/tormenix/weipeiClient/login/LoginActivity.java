/*
 * Signs in with a mobile number and password: both must be non-empty before the request is sent,
 * and the submit button shows progress until a listener callback stops it. Success saves the
 * login, starts the main screen and finishes this one; an expired client token is refreshed and
 * the login resent with the fields as they then read.
 */
package com.tormenix.weipeiclient.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.WeipeiLoginResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.user.RegisterActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;

import org.apache.commons.lang3.StringUtils;

/**
 * 登录：手机号和密码
 */
public class LoginActivity extends BaseActivity {

    private EditText mobileEdit;
    private EditText etPassword;
    /**
     * Shows loading text while a request is in flight; each callback that ends the attempt calls
     * stopProgress.
     */
    private ProgressButton btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnSubmit = (ProgressButton) findViewById(R.id.btn_submit);
        tvTitle.setText("登录");
        btnSubmit.setText("登录");
        btnSubmit.setLoadingText("正在登录");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLogin();
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    private void requestLogin() {
        // trimToEmpty strips surrounding whitespace, so a field of spaces counts as empty; the
        // password is not trimmed, so spaces alone pass the check.
        String mobile = StringUtils.trimToEmpty(mobileEdit.getText().toString());
        String password = etPassword.getText().toString();
        if (StringUtils.isEmpty(mobile)) {
            showMessageByToast("请填入手机号码");
        } else if (StringUtils.isEmpty(password)) {
            showMessageByToast("请填入密码");
        } else {
            // Progress starts only after both checks pass, so a rejected form never leaves the
            // button loading.
            btnSubmit.startProgress();
            repairShopClientServiceAdapter.requestLogin(mobile, password, new LoginListener());
        }
    }

    private class LoginListener implements ControllerListener<WeipeiLoginResponse> {

        @Override
        public void succeed(WeipeiLoginResponse loginResponse) {
            btnSubmit.stopProgress();
            // 启动页凭这些自动登录
            WeipeiCache.keepLogin(loginResponse);
            mApplication.checkToUpdateContactTable(loginResponse);

            registerLeancloud(loginResponse.getUser());

            Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(mainIntent);
            // Finishing removes the login screen, so back from the main screen does not return
            // here.
            finish();
        }

        @Override
        public void fail(int status, String message, WeipeiLoginResponse response) {
            btnSubmit.stopProgress();
            showMessageByToast(message);
        }

        @Override
        public void occurException(Throwable t) {
            btnSubmit.stopProgress();
            showMessageByToast(null);
        }

        @Override
        public void accessTokenExpire(WeipeiLoginResponse response) {
            btnSubmit.stopProgress();
            // An expired access token during login is shown as the response's error text rather
            // than renewed.
            showMessageByToast(response.getError_msg());
        }

        @Override
        public void clientTokenExpire(WeipeiLoginResponse response) {
            // The button keeps its progress state during the refresh; the resent login skips the
            // empty checks and re-reads both fields.
            refreshToken(new RefreshTokenListener(LoginActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    String mobile = StringUtils.trimToEmpty(mobileEdit.getText().toString());
                    // A new LoginListener handles the retried call, so another client token expiry
                    // would refresh again.
                    repairShopClientServiceAdapter.requestLogin(mobile, etPassword.getText().toString(), new LoginListener());
                }

                @Override
                public void fail(int errorCode, String errorMsg, GetTokenResponse response) {
                    // A failed refresh ends the attempt here, since no login callback will follow.
                    btnSubmit.stopProgress();
                    showMessageByToast(errorMsg);
                }

                @Override
                public void occurException(Throwable throwable) {
                    btnSubmit.stopProgress();
                    showMessageByToast(null);
                }
            });
        }
    }
}
