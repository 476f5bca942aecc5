/*
 * Shows a two-button alert when storage permission is missing. The positive button opens this
 * app's page in system settings, so the user can grant the permission there. The negative button
 * only closes the dialog.
 */
package com.tormenix.weipeiclient.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * 缺少权限时的提示框
 */
public class PermissionDialogUtils {

    /**
     * 缺少存储权限，可以去应用设置界面开启
     */
    public static void storagePermissionSetDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提醒");
        builder.setMessage("当前应用缺少必要的存储权限，请在设置中开启");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转到应用设置界面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package scheme with this app's package name tells the settings screen which
                // app's details page to open.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}
