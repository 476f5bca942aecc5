/*
 * Lists vouchers the user has received. Each row shows a title, notes, the amount, a shop
 * background image and a round creator avatar. Image URLs are sized with QiniuImageUtils, using
 * dimensions fixed in the constructor plus a width the caller sets, then loaded through
 * ImageLoader. addData puts new items at the top.
 */
package com.tormenix.weipeiclient.voucher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weipei.library.common.BaseAdapterImageLoadObserver;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.utils.QiniuImageUtils;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.utils.DisplayUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang3.StringUtils;

/**
 * 已领取的代金券，每行显示发券商户的图片和头像
 */
public class GotVoucherAdapter extends BaseListAdapter<CashCouponsList> {
    /**
     * Stays 0 until setShopImageWidth is called and is read on every getView, so rows drawn before
     * that call request a width of 0.
     */
    private int shopImageWidth;
    private int shopImageHeight;
    private int avatarWidth;

    public GotVoucherAdapter(Context context) {
        super(context);
        // Pixel sizes are computed once from dp and shared by all rows; the avatar is requested
        // square at 120 dp.
        shopImageHeight = DisplayUtils.dp2pix(context, 160);
        avatarWidth = DisplayUtils.dp2pix(context, 120);
    }

    public void setShopImageWidth(int shopImageWidth) {
        this.shopImageWidth = shopImageWidth;
    }

    /**
     * 新领取的代金券显示在最前面
     */
    public void addData(CashCouponsList item) {
        // Inserting at index 0 shifts every existing row down by one; notifyDataSetChanged then
        // redraws the list.
        getData().add(0, item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GotVoucherViewHolder holder;
        // Rows reuse the holder kept in the view tag, so the five child lookups happen only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_got_voucher, null);
            holder = new GotVoucherViewHolder();
            holder.ivShopBg = (ImageView) convertView.findViewById(R.id.iv_shop_bg);
            holder.ivShopPhoto = (CircleImageView) convertView.findViewById(R.id.iv_shop_photo);
            holder.tvVoucherTitle = (TextView) convertView.findViewById(R.id.tv_voucher_title);
            holder.tvExplain = (TextView) convertView.findViewById(R.id.tv_explain);
            holder.tvCash = (TextView) convertView.findViewById(R.id.tv_cash);
            convertView.setTag(holder);
        } else {
            holder = (GotVoucherViewHolder) convertView.getTag();
        }
        CashCouponsList item = getItem(position);
        // A null item leaves the recycled row showing whatever it displayed before.
        if (item == null) {
            return convertView;
        }
        holder.tvVoucherTitle.setText(item.getTitle());
        holder.tvExplain.setText(item.getNotes());
        // For example, an amount of 8800 becomes 88.0 and is shown after the ¥ sign in whatever
        // form DecimalFormat gives.
        holder.tvCash.setText("¥" + DecimalFormat.formatFloatNumber(item.getAmount() / 100d));
        String shopImage = QiniuImageUtils.generateTargetSizeImage(item.getImage(), shopImageWidth, shopImageHeight);
        // The tag is set even when the URL is empty, so each image view's tag always matches its
        // current item.
        holder.ivShopBg.setTag(shopImage);
        if (StringUtils.isNotEmpty(shopImage)) {
            ImageLoader.getInstance().loadImage(shopImage, mDisplayImageOptions, new BaseAdapterImageLoadObserver(holder.ivShopBg, shopImage));
        } else {
            holder.ivShopBg.setImageResource(R.drawable.default_bg);
        }
        String avatar = QiniuImageUtils.generateTargetSizeImage(item.getCreatorAvatar(), avatarWidth, avatarWidth);
        holder.ivShopPhoto.setTag(avatar);
        if (StringUtils.isNotEmpty(avatar)) {
            ImageLoader.getInstance().loadImage(avatar, mDisplayImageOptions, new BaseAdapterImageLoadObserver(holder.ivShopPhoto, avatar));
        } else {
            holder.ivShopPhoto.setImageResource(R.drawable.default_avatar);
        }
        return convertView;
    }

    private class GotVoucherViewHolder {
        ImageView ivShopBg;
        CircleImageView ivShopPhoto;
        TextView tvVoucherTitle;
        TextView tvExplain;
        TextView tvCash;
    }
}
