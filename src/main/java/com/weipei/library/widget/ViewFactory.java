/*
 * Creates a carousel page: a RoundImageView that fills its parent, centre-crops its image, and has
 * the URL loaded by the Universal Image Loader singleton, which must be initialized before this is
 * called.
 */
package com.weipei.library.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewFactory {

    /**
     * 创建显示 url 图片的轮播图
     */
    public static RoundImageView getImageView(Context context, String url) {
        RoundImageView imageView = new RoundImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
