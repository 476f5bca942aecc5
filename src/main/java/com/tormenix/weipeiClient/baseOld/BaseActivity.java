/*
 * Base activity that the app's screens extend to share session restore, chat connection, loading
 * UI, image loading, token requests and call dialogs. onCreate first copies login state saved by
 * onSaveInstanceState back into WeipeiCache. It then runs initData, which builds the service
 * adapter, loading builder, image options and pixel sizes that the other methods read, so none of
 * them should be used before onCreate. onStart reconnects the LeanCloud chat client when a chat
 * self id is set and the client is missing or disconnected. Token requests go through
 * repairShopClientServiceAdapter with listeners that keep this activity to show dialogs or open
 * the login screen, and showImage pairs with BaseActivityImageLoader, using the view's tag to drop
 * results that arrive for a URL the view no longer shows.
 */
package com.tormenix.weipeiclient.baseOld;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientStatusCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.LeanchatClientEventHandler;
import com.avoscloud.leanchatlib.utils.CustomMessageType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weipei.library.utils.AppManager;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.ImageUtils;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.Preference;
import com.weipei.library.utils.QiniuImageUtils;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.common.AbstractAccessTokenListener;
import com.tormenix.weipeiclient.common.AbstractRefreshTokenListener;
import com.tormenix.weipeiclient.common.CallActivity;
import com.tormenix.weipeiclient.common.RepairShopApplication;
import com.tormenix.weipeiclient.utils.DisplayUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 基类
 *
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Application cast to RepairShopApplication in initData and used for chat setup and local call
     * requests; it is null until onCreate has run initData, which happens before onStart needs it.
     */
    protected RepairShopApplication mApplication;

    /**
     * Obtained from WeipeiClientServiceFactory in initData after the factory's base URL is
     * updated; every token request in this class goes through it.
     */
    protected IRepairShopClientServiceAdapter repairShopClientServiceAdapter;

    /**
     * Drives the modal loading dialog; the showLoadingDialog overloads, dismissLoadingDialog and
     * isLoading reach it only while the activity is not finishing.
     */
    protected com.weipei.library.common.LoadingBuilder mLoadingBuilder;

    /**
     * Round placeholder decoded once in initData and reused by mDisplayImageOptions for empty,
     * failed and in-progress loads.
     */
    protected BitmapDrawable mPlaceHolderDrawable;

    /**
     * Universal Image Loader options that showImage passes on: RGB_565 bitmaps use 2 bytes per
     * pixel instead of 4 for ARGB_8888, images are subsampled by a power of two, and they are
     * cached on disk but not in memory.
     */
    protected DisplayImageOptions mDisplayImageOptions;

    /**
     * Pixel sizes converted once from 90, 120 and 80 dp in initData, for subclasses to pass to
     * showImage as the square edge to request.
     */
    protected int avatarWidth;
    protected int carImageWidth;
    protected int accessoryImageWidth;


    /**
     * Fetched lazily from getLoadingView on the first show or stop call; while it stays null,
     * showLoadingView and stopLoadingView change nothing.
     */
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, possibly in a new process where
        // the static WeipeiCache is empty, so the session is refilled from the keys
        // onSaveInstanceState wrote; the key strings here must match those.
        if (savedInstanceState != null) {
            LoginResponse loginInfo = (LoginResponse) savedInstanceState.getSerializable("login_info");
            // A missing login entry leaves any user already in the cache untouched.
            if (loginInfo != null) {
                WeipeiCache.setsLoginUser(loginInfo);
            }
            String accessToken = savedInstanceState.getString("access_token");
            // An empty or missing token is not written, so a token already in the cache survives.
            if (StringUtils.isNotEmpty(accessToken)) {
                WeipeiCache.setAccessToken(accessToken);
            }
            // Missing boolean keys read as false, so both flags are reset when the bundle lacks
            // them.
            WeipeiCache.setIsSigned(savedInstanceState.getBoolean("sign_login"));
            boolean isSyncContact = savedInstanceState.getBoolean("sync_contact");
            WeipeiCache.setIsSyncContactTable(isSyncContact);
        }
        // Registered with AppManager so the app can track or finish it; onDestroy passes it to
        // finishActivity.
        AppManager.getAppManager().addActivity(this);
        // Runs here, before any subclass code after super.onCreate, so the adapter, loading
        // builder and image options are ready for that code.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped while no chat self id is set, so no chat connection is attempted before chat has
        // been set up for a user.
        if(StringUtils.isNotEmpty(ChatManager.getInstance().getSelfId())){
            // Connects when no IM client exists yet, or when one exists but the event handler
            // reports it disconnected; a connected client is left alone.
            if (ChatManager.getInstance().getImClient() == null) {
                mApplication.connectLeancloud();
            } else {
                if (!LeanchatClientEventHandler.getInstance().isConnect()) {
                    mApplication.connectLeancloud();
                }
            }

            // The status is only logged; the callback changes no state.
            ChatManager.getInstance().getClientStatus(new AVIMClientStatusCallback() {
                @Override
                public void done(AVIMClient.AVIMClientStatus avimClientStatus) {
                    Logger.e("onStart().done() -- start");
                    Logger.e("done() -- onStart()--avimClientStatus is " + avimClientStatus);
                }
            });
        }
    }

    protected void initLoadingView() {
        Logger.e("initLoadingView()-- start");
        // The null check means getLoadingView is asked again on every call for as long as it
        // returns null.
        if (loadingView == null) {
            loadingView = getLoadingView();
            Logger.e("initLoadingVIEW()--loadingView is " + loadingView);
        }
    }

    protected void showLoadingView() {
        Logger.e("showLoadingView() -- start");
        Logger.e("showLoadingView() -- loadingView is " + loadingView);
        initLoadingView();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void stopLoadingView() {
        initLoadingView();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Hook for subclasses to supply their inline loading view; with the default null,
     * showLoadingView and stopLoadingView do nothing.
     */
    protected View getLoadingView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife view bindings made for this activity once it is destroyed.
        ButterKnife.unbind(this);
        AppManager.getAppManager().finishActivity(this);
    }

    private void initData() {
        WeipeiClientServiceFactory factory = WeipeiClientServiceFactory.getInstance();
        // The base URL is set on the shared factory before the adapter is obtained from it.
        factory.updateUrl("https://api3.example/");

        repairShopClientServiceAdapter = factory.getRepairShopClientService();
        mLoadingBuilder =  new com.weipei.library.common.LoadingBuilder(this);
        // Preference is initialised with the application context, which outlives this activity.
        Preference.init(getApplicationContext());

        mLoadingBuilder = new com.weipei.library.common.LoadingBuilder(this);
        // The cast assumes the manifest declares RepairShopApplication as the application class;
        // any other class would throw ClassCastException here.
        mApplication =  (RepairShopApplication)getApplication();

        //初始化图片
        mPlaceHolderDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.placeholder_round);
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


        // Converted once here so that list rows can reuse the same pixel values instead of
        // converting on every bind.
        avatarWidth = DisplayUtils.dp2pix(this, 90.0F);
        carImageWidth = DisplayUtils.dp2pix(this,120.0F);
        accessoryImageWidth = DisplayUtils.dp2pix(this,80.0F);
    }

    /**
     * Every overload does nothing once the activity is finishing, so late network callbacks do not
     * show a dialog on a closing window.
     */
    public void showLoadingDialog(DialogInterface.OnCancelListener cancelListener){
        if(!isFinishing()) {
            mLoadingBuilder.showLoadingDialog(true, cancelListener);
        }
    }

    public void showLoadingDialog(){
        if(!isFinishing()) {
            mLoadingBuilder.showLoadingDialog(true);
        }
    }

    public void showLoadingDialog(String msg) {
        // Delegates with a null cancel listener.
        showLoadingDialog(msg,null);
    }

    public void showLoadingDialog(String msg,DialogInterface.OnCancelListener cancelListener) {
        if(!isFinishing()) {
            mLoadingBuilder.showLoadingDialog(msg, true, cancelListener);
        }
    }

    public void dismissLoadingDialog() {
        // Also skipped while finishing, so this call does not end a dialog that is still up when
        // the activity closes.
        if(!isFinishing()) {
            mLoadingBuilder.endLoadingDialog();
        }
    }

    public boolean isLoading() {
        // Reports false once the activity is finishing, whatever state the builder is in.
        if(!isFinishing()) {
           return mLoadingBuilder.isLoading();
        }

        return false;
    }
    protected void showMessageByToast(String message) {
        // Ends any loading dialog first, then toasts the message through the application context,
        // or a fixed network-failure text when the message is null or empty.
        dismissLoadingDialog();
        if (StringUtils.isNotEmpty(message))
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        else{
            Toast.makeText(getApplicationContext(), "因网络原因，请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 得到缓存路径
     */
    protected final String getResourceDir(Context context) {
        File ret;

        // With external storage mounted the base is Android/data/<package name> on it, otherwise
        // the app's private files directory; either way a weipei subfolder is created if missing
        // and its path is returned and logged.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            ret = Environment.getExternalStorageDirectory();
            ret = new File(ret, "Android/data/" + context.getPackageName());
        }
        else
            ret = context.getFilesDir();

        ret = new File(ret, "weipei");
        if(!ret.exists()) ret.mkdirs();
        String resourceDir = ret.getPath();
        Logger.e("getResourceDir() -- resourceDir is "+resourceDir);
        return resourceDir;
    }

    protected void registerLeancloud(UserInfo userInfo){
        // A null user does nothing; otherwise the chat manager is initialised with the user's uuid
        // and then the connection is started, in that order.
        if(userInfo != null) {
            mApplication.initChatManager(userInfo.getUuid());
            Logger.e("userInfo.getUuid() is "+userInfo.getUuid());
            mApplication.connectLeancloud();
        }
    }

    protected void showImage(ImageView imageView, String avatarUrl, int avatarWidth){
        String avatarSmallUrl = null;
        // A non-empty URL without an imageView segment gets a square resize from QiniuImageUtils
        // at the given edge; a URL that already has one is used as it is, and a null or empty URL
        // leaves both the tag and the request URL null.
        if(StringUtils.isNotEmpty(avatarUrl)) {
            if (!avatarUrl.contains("imageView")){
                avatarSmallUrl =  QiniuImageUtils.generateTargetSizeImage(avatarUrl, avatarWidth, avatarWidth);
            } else {
                avatarSmallUrl = avatarUrl;
            }
        }
        // The tag records the URL this view now expects; BaseActivityImageLoader compares it with
        // each result so that a recycled view ignores results for its old URL.
        imageView.setTag(avatarSmallUrl);
        ImageLoader.getInstance().loadImage(avatarSmallUrl, mDisplayImageOptions,new BaseActivityImageLoader(imageView,avatarSmallUrl));
    }

    protected void requestRefreshToken(AbstractRefreshTokenListener refreshTokenListener){
        // With no cached login user the listener gets occurException(null) at once, which for
        // AbstractRefreshTokenListener clears saved user info and opens the login screen;
        // otherwise the cached refresh token is sent.
        if(WeipeiCache.getsLoginUser() == null){
            refreshTokenListener.occurException(null);
        } else {
            repairShopClientServiceAdapter.requestLoginByRefreshToken(WeipeiCache.getRefreshToken(), refreshTokenListener);
        }
    }

    /**
     * Asks for a new client token with the saved refresh token and hands it to the listener.
     */
    protected void refreshToken(RefreshTokenListener refreshTokenListener){
        // Unlike requestRefreshToken, there is no check for a cached login user before the refresh
        // token is sent.
        repairShopClientServiceAdapter.getToken(WeipeiCache.getRefreshToken(), refreshTokenListener);
    }

    protected void requestAccessToken(AbstractAccessTokenListener accessTokenListener){
        // The current time is sent as whole seconds since the epoch; AbstractAccessTokenListener
        // treats error code 603 as a wrong phone clock.
        repairShopClientServiceAdapter.getAccessToken((int) (System.currentTimeMillis() / 1000),accessTokenListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the four keys that onCreate reads back, before super saves the view state.
        outState.putSerializable("login_info", WeipeiCache.getsLoginUser());
        outState.putString("access_token", WeipeiCache.getAccessToken());
        outState.putBoolean("sync_contact", WeipeiCache.isSyncContactTable());
        outState.putBoolean("sign_login", WeipeiCache.isSigned());
        super.onSaveInstanceState(outState);
    }

    protected void clearCache() {
        // Resets the login user, contact sync flag and car info; the access token and signed flag
        // in WeipeiCache are left as they are.
        WeipeiCache.setsLoginUser(null);
        WeipeiCache.setIsSyncContactTable(false);
        WeipeiCache.setCarInfo(null);
    }

    protected void requestCallUser(final UserInfo self, final UserInfo user){
        // A null user shows nothing. A user with a uuid gets two options, a free call through
        // CallActivity or a local dial; a user without one gets only the local dial.
        if(user != null) {
            String title = "打电话";
            if(StringUtils.isNotEmpty(user.getUuid())){
                String[] optionArray = {"免费电话","打本地电话"};
                DialogUtils.showSelectDialog(this, title, optionArray,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 opens CallActivity with the callee's mobile, role and
                                // whole UserInfo as extras.
                                if (which == 0) {
                                    Intent intent = new Intent(BaseActivity.this, CallActivity.class);
                                    if (user != null) {
                                        intent.putExtra("called_mobile", user.getMobile());
                                        intent.putExtra("called_role", user.getRole());
                                        intent.putExtra("user_info",user);
                                    }
                                    startActivity(intent);
                                } else if(which == 1){
                                    final String callNumber = user.getMobile();
                                    String titleString = "确认本地电话";
                                    String message = "您要拨打的电话是：" + callNumber;
                                    String positiveMessage = "确定拨打";
                                    String negativeMesssage = "取消拨打";
                                    DialogUtils.showConfirmCancelDialog(BaseActivity.this, titleString, message, positiveMessage, negativeMesssage, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.getMobile()));
                                            startActivity(intent);
                                            trySendCallMessage(self, user);
                                        }
                                    }, true);
                                }

                            }
                        });
            } else {
                String[] optionArray = {"打本地电话"};
                DialogUtils.showSelectDialog(this, title, optionArray,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the local dial here because it is the only option,
                                // and no call request is sent to the application afterwards.
                                if (which == 0) {

                                    final String callNumber = user.getMobile();
                                    String titleString = "确认本地电话";
                                    String message = "您要拨打的电话是：" + callNumber;
                                    String positiveMessage = "确定拨打";
                                    String negativeMesssage = "取消拨打";
                                    DialogUtils.showConfirmCancelDialog(BaseActivity.this, titleString, message, positiveMessage, negativeMesssage, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.getMobile()));
                                            startActivity(intent);
                                        }
                                    }, true);

                                }

                            }
                        });
            }
        }
    }

    /**
     * Only the callee's uuid is passed to the application's requestLocalCall; self is not read.
     */
    private void trySendCallMessage(UserInfo self, UserInfo user){
        mApplication.requestLocalCall(user.getUuid());
    }

    private void sendCallMessage(AVIMConversation conversation,UserInfo self, UserInfo user){
        // A null conversation sends nothing. Otherwise the attrs carry the local-phone custom
        // type, the caller's mobile as title and the callee's mobile as attribute_id, and a send
        // error is only logged and printed.
        if(conversation != null) {
            AVIMTextMessage message = new AVIMTextMessage();

            Map<String,Object> attrMap = new HashMap<String, Object>();
            attrMap.put("type",CustomMessageType.LOCAL_PHONE.getType());
            attrMap.put("title", self.getMobile());
            attrMap.put("attribute_id", user.getMobile());
            message.setAttrs(attrMap);
            conversation.sendMessage(message, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    Logger.e("done() -- e is "+e);
                    if(e != null){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Single-option variant of requestCallUser: confirm, then dial the user's mobile with
     * ACTION_CALL, with no request to the application afterwards.
     */
    protected void requestCallFromLocalPhone(final UserInfo userInfo){
        String title = "打电话";
        String[] optionArray = {"拨打自带电话"};
        DialogUtils.showSelectDialog(this, title, optionArray,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {

                            final String callNumber = userInfo.getMobile();
                            String titleString = "确认本地电话";
                            String message = "您要拨打的电话是：" + callNumber;
                            String positiveMessage = "确定拨打";
                            String negativeMesssage = "取消拨打";
                            DialogUtils.showConfirmCancelDialog(BaseActivity.this, titleString, message, positiveMessage, negativeMesssage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + userInfo.getMobile()));
                                    startActivity(intent);
                                }
                            }, true);
                        }

                    }
                });
    }

    protected boolean filterException(Exception e){
        // Returns true only when e is null, meaning the request ended without error; a non-null
        // exception is printed and its message toasted, or the fallback text when the message is
        // empty, and false is returned.
        boolean isFinish = false;
        if (null != e) {
            e.printStackTrace();
            showMessageByToast(e.getMessage());
        } else {
            isFinish = true;
        }
        return isFinish;
    }

    /**
     * 图片加载监听
     *
     */
    protected  class ImageLoadListener implements ImageLoadingListener{
        /**
         * View that receives the result; failure and null results show the round placeholder.
         */
        private ImageView imageView;
        public ImageLoadListener(ImageView imageView){
            this.imageView = imageView;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Skipped once the activity is finishing, so no work is done on a closing screen.
            if(!isFinishing()){
                imageView.setImageResource(R.drawable.placeholder_round);
            }
        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if(!isFinishing()){
                if (loadedImage != null) {
                    // A loaded bitmap is rescaled to a square whose edge is the first_level_height
                    // dimension before display; no URL tag check is made in this listener.
                    int standardWidth = getResources().getDimensionPixelSize(R.dimen.first_level_height);
                    Bitmap resizeImage = ImageUtils.scaleImage(loadedImage, standardWidth, standardWidth);
                    imageView.setImageBitmap(resizeImage);
                } else{
                    imageView.setImageResource(R.drawable.placeholder_round);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
    /**
     * Listener created by showImage for one view and the URL it asked for; each callback changes
     * the view only while the activity is not finishing.
     */
    public class BaseActivityImageLoader implements ImageLoadingListener{
        private ImageView imageView;
        private String imageUrl;
        public BaseActivityImageLoader(ImageView imageView,String imageUrl){
            this.imageView = imageView;
            this.imageUrl = imageUrl;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // The placeholder goes up as soon as loading starts, so a recycled view does not keep
            // its previous image during the load.
            if(!isFinishing()){
                imageView.setImageResource(R.drawable.placeholder_round);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failure replaces the image only if the view's tag still equals the failed URI.
            if(!isFinishing() && imageUri.equals(imageView.getTag())){
                imageView.setImageResource(R.drawable.placeholder_round);
            }
        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if(!isFinishing()){
                String tag = (String)imageView.getTag();

                // A null or empty URI shows the placeholder with no tag check.
                if(StringUtils.isNotEmpty(imageUri)){
                    // A view reused for another URL in the meantime keeps what it shows for that URL.
                    if(imageUri.equals(tag)){
                        // A null bitmap for the URL the view still expects also falls back to the
                        // placeholder.
                        if(loadedImage != null){
                            imageView.setImageBitmap(loadedImage);
                        } else {
                            imageView.setImageResource(R.drawable.placeholder_round);
                        }

                    }
                } else {
                    imageView.setImageResource(R.drawable.placeholder_round);

                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
