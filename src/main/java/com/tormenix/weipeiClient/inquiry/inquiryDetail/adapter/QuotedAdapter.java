/*
 * Builds each row of a list of quoted-price entries from an inquiry detail. The first time a row
 * is inflated, its child views are looked up once and kept in a QuotedViewHolder stored as the
 * row's tag; getView then fills them from the item at the position. The avatar is requested at a
 * fixed 45 dp square through the URL resizing helper and loaded asynchronously by ImageLoader,
 * with an observer bound to the avatar view and URL. Certification badges and the price colour
 * follow the item's flags, and the footer tip appears only under the last row.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weipei.library.common.BaseAdapterImageLoadObserver;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.QiniuImageUtils;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.utils.DisplayUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class QuotedAdapter extends BaseListAdapter<InquiryDetailResponse.QuotedList> {
    /**
     * Pixel size used for both width and height of the requested avatar, computed once in the
     * constructor from 45 dp at the context's display density.
     */
    private int avatarWidth;

    public QuotedAdapter(Context context) {
        super(context);
        avatarWidth = DisplayUtils.dp2pix(context, 45);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final QuotedViewHolder holder;

        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and its views are looked up once; setTag stores the holder so that later reuse skips
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_detail_quoted_price, null);

            holder = new QuotedViewHolder();

            holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);

            holder.repairShopName = (TextView) convertView.findViewById(R.id.tv_repair_shop_name);

            holder.repairShop = (TextView) convertView.findViewById(R.id.tv_repair_shop);

            holder.lowestPrice = (TextView) convertView.findViewById(R.id.tv_lowest_price);

            holder.price = (TextView) convertView.findViewById(R.id.tv_price);

            holder.liDetailQuoted = (LinearLayout) convertView.findViewById(R.id.li_detail_quoted);

            holder.ivRealNameCertification = (ImageView) convertView.findViewById(R.id.iv_real_name_certification);

            holder.ivLogisticsCertification = (ImageView) convertView.findViewById(R.id.iv_logistics_certification);

            holder.ivWeipeiCertification = (ImageView) convertView.findViewById(R.id.iv_weipei_certification);

            holder.ivInvoiceCertification = (ImageView) convertView.findViewById(R.id.iv_invoice_certification);

            holder.liTip = (LinearLayout) convertView.findViewById(R.id.li_tip);

            holder.nullTip = (LinearLayout) convertView.findViewById(R.id.li_null);

            convertView.setTag(holder);

        } else {
            // A recycled row carries the holder it was given when it was first inflated.
            holder = (QuotedViewHolder) convertView.getTag();
        }

        InquiryDetailResponse.QuotedList MessageItem = getItem(position);

        // A null item returns the row untouched, so a recycled row keeps whatever its views last
        // showed.
        if (MessageItem == null) {
            return convertView;
        }

        holder.repairShopName.setText(MessageItem.getTitle());

        holder.repairShop.setText(MessageItem.getAccessoryShopTitle());

        // Concatenates the yuan sign with whatever getPrice returns, e.g. a price of 120 shows
        // "¥120".
        holder.price.setText("¥"+MessageItem.getPrice());

        // Stays null when the item has no avatar, and that null URL is passed on to the tag and
        // the loader.
        String avatarUrl = null;

        if (MessageItem.getAvatar() != null) {
            avatarUrl = QiniuImageUtils.generateTargetSizeImage(MessageItem.getAvatar(), avatarWidth, avatarWidth);
        }

        // Tags the avatar view with the URL of the item now bound, so the view records which image
        // it belongs to even after the row is recycled.
        holder.avatar.setTag(avatarUrl);

        ImageLoader.getInstance().loadImage(avatarUrl, mDisplayImageOptions, new BaseAdapterImageLoadObserver(holder.avatar, avatarUrl));

        // Every badge sets both VISIBLE and GONE because rows are recycled: a badge shown for one
        // item must be hidden again when the row is reused for an item without it.
        if(MessageItem.isInvoiceCertification()) {
            holder.ivInvoiceCertification.setVisibility(View.VISIBLE);
        }else {
            holder.ivInvoiceCertification.setVisibility(View.GONE);
        }

        if(MessageItem.isLogisticsCertification()) {
            holder.ivLogisticsCertification.setVisibility(View.VISIBLE);
        }else {
            holder.ivLogisticsCertification.setVisibility(View.GONE);
        }

        if(MessageItem.isRealNameCertification()) {
            holder.ivRealNameCertification.setVisibility(View.VISIBLE);
        }else {
            holder.ivRealNameCertification.setVisibility(View.GONE);
        }

        // This flag also switches the price colour between orange and the normal text colour, and
        // both branches set a colour for the same recycling reason.
        if(MessageItem.isWeipei_certification()) {
            holder.ivWeipeiCertification.setVisibility(View.VISIBLE);
            holder.price.setTextColor(mContext.getResources().getColor(R.color.view_orange));
        }else {
            holder.ivWeipeiCertification.setVisibility(View.GONE);
            holder.price.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }

        // Only the last position shows the tip. For example, with 3 items, positions 0 and 1 hide
        // it and position 2 shows it.
        if(position < getCount() - 1) {

            holder.liTip.setVisibility(View.GONE);

        }else {
            holder.liTip.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * References to one row's child views, looked up once at inflation and reused on every later
     * bind of that row.
     */
    private class QuotedViewHolder {
        CircleImageView avatar;
        TextView repairShopName;//修理厂名称
        TextView repairShop;
        TextView lowestPrice;
        TextView price;
        LinearLayout liDetailQuoted;
        ImageView ivRealNameCertification;
        ImageView ivLogisticsCertification;
        ImageView ivWeipeiCertification;
        ImageView ivInvoiceCertification;
        LinearLayout liTip;
        LinearLayout nullTip;
    }
}
