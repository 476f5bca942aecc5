/*
 * Displays one zoomable image downloaded from a URL and lets the user save it with a long press.
 * newInstance packs the URL and position into arguments, initData sets up the shared ImageLoader
 * and reads them back, and onCreateView binds the PhotoView and starts the download, whose
 * listener keeps the bitmap in mLoadedImage. Choosing the dialog's single item writes that bitmap
 * to a PNG on a background thread. The thread then hands the file to mHandler, so the media store
 * insert, scan broadcast and toast run on the handler's thread.
 */
package com.tormenix.weipeiclient.inquiryDetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weipei.library.utils.Logger;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseFragment;
import com.tormenix.weipeiclient.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.time.DateFormatUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDisplayFragment extends BaseFragment {

    /**
     * Message code the save thread posts once mSavedFile has been set.
     */
    private static final int MESSAGE_SAVE_IMAGE = 1;
    @Bind(R.id.iv_browser_image) PhotoView ivBrowserImage;
    private ImageLoaderConfiguration mConfiguration;
    private DisplayImageOptions mDisplayImageOptions;
    private float mScreenWidth;
    private float mScreenHeight;
    private PhotoViewAttacher mPhotoViewAttacher;
    private ImageLoader mImageLoader;
    private int mIndex;
    private String mUrl;
    private Bitmap mLoadedImage;
    private File mSavedFile;

    /**
     * The no-argument constructor ties this handler to the looper of the thread that creates the
     * fragment, which is how work queued by the save thread gets off the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MESSAGE_SAVE_IMAGE) {
                // isAdded guards against the fragment having been detached while the save thread
                // ran, when getActivity would no longer give a usable activity.
                if (isAdded() && mSavedFile != null) {
                    try {
                        // insertImage copies the file into the media store's image table and
                        // declares FileNotFoundException for a path it can't read.
                        String newUril = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mSavedFile.getAbsolutePath(), mSavedFile.getName(),
                                null);
                        Logger.e("test:newUrl is " + newUril);
                        // The scan broadcast asks the media scanner to index the saved file at its
                        // own path.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mSavedFile)));
                        Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Nulls ivBrowserImage through the generated binder so the fragment doesn't keep a view
        // that has been torn down.
        ButterKnife.unbind(this);
    }

    public static ImageDisplayFragment newInstance(String url, int index) {

        // url and index travel in arguments rather than constructor parameters, so they survive
        // the framework recreating the fragment with its no-argument constructor.
        ImageDisplayFragment fragment = new ImageDisplayFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("url", url);
        fragment.setArguments(bundle);

        Logger.e("test:url:" + url + ",index:" + index);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_browse, null);

        ButterKnife.bind(this, view);

        // initView uses the bound ivBrowserImage, so binding must come first.
        initView(view);
        return view;
    }

    // 保存图片

    private void saveImage(final Bitmap bitmap) {

        // Compression and file writing run off the UI thread; the thread sets mSavedFile and then
        // posts MESSAGE_SAVE_IMAGE so the rest finishes on mHandler.
        new Thread() {

            @Override
            public void run() {

                String resDir = getResourceDir(getActivity());
                // Two-digit year through seconds gives a twelve-digit suffix, so two saves within
                // the same second use the same file name.
                String postfix = DateFormatUtils.format(Calendar.getInstance(Locale.CHINA), "yyMMddHHmmss");
                StringBuilder fileName = new StringBuilder();
                fileName.append("pic_").append(postfix).append(".png");
                FileUtils.createFile(fileName.toString(), resDir);
                Uri resUri = Uri.parse(resDir + "/" + fileName.toString());

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the encoder ignores the quality value 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                File file = FileUtils.writeByteToGetFile(resUri, baos.toByteArray());

                // Published for mHandler to read; the message is sent only after this assignment.
                mSavedFile = file;
                mHandler.sendEmptyMessage(MESSAGE_SAVE_IMAGE);
            }
        }.start();
    }

    /**
     * Picks external storage when it is mounted, otherwise the app's private files directory, and
     * creates a weipei subfolder if needed; the returned path has no trailing separator, which is
     * why saveImage inserts "/".
     */
    @Override
    protected String getResourceDir(Context context) {

        File des = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            des = Environment.getExternalStorageDirectory();
        } else {
            des = context.getFilesDir();
        }

        File resDir = new File(des, "weipei");

        if (!resDir.exists()) {
            resDir.mkdirs();
        }

        String result = resDir.getPath();

        return result;
    }

    private void initData() {

        // Builds a configuration and initializes the process-wide ImageLoader singleton each time
        // a page fragment is created; LIFO ordering loads the most recently requested image first,
        // and the lowered thread priority keeps decoding behind UI work.
        mConfiguration = new ImageLoaderConfiguration.Builder(getActivity()).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(mConfiguration);
        // RGB_565 stores two bytes per pixel instead of four, IN_SAMPLE_INT subsamples by integer
        // factors while decoding, and images are cached on disk only.
        mDisplayImageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(false).cacheOnDisk(true).build();

        // Screen size in pixels, used by the load listener for its fit-to-screen scale.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;

        Bundle extras = getArguments();
        // Without arguments mUrl stays null and initView starts no download.
        if (extras != null) {
            mIndex = extras.getInt("index");
            mUrl = extras.getString("url");
        }

    }

    private void initView(View view) {

        mPhotoViewAttacher = new PhotoViewAttacher(ivBrowserImage);
        // Saving is offered only once a bitmap has arrived; returning true consumes the long press
        // either way.
        mPhotoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (mLoadedImage != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    String[] items = {"保存"};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveImage(mLoadedImage);
                        }
                    });
                    builder.create().show();
                }
                return true;
            }
        });

        if (mUrl != null) {
            // loadImage rather than displayImage hands the bitmap to the listener, which both
            // shows it and keeps it for saving.
            ImageLoader.getInstance().loadImage(mUrl, mDisplayImageOptions, new BrowserLoadingListener(ivBrowserImage));
        }
    }

    /**
     * Only completion is handled; after a start, failure or cancel the view stays empty and
     * mLoadedImage stays null, so the long press does nothing.
     */
    private class BrowserLoadingListener implements ImageLoadingListener {

        private ImageView imageView;

        private BrowserLoadingListener(ImageView imageView) {

            this.imageView = imageView;
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            float widthSize = bitmap.getWidth();
            float heightSize = bitmap.getHeight();
            float widthScale = mScreenWidth / widthSize;
            float heightScale = mScreenHeight / heightSize;
            int left = 0;
            float top = 0;
            // The smaller ratio makes the whole image fit: a 1000x500 bitmap on a 1080x1920 screen
            // gives widthScale 1.08 and heightScale 3.84, so 1.08 is chosen.
            float scale = widthScale > heightScale ? heightScale : widthScale;

            // Vertical offset that centres the scaled image: with the numbers above, (1920 - 500 *
            // 1.08) / 2 = 690.
            float dy = (mScreenHeight - heightSize * scale) / 2;

            Matrix matrix = new Matrix();

            matrix.postScale(scale, scale);
            matrix.postTranslate(left, top + dy);

            imageView.setImageBitmap(bitmap);
            // Kept for the long-press save.
            mLoadedImage = bitmap;
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }
}
