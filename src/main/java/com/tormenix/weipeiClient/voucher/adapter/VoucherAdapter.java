/*
 * Lists vouchers as cards showing amount, title and notes. The whole list follows one status set
 * through setStatus: a used status turns every card gray with a stamp, and any other status shows
 * orange cards without one.
 */
package com.tormenix.weipeiclient.voucher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.DecimalFormat;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.status.VoucherStatus;

/**
 * 代金券列表，已使用的代金券显示为灰色并盖章
 */
public class VoucherAdapter extends BaseListAdapter<CashCouponsList> {
    /**
     * Holds 0 until setStatus is called, and is compared with VoucherStatus.USED on every row.
     */
    private int status;

    public VoucherAdapter(Context context) {
        super(context);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherViewHolder holder;
        // The holder in the view tag limits the five lookups to the first inflation of each row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_voucher, null);
            holder = new VoucherViewHolder();
            holder.liVoucher = (LinearLayout) convertView.findViewById(R.id.li_chose_voucher);
            holder.tvCash = (TextView) convertView.findViewById(R.id.tv_cash);
            holder.tvShop = (TextView) convertView.findViewById(R.id.tv_shop);
            holder.tvExplain = (TextView) convertView.findViewById(R.id.tv_explain);
            holder.ivStamp = (ImageView) convertView.findViewById(R.id.iv_stamp);
            convertView.setTag(holder);
        } else {
            holder = (VoucherViewHolder) convertView.getTag();
        }
        CashCouponsList item = getItem(position);
        // A null item keeps the recycled row's previous content.
        if (item == null) {
            return convertView;
        }
        // For example, 500 becomes 5.0 before DecimalFormat formats it; no currency sign is added
        // here.
        holder.tvCash.setText(DecimalFormat.formatFloatNumber(item.getAmount() / 100d));
        holder.tvShop.setText(item.getTitle());
        holder.tvExplain.setText(item.getNotes());
        // Both branches set the background and the stamp, because a recycled row may still carry
        // the other style. Rows already drawn keep their old style after setStatus until the list
        // is redrawn.
        if (status == VoucherStatus.USED.getStatus()) {
            holder.liVoucher.setBackgroundResource(R.drawable.card_gray_android);
            holder.ivStamp.setVisibility(View.VISIBLE);
        } else {
            holder.liVoucher.setBackgroundResource(R.drawable.card_orange_android);
            holder.ivStamp.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class VoucherViewHolder {
        LinearLayout liVoucher;
        TextView tvCash;
        TextView tvShop;
        TextView tvExplain;
        ImageView ivStamp;
    }
}
