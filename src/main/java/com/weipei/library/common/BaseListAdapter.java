package com.weipei.library.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器基类，子类只需实现 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

    protected Context mContext;
    protected LayoutInflater inflater;
    protected DisplayImageOptions mDisplayImageOptions;

    private final List<T> mData = new ArrayList<T>();
    private long mCurrentTime;

    public BaseListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        Drawable placeholder = new ColorDrawable(PLACEHOLDER_COLOR);
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .showImageOnLoading(placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 复制到同一个内部列表，data 为 null 时清空
     */
    public void setData(List<T> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }
}
