/*
 * Base for the app's screens; it keeps shared session state alive across process recreation and
 * provides common UI helpers. onCreate copies the login, access token, server URL and two flags
 * from saved state back into WeipeiCache before initData runs. initData can therefore read the
 * restored login into mLoginResponse, register the activity with AppManager, and set up the
 * loading dialog, shared image loader and pixel sizes. onSaveInstanceState writes the same keys
 * that onCreate reads. onStart reconnects the chat client when a user id is known. The rest supply
 * toasts, thumbnail loading that guards against reused views, phone-call confirmation dialogs,
 * loading-dialog wrappers and a storage directory.
 */
package com.tormenix.weipeiclient.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.callback.AVIMClientStatusCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.LeanchatClientEventHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weipei.library.common.LoadingBuilder;
import com.weipei.library.utils.AppManager;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.Preference;
import com.weipei.library.utils.QiniuImageUtils;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.common.RepairShopApplication;
import com.tormenix.weipeiclient.utils.DisplayUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity基类，提供一些公共操作
 *
 */
public abstract class BaseActivity extends AppCompatActivity  implements IMessageView {

    protected RepairShopApplication mApplication;


    /**
     * A snapshot of the cached login taken once in initData. It is not refreshed when WeipeiCache
     * changes later.
     */
    protected LoginResponse mLoginResponse;

    protected BitmapDrawable mPlaceHolderDrawable;

    protected DisplayImageOptions mDisplayImageOptions;

    protected ImageLoaderConfiguration mConfiguration;

    protected LoadingBuilder mLoadingBuilder;

    protected ImageLoader mImageLoader;

    /**
     * Pixel sizes converted from 90, 120 and 80 dp in initData, meant for the desireWidth argument
     * of showImage.
     */
    protected int   avatarWidth;
    protected int carImageWidth;
    protected int accessoryImageWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initData on purpose, because initData reads the cached login. Empty strings
        // are not restored, so the server URL and token keep their current values. The two
        // booleans are always overwritten and become false when their key is missing.
        if (savedInstanceState != null){
            String serverUrl = savedInstanceState.getString("server_url");
            if (StringUtils.isNotEmpty(serverUrl)){
                WeipeiCache.setServerUrl(serverUrl);
            }


            LoginResponse loginUser = (LoginResponse) savedInstanceState.getSerializable("login_info");
            if(loginUser != null){
                WeipeiCache.setsLoginUser(loginUser);
            }

            String accessToken = savedInstanceState.getString("access_token");
            if(StringUtils.isNotEmpty(accessToken)){
                WeipeiCache.setAccessToken(accessToken);
            }

            boolean signed = savedInstanceState.getBoolean("sign_login");
            WeipeiCache.setIsSigned(signed);

            boolean syncContact = savedInstanceState.getBoolean("sync_contact");
            WeipeiCache.setIsSyncContactTable(syncContact);
        }
        initData();
    }

    /**
     * 初始化公共数据操作
     */
    private void initData(){
        // 添加Activity到窗口管理
        AppManager.getAppManager().addActivity(this);
        // 初始化工具类
        Preference.init(this.getApplicationContext());

        mLoadingBuilder = new LoadingBuilder(this);

        // 配置ImageLoader
        mConfiguration = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();

        // The configuration is applied to the shared ImageLoader singleton on every activity
        // creation, not stored per screen. With LIFO, the most recently requested image loads
        // first, and worker threads run at priority NORM_PRIORITY - 2, which is 3.
        mImageLoader =ImageLoader.getInstance();
        mImageLoader.init(mConfiguration);
        // 设置默认加载图片
        mPlaceHolderDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.placeholder_round);
        // One round placeholder covers empty URIs, failures and loading. RGB_565 uses 2 bytes per
        // pixel instead of 4 for ARGB_8888. Images are cached on disk only, not in memory.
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

        // 初始化公共数据
        mApplication = (RepairShopApplication)getApplication();
        mLoginResponse = WeipeiCache.getsLoginUser();

        // 图片宽度
        avatarWidth = DisplayUtils.dp2pix(BaseActivity.this, 90.0F);
        carImageWidth = DisplayUtils.dp2pix(this, 120.0F);
        accessoryImageWidth = DisplayUtils.dp2pix(this, 80.0F);
    }

    @Override
    public void showToastMessage(String msg, boolean longShow) {
        // A null or empty message is replaced by a fallback text. Nothing is shown while the
        // activity is finishing, so late callbacks cannot toast over a closing screen.
        if (StringUtils.isEmpty(msg))
            msg = "请求错误";
        if (!isFinishing()) {
            if (longShow) {
                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                VdsAgent.showToast(toast);
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            }
        }
    }

    @Override
    public void showToastMessage(String msg) {
        if (StringUtils.isEmpty(msg))
            msg = "请求错误";
        if (!isFinishing()) {
            Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }
    }

    /**
     * A URL that does not contain "imageView" is rewritten to a desireWidth by desireWidth
     * thumbnail; a URL containing it is used as is. A null or empty URL leaves realUrl null. The
     * tag records realUrl so the listener can tell whether the view has since been given another
     * image.
     */
    protected void showImage(ImageView imageView,String hostImageUrl,int desireWidth){
        //链接不含缩放参数时生成指定尺寸的缩略图
        String realUrl=null;
        if(StringUtils.isNotEmpty(hostImageUrl)) {
            if (!hostImageUrl.contains("imageView"))
                realUrl = QiniuImageUtils.generateTargetSizeImage(hostImageUrl, desireWidth, desireWidth);
            else realUrl=hostImageUrl;
        }
        imageView.setTag(realUrl);
        ImageLoader.getInstance().loadImage(realUrl,mDisplayImageOptions,new BaseActivityImageLoader(imageView,realUrl));
    }


    /**
     * Writes a loaded bitmap only into a view whose tag still equals the finished URI. This keeps
     * a slow load from overwriting a view that was reused for another URL.
     */
    public class BaseActivityImageLoader implements ImageLoadingListener {
        private ImageView imageView;
        private String imageUrl;

        public BaseActivityImageLoader(ImageView imageView,String imageUrl) {
            this.imageView = imageView;
            this.imageUrl=imageUrl;

        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Sets the placeholder without checking the tag, so a reused view is blanked while its
            // new image loads.
            if (!isFinishing()) {
                imageView.setImageResource(R.drawable.placeholder_round);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (!isFinishing() && imageUri.equals(imageView.getTag())) {
                imageView.setImageResource(R.drawable.placeholder_round);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            if (!isFinishing()) {
                // A tag mismatch means the view now expects a different image, and the bitmap is
                // discarded. An empty imageUri, or a null bitmap for the matching URI, shows the
                // placeholder instead.
                String uri=(String)imageView.getTag();
                ImageView imageView = this.imageView;
                if (StringUtils.isNotEmpty(imageUri)) {
                    if (imageUri.equals(uri)) {
                        if (bitmap != null) {

                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(R.drawable.placeholder_round);
                        }
                    }
                } else {
                    imageView.setImageResource(R.drawable.placeholder_round);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks AppManager to finish this activity only when it is destroyed without already
        // finishing.
        if (!isFinishing())
            AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects chat only when a self id is set, and either there is no IM client yet or the
        // event handler reports no connection. The status callback is empty and only triggers a
        // query.
        if(StringUtils.isNotEmpty(ChatManager.getInstance().getSelfId())){
            if(ChatManager.getInstance().getImClient() == null){
                mApplication.connectLeancloud();
            }else{
                if (!LeanchatClientEventHandler.getInstance().isConnect()) {
                    mApplication.connectLeancloud();
                }
            }
            ChatManager.getInstance().getClientStatus(new AVIMClientStatusCallback() {
                @Override
                public void done(AVIMClient.AVIMClientStatus avimClientStatus) {

                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys must match those read in onCreate. Values are written before super so they are
        // in the bundle the system keeps.
        outState.putSerializable("login_info", WeipeiCache.getsLoginUser());
        outState.putString("access_token", WeipeiCache.getAccessToken());
        outState.putBoolean("sync_contact", WeipeiCache.isSyncContactTable());
        outState.putBoolean("sign_login", WeipeiCache.isSigned());
        outState.putString("server_url",WeipeiCache.getServerUrl());
        super.onSaveInstanceState(outState);
    }
    /**
     * 获取资源目录，外部存储可用时优先使用外部存储
     */
    protected final String getResourceDir(Context context) {
        File mainStorage;
        // When external storage is mounted the path is <external>/Android/data/<package>/weipei,
        // otherwise <internal files dir>/weipei. The mkdirs result is not checked, so the returned
        // path may not exist.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalStorageLocation = Environment.getExternalStorageDirectory();
            mainStorage = new File(externalStorageLocation, "Android/data/"
                    + context.getPackageName());
        } else {
            mainStorage = context.getFilesDir();
        }

        File childStorage = new File(mainStorage, "weipei");
        if (!childStorage.exists()) {
            childStorage.mkdirs();
        }
        String resourceDir = childStorage.getPath();
        Logger.e("getResourceDir() -- resourceDir is "+resourceDir);
        return resourceDir;
    }

    /**
     * Shows a one-item chooser; choosing index 0 opens the same confirmation as requestLocalPhone.
     * Confirming sends ACTION_CALL, which dials at once and needs the CALL_PHONE permission.
     */
    protected void requestCallFromLocalPhone(final UserInfo userInfo){
        String[] items = {"拨打自带电话"};
        DialogUtils.showSelectDialog(
                this, items,new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if(which == 0){ //电话
                            DialogUtils.showDoubleChoseDialog(
                                    BaseActivity.this, "确定拨打电话", "您要拨打的电话是：" + userInfo.getMobile(), "取消拨打",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                            dialog.dismiss();
                                        }
                                    },"确定拨打",  new DialogInterface.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                                    + userInfo.getMobile()));
                                            startActivity(intent);
                                        }
                                    },true
                            );
                        }
                    }
                }
        );

    }
    /**
     * 拨打人电话
     */
    protected void requestLocalPhone(final UserInfo userInfo) {

        // The cancel button only dismisses the dialog. The confirm button dials
        // userInfo.getMobile() directly through ACTION_CALL.
        DialogUtils.showDoubleChoseDialog(
                BaseActivity.this, "确定拨打电话", "您要拨打的电话是：" + userInfo.getMobile(), "取消拨打",
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                },"确定拨打",  new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                + userInfo.getMobile()));
                        startActivity(intent);
                    }
                }, true
        );
    }
    /**
     * Like the other loading-dialog wrappers, this does nothing while the activity is finishing.
     */
    public void showLoadingDialog(DialogInterface.OnCancelListener cancelListener) {
        if (!isFinishing())
            mLoadingBuilder.showLoadingDialog(true,cancelListener);
    }

    @Override
    public void showLoadingDialog() {
        if (!isFinishing())
            mLoadingBuilder.showLoadingDialog(true);
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg,null);
    }

    public void showLoadingDialog(String msg, DialogInterface.OnCancelListener cancelListener) {
        if (!isFinishing())
            mLoadingBuilder.showLoadingDialog(msg,true,cancelListener);
    }

    @Override
    public void dismissLoadingDialog() {
        if (!isFinishing())
            mLoadingBuilder.endLoadingDialog();
    }

    /**
     * Reports false while finishing, even if the builder still holds a dialog.
     */
    public boolean isLoading() {
        return !isFinishing() && mLoadingBuilder.isLoading();
    }
    protected void registerLeancloud(UserInfo userInfo) {

        // The chat manager must be initialised with the user's uuid before connecting. A null user
        // does nothing.
        if(userInfo != null) {
            mApplication.initChatManager(userInfo.getUuid());
            Logger.e("userInfo.getUuid() is "+userInfo.getUuid());
            mApplication.connectLeancloud();
        }
    }
}
