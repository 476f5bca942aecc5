/*
 * Fills ListView rows with an empty-list message. For each non-null Entity, the row gets its
 * title, the message block is shown and the tip block hidden. Row views are reused through a
 * holder kept in the view's tag.
 */
package com.tormenix.weipeiclient.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.common.Entity;
import com.tormenix.weipeiclient.R;

/**
 * 列表无数据时显示的一行提示
 */
public class ListEmptyAdapter extends BaseListAdapter<Entity> {

    public ListEmptyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmptyViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_empty, null);
            viewHolder = new EmptyViewHolder();
            viewHolder.tvNullInfo = (TextView) convertView.findViewById(R.id.tv_null_info);
            viewHolder.liTip = (LinearLayout) convertView.findViewById(R.id.li_tip);
            viewHolder.liNull = (LinearLayout) convertView.findViewById(R.id.li_null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EmptyViewHolder) convertView.getTag();
        }
        Entity entity = getItem(position);
        // For a null item the visibilities are left as they are, so the inflated layout's defaults
        // or a recycled row's state remain.
        if (entity != null) {
            viewHolder.tvNullInfo.setText(entity.getTitle());
            viewHolder.liNull.setVisibility(View.VISIBLE);
            viewHolder.liTip.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class EmptyViewHolder {
        TextView tvNullInfo;
        LinearLayout liTip;
        LinearLayout liNull;
    }
}
