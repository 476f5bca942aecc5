/*
 * Renders shop profiles in a ListView, each row showing name, address and a square avatar loaded
 * through ImageLoader. Each row's child views are cached in a holder stored as the row's tag.
 * Tapping a row starts ShopInfoActivity with the shop's id and the ACCESSORY_SHOP type, so every
 * row here is treated as that shop type whatever the profile contains.
 */
package com.tormenix.weipeiclient.basicInfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weipei.library.common.BaseAdapterImageLoadObserver;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.QiniuImageUtils;
import com.tormenix.weipeiClient.Domain.ShopProfile;
import com.tormenix.weipeiClient.Domain.status.ShopType;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.basicInfo.ShopInfoActivity;
import com.tormenix.weipeiclient.utils.DisplayUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 配件商列表adapter，点击一行打开商户详情
 */
public class ShopListAdapter extends BaseListAdapter<ShopProfile> {
    /**
     * Avatar edge in pixels, converted once from 60dp in the constructor and used for both width
     * and height of the requested image.
     */
    private int avatarWidth;

    public ShopListAdapter(Context context) {
        super(context);
        avatarWidth = DisplayUtils.dp2pix(context, 60);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShopViewHolder holder;
        // A new row inflates the layout and caches its four child views in a holder set as the
        // tag; a recycled row reuses that holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_list, null);
            holder = new ShopViewHolder();
            holder.liShopItem = (LinearLayout) convertView.findViewById(R.id.li_shop_item);
            holder.ivShopAvatar = (ImageView) convertView.findViewById(R.id.iv_shop_avatar);
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tvShopAddress = (TextView) convertView.findViewById(R.id.tv_shop_address);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }

        final ShopProfile shop = getItem(position);
        // A null item returns the view unchanged, so a recycled row keeps whatever it displayed
        // before.
        if (shop == null) {
            return convertView;
        }

        holder.tvShopName.setText(shop.getName());
        holder.tvShopAddress.setText(shop.getAddress());

        String avatarUrl = null;
        if (StringUtils.isNotEmpty(shop.getImage())) {
            avatarUrl = QiniuImageUtils.generateTargetSizeImage(shop.getImage(), avatarWidth, avatarWidth);
        }
        // The tag is avatarUrl, which is null when the profile has no image, and the same value is
        // handed to the load started next.
        holder.ivShopAvatar.setTag(avatarUrl);
        ImageLoader.getInstance().loadImage(avatarUrl, mDisplayImageOptions, new BaseAdapterImageLoadObserver(holder.ivShopAvatar, avatarUrl));

        // A new listener is set on every bind so it captures this position's shop; keeping an
        // earlier listener would open the shop previously bound to this recycled row.
        holder.liShopItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(mContext, ShopInfoActivity.class);
                // The type is fixed to ACCESSORY_SHOP here; ShopInfoActivity receives it together
                // with the shop id.
                intent.putExtra(ShopInfoActivity.EXTRA_SHOP_TYPE, ShopType.ACCESSORY_SHOP);
                intent.putExtra(ShopInfoActivity.EXTRA_SHOP_ID, shop.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ShopViewHolder {
        LinearLayout liShopItem;

        ImageView ivShopAvatar;

        TextView tvShopName;

        TextView tvShopAddress;
    }
}
