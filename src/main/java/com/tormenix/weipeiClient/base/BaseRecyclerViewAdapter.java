/*
 * Provides the shared base for this app's RecyclerView adapters: it holds the row items, an
 * inflater, a round placeholder image, Universal Image Loader display options and an optional row
 * click listener. The constructor calls initData to build the placeholder and options, so
 * subclasses can read mInflater, mDisplayImageOptions and mPlaceHolderDrawable from their own bind
 * code. setData replaces the whole list and redraws every row, and getItemCount reports its size.
 * The two nested ImageLoadingListener classes fill an ImageView when a load ends, and both fall
 * back to the placeholder when a load fails.
 */
package com.tormenix.weipeiclient.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weipei.library.utils.ImageUtils;
import com.weipei.library.utils.Logger;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A BaseAdapter
 */
public abstract class BaseRecyclerViewAdapter<T,V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    /**
     * The list is final and changed only in place, so subclasses can index it while binding and
     * getItemCount always reads the current contents.
     */
    protected final ArrayList<T> datas = new ArrayList<T>();
    protected Context context;
    protected DisplayImageOptions mDisplayImageOptions;
    protected LayoutInflater mInflater;
    protected int avatarWidth;
    protected BitmapDrawable mPlaceHolderDrawable;
    protected OnItemClickListener onItemClickListener;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    protected long currentTime;

    /**
     * initData runs inside the super constructor, so a subclass override of initData runs before
     * that subclass's own field initializers.
     */
    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        initData();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    protected void initData() {
        // 90 dp converted to pixels for the current screen density; this class never reads the
        // value.
        avatarWidth = DisplayUtils.dp2pix(context, 90);
        // The cast holds only while the placeholder resource decodes to a BitmapDrawable.
        mPlaceHolderDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.placeholder_round);
        // The placeholder is shown for an empty URI, during loading and on failure. RGB_565 stores
        // 2 bytes per pixel instead of the 4 used by ARGB_8888. Images are cached on disk but not
        // in memory.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(mPlaceHolderDrawable)
                .showImageForEmptyUri(mPlaceHolderDrawable)
                .showImageOnFail(mPlaceHolderDrawable)
                .showImageOnLoading(mPlaceHolderDrawable)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return datas.size() > 0 && datas != null ? datas.size() : 0;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not show. A null argument leaves the adapter empty.
     */
    public void setData(List<? extends T> data) {
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        // Redraws every row rather than reporting which rows changed.
        notifyDataSetChanged();
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /*==================================AdapterImageLoadListener==================================*/
    protected class AdapterImageLoadListener implements ImageLoadingListener {
        /**
         * This listener ignores the view passed to its callbacks and always writes to this
         * captured ImageView.
         */
        private ImageView imageView;
        public AdapterImageLoadListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            imageView.setImageResource(R.drawable.placeholder_round);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                Logger.e("onLoadingComplete() -- standard width is " + DisplayUtils.dp2pix(context, 64));
                //bitmap 需要resize
                int standardWidth = context.getResources().getDimensionPixelSize(R.dimen.first_level_height);
                // Scales the bitmap to a square whose sides equal the first_level_height
                // dimension, whatever the shape of the source image.
                Bitmap resizeImage = ImageUtils.scaleImage(loadedImage, standardWidth, standardWidth);
                imageView.setImageBitmap(resizeImage);
            }else {
                imageView.setImageResource(R.drawable.placeholder_round);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Applies a result only while the ImageView's tag still equals the URI that finished loading,
     * so a recycled row does not show an image requested for an earlier item. For example, if the
     * tag moved from "a" to "b" before the load of "a" finished, that result is dropped. The
     * stored imageUrl is not read here.
     */
    public class BaseAdapterImageLoader implements ImageLoadingListener{
        private ImageView imageView;
        private String imageUrl;

        public BaseAdapterImageLoader(ImageView imageView, String imageUrl) {
            this.imageView = imageView;
            this.imageUrl = imageUrl;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            imageView.setImageResource(R.drawable.placeholder_round);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failure for a URI the view no longer carries leaves the view unchanged.
            if (imageUri.equals(imageView.getTag())) {
                imageView.setImageResource(R.drawable.placeholder_round);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The tag must be a String or this cast throws. A null tag never matches, so the
            // view keeps what it shows.
            String tag = (String)this.imageView.getTag();
            ImageView imageView = this.imageView;

            // An empty or null URI gets the placeholder whatever the tag holds. A non-empty URI
            // changes the view only when it matches the tag.
            if (StringUtils.isNotEmpty(imageUri)) {
                if (imageUri.equals(tag)) {
                    if (loadedImage != null) {
                        imageView.setImageBitmap(loadedImage);
                    } else {
                        imageView.setImageResource(R.drawable.placeholder_round);
                    }
                }
            } else {
                imageView.setImageResource(R.drawable.placeholder_round);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
