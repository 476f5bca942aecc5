/*
 * Wraps a full-width popup of payment choices shown at the bottom of the screen. The constructor
 * inflates the layout and keeps its option views. Callers attach click listeners with the chose
 * methods, call onCancel to make the cancel option dismiss, and toggle the tvWhiteFinance option;
 * show anchors the popup.
 */
package com.tormenix.weipeiclient.widget.popupWindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormenix.weipeiclient.R;

/**
 * 从底部弹出的支付方式选择：微信、支付宝、白条
 */
public class PayMethodPopupWindow {
    private PopupWindow mWindow;
    private TextView tvWeChat;
    private TextView tvAliPay;
    private TextView tvWhiteFinance;
    private TextView tvCancel;

    public PayMethodPopupWindow(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.window_pay_method, null);
        tvWeChat = (TextView) view.findViewById(R.id.tv_we_chat);
        tvAliPay = (TextView) view.findViewById(R.id.tv_ali_pay);
        tvWhiteFinance = (TextView) view.findViewById(R.id.tv_white_finance);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, with outside touches enabled, so touching outside the popup or pressing back
        // closes it.
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        // A non-null background is set; it is transparent, so the layout's own look shows through.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showWhiteFinanceView() {
        tvWhiteFinance.setVisibility(View.VISIBLE);
    }

    public void hideWhiteFinanceView() {
        tvWhiteFinance.setVisibility(View.GONE);
    }

    public void onCancel() {
        // The cancel option does nothing until onCancel has been called once.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void choseWeChat(View.OnClickListener listener) {
        // Listeners passed here do not close the popup; the caller closes it through dismiss.
        tvWeChat.setOnClickListener(listener);
    }

    public void choseAliPay(View.OnClickListener listener) {
        tvAliPay.setOnClickListener(listener);
    }

    public void choseWhiteFinance(View.OnClickListener listener) {
        tvWhiteFinance.setOnClickListener(listener);
    }

    public void show(View anchor) {
        mWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
