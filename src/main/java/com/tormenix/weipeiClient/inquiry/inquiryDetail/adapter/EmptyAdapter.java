/*
 * Shows an empty-state row in a RecyclerView, with its text chosen by two flags fixed at
 * construction. onCreateViewHolder inflates item_empty. onBindViewHolder fills the row only while
 * the data list holds at least one entry; the strings in that list are never read.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.weipei.library.common.BaseReAdapter;
import com.tormenix.weipeiclient.R;

public class EmptyAdapter extends BaseReAdapter<String> {
    private boolean isQuoted;
    private boolean isViewer;
    /**
     * Holds the most recently created or bound holder. Each create and each bind overwrites it.
     */
    private EmptyViewHolder viewHolder;

    public EmptyAdapter(Context context, boolean isQuoted, boolean isViewer) {
        super(context);
        this.isQuoted = isQuoted;
        this.isViewer = isViewer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        viewHolder = new EmptyViewHolder(mInflater.inflate(R.layout.item_empty, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewHolder = (EmptyViewHolder) holder;
        if (datas != null && datas.size() > 0) {
            // isQuoted wins when both flags are true, and it also shows the tip block, which the
            // viewer case hides. With neither flag set, the row keeps the state of the inflated
            // layout.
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
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_null_info)
        TextView tvNullInfo;
        @Bind(R.id.li_tip)
        LinearLayout liTip;
        @Bind(R.id.li_null)
        LinearLayout liNull;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            tvNullInfo = (TextView) itemView.findViewById(R.id.tv_null_info);
            liTip = (LinearLayout) itemView.findViewById(R.id.li_tip);
            liNull = (LinearLayout) itemView.findViewById(R.id.li_null);
        }
    }
}
