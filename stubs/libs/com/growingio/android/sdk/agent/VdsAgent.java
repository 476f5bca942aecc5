// Stand-in for the GrowingIO tracking agent: records nothing and passes each call through.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

public class VdsAgent {

    /**
     * This stub records nothing, unlike the GrowingIO agent, which tracks each click it is given.
     */
    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public static void loadUrl(View webView, String url) {
        ((WebView) webView).loadUrl(url);
    }
}
