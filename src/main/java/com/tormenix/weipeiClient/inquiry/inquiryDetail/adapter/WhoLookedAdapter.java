/*
 * RecyclerView adapter for the list of users who viewed an inquiry. onCreateViewHolder inflates
 * the viewer row, and the holder's constructor finds its child views. onBindViewHolder fills the
 * title, shop title, avatar, read-time label and click handlers from datas at the given position.
 * The label's reference time is kept in currentTime and must be set through setCurrentTime before
 * rows are bound, or it stays 0. Tapping the chat icon opens AVChatActivity with the viewer's
 * uuid, and tapping the row forwards the click to onItemClickListener when one is set.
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

import com.avoscloud.leanchatlib.activity.AVChatActivity;
import com.avoscloud.leanchatlib.utils.Constants;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weipei.library.utils.DateUtils;
import com.weipei.library.utils.QiniuImageUtils;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseRecyclerViewAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang3.StringUtils;

/**
 * 谁看过我adapter
 */
public class WhoLookedAdapter extends BaseRecyclerViewAdapter<InquiryDetailResponse.ViewerList, WhoLookedAdapter.WhoLookedViewHolder> {
    /**
     * Reference time passed to DateUtils.viewerDate for every row; it is 0 until setCurrentTime is
     * called.
     */
    private long currentTime ;// 当前时间
    /**
     * Holds the item most recently bound and is shared by all bind calls, so the click handlers
     * use the final local copy instead, which keeps the item of their own row.
     */
    private InquiryDetailResponse.ViewerList list ;


    public WhoLookedAdapter(Context context) {
        super(context);
    }

    @Override
    public long getCurrentTime() {
        return currentTime;
    }

    @Override
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Inflates with attachToRoot false, so the parent supplies the layout params while
     * RecyclerView does the attaching itself.
     */
    @Override
    public WhoLookedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 通过inflater加载item的view
        WhoLookedViewHolder viewHolder = new WhoLookedViewHolder(mInflater.inflate(R.layout.item_detail_viewer, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final WhoLookedViewHolder holder, int position) {

        // When datas is null or empty, nothing is bound and the row keeps its inflated state;
        // every bound row hides the empty-tip view.
        if (datas != null && datas.size() > 0) {
            holder.nullTip.setVisibility(View.GONE);
            list = datas.get(position);
            final InquiryDetailResponse.ViewerList viewer = list;

            ViewGroup.LayoutParams lp = holder.liDetailViewer.getLayoutParams();
            holder.liDetailViewer.setLayoutParams(lp);
            // 维修厂
            holder.tvRepairShopName.setText(list.getTitle());
            // 维修厂店名
            holder.tvRepairShop.setText(list.getShopTitle());

            String avatarUrl = null;
            // isNotEmpty treats both null and "" as missing, and either case leaves the URL null.
            if(StringUtils.isNotEmpty(list.getAvatar())){
                avatarUrl = QiniuImageUtils.generateTargetSizeImage(list.getAvatar(), avatarWidth, avatarWidth);
            }
            // Tags the avatar with the URL of the item now bound, so a reused holder records which
            // image belongs to it.
            holder.ciAvatar.setTag(avatarUrl);
            // 通过ImageLoader加载头像
            ImageLoader.getInstance().loadImage(avatarUrl, mDisplayImageOptions, new BaseAdapterImageLoader(holder.ciAvatar, avatarUrl));

            //看过时间
            long expireTime = list.getReadTime();//看过
            // viewerDate compares the adapter-wide currentTime with this item's read time; with
            // currentTime still 0, the comparison starts from the epoch.
            String dateFormat = DateUtils.viewerDate(currentTime, expireTime);
            holder.tvInquiryTime.setText(dateFormat);
            // 聊天
            holder.ivChat.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String uuid = viewer.getUuid();
                    if(StringUtils.isNotEmpty(uuid)){
                        Intent intent = new Intent();
                        intent.setClass(context, AVChatActivity.class);
                        intent.putExtra(Constants.MEMBER_ID, uuid);
                        context.startActivity(intent);
                    }
                }
            });

            // The row listener is attached only if onItemClickListener is non-null at bind time,
            // so a listener set later reaches only rows bound afterwards.
            if (onItemClickListener != null) {
                holder.liDetailViewer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // getLayoutPosition is read at click time, not captured at bind time, so
                        // the reported index follows items that moved after binding.
                        int pos  = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.liDetailViewer, pos);
                    }
                });
            }
        }
    }

    /**
     * 谁看过我viewHolder   R.layout.item_detail_viewer
     */
    class WhoLookedViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.ci_avatar)
        CircleImageView ciAvatar;

        @Bind(R.id.tv_repair_shop_name)
        TextView tvRepairShopName;

        @Bind(R.id.tv_repair_shop)
        TextView tvRepairShop;

        @Bind(R.id.tv_inquiry_time)
        TextView tvInquiryTime;

        @Bind(R.id.iv_chat)
        ImageView ivChat;

        @Bind(R.id.li_detail_viewer)
        LinearLayout liDetailViewer;

        LinearLayout nullTip;


        public WhoLookedViewHolder(View itemView) {
            super(itemView);
            ciAvatar = (CircleImageView) itemView.findViewById(R.id.ci_avatar);
            tvRepairShopName = (TextView) itemView.findViewById(R.id.tv_repair_shop_name);
            tvRepairShop = (TextView) itemView.findViewById(R.id.tv_repair_shop);
            tvInquiryTime = (TextView) itemView.findViewById(R.id.tv_inquiry_time);
            ivChat = (ImageView) itemView.findViewById(R.id.iv_chat);
            liDetailViewer = (LinearLayout) itemView.findViewById(R.id.li_detail_viewer);
            nullTip = (LinearLayout) itemView.findViewById(R.id.li_null);
        }
    }
}
