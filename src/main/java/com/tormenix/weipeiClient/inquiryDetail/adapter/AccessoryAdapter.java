/*
 * Fills a ListView with one row per accessory, using the classic convertView holder pattern. Each
 * row shows a type icon chosen from the item's tag, the title and a raw low-to-high price range. A
 * tip area is shown only on the last row.
 */
package com.tormenix.weipeiclient.inquiryDetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weipei.library.common.BaseListAdapter;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiclient.R;

public class AccessoryAdapter extends BaseListAdapter<InquiryDetailResponse.AccessoriesList> {

    public AccessoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccessoryViewHolder viewHolder;
        // The first use of a row inflates it and caches the child lookups in a holder stored as
        // the view's tag. Recycled rows reuse that holder.
        if(convertView == null){
            // With a null parent, the layout params on the item root are ignored when inflating.
            convertView = inflater.inflate(R.layout.item_detail_accessory_list, null);
            viewHolder = new AccessoryViewHolder();
            viewHolder.ivAccessoryType = (ImageView)convertView.findViewById(R.id.iv_accessory_type);
            viewHolder.tvAccessoryName = (TextView)convertView.findViewById(R.id.tv_accessory_name);
            viewHolder.tvNewestQuote = (TextView)convertView.findViewById(R.id.tv_newest_quote);
            viewHolder.tvNewestQuotePrice = (TextView)convertView.findViewById(R.id.tv_newest_quote_price);
            viewHolder.liDetailAccessoryList = (LinearLayout)convertView.findViewById(R.id.li_detail_accessory_list);
            viewHolder.liContentLayout = (LinearLayout)convertView.findViewById(R.id.accessory_content_layout);
            viewHolder.tvTip = (TextView)convertView.findViewById(R.id.tv_tip);
            viewHolder.liTip = (LinearLayout)convertView.findViewById(R.id.li_tip);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (AccessoryViewHolder)convertView.getTag();
        }
        InquiryDetailResponse.AccessoriesList list = getItem(position);
        if(list != null){
            int tag = list.getTag();
            // The icon is made visible again first because a recycled row may have been hidden by
            // an earlier tag 0 item. Tags other than 0 to 3 keep whatever icon the recycled row
            // last showed.
            viewHolder.ivAccessoryType.setVisibility(View.VISIBLE);
            if(tag == 0){
                viewHolder.ivAccessoryType.setVisibility(View.GONE);
            }else if(tag == 1){
                viewHolder.ivAccessoryType.setImageResource(R.drawable.special_accessory);
            }else if(tag == 2){
                viewHolder.ivAccessoryType.setImageResource(R.drawable.universally_accessory);
            }else if(tag == 3){
                viewHolder.ivAccessoryType.setImageResource(R.drawable.customer_accessory);
            }
            viewHolder.tvAccessoryName.setText(list.getAccessories_title());
            // Prices are joined unformatted, with no check for zero values.
            viewHolder.tvNewestQuotePrice.setText("￥"+list.getRecent_low_price() + "-" + "￥" +list.getRecent_high_price());
            // Only the final position shows the tip. With 3 items, positions 0 and 1 hide it and
            // position 2 shows it.
            if (position < (getCount() - 1)) {
                viewHolder.liTip.setVisibility(View.GONE);
            } else {
                viewHolder.liTip.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class AccessoryViewHolder{
        ImageView ivAccessoryType;
        TextView tvAccessoryName;
        TextView tvNewestQuote;
        TextView tvNewestQuotePrice;
        LinearLayout liDetailAccessoryList;
        LinearLayout liContentLayout;
        TextView tvTip;
        LinearLayout liTip;
    }
}
