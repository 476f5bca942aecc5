/*
 * Lists the quotes received for an inquiry as RecyclerView rows. onBindViewHolder writes the
 * quote's title, shop title and formatted price, loads the avatar at avatarWidth square, and
 * toggles four certification badges. It also colors the price according to one of those badges,
 * wires a row click to the base class's item listener, and shows the tip block only on the last
 * row. The list field holds the item of the latest bind and is replaced on every call, so nothing
 * outside a single bind should rely on it.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.utils.QiniuImageUtils;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseRecyclerViewAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang3.StringUtils;

public class QuotePriceAdapter extends BaseRecyclerViewAdapter<InquiryDetailResponse.QuotedList, QuotePriceAdapter.QuotePriceViewHolder> {
    /**
     * Item of the most recent onBindViewHolder call. The click listener does not read it and uses
     * the holder's position instead.
     */
    private InquiryDetailResponse.QuotedList list;

    public QuotePriceAdapter(Context context) {
        super(context);
    }

    @Override
    public QuotePriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QuotePriceViewHolder viewHolder = new QuotePriceViewHolder(mInflater.inflate(R.layout.item_detail_quoted_price, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final QuotePriceViewHolder holder, int position) {
        if (datas.size() == 0) {
            holder.nullTip.setVisibility(View.VISIBLE);
            holder.liTip.setVisibility(View.VISIBLE);
        }
        holder.nullTip.setVisibility(View.GONE);
        list = datas.get(position);
        // The row's existing layout params are set back unchanged, which makes the row request a
        // new layout.
        ViewGroup.LayoutParams lp = holder.liDetailQuoted.getLayoutParams();
        holder.liDetailQuoted.setLayoutParams(lp);
        holder.repairShopName.setText(list.getTitle());
        holder.repairShop.setText(list.getAccessoryShopTitle());
        // The price is formatted by the library's DecimalFormat and prefixed with ¥.
        String price = DecimalFormat.formatFloatNumber(list.getPrice());
        holder.price.setText("¥" + price);

        // avatarUrl stays null when the quote has no avatar. null is then what the view is tagged
        // with and what the loader is asked for.
        String avatarUrl = null;
        if (StringUtils.isNotEmpty(list.getAvatar())) {
            avatarUrl  = QiniuImageUtils.generateTargetSizeImage(list.getAvatar(), avatarWidth, avatarWidth);
        }
        holder.avatar.setTag(avatarUrl);
        ImageLoader.getInstance().loadImage(avatarUrl, mDisplayImageOptions, new BaseAdapterImageLoader(holder.avatar, avatarUrl));
        
        // Each badge's visibility is set in both branches, so a reused row never keeps a badge
        // from the quote it showed before.
        if (list.isInvoiceCertification()) {
            holder.ivInvoiceCertification.setVisibility(View.VISIBLE);
        } else {
            holder.ivInvoiceCertification.setVisibility(View.GONE);
        }
        if (list.isLogisticsCertification()) {
            holder.ivLogisticsCertification.setVisibility(View.VISIBLE);
        } else {
            holder.ivLogisticsCertification.setVisibility(View.GONE);
        }
        if (list.isRealNameCertification()) {
            holder.ivRealNameCertification.setVisibility(View.VISIBLE);
        } else {
            holder.ivRealNameCertification.setVisibility(View.GONE);
        }
        // The weipei flag also sets the price color: view_orange when set and text_color
        // otherwise. Both branches set it, so reused rows are recolored.
        if (list.isWeipei_certification()) {
            holder.ivWeipeiCertification.setVisibility(View.VISIBLE);
            holder.price.setTextColor(context.getResources().getColor(R.color.view_orange));
        } else {
            holder.ivWeipeiCertification.setVisibility(View.GONE);
            holder.price.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        // The position is read with getLayoutPosition at click time rather than captured from this
        // bind, so it follows the row if items move.
        if (onItemClickListener != null) {
            holder.liDetailQuoted.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.liDetailQuoted, pos);
                }
            });
        }
        //列表最后一条显示提示icon，其他条目隐藏
        if (position < getItemCount()-1) {
            holder.liTip.setVisibility(View.GONE);
        } else {
            holder.liTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up all twelve child views of item_detail_quoted_price once per created holder. nullTip
     * is the layout's li_null view.
     */
    class QuotePriceViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView repairShopName;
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

        public QuotePriceViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            repairShopName = (TextView) itemView.findViewById(R.id.tv_repair_shop_name);
            repairShop = (TextView) itemView.findViewById(R.id.tv_repair_shop);
            lowestPrice = (TextView) itemView.findViewById(R.id.tv_lowest_price);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            liDetailQuoted = (LinearLayout) itemView.findViewById(R.id.li_detail_quoted);
            ivRealNameCertification = (ImageView) itemView.findViewById(R.id.iv_real_name_certification);
            ivLogisticsCertification = (ImageView) itemView.findViewById(R.id.iv_logistics_certification);
            ivWeipeiCertification = (ImageView) itemView.findViewById(R.id.iv_weipei_certification);
            ivInvoiceCertification = (ImageView) itemView.findViewById(R.id.iv_invoice_certification);
            liTip = (LinearLayout) itemView.findViewById(R.id.li_tip);
            nullTip = (LinearLayout) itemView.findViewById(R.id.li_null);

        }
    }
}
