/*
 * Binds accessory items from the base class list to RecyclerView rows. Each row shows a type icon
 * taken from the item's tag, the title, and either a formatted price range or a "no reference
 * quote" message. Rows forward clicks to the base class listener, and only the last row shows a
 * tip area. The row layout and the icon rules are the same as in the ListView accessory adapter.
 */
package com.tormenix.weipeiclient.inquiryDetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.utils.Logger;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiclient.R;

public class AccessoryListAdapter extends BaseRecyclerViewAdapter<InquiryDetailResponse.AccessoriesList, AccessoryListAdapter.AccessoryListViewHolder> {
    /**
     * Holds the item bound most recently and is overwritten on every bind. It is not read outside
     * onBindViewHolder.
     */
    private InquiryDetailResponse.AccessoriesList list;
    public AccessoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public AccessoryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the layout params from the XML root,
        // and RecyclerView attaches the view itself.
        AccessoryListViewHolder viewHolder = new AccessoryListViewHolder(mInflater.inflate(R.layout.item_detail_accessory_list, parent, false));
        return viewHolder;

    }


    @Override
    public void onBindViewHolder(final AccessoryListViewHolder holder, final int position) {
        if (datas != null && datas.size() > 0) {
            list = datas.get(position);
            ViewGroup.LayoutParams lp = holder.liDetailAccessoryList.getLayoutParams();
            holder.liDetailAccessoryList.setLayoutParams(lp);
            int tag = list.getTag();
            // Resets visibility because a recycled holder may still be hidden from a tag 0 item.
            holder.ivAccessoryType.setVisibility(View.VISIBLE);
            if (tag == 0) {
                holder.ivAccessoryType.setVisibility(View.GONE);
            } else if (tag == 1) {
                holder.ivAccessoryType.setImageResource(R.drawable.special_accessory);
            } else if (tag == 2) {
                holder.ivAccessoryType.setImageResource(R.drawable.universally_accessory);
            } else if (tag == 3) {
                holder.ivAccessoryType.setImageResource(R.drawable.customer_accessory);
            }
            holder.tvAccessoryName.setText(list.getAccessories_title());
            double lowPrice = list.getRecent_low_price();
            double highPrice = list.getRecent_high_price();
            // A range appears only when both prices are non-zero. For example, a low price of 0
            // and a high price of 50 shows the "no reference quote" text and hides the price view.
            if (lowPrice != 0 && highPrice != 0) {
                String lowPrices = DecimalFormat.formatFloatNumber(lowPrice);
                String highPrices = DecimalFormat.formatFloatNumber(highPrice);
                holder.tvNewestQuote.setText("近期报价:");
                holder.tvNewestQuotePrice.setVisibility(View.VISIBLE);
                holder.tvNewestQuotePrice.setText("￥" + lowPrices + "-" + "￥" + highPrices);
            } else {
                holder.tvNewestQuote.setText("暂无参考报价");
                holder.tvNewestQuotePrice.setVisibility(View.GONE);
            }

            // A click listener is attached only if one is set before this row binds. A holder
            // bound earlier without one keeps no listener until it is bound again.
            if (onItemClickListener != null) {
                holder.liDetailAccessoryList.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                       // The position is read when the click happens, so it reflects any moves
                       // since binding rather than the captured position.
                       int pos = holder.getLayoutPosition();
                        Logger.e("test:pos" + pos);
                        onItemClickListener.onItemClick(holder.liDetailAccessoryList, pos);
                    }
                });
            }
            // Only the final position shows the tip, using the count from getItemCount.
            if (position < (getItemCount() - 1)) {
                holder.liTip.setVisibility(View.GONE);
            } else {
                holder.liTip.setVisibility(View.VISIBLE);
            }
        }
    }

    class AccessoryListViewHolder extends RecyclerView.ViewHolder {
       @Bind(R.id.iv_accessory_type)
       ImageView ivAccessoryType;
       @Bind(R.id.tv_accessory_name)
       TextView tvAccessoryName;
       @Bind(R.id.tv_newest_quote)
       TextView tvNewestQuote;
       @Bind(R.id.tv_newest_quote_price)
       TextView tvNewestQuotePrice;
        LinearLayout liDetailAccessoryList;
        LinearLayout liContentLayout;
        TextView tvTip;
        LinearLayout liTip;

        /**
         * The constructor looks up all eight views itself, including the four that carry binding
         * annotations.
         */
        public AccessoryListViewHolder(View itemView) {
            super(itemView);
            ivAccessoryType = (ImageView)itemView.findViewById(R.id.iv_accessory_type);
            tvAccessoryName = (TextView)itemView.findViewById(R.id.tv_accessory_name);
            tvNewestQuote = (TextView)itemView.findViewById(R.id.tv_newest_quote);
            tvNewestQuotePrice = (TextView)itemView.findViewById(R.id.tv_newest_quote_price);
            liDetailAccessoryList = (LinearLayout)itemView.findViewById(R.id.li_detail_accessory_list);
            liContentLayout = (LinearLayout)itemView.findViewById(R.id.accessory_content_layout);
            tvTip = (TextView)itemView.findViewById(R.id.tv_tip);
            liTip = (LinearLayout)itemView.findViewById(R.id.li_tip);
        }
    }
}
