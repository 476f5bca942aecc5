package com.weipei.library.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载中对话框
 */
public class LoadingBuilder {
    private Context mContext;
    private ProgressDialog mDialog;

    public LoadingBuilder(Context context) {
        mContext = context;
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(null, cancelable, null);
    }

    public void showLoadingDialog(boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialog(null, cancelable, cancelListener);
    }

    public void showLoadingDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.setMessage(msg != null ? msg : "加载中...");
        mDialog.setCancelable(cancelable);
        mDialog.setOnCancelListener(cancelListener);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void endLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isLoading() {
        return mDialog != null && mDialog.isShowing();
    }
}
