package com.weipei.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

/**
 * 常用对话框
 */
public class DialogUtils {

    public static void noNetWork(String title, Context context, OnClickListener settingListener,
                                 OnClickListener exitListener, boolean cancelable) {
        show(new AlertDialog.Builder(context).setTitle(title)
                .setMessage("当前网络不可用，请检查网络设置")
                .setPositiveButton("设置网络", settingListener)
                .setNegativeButton("退出", exitListener), cancelable);
    }

    public static void showInitFail(String title, String msg, Context context, OnClickListener exitListener,
                                    OnClickListener retryListener, boolean cancelable) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("重试", retryListener)
                .setNegativeButton("退出", exitListener), cancelable);
    }

    public static void mustUpdateVersion(String title, Context context, String log, OnClickListener updateListener,
                                         OnClickListener exitListener, boolean cancelable) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(log)
                .setPositiveButton("立即更新", updateListener)
                .setNegativeButton("退出", exitListener), cancelable);
    }

    public static void updateVersion(String title, Context context, String log, OnClickListener updateListener,
                                     OnClickListener skipListener, boolean cancelable) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(log)
                .setPositiveButton("立即更新", updateListener)
                .setNegativeButton("以后再说", skipListener), cancelable);
    }

    public static void showDoubleChoseDialog(Context context, String msg, String negativeText,
                                             OnClickListener negativeListener, String positiveText,
                                             OnClickListener positiveListener, boolean cancelable) {
        showDoubleChoseDialog(context, null, msg, negativeText, negativeListener, positiveText,
                positiveListener, cancelable);
    }

    public static void showDoubleChoseDialog(Context context, String title, String msg, String negativeText,
                                             OnClickListener negativeListener, String positiveText,
                                             OnClickListener positiveListener, boolean cancelable) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener), cancelable);
    }

    public static void showSelectDialog(Context context, String[] items, OnClickListener listener) {
        showSelectDialog(context, null, items, listener);
    }

    public static void showSelectDialog(Context context, String title, String[] items, OnClickListener listener) {
        show(new AlertDialog.Builder(context).setTitle(title).setItems(items, listener), true);
    }

    public static void showConfirmCancelDialog(Context context, String title, String msg, String positiveText,
                                               String negativeText, OnClickListener positiveListener,
                                               boolean cancelable) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, null), cancelable);
    }

    public static void showConfirmCancelDialog(String title, String msg, Context context,
                                               OnClickListener positiveListener, boolean cancelable) {
        showConfirmCancelDialog(context, title, msg, "确定", "取消", positiveListener, cancelable);
    }

    /**
     * 未绑定商户
     */
    public static void notApply(Context context, String msg, OnClickListener applyListener, boolean cancelable) {
        showSingleChoseDialog(context, msg, "暂不绑定", "去绑定", applyListener, cancelable);
    }

    /**
     * 商户绑定申请中
     */
    public static void applyFor(Context context, String msg, boolean cancelable) {
        showConfirmPromptDialog(context, msg, "确定", cancelable);
    }

    public static void showSingleChoseDialog(Context context, String msg, String negativeText, String positiveText,
                                             OnClickListener positiveListener, boolean cancelable) {
        show(new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setNegativeButton(negativeText, null)
                .setPositiveButton(positiveText, positiveListener), cancelable);
    }

    public static void showConfirmPromptDialog(Context context, String msg, String buttonText, boolean cancelable) {
        show(new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setPositiveButton(buttonText, null), cancelable);
    }

    private static void show(AlertDialog.Builder builder, boolean cancelable) {
        AlertDialog dialog = builder.setCancelable(cancelable).create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }
}
