/*
 * Builds rows for a list of users who viewed an inquiry, using the same recycled-holder pattern.
 * getView inflates the viewer row once per row, caches its child views in a ViewerViewHolder, then
 * fills the title, the shop title, a 45 dp avatar loaded through ImageLoader and a read-time
 * label. The label comes from DateUtils.viewerDate, which compares the time returned by
 * getCurrentTime() with the item's read time. The chat icon only shows a short toast, after
 * reporting the click to the analytics agent.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weipei.library.common.BaseAdapterImageLoadObserver;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.DateUtils;
import com.weipei.library.utils.QiniuImageUtils;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.utils.DisplayUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewerAdapter extends BaseListAdapter<InquiryDetailResponse.ViewerList> {
    /**
     * Avatar width and height in pixels, derived once from 45 dp for the context's density.
     */
    private int avatarWidth;

    public ViewerAdapter(Context context) {
        super(context);
        avatarWidth = DisplayUtils.dp2pix(context, 45);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewerViewHolder holder;
        // Inflates and looks up the views only when no recycled row is supplied; the holder is
        // kept as the row's tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_detail_viewer, null);

            holder = new ViewerViewHolder();

            holder.ciAvatar = (CircleImageView) convertView.findViewById(R.id.ci_avatar);

            holder.tvRepairShopName = (TextView) convertView.findViewById(R.id.tv_repair_shop_name);

            holder.tvRepairShop = (TextView) convertView.findViewById(R.id.tv_repair_shop);

            holder.tvInquiryTime = (TextView) convertView.findViewById(R.id.tv_inquiry_time);

            holder.ivChat = (ImageView) convertView.findViewById(R.id.iv_chat);

            holder.liDetailViewer = (LinearLayout) convertView.findViewById(R.id.li_detail_viewer);

            holder.nullTip = (LinearLayout) convertView.findViewById(R.id.li_null);

            convertView.setTag(holder);

        } else {
            holder = (ViewerViewHolder) convertView.getTag();
        }

        InquiryDetailResponse.ViewerList MessageItem = getItem(position);

        // A null item leaves the row as it was and skips all binding.
        if (MessageItem == null) {
            return convertView;
        }

        holder.tvRepairShopName.setText(MessageItem.getTitle());

        holder.tvRepairShop.setText(MessageItem.getShopTitle());

        String avatarUrl = null;

        if (MessageItem.getAvatar() != null) {
            avatarUrl = QiniuImageUtils.generateTargetSizeImage(MessageItem.getAvatar(), avatarWidth, avatarWidth);
        }

        holder.ciAvatar.setTag(avatarUrl);

        ImageLoader.getInstance().loadImage(avatarUrl, mDisplayImageOptions, new BaseAdapterImageLoadObserver(holder.ciAvatar, avatarUrl));

        // The item's read time is the second argument to viewerDate, and the reference time comes
        // from getCurrentTime(), which is called unqualified and is therefore inherited.
        long expireTime = MessageItem.getReadTime();

        long currentTime = getCurrentTime();

        String dateFormat = DateUtils.viewerDate(currentTime, expireTime);

        holder.tvInquiryTime.setText(dateFormat);

        // A fresh listener is set on each bind and replaces the one from the previous item on a
        // recycled row. VdsAgent.onClick runs first so the analytics SDK records the click, and
        // the toast is shown through VdsAgent.showToast.
        holder.ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                VdsAgent.showToast(Toast.makeText(mContext, "联系TA", Toast.LENGTH_SHORT));
            }
        });

        return convertView;
    }

    /**
     * Child views of one viewer row, cached as the row's tag so they are looked up only once.
     */
    private class ViewerViewHolder {
        CircleImageView ciAvatar;

        TextView tvRepairShopName;

        TextView tvRepairShop;

        TextView tvInquiryTime;

        ImageView ivChat;

        LinearLayout liDetailViewer;

        LinearLayout nullTip;
    }
}
