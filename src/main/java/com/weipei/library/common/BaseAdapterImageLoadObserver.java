package com.weipei.library.common;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 列表复用行的图片加载：只有 ImageView 的 tag 仍是本次地址时才显示图片
 */
public class BaseAdapterImageLoadObserver implements ImageLoadingListener {
    private ImageView mImageView;
    private String mImageUrl;

    public BaseAdapterImageLoadObserver(ImageView imageView, String imageUrl) {
        mImageView = imageView;
        mImageUrl = imageUrl;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        showPlaceholder();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (isCurrentImage()) {
            showPlaceholder();
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (!isCurrentImage()) {
            return;
        }
        if (loadedImage != null) {
            mImageView.setImageBitmap(loadedImage);
        } else {
            showPlaceholder();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    private boolean isCurrentImage() {
        return mImageUrl != null && mImageUrl.equals(mImageView.getTag());
    }

    private void showPlaceholder() {
        mImageView.setImageDrawable(new ColorDrawable(BaseListAdapter.PLACEHOLDER_COLOR));
    }
}
