/*
 * Binds a list of Image items to RecyclerView rows, each showing one image loaded from a resized
 * form of the item's URL through the shared ImageLoader. Tapping any image posts a
 * BrowseImageEvent on the default EventBus. The event carries the original URLs of every item and
 * the tapped position, so whichever subscriber handles it shows the large view; the adapter opens
 * no screen itself.
 */
package com.tormenix.weipeiclient.basicInfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weipei.library.utils.QiniuImageUtils;
import com.tormenix.weipeiClient.Domain.Image;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseRecyclerViewAdapter;
import com.tormenix.weipeiclient.event.BrowseImageEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 门店照片、资质证书adapter，点击图片发出BrowseImageEvent浏览大图
 */
public class ImageListAdapter extends BaseRecyclerViewAdapter<Image, ImageListAdapter.ImageViewHolder> {

    public ImageListAdapter(Context context) {
        super(context);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(mInflater.inflate(R.layout.item_shop_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        Image image = datas.get(position);
        // An empty or null URL leaves imageUrl null, and the tag and load call below still run
        // with that null value.
        String imageUrl = null;
        if (StringUtils.isNotEmpty(image.getUrl())) {
            // The same avatarWidth is passed as both target dimensions.
            imageUrl = QiniuImageUtils.generateTargetSizeImage(image.getUrl(), avatarWidth, avatarWidth);
        }
        // The view is tagged with the URL before the load starts, and the loader receives the same
        // view and URL pair.
        holder.ivImage.setTag(imageUrl);
        ImageLoader.getInstance().loadImage(imageUrl, mDisplayImageOptions, new BaseAdapterImageLoader(holder.ivImage, imageUrl));

        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The list is rebuilt from the current data on every tap and holds the raw URLs
                // rather than the resized ones, including any null or empty entry.
                ArrayList<String> urlList = new ArrayList<String>();
                for (Image item : datas) {
                    urlList.add(item.getUrl());
                }
                // getLayoutPosition is read at tap time instead of using the bound position, so it
                // reflects the row's place after any later inserts or removals.
                EventBus.getDefault().post(new BrowseImageEvent(urlList, holder.getLayoutPosition()));
            }
        });
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
