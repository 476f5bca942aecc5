/*
 * Shows a single placeholder row in a RecyclerView when there is nothing to list. The message
 * depends on two flags fixed at construction: isQuoted shows a "no supplier quotes" text with the
 * tip visible, and isViewer shows a "no supplier views" text with the tip hidden. The row changes
 * only when the adapter holds at least one item.
 */
package com.tormenix.weipeiclient.inquiryDetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.weipei.library.common.BaseReAdapter;
import com.weipei.library.utils.Logger;
import com.tormenix.weipeiclient.R;

public class EmptyAdapter extends BaseReAdapter<String> {
    private boolean isQuoted;
    private boolean isViewer;
    /**
     * Holds the last holder created or bound; each bind reassigns it.
     */
    private EmptyViewHolder viewHolder;
    public EmptyAdapter(Context context, boolean isQuoted, boolean isViewer) {
        super(context);
        Logger.e("test, in emptyAdapter");
        this.isQuoted = isQuoted;
        this.isViewer = isViewer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        viewHolder = new EmptyViewHolder(mInflater.inflate(R.layout.item_empty,parent,false));
       return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewHolder = (EmptyViewHolder) holder;
        Logger.e("test, onBindViewHolder");
        // isQuoted is checked first, so if both flags are true the quote message wins. If neither
        // flag is set, the row keeps its layout defaults.
        if(datas != null && datas.size() > 0) {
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

    class EmptyViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.tv_null_info)
        TextView tvNullInfo;
        @Bind(R.id.li_tip)
        LinearLayout liTip;
        @Bind(R.id.li_null)
        LinearLayout liNull;

        /**
         * Looks up the same three views that the annotations name.
         */
        public EmptyViewHolder(View itemView) {
            super(itemView);
            tvNullInfo = (TextView)itemView.findViewById(R.id.tv_null_info);
            liTip = (LinearLayout) itemView.findViewById(R.id.li_tip);
            liNull = (LinearLayout)itemView.findViewById(R.id.li_null);
        }
    }
}
