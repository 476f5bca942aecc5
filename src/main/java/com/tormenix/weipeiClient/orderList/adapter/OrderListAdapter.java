/*
 * Fills each row of the purchase order list from an OrderListData item, and opens that order's
 * detail screen when the row is tapped. getView reuses a recycled row through the holder kept in
 * its tag. It writes the order number, status text, shop title, joined accessory titles, creation
 * time and price, then sets a fresh click listener. getStatusText picks the label from the suspend
 * flag first and the payment status second.
 */
package com.tormenix.weipeiclient.orderList.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.DateUtils;
import com.weipei.library.utils.DecimalFormat;
import com.tormenix.weipeiClient.Domain.status.OrderListSuspend;
import com.tormenix.weipeiClient.Domain.status.PaymentStatus;
import com.tormenix.weipeiClient.response.OrderListDetailResponse;
import com.tormenix.weipeiClient.response.OrderListResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.orderList.OrderListDetailActivity;

import java.util.List;

/**
 * 采购单列表adapter，点击一行进入采购单详情
 */
public class OrderListAdapter extends BaseListAdapter<OrderListResponse.OrderListData> {

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // A new row looks up its six TextViews once and stores them in the tag; a recycled row
        // reads them back, so the tag must hold an OrderViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_list, parent, false);
            holder = new OrderViewHolder();
            holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tvAccessories = (TextView) convertView.findViewById(R.id.tv_accessories);
            holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        final OrderListResponse.OrderListData item = getItem(position);
        holder.tvOrderNo.setText("采购单号：" + item.getNo());
        holder.tvOrderStatus.setText(getStatusText(item));
        holder.tvShopName.setText(item.getAccessoryShopTitle());

        // Titles are joined with 、 only between entries, so titles A, B and C give A、B、C; a null
        // list leaves the text empty.
        StringBuilder accessories = new StringBuilder();
        List<OrderListDetailResponse.AccessoriesEntity> accessoriesList = item.getAccessories();
        if (accessoriesList != null) {
            for (OrderListDetailResponse.AccessoriesEntity accessory : accessoriesList) {
                if (accessories.length() > 0) {
                    accessories.append("、");
                }
                accessories.append(accessory.getAccessoriesTitle());
            }
        }
        holder.tvAccessories.setText(accessories);
        // createdAt is passed to DateUtils.getTime with the pattern yyyy-MM-dd HH:mm:ss, and
        // DateUtils.dateFormat formats the result together with getCurrentTime().
        holder.tvOrderTime.setText(DateUtils.dateFormat(getCurrentTime(), DateUtils.getTime(item.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        holder.tvPrice.setText("¥" + DecimalFormat.formatFloatNumber(item.getPrice()));

        // The listener is replaced on every bind, so a recycled row opens the order it now shows,
        // not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderListDetailActivity.class);
                // The detail activity receives the order id under the key order_id.
                intent.putExtra("order_id", item.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private String getStatusText(OrderListResponse.OrderListData item) {
        // The suspend check comes first, so a suspended order shows 售后中 whatever its payment
        // status; the flag is compared as a string via String.valueOf.
        if (OrderListSuspend.YES.getIsSuspend().equals(String.valueOf(item.getIsSuspend()))) {
            return "售后中";
        }
        int status = item.getStatus();
        if (status == PaymentStatus.WAIT_FOR_PAY.getStatus()) {
            return "待付款";
        } else if (status == PaymentStatus.WAIT_FOR_DELIVERY.getStatus()) {
            return "待发货";
        } else if (status == PaymentStatus.ALREADY_SEND.getStatus()) {
            return "待收货";
        }
        // Any status not matched above, including values outside these three PaymentStatus
        // entries, is shown as 已完成.
        return "已完成";
    }

    private static class OrderViewHolder {
        private TextView tvOrderNo;
        private TextView tvOrderStatus;
        private TextView tvShopName;
        private TextView tvAccessories;
        private TextView tvOrderTime;
        private TextView tvPrice;
    }
}
