/*
 * Binds inquiry-detail accessory items to RecyclerView rows. onCreateViewHolder inflates
 * item_detail_accessory_list into an AccessoryListViewHolder. onBindViewHolder fills the type
 * icon, the title, the recent quote range and a thumbnail sized from an 80 dp width, then wires
 * two clicks. A thumbnail click opens ImageBrowserActivity over the list given to setImageList,
 * and a row click forwards the holder's current position to the base class's item listener. The
 * image list is state kept apart from the item data, so the caller must set both.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.QiniuImageUtils;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseRecyclerViewAdapter;
import com.tormenix.weipeiclient.inquiryDetail.ImageBrowserActivity;
import com.tormenix.weipeiclient.utils.DisplayUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class AccessoryListAdapter extends BaseRecyclerViewAdapter<InquiryDetailResponse.AccessoriesList, AccessoryListAdapter.AccessoryListViewHolder> {
    /**
     * Thumbnail side in pixels, computed once from 80 dp so that every row requests the same
     * square size.
     */
    private int accessoryWidth;

    public AccessoryListAdapter(Context context) {
        super(context);
        accessoryWidth = DisplayUtils.dp2pix(context, 80);
    }

    /**
     * Image URLs handed to the image browser. A click looks up the item's own getOriginalImage
     * string in this list to choose the starting index, so the list is meant to hold those same
     * strings.
     */
    private ArrayList<String> imageList;

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    @Override
    public AccessoryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccessoryListViewHolder(mInflater.inflate(R.layout.item_detail_accessory_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final AccessoryListViewHolder holder, int position) {
        // With no data nothing is bound, and the row keeps its previous content.
        if (datas != null && datas.size() > 0) {
            final InquiryDetailResponse.AccessoriesList list = datas.get(position);
            // The row's existing layout params are set back unchanged, which makes the row request
            // a new layout.
            ViewGroup.LayoutParams lp = holder.liDetailAccessoryList.getLayoutParams();
            holder.liDetailAccessoryList.setLayoutParams(lp);
            if (list != null) {
                // Tag 0 hides the type icon, and 1, 2 and 3 each pick a drawable. Any other value
                // leaves the icon as the reused holder last had it.
                int tag = list.getTag();
                if (tag == 0) {
                    holder.ivAccessoryType.setVisibility(View.GONE);
                } else if (tag == 1) {
                    holder.ivAccessoryType.setVisibility(View.VISIBLE);
                    holder.ivAccessoryType.setImageResource(R.drawable.special_accessory);
                } else if (tag == 2) {
                    holder.ivAccessoryType.setVisibility(View.VISIBLE);
                    holder.ivAccessoryType.setImageResource(R.drawable.universally_accessory);
                } else if (tag == 3) {
                    holder.ivAccessoryType.setVisibility(View.VISIBLE);
                    holder.ivAccessoryType.setImageResource(R.drawable.customer_accessory);
                }
                holder.tvAccessoryName.setText(list.getAccessoriesTitle());

                double lowPrice = list.getRecentLowPrice();
                double highPrice = list.getRecentHighPrice();
                // Either bound being 0 counts as no quote: the label switches to the placeholder
                // text and the price is hidden. Otherwise both bounds are formatted and shown as
                // ￥low-￥high. Both branches set the label and the price visibility, so a reused
                // holder never keeps the other case's state.
                if (lowPrice == 0 || highPrice == 0) {
                    holder.tvNewestQuote.setText("暂无参考报价");
                    holder.tvNewestQuotePrice.setVisibility(View.GONE);
                } else {
                    String lowPrices = DecimalFormat.formatFloatNumber(lowPrice);
                    String highPrices = DecimalFormat.formatFloatNumber(highPrice);
                    holder.tvNewestQuote.setText("近期报价:");
                    holder.tvNewestQuotePrice.setVisibility(View.VISIBLE);
                    holder.tvNewestQuotePrice.setText("￥" + lowPrices + "-" + "￥" + highPrices);
                }

                if (StringUtils.isNotEmpty(list.getOriginalImage())) {
                    // The stored URL is turned into one for an accessoryWidth by accessoryWidth
                    // image. The view is tagged with that URL, and the same URL goes to the loader
                    // callback together with the view.
                    String url = QiniuImageUtils.generateTargetSizeImage(list.getOriginalImage(), accessoryWidth, accessoryWidth);
                    holder.ivAccessoryImage.setTag(url);
                    ImageLoader.getInstance().loadImage(url, mDisplayImageOptions, new BaseAdapterImageLoader(holder.ivAccessoryImage, url));
                    holder.ivAccessoryImage.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, unlike GONE, keeps the space the image takes in the row's layout.
                    holder.ivAccessoryImage.setVisibility(View.INVISIBLE);
                }
            }
            // The listener captures this bind's item, so a reused holder gets a fresh listener on
            // each bind and never opens an earlier item's image.
            holder.ivAccessoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (list != null && StringUtils.isNotEmpty(list.getOriginalImage())) {
                        String accessoryImage = list.getOriginalImage();
                        // setImageList must have been called before this click. If the item's URL
                        // is not in the list, indexOf returns -1, and -1 is what the browser
                        // receives as image_index.
                        if (StringUtils.isNotEmpty(accessoryImage) && imageList.size() > 0) {
                            Intent intent = new Intent(context, ImageBrowserActivity.class);
                            intent.putExtra("image_list", imageList);
                            intent.putExtra("image_index", imageList.indexOf(accessoryImage));
                            context.startActivity(intent);
                        }
                    }
                }
            });

            // The position is read with getLayoutPosition at click time, so it matches the row's
            // current place even if items moved after this bind.
            if (onItemClickListener != null) {
                holder.liDetailAccessoryList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        int pos = holder.getLayoutPosition();
                        Logger.e("test:pos" + pos);
                        onItemClickListener.onItemClick(holder.liDetailAccessoryList, pos);
                    }
                });
            }
            //列表最后一条显示提示icon，其他条目隐藏
            if (position < getItemCount() - 1) {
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
        RoundImageView ivAccessoryImage;

        AccessoryListViewHolder(View itemView) {
            super(itemView);
            ivAccessoryType = (ImageView) itemView.findViewById(R.id.iv_accessory_type);
            tvAccessoryName = (TextView) itemView.findViewById(R.id.tv_accessory_name);
            tvNewestQuote = (TextView) itemView.findViewById(R.id.tv_newest_quote);
            tvNewestQuotePrice = (TextView) itemView.findViewById(R.id.tv_newest_quote_price);
            liDetailAccessoryList = (LinearLayout) itemView.findViewById(R.id.li_detail_accessory_list);
            liContentLayout = (LinearLayout) itemView.findViewById(R.id.accessory_content_layout);
            tvTip = (TextView) itemView.findViewById(R.id.tv_tip);
            liTip = (LinearLayout) itemView.findViewById(R.id.li_tip);
            ivAccessoryImage = (RoundImageView) itemView.findViewById(R.id.iv_accessory_image);
        }
    }
}
