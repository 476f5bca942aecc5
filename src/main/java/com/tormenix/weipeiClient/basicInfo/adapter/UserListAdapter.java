/*
 * Lists a shop's users in a ListView showing name, mobile and a role label, reusing row views
 * through a holder kept in the row's tag. The role label comes from the shop type given to
 * setShopType, not from each user, so every row shows the same label.
 */
package com.tormenix.weipeiclient.basicInfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weipei.library.common.BaseListAdapter;
import com.tormenix.weipeiClient.Domain.User;
import com.tormenix.weipeiClient.Domain.status.ShopType;
import com.tormenix.weipeiclient.R;

/**
 * 商户员工列表adapter
 */
public class UserListAdapter extends BaseListAdapter<User> {
    /**
     * Null until setShopType is called; while null, rows show an empty role.
     */
    private ShopType mShopType;

    public UserListAdapter(Context context) {
        super(context);
    }

    /**
     * Only affects rows drawn afterwards and triggers no redraw itself, so call it before data is
     * shown or refresh the list afterwards.
     */
    public void setShopType(ShopType shopType) {
        mShopType = shopType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_user, null);
            holder = new UserViewHolder();
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvUserRole = (TextView) convertView.findViewById(R.id.tv_user_role);
            holder.tvUserMobile = (TextView) convertView.findViewById(R.id.tv_user_mobile);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        User user = getItem(position);
        if (user == null) {
            return convertView;
        }

        holder.tvUserName.setText(user.getName());
        holder.tvUserMobile.setText(user.getMobile());
        if (mShopType == ShopType.ACCESSORY_SHOP) {
            holder.tvUserRole.setText("配件商");
        } else if (mShopType == ShopType.REPAIR_SHOP) {
            holder.tvUserRole.setText("修理厂");
        } else {
            // Setting empty text matters for recycled rows, which would otherwise keep a previous
            // role label.
            holder.tvUserRole.setText("");
        }
        return convertView;
    }

    private class UserViewHolder {
        TextView tvUserName;

        TextView tvUserRole;

        TextView tvUserMobile;
    }
}
