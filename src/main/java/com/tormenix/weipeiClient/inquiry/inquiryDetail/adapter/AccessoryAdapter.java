/*
 * Fills the rows of a classic list view with accessory items from an inquiry detail response.
 * getView inflates item_detail_accessory_list only when no row is offered for reuse, and caches
 * the child views in an AccessoryViewHolder stored as the row's tag. On every call it rewrites the
 * type icon, the title and the recent price range from the item at that position. Items and the
 * count come from the base list adapter, and only the last row shows the tip block.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiclient.R;

import org.apache.commons.lang3.StringUtils;

public class AccessoryAdapter extends BaseListAdapter<InquiryDetailResponse.AccessoriesList> {
    public AccessoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccessoryViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views are looked up once. A reused row gets its holder back from the tag and skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_detail_accessory_list, null);
            viewHolder = new AccessoryViewHolder();
            viewHolder.ivAccessoryType = (ImageView) convertView.findViewById(R.id.iv_accessory_type);
            viewHolder.tvAccessoryName = (TextView) convertView.findViewById(R.id.tv_accessory_name);
            viewHolder.tvNewestQuote = (TextView) convertView.findViewById(R.id.tv_newest_quote);
            viewHolder.tvNewestQuotePrice = (TextView) convertView.findViewById(R.id.tv_newest_quote_price);
            viewHolder.liDetailAccessoryList = (LinearLayout) convertView.findViewById(R.id.li_detail_accessory_list);
            viewHolder.liContentLayout = (LinearLayout) convertView.findViewById(R.id.accessory_content_layout);
            viewHolder.tvTip = (TextView) convertView.findViewById(R.id.tv_tip);
            viewHolder.liTip = (LinearLayout) convertView.findViewById(R.id.li_tip);
            viewHolder.ivAccessoryImage = (RoundImageView) convertView.findViewById(R.id.iv_accessory_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccessoryViewHolder) convertView.getTag();
        }
        // A null item leaves a reused row showing whatever it showed before.
        final InquiryDetailResponse.AccessoriesList list = getItem(position);
        if (list != null) {
            // Tag 0 hides the type icon, and 1, 2 and 3 each pick a drawable. Any other value
            // leaves the icon as a reused row last had it.
            int tag = list.getTag();
            if (tag == 0) {
                viewHolder.ivAccessoryType.setVisibility(View.GONE);
            } else if (tag == 1) {
                viewHolder.ivAccessoryType.setVisibility(View.VISIBLE);
                viewHolder.ivAccessoryType.setImageResource(R.drawable.special_accessory);
            } else if (tag == 2) {
                viewHolder.ivAccessoryType.setVisibility(View.VISIBLE);
                viewHolder.ivAccessoryType.setImageResource(R.drawable.universally_accessory);
            } else if (tag == 3) {
                viewHolder.ivAccessoryType.setVisibility(View.VISIBLE);
                viewHolder.ivAccessoryType.setImageResource(R.drawable.customer_accessory);
            }
            viewHolder.tvAccessoryName.setText(list.getAccessoriesTitle());

            // The raw low and high values are joined unformatted as ￥low-￥high.
            viewHolder.tvNewestQuotePrice.setText("￥" + list.getRecentLowPrice() + "-" + "￥" + list.getRecentHighPrice());

            if (StringUtils.isNotEmpty(list.getOriginalImage())) {
            }
            //列表最后一条显示提示icon，其他条目隐藏
            if (position < getCount() - 1) {
                viewHolder.liTip.setVisibility(View.GONE);
            } else {
                viewHolder.liTip.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views. It is filled once per inflated row and kept in that row's tag.
     */
    private class AccessoryViewHolder {
        RoundImageView ivAccessoryImage;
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
