/*
 * Supplies shared plumbing for the app's fragments. onCreate builds the placeholder image options.
 * onActivityCreated gets the service adapter from the factory singleton and prepares the loading
 * dialog and the Preference store. onDestroyView releases the ButterKnife bindings. Subclasses
 * then use the loading-dialog helpers, each of which checks isAdded() so that a call made after
 * detach does nothing. The toast helper closes any loading dialog first. The token helpers pass
 * the request to the service adapter along with a listener that receives the outcome.
 * repairShopClientServiceAdapter stays null until onActivityCreated, so token requests must come
 * after that point.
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
import android.support.v4.app.Fragment;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weipei.library.common.LoadingBuilder;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.Preference;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.common.AbstractAccessTokenListener;
import com.tormenix.weipeiclient.common.AbstractRefreshTokenListener;
import com.tormenix.weipeiclient.common.RepairShopApplication;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * 微配APP中Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    // 加载框
    protected LoadingBuilder mLoadingBuilder;
    // 限制应用生命周期的Application类
    protected RepairShopApplication mApplication;
    // 微配服务接口类
    protected IRepairShopClientServiceAdapter repairShopClientServiceAdapter;
    // 缺省时的图片
    protected BitmapDrawable mPlaceHolderDrawable;
    // 图片显示时的解码器
    protected DisplayImageOptions mDisplayImageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() only needs getResources(), so the image options are ready before any view exists;
        // getResources() requires the fragment to be attached, which holds by onCreate.
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views ButterKnife bound to this fragment, so its fields stop pointing at
        // views that are gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists, because initData needs getActivity() for the dialog
        // and for the application context.
        initData();
    }

    /**
     * 初始化一些对象（配置文件，加载框等）
     */
    private void initData() {
        // 初始化工厂
        WeipeiClientServiceFactory serviceFactory = WeipeiClientServiceFactory.getInstance();
        // The factory's base URL is updated on every call, before the adapter is taken from it.
        serviceFactory.updateUrl("http://api.parts-service.example/");
        // 初始化服务
        repairShopClientServiceAdapter = serviceFactory.getRepairShopClientService();
        // 初始化加载框和配置文件
        if(isAdded()){
            // A builder whose dialog is still showing is kept, so the handle needed to close that
            // dialog is not lost. In every other case a new builder is bound to the current
            // activity.
            if (mLoadingBuilder == null || !mLoadingBuilder.isLoading()) {
                mLoadingBuilder = new LoadingBuilder(getActivity());
            }
            Preference.init(getActivity().getApplicationContext());
        }
    }

    /**
     * 初始化一些默认值
     */
    private void init() {
        // The cast requires R.drawable.car_photo to be a bitmap resource; any other drawable type
        // throws ClassCastException here.
        mPlaceHolderDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.car_photo);
        // One placeholder covers three cases: while loading, for an empty URI and on failure.
        // Images are decoded as RGB_565 (two bytes per pixel, no alpha), scaled down by an integer
        // sample factor, and cached on disk but not in memory.
        mDisplayImageOptions =  new DisplayImageOptions.Builder()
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

    /**
     * 显示等待框
     */
    public void showLoadingDialog(DialogInterface.OnCancelListener listener){
        // Every dialog helper checks isAdded() first, because getActivity() returns null once the
        // fragment is detached.
        if(isAdded()){
            // Goes through loadingBuilder() rather than the field, so a dialog can be shown even
            // before onActivityCreated has created the builder.
            loadingBuilder().showLoadingDialog(true, listener);
        }
    }

    public void showLoadingDialog(){
        if (isAdded()) {
            loadingBuilder().showLoadingDialog(true);
        }
    }

    public void showLoadingDialog(String messageTxt){
        // Passes a null cancel listener, so both message variants share one path.
        showLoadingDialog(messageTxt, null);
    }

    public void showLoadingDialog(String messageTxt, DialogInterface.OnCancelListener listener){
        if (isAdded()) {
            loadingBuilder().showLoadingDialog(messageTxt, true, listener);
        }
    }

    public void dismissLoadingDialog(){
        if(isAdded()){
            mLoadingBuilder.endLoadingDialog();
        }
    }

    public boolean isLoading(){
        if(isAdded()){
            return mLoadingBuilder.isLoading();
        }
        // A detached fragment always reports false, whatever state the dialog is in.
        return false;
    }

    /**
     * The loading builder, made here when a dialog is shown before onActivityCreated.
     */
    private LoadingBuilder loadingBuilder() {
        // The builder is created lazily here. initData may replace it later, unless its dialog is
        // still showing at that moment.
        if (mLoadingBuilder == null) {
            mLoadingBuilder = new LoadingBuilder(getActivity());
        }
        return mLoadingBuilder;
    }

    /**
     * 用Toast提示用户
     *
     * @param message 提示信息
     */
    protected void showMessageByToast(String message) {
        // 先取消等待框
        dismissLoadingDialog();
        // The loading dialog has already been dismissed by this point. A null or empty message is
        // treated as a failed request: showMessageByToast("") shows the fixed network-failure text
        // instead.
        if (isAdded()) {
            // 判断message是否有值，有则显示，没有则说明是请求异常
            if (StringUtils.isNotEmpty(message)) {
                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity().getApplicationContext(), "因网络原因，请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 利用refreshToken再次申请token
     */
    protected void requestRefreshToken(AbstractRefreshTokenListener listener) {
        // With no cached login user, no request is sent and listener.occurException(null) reports
        // the failure at once, so the listener must accept a null throwable.
        if (WeipeiCache.getsLoginUser() == null) {
            listener.occurException(null);
        } else {
            // Logs in again with the cached refresh token; the result goes to the same listener.
            repairShopClientServiceAdapter.requestLoginByRefreshToken(WeipeiCache.getRefreshToken(), listener);
        }
    }


    /**
     * 用refreshToken申请新的client token
     */
    protected void refreshToken(RefreshTokenListener listener) {
        // Unlike requestRefreshToken, no login-user check is made here; the cached refresh token
        // is sent as it is.
        repairShopClientServiceAdapter.getToken(WeipeiCache.getRefreshToken(), listener);
    }

    /**
     * 请求父类的Token
     *
     * @param listener 回调方法
     */
    protected void requestAccessToken(AbstractAccessTokenListener listener) {
        // Sends the current Unix time in whole seconds, narrowed to int; for example,
        // 1,700,000,000,500 ms becomes 1,700,000,000.
        repairShopClientServiceAdapter.getAccessToken((int) (System.currentTimeMillis() / 1000), listener);
    }

    /**
     * 获取本地存放地址的方法
     * @param context 本地存储所用
     * @return 本地存储路径
     */
    protected String getResourceDir(Context context) {
        File sdDir;
        // With external storage mounted, the folder is Android/data/<package>/weipei under the
        // storage root. Otherwise it falls back to <internal files dir>/weipei.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {//判断sd卡是否存在
            sdDir = Environment.getExternalStorageDirectory();
            // apk/data 空间,存在个这个应用的空间里面
            sdDir = new File(sdDir, "Android/data/" + context.getPackageName());
        }else{
            sdDir = context.getFilesDir();
        }
        File faceDir = new File(sdDir, "weipei");
        if(!faceDir.exists()){
            // mkdirs also creates the missing package folder under Android/data when it does not
            // exist yet.
            faceDir.mkdirs();
        }
        String resourceDir = faceDir.getPath();
        Logger.e("getResourceDir() -- resourceDir is " + resourceDir);
        return resourceDir;
    }

    /**
     * 本地拨打电话
     * @param userInfo 客户信息
     */
    protected void requestCallFromLocalPhone(final UserInfo userInfo){
        // The select dialog has a single entry, index 0, which is the only case the switch
        // handles.
        String[] optionArray = {"拨打自带电话"};
        DialogUtils.showSelectDialog(getActivity(), "打电话", optionArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The call starts only after this second dialog is confirmed, and that
                        // dialog shows the number to be dialled.
                        DialogUtils.showConfirmCancelDialog(getActivity(), "确认本地电话", "您要拨打的电话是：" + userInfo.getMobile(),
                                "确定拨打", "取消拨打", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ACTION_CALL places the call directly instead of opening
                                        // the dialer, and Android requires the CALL_PHONE
                                        // permission for it.
                                        Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + userInfo.getMobile()));
                                        startActivity(intent);
                                    }
                                }, true
                        );
                        break;
                }
            }
        });
    }
}
