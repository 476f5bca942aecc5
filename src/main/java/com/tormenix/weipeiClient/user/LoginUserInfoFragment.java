/*
 * Builds the profile page from the login reply cached in WeipeiCache. onCreateView binds the
 * views, wires one click handler to seven entries and fills the fields through showUserInfo. While
 * the view exists, the fragment is registered on the default EventBus, and a WeipeiUserInfoEvent
 * triggers a renewed login whose Runnable redraws the fields. Clicks open the matching activities;
 * the logout entry clears cached user data, the push installation's user fields and the chat
 * connection before returning to LoginActivity.
 */
package com.tormenix.weipeiclient.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weipei.library.status.UserApplicationStatus;
import com.weipei.library.utils.Preference;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.AbstractPresenterRefreshTokenListener;
import com.tormenix.weipeiclient.base.BaseFragment;
import com.tormenix.weipeiclient.basicInfo.YellowPageActivity;
import com.tormenix.weipeiclient.event.WeipeiUserInfoEvent;
import com.tormenix.weipeiclient.login.LoginActivity;
import com.tormenix.weipeiclient.shippingDepartment.ShippingActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.voucher.GetVoucherActivity;
import com.tormenix.weipeiclient.voucher.MyVoucherActivity;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 我的：用户和店铺信息，黄页、代金券、积分兑换、货运部、店铺认证的入口，退出登录
 */
public class LoginUserInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * View references are filled in onCreateView and read by showUserInfo; they are valid only
     * while the view exists.
     */
    private ImageView ivAvatar;
    private TextView tvRealName;
    private TextView tvMobile;
    private TextView tvShopName;
    private TextView tvApplication;

    public static LoginUserInfoFragment newInstance(String param1, String param2) {
        return new LoginUserInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_user_info, container, false);
        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        tvRealName = (TextView) view.findViewById(R.id.tv_real_name);
        tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
        tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
        tvApplication = (TextView) view.findViewById(R.id.tv_application);
        // Every id here must exist in fragment_login_user_info, since a null from findViewById
        // would make setOnClickListener throw. Each id also needs a case in onClick, or its click
        // falls through to default.
        int[] entries = {R.id.li_yellow_page, R.id.li_my_voucher, R.id.li_get_voucher, R.id.li_exchange_voucher,
                R.id.li_shipping, R.id.li_apply_licence, R.id.btn_logout};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Fills the fields before registering, so the first draw uses whatever login reply is
        // cached now; later changes arrive through onEventMainThread.
        showUserInfo();
        // Registered here and unregistered in onDestroyView, so events stop reaching this fragment
        // once its views are torn down.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before calling super, so no event handler runs while the view is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The greenrobot EventBus naming convention makes this method run on the main thread. The
     * Runnable given to renewLogin calls showUserInfo, so the fields are redrawn from the cache
     * when renewLogin runs it.
     */
    public void onEventMainThread(WeipeiUserInfoEvent event) {
        // 重新登录取回当前用户，监听器保存新的登录结果
        AbstractPresenterRefreshTokenListener.renewLogin(getActivity(), new Runnable() {
            @Override
            public void run() {
                showUserInfo();
            }
        });
    }

    private void showUserInfo() {
        // Reads the cached login reply on every call rather than keeping a copy, so after logout
        // sets it to null this method just returns.
        LoginResponse loginResponse = WeipeiCache.getsLoginUser();
        // Returns early without clearing anything when the reply or its user is missing, so
        // previously shown values stay on screen.
        if (loginResponse == null || loginResponse.getUser() == null) {
            return;
        }
        UserInfo user = loginResponse.getUser();
        // mDisplayImageOptions comes from BaseFragment; the avatar URL is handed to the image
        // loader as is.
        ImageLoader.getInstance().displayImage(user.getAvatarUrl(), ivAvatar, mDisplayImageOptions);
        tvRealName.setText(user.getRealName());
        tvMobile.setText(user.getMobile());
        // The shop name is set only when a merchant is attached; otherwise the view keeps its
        // layout text.
        if (user.getMerchant() != null) {
            tvShopName.setText(user.getMerchant().getName());
        }
        // Compares the int application code with UserApplicationStatus: ALREADY_APPLY shows
        // verified, APPLY_FOR shows under review, and any other value, unknown codes included,
        // shows not verified.
        if (user.getApplication() == UserApplicationStatus.ALREADY_APPLY.getStatus()) {
            tvApplication.setText("已认证");
        } else if (user.getApplication() == UserApplicationStatus.APPLY_FOR.getStatus()) {
            tvApplication.setText("审核中");
        } else {
            tvApplication.setText("未认证");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case starts one activity from the hosting activity; only btn_logout does more work.
        switch (v.getId()) {
            case R.id.li_yellow_page:
                startActivity(new Intent(getActivity(), YellowPageActivity.class));
                break;
            case R.id.li_my_voucher:
                startActivity(new Intent(getActivity(), MyVoucherActivity.class));
                break;
            case R.id.li_get_voucher:
                startActivity(new Intent(getActivity(), GetVoucherActivity.class));
                break;
            case R.id.li_exchange_voucher:
                startActivity(new Intent(getActivity(), ExchangeVoucherActivity.class));
                break;
            case R.id.li_shipping:
                startActivity(new Intent(getActivity(), ShippingActivity.class));
                break;
            case R.id.li_apply_licence:
                startActivity(new Intent(getActivity(), ApplyLicenceActivity.class));
                break;
            case R.id.btn_logout:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * 清除登录信息、推送频道和对话连接，回到登录页
     */
    private void logout() {
        // Clears the preferences and the in-memory cache first, so the login reply, refresh token
        // and contact-sync flag are gone before LoginActivity starts.
        Preference.clearUserInfo();
        WeipeiCache.setsLoginUser(null);
        WeipeiCache.setRefreshToken(null);
        WeipeiCache.setIsSyncContactTable(false);

        // Empties the user fields on the current push installation; saveInBackground returns at
        // once, so the save may still be pending when the page switches.
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        installation.put("userUUID", new ArrayList<String>());
        installation.put("userUuid", "");
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        // Closes the chat connection through ChatManager; the lines after it run without waiting
        // for the close callback.
        ChatManager.getInstance().closeWithCallback(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
            }
        });

        // Starts the login page and then finishes the hosting activity, so Back does not return to
        // the logged-out profile.
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }
}
