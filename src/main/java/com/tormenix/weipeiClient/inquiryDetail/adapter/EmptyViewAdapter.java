/*
 * Provides the ListView form of the empty-state row. It uses the same two flags and messages as
 * the RecyclerView version, and it caches view lookups in a holder stored as the row's tag.
 */
package com.tormenix.weipeiclient.inquiryDetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weipei.library.common.BaseListAdapter;
import com.tormenix.weipeiclient.R;

public class EmptyViewAdapter extends BaseListAdapter<String> {
    private boolean isQuoted;
    private boolean isViewer;

    /**
     * Both flags stay false here, so getView inflates the row but sets no text or visibility.
     */
    public EmptyViewAdapter(Context context) {
        super(context);
    }

    public EmptyViewAdapter(Context context, boolean isQuoted, boolean isViewer) {
        super(context);
        this.isQuoted = isQuoted;
        this.isViewer = isViewer;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmptyViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent ignores the layout params on the item root.
            convertView = inflater.inflate(R.layout.item_empty, null);
            viewHolder = new EmptyViewHolder();
            viewHolder.tvNullInfo = (TextView) convertView.findViewById(R.id.tv_null_info);
            viewHolder.liTip = (LinearLayout) convertView.findViewById(R.id.li_tip);
            viewHolder.liNull = (LinearLayout) convertView.findViewById(R.id.li_null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EmptyViewHolder) convertView.getTag();
        }
        String string = getItem(position);
        // A null item leaves a recycled row as it was last shown. isQuoted takes precedence over
        // isViewer.
        if (string != null) {
            if (isQuoted) {
                viewHolder.tvNullInfo.setText("暂无配件商报价");
                viewHolder.liNull.setVisibility(View.VISIBLE);
                viewHolder.liTip.setVisibility(View.VISIBLE);
            } else if (isViewer) {
                viewHolder.tvNullInfo.setText("暂无配件商查看");
                viewHolder.liNull.setVisibility(View.VISIBLE);
                viewHolder.liTip.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class EmptyViewHolder {
        TextView tvNullInfo;
        LinearLayout liTip;
        LinearLayout liNull;
    }
}
