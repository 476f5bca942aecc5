/*
 * Shows the profile of one accessory shop or repair shop fetched from the server, and lets the
 * user call that shop's contact. onCreate reads the shop id and type from the intent, creates
 * adapters, binds views, then sends the request that matches the type. The listener inner classes
 * store the reply in mShopProfile, and displayShopInfo fills the views and builds mContactUser
 * from it. A tap on the phone icon runs callUser, then requestCallPermission, possibly
 * onRequestPermissionsResult, and finally showPopupWindow, which offers an in-app call, a local
 * call or a new inquiry. While the activity is resumed it is registered on EventBus, so a
 * BrowseImageEvent opens the image browser.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.utils.LeanChatLibCache;
import com.github.ybq.android.spinkit.SpinKitView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.ImageUtils;
import com.weipei.library.utils.Logger;
import com.weipei.library.widget.DropZoomScrollView;
import com.weipei.library.widget.NoScrollListView;
import com.tormenix.weipeiClient.Domain.Image;
import com.tormenix.weipeiClient.Domain.ShopProfile;
import com.tormenix.weipeiClient.Domain.User;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.Domain.status.ShopType;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.AccessoryShopInfoResponse;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiClient.response.ShopInfoResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.basicInfo.adapter.ImageListAdapter;
import com.tormenix.weipeiclient.basicInfo.adapter.UserListAdapter;
import com.tormenix.weipeiclient.common.CallActivity;
import com.tormenix.weipeiclient.event.BrowseImageEvent;
import com.tormenix.weipeiclient.inquiryDetail.ImageBrowserActivity;
import com.tormenix.weipeiclient.inquiry.createInquiryList.NewInquiryActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The OnRequestPermissionsResultCallback interface routes the CALL_PHONE request from
 * requestCallPermission back to onRequestPermissionsResult below.
 */
public class ShopInfoActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * This is the request code for the CALL_PHONE request. onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private static final int REQUEST_CALL_PERMISSION = 1;
    /**
     * This is the intent key for the shop id, read with getIntExtra. If it is missing the id
     * defaults to 0 and that 0 is sent in the request.
     */
    public static final String EXTRA_SHOP_ID = "shop_id";
    /**
     * This is the intent key for the ShopType, read as a Serializable. Only ACCESSORY_SHOP and
     * REPAIR_SHOP trigger a request and set the count titles. Any other value, or null, leaves the
     * screen unfilled.
     */
    public static final String EXTRA_SHOP_TYPE = "shop_type";

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_brand_name)
    TextView tvBrandName;
    @Bind(R.id.tv_contact_name)
    TextView tvContactName;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_intro)
    TextView tvIntro;
    @Bind(R.id.rv_cert_list)
    RecyclerView rvCertList;
    @Bind(R.id.iv_express_cert)
    ImageView ivExpressCert;
    @Bind(R.id.iv_wp_cert)
    ImageView ivWpCert;
    @Bind(R.id.iv_invoice_cert)
    ImageView ivInvoiceCert;
    @Bind(R.id.iv_shop_photo)
    ImageView ivShopPhoto;
    @Bind(R.id.major_title)
    TextView majorTitle;
    @Bind(R.id.tv_contact_title)
    TextView tvContactTitle;
    @Bind(R.id.tv_address_title)
    TextView tvAddressTitle;
    @Bind(R.id.tv_profile_title)
    TextView tvProfileTitle;
    @Bind(R.id.tv_storage_title)
    TextView tvStorageTitle;
    @Bind(R.id.rv_store_image_list)
    RecyclerView rvStoreImageList;
    @Bind(R.id.rl_storage_photo)
    RelativeLayout rlStoragePhoto;
    @Bind(R.id.tv_access_title)
    TextView tvAccessTitle;
    @Bind(R.id.rl_access_layout)
    RelativeLayout rlAccessLayout;
    @Bind(R.id.licence_layout)
    LinearLayout licenceLayout;
    @Bind(R.id.tv_shop_name)
    TextView tvShopName;
    @Bind(R.id.rl_major_layout)
    RelativeLayout rlMajorLayout;
    @Bind(R.id.iv_auth_cert)
    ImageView ivAuthCert;
    @Bind(R.id.rl_shop_avatar_layout)
    RelativeLayout rlShopAvatarLayout;
    @Bind(R.id.tv_distrct)
    TextView tvDistrct;
    @Bind(R.id.rl_profile)
    RelativeLayout rlProfile;
    @Bind(R.id.lv_user_list)
    NoScrollListView lvUserList;
    @Bind(R.id.sv_info)
    DropZoomScrollView svInfo;
    @Bind(R.id.tv_left_count_title)
    TextView tvLeftCountTitle;
    @Bind(R.id.tv_left_count)
    TextView tvLeftCount;
    @Bind(R.id.tv_right_count_title)
    TextView tvRightCountTitle;
    @Bind(R.id.tv_right_count)
    TextView tvRightCount;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.li_loading_view)
    LinearLayout liEmptyView;
    @Bind(R.id.iv_phone_icon)
    ImageView ivPhoneIcon;
    /**
     * The layout managers and adapters are created in initData, before any view exists, and
     * attached to their lists in initView.
     */
    private LinearLayoutManager mStoreLayoutManager;
    private LinearLayoutManager mCertLayoutManager;
    private ImageListAdapter mStoreImageListAdapter;
    private ImageListAdapter mCertImageListAdapter;
    private UserListAdapter mUserListAdapter;
    /**
     * mShopProfile holds the last profile returned by either listener. It stays null until a
     * request succeeds, and displayShopInfo does nothing while it is null.
     */
    private ShopProfile mShopProfile;
    /**
     * mContactUser is built only in displayShopInfo. Until a profile has been shown it is null, so
     * requestCallPermission and onRequestPermissionsResult skip the popup.
     */
    private UserInfo mContactUser;
    private int mShopId;
    private ShopType mShopType;
    @Bind(R.id.fl_root_layout)
    FrameLayout flRootLayout;
    /**
     * mListener is created only when SDK_INT is above 21, and onDestroy removes it again.
     */
    private Transition.TransitionListener mListener;

    /**
     * The steps run in a fixed order. initData must set mShopType before initView chooses the
     * count titles. ButterKnife.bind must follow setContentView. The request must come after the
     * views exist, because its listener writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_shop_info);
        ButterKnife.bind(this);
        initView();
        // A null or unknown shop type sends no request at all.
        if (mShopType == ShopType.ACCESSORY_SHOP) {
            requestGetAccessoryShopInfo();
        } else if (mShopType == ShopType.REPAIR_SHOP) {
            requestGetRepairShopInfo();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On API 21 and above, finishAfterTransition lets the shared-element transition run in
        // reverse before the activity closes.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration in onResume and removal in onPause mean BrowseImageEvent is handled only
        // while this screen is in the foreground. EventBus finds the handler through its name,
        // onEvent.
        EventBus.getDefault().register(this);
        // Umeng page tracking needs each onPageStart("ShopInfoActivity") to be paired with the
        // onPageEnd call in onPause.
        MobclickAgent.onPageStart("ShopInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        MobclickAgent.onPageEnd("ShopInfoActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Opens ImageBrowserActivity with the event's URL list under "image_list" and the tapped
     * position under "image_index". Those keys must match what that activity reads.
     */
    public void onEvent(BrowseImageEvent event) {
        Logger.e("onEvent() -- start");
        Intent intent = new Intent(this, ImageBrowserActivity.class);
        intent.putExtra("image_list", event.urlList);
        intent.putExtra("image_index", event.position);
        startActivity(intent);
    }


    private void initData() {
        // The cast assumes the caller put a ShopType under EXTRA_SHOP_TYPE. If nothing was put
        // there the result is null.
        mShopType = (ShopType) getIntent().getSerializableExtra(EXTRA_SHOP_TYPE);
        mShopId = getIntent().getIntExtra(EXTRA_SHOP_ID, 0);
        // Both image lists scroll horizontally and are not reversed.
        mStoreLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mCertLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mStoreImageListAdapter = new ImageListAdapter(this);
        mCertImageListAdapter = new ImageListAdapter(this);
        mUserListAdapter = new UserListAdapter(this);
        // UserListAdapter receives the shop type before any data is set, so rows can depend on it.
        mUserListAdapter.setShopType(mShopType);

        // The listener and the ChangeBounds enter transition are installed only above API 21.
        if (Build.VERSION.SDK_INT > 21) {
            mListener = new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    Log.d("maat", "demo_user");
                    // When the shared-element transition starts, the root layout fades to full
                    // opacity over 1000 ms with an accelerating curve.
                    flRootLayout.animate().alpha(1)
                            .setDuration(1000)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();
                }

                @Override
                public void onTransitionEnd(Transition transition) {

                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            };
            // ChangeBounds animates the position and size of the shared element as the activity
            // enters.
            getWindow().setSharedElementEnterTransition(new ChangeBounds());
            // The listener is attached to the window's transition object and kept in mListener, so
            // onDestroy can detach the same instance.
            getWindow().getSharedElementEnterTransition().addListener(mListener);
        }
    }

    private void initView() {
        tvTitle.setText("商户详情");
        // The shop avatar layout is given to DropZoomScrollView as the view it zooms when the
        // scroll view is pulled down.
        svInfo.setDropZoomView(R.id.rl_shop_avatar_layout);
        rvStoreImageList.setLayoutManager(mStoreLayoutManager);
        rvCertList.setLayoutManager(mCertLayoutManager);
        rvStoreImageList.setAdapter(mStoreImageListAdapter);
        rvCertList.setAdapter(mCertImageListAdapter);
        lvUserList.setAdapter(mUserListAdapter);
        // The count titles depend on the shop type. displayShopInfo fills the matching values:
        // quotation and quotation-order totals for an accessory shop, inquiry and inquiry-order
        // totals for a repair shop.
        if (mShopType == ShopType.ACCESSORY_SHOP) {
            tvLeftCountTitle.setText("询报价交易数");
            tvRightCountTitle.setText("宜代收次数");
        } else if (mShopType == ShopType.REPAIR_SHOP) {
            tvLeftCountTitle.setText("询价数");
            tvRightCountTitle.setText("交易数");
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches mListener from the window's shared-element enter transition before the activity
        // is torn down.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getSharedElementEnterTransition().removeListener(mListener);
        }
        super.onDestroy();
    }

    /**
     * With no cached login this shows a toast and returns without refreshing the token, unlike
     * requestGetRepairShopInfo.
     */
    private void requestGetAccessoryShopInfo() {
        if (WeipeiCache.getsLoginUser() == null) {
            showMessageByToast("获取配件商信息失败");
            return;
        }
        // The loading view is shown before the call. Every listener path except clientTokenExpire
        // and accessTokenExpire hides it again.
        showLoadingView();
        // repairShopClientServiceAdapter comes from BaseActivity. The token is taken from the
        // cached login that was checked just above.
        repairShopClientServiceAdapter.requestGetAccessoryShopInfo(WeipeiCache.getsLoginUser().getToken(), mShopId,
                new ShopInfoActivity.GetAccessoryShopInfoListener());
    }

    private void requestGetRepairShopInfo() {
        if (WeipeiCache.getsLoginUser() == null) {
            // With no cached login this refreshes the token, then calls itself again once the
            // refresh succeeds.
            refreshToken(new RefreshTokenListener(this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestGetRepairShopInfo();
                }
            });
            return;
        }
        showLoadingView();
        repairShopClientServiceAdapter.requestGetRepairShopInfo(WeipeiCache.getsLoginUser().getToken(), mShopId,
                new ShopInfoActivity.GetRepairShopInfoListener());
    }

    /**
     * Blocks a call to one's own number. If the logged-in user's mobile is non-empty and equals
     * mContactUser's mobile, only a toast appears. Every other case, including no login or no
     * contact yet, goes on to the permission check.
     */
    @OnClick(R.id.iv_phone_icon)
    public void callUser(View v) {
        if (WeipeiCache.getsLoginUser() != null && WeipeiCache.getsLoginUser().getUser() != null) {
            String selfMobile = WeipeiCache.getsLoginUser().getUser().getMobile();
            if (StringUtils.isNotEmpty(selfMobile) && mContactUser != null && selfMobile.equals(mContactUser.getMobile())) {
                showMessageByToast("您不能给自己打电话");
                return;
            }
        }
        requestCallPermission();

    }

    /**
     * Shows a full-screen popup for calling the target. It offers three actions: start a new
     * inquiry, call in-app through CallActivity, or make a local phone call after a confirmation
     * step. While it is open the activity window is dimmed.
     */
    private void showPopupWindow(final UserInfo self, final UserInfo target) {
        final PopupWindow popupWindow = new PopupWindow();
        View contentView = getLayoutInflater().inflate(R.layout.window_yellow_page_call, null);

        LinearLayout liGotoInquiry = (LinearLayout) contentView.findViewById(R.id.li_goto_inquiry);
        TextView tvWeipeiCall = (TextView) contentView.findViewById(R.id.tv_weipei_call);
        TextView tvSelfCall = (TextView) contentView.findViewById(R.id.tv_self_call);
        ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);

        String first = "询价方式问价可以多家对比价格，产品性价比更高!";
        String second = "点击此处去询价";
        String endIndexTag = first + second;
        // The inquiry link opens NewInquiryActivity with is_from_yellow_page set to true.
        liGotoInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent.onClick reports the click to the GrowingIO analytics SDK before the
                // handler does its own work. The same pattern appears in every click handler
                // below.
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ShopInfoActivity.this, NewInquiryActivity.class);
                intent.putExtra("is_from_yellow_page", true);
                startActivity(intent);
            }
        });

        if (StringUtils.isNotEmpty(target.getUuid())) {
            tvWeipeiCall.setVisibility(View.VISIBLE);
        } else {
            tvWeipeiCall.setVisibility(View.VISIBLE);
        }
        // The in-app call passes the target's mobile, role and the whole UserInfo to CallActivity.
        tvWeipeiCall.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ShopInfoActivity.this, CallActivity.class);
                if (target != null) {
                    intent.putExtra("called_mobile", target.getMobile());
                    intent.putExtra("called_role", target.getRole());
                    intent.putExtra("user_info", target);
                }
                startActivity(intent);
            }
        });
        // A local call first shows a confirm or cancel dialog with the target's number. Dialing
        // starts only after the positive button is pressed.
        tvSelfCall.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String mobile = target.getMobile();
                DialogUtils.showConfirmCancelDialog(ShopInfoActivity.this, "确认本地电话", "您要拨打的电话是：" + mobile, "确定拨打", "取消拨打", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // ACTION_CALL dials straight away, without the dialer screen. That needs
                        // CALL_PHONE, so the permission is checked again, because it may have been
                        // revoked after the popup opened.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + target.getMobile()));
                        if (ActivityCompat.checkSelfPermission(ShopInfoActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            // trySendCallMessage runs only when the call was actually started.
                            startActivity(intent);
                            // 发送本地通话消息
                            trySendCallMessage(self, target);
                        }
                    }
                }, true);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The activity window's alpha drops to 0.6 while the popup is shown. The dismiss listener
        // below sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        // A focusable popup takes key input, so the back key dismisses it. Outside touches are not
        // used to close it, which leaves ivClose and back as the ways out.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_voucher);
        // VdsAgent.showAtLocation wraps PopupWindow.showAtLocation for analytics. It centres the
        // popup with no offset, and contentView supplies the window token.
        VdsAgent.showAtLocation(popupWindow, contentView, Gravity.CENTER, 0, 0);
        // The dismiss listener is what restores the window alpha. Without it the activity would
        // stay dimmed after the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Only the callee's uuid is passed to the application's requestLocalCall. When mContactUser
     * was built from the profile's contact fields, its uuid was never set.
     */
    private void trySendCallMessage(UserInfo self, UserInfo user) {
        mApplication.requestLocalCall(user.getUuid());
    }

    /**
     * Only CALL_PHONE is checked. If it is missing, the system prompt is shown and the answer
     * comes back in onRequestPermissionsResult. Otherwise the popup opens directly, but only when
     * both the logged-in user and mContactUser are known.
     */
    private void requestCallPermission() {
        List<String> permissionsList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CALL_PHONE);
        }

        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CALL_PERMISSION);
        } else {
            UserInfo selfUserInfo = null;
            UserInfo targetUserInfo = mContactUser;
            if (WeipeiCache.getsLoginUser() != null) {
                LoginResponse loginResponse = WeipeiCache.getsLoginUser();
                selfUserInfo = loginResponse.getUser();
            }
            // If either user is missing, nothing is shown and no message explains why.
            if (selfUserInfo != null && targetUserInfo != null) {
                showPopupWindow(selfUserInfo, targetUserInfo);
            }
        }

    }

    /**
     * Each result in grantResults is handled on its own. A denial shows a dialog that offers to
     * open this app's system settings page, and a grant opens the call popup. With only CALL_PHONE
     * requested, there is one result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CALL_PERMISSION) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShopInfoActivity.this);
                    builder.setTitle("提醒");
                    builder.setMessage("当前应用缺少必要的权限比如电话权限");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener()

                    {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings page is opened for the package name held by
                            // LeanChatLibCache.
                            Uri uri = Uri.fromParts("package", LeanChatLibCache.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });

                    // The negative button has a null listener, so pressing it only dismisses the
                    // dialog.
                    builder.setNegativeButton("取消", null);
                    AlertDialog dialog = builder.create();
                    VdsAgent.showDialog(dialog);
                } else {
                    if (WeipeiCache.getsLoginUser() != null
                            && WeipeiCache.getsLoginUser().getUser() != null
                            && mContactUser != null) {
                        showPopupWindow(WeipeiCache.getsLoginUser().getUser(), mContactUser);
                    }
                }
            }
        }
    }

    /**
     * Supplies liLoading to BaseActivity as this screen's loading view.
     */
    @Override
    protected View getLoadingView() {
        return liLoading;
    }

    /**
     * Fills the screen from mShopProfile and does nothing while that is null. For service types 1
     * and 2 the major line joins brand names; for type 3 it joins accessory item names; for any
     * other type it is hidden. For example, brands A, B, C give "A，B，C", and a null or empty list
     * gives "无".
     */
    private void displayShopInfo() {
        if (mShopProfile != null) {
            StringBuilder major = new StringBuilder();
            if (mShopProfile.getServiceType() == 2
                    || mShopProfile.getServiceType() == 1) {
                rlMajorLayout.setVisibility(View.VISIBLE);
                List<AccessoryShopInfoResponse.Brand> brands = mShopProfile.getMajorBrands();
                boolean isFirst = true;
                if (brands != null && !brands.isEmpty()) {
                    for (AccessoryShopInfoResponse.Brand brand : brands) {
                        if (isFirst) {
                            major.append(brand.getBrand());
                            isFirst = false;
                        } else {
                            major.append("，");
                            major.append(brand.getBrand());
                        }
                    }
                } else {
                    major.append("无");
                }
                tvBrandName.setText(major.toString());
            } else if (mShopProfile.getServiceType() == 3) {
                rlMajorLayout.setVisibility(View.VISIBLE);
                List<ShopProfile.AccessoryItem> types = mShopProfile.getAccessoryList();
                boolean isFirst = true;
                if (types != null && !types.isEmpty()) {
                    for (ShopProfile.AccessoryItem type : types) {
                        if (isFirst) {
                            major.append(type.getName());
                            isFirst = false;
                        } else {
                            major.append("，").append(type.getName());
                        }
                    }
                } else {
                    major.append("无");
                }
                tvBrandName.setText(major.toString());
            } else {
                rlMajorLayout.setVisibility(View.GONE);
            }

            // The contact line and mContactUser come from the first entry of getUsers, with its
            // uuid. If that list is null or empty, they come from the profile's contact name and
            // number, with no uuid. Either way the text has the form Name(mobile). If the first
            // user is null, the text stays empty and mContactUser keeps its earlier value.
            StringBuilder contact = new StringBuilder();
            List<User> users = mShopProfile.getUsers();
            if (users == null || users.isEmpty()) {
                contact.append(mShopProfile.getContactName())
                        .append("(")
                        .append(mShopProfile.getContactNumber())
                        .append(")");
                mContactUser = new UserInfo();
                mContactUser.setRealName(mShopProfile.getContactName());
                mContactUser.setMobile(mShopProfile.getContactNumber());
                // The role is the shop type's code. It is left unset when mShopType is null.
                if (mShopType != null) {
                    mContactUser.setRole(mShopType.getCode());
                }
            } else {
                User user = users.get(0);
                if (user != null) {
                    contact.append(user.getName())
                            .append("(")
                            .append(user.getMobile())
                            .append(")");
                    mContactUser = new UserInfo();
                    mContactUser.setRealName(user.getName());
                    mContactUser.setUuid(user.getUuid());
                    mContactUser.setMobile(user.getMobile());
                    if (mShopType != null) {
                        mContactUser.setRole(mShopType.getCode());
                    }
                }
            }
            tvContactName.setText(contact);
            tvAddress.setText(mShopProfile.getAddress());
            tvIntro.setText(mShopProfile.getProfile());
            if (mShopType == ShopType.ACCESSORY_SHOP) {
                tvLeftCount.setText(mShopProfile.getTotalQuotationCount());
                tvRightCount.setText(mShopProfile.getTotalQuotationOrderCount());
            } else if (mShopType == ShopType.REPAIR_SHOP) {
                tvLeftCount.setText(mShopProfile.getTotalInquiryCount());
                tvRightCount.setText(mShopProfile.getTotalInquiryOrderCount());
            }
            // The user list shows the full getUsers list, including the user already used for the
            // contact line.
            mUserListAdapter.setData(mShopProfile.getUsers());
            // The avatar is loaded asynchronously with the mDisplayImageOptions field this class
            // inherits. The result arrives in AvatarLoadObserver, possibly after the rest of this
            // method has run.
            ImageLoader.getInstance().loadImage(mShopProfile.getImage(), mDisplayImageOptions,
                    new AvatarLoadObserver());
            tvShopName.setText(mShopProfile.getName());
            if (mShopProfile.getIsRealNameCertification()) {
                ivAuthCert.setVisibility(View.VISIBLE);
            } else {
                ivAuthCert.setVisibility(View.GONE);
            }

            // Only a shop with this certification gets the profile section and the store and
            // certificate image rows. Each image row is hidden when its list is null or empty.
            if (mShopProfile.getIsWeipeiCertification()) {
                ivWpCert.setVisibility(View.VISIBLE);
                rlProfile.setVisibility(View.VISIBLE);
                ArrayList<Image> images = mShopProfile.getStoreImages();
                if (images == null || images.isEmpty()) {
                    rlStoragePhoto.setVisibility(View.GONE);
                } else {
                    rlStoragePhoto.setVisibility(View.VISIBLE);
                    mStoreImageListAdapter.setData(images);
                }
                images = mShopProfile.getCertificateImages();
                if (images == null || images.isEmpty()) {
                    rlAccessLayout.setVisibility(View.GONE);
                } else {
                    rlAccessLayout.setVisibility(View.VISIBLE);
                    mCertImageListAdapter.setData(images);
                }
            } else {
                ivWpCert.setVisibility(View.GONE);
                rlProfile.setVisibility(View.GONE);
                rlStoragePhoto.setVisibility(View.GONE);
                rlAccessLayout.setVisibility(View.GONE);
            }

            if (mShopProfile.getIsLogisticsCertification()) {
                ivExpressCert.setVisibility(View.VISIBLE);
            } else {
                ivExpressCert.setVisibility(View.GONE);
            }
            if (mShopProfile.getIsInvoiceCertification()) {
                ivInvoiceCert.setVisibility(View.VISIBLE);
            } else {
                ivInvoiceCert.setVisibility(View.GONE);
            }

            // The district line is province, city and district names joined by hyphens, for
            // example P-C-D.
            StringBuilder distrct = new StringBuilder();
            distrct.append(mShopProfile.getProvinceName()).append("-").append(mShopProfile.getCityName()).append("-").
                    append(mShopProfile.getDistrictName());
            tvDistrct.setText(distrct);
        }
    }

    /**
     * Updates the avatar views when the image load ends. The isFinishing checks stop view changes
     * once the activity is closing.
     */
    private class AvatarLoadObserver implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // On failure the avatar layout stays visible while the photo itself is hidden.
            if (!isFinishing()) {
                rlShopAvatarLayout.setVisibility(View.VISIBLE);
                ivShopPhoto.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (!isFinishing()) {
                // ImageUtils.compressImage2 may return null. A null result is handled the same way
                // as a load failure.
                Bitmap bitmap = ImageUtils.compressImage2(loadedImage);
                if (bitmap == null) {
                    rlShopAvatarLayout.setVisibility(View.VISIBLE);
                    ivShopPhoto.setVisibility(View.GONE);
                } else {
                    rlShopAvatarLayout.setVisibility(View.VISIBLE);
                    ivShopPhoto.setVisibility(View.VISIBLE);
                    ivShopPhoto.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Handles the accessory-shop reply. Success stores the profile, scrolls to the top and fills
     * the views. Failure and exceptions hide the loading UI and show a toast. An expired client
     * token triggers a refresh and a retry.
     */
    private class GetAccessoryShopInfoListener implements ControllerListener<AccessoryShopInfoResponse> {

        @Override
        public void succeed(AccessoryShopInfoResponse response) {
            if (!isFinishing()) {
                // Both the loading dialog and the loading view are cleared, so whichever one was
                // shown disappears.
                dismissLoadingDialog();
                stopLoadingView();

                mShopProfile = response.getProfile();
                // The scroll view returns to the top before the views are refilled, so a reload
                // starts from the header.
                svInfo.smoothScrollTo(0, 0);
                displayShopInfo();
            }
        }


        @Override
        public void fail(int code, String message, AccessoryShopInfoResponse response) {
            if (!isFinishing()) {
                dismissLoadingDialog();
                stopLoadingView();

                showMessageByToast(message);
            }
        }

        @Override
        public void accessTokenExpire(AccessoryShopInfoResponse response) {
        }

        /**
         * After a token refresh, the request is retried only if the screen is still for an
         * accessory shop.
         */
        @Override
        public void clientTokenExpire(AccessoryShopInfoResponse response) {
            if (!isFinishing()) {
                refreshToken(new RefreshTokenListener(ShopInfoActivity.this) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse response) {
                        if (mShopType == ShopType.ACCESSORY_SHOP) {
                            requestGetAccessoryShopInfo();
                        }
                    }
                });
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing()) {
                dismissLoadingDialog();
                stopLoadingView();

                showMessageByToast(null);
            }
        }
    }

    /**
     * Does the same work as GetAccessoryShopInfoListener for the repair-shop reply. The retry
     * after clientTokenExpire calls requestGetRepairShopInfo without checking the shop type.
     */
    private class GetRepairShopInfoListener implements ControllerListener<ShopInfoResponse> {

        @Override
        public void succeed(ShopInfoResponse response) {
            if (!isFinishing()) {
                dismissLoadingDialog();
                stopLoadingView();

                mShopProfile = response.getProfile();
                svInfo.smoothScrollTo(0, 0);
                displayShopInfo();
            }
        }


        @Override
        public void fail(int code, String message, ShopInfoResponse response) {
            if (!isFinishing()) {
                dismissLoadingDialog();
                stopLoadingView();

                showMessageByToast(message);
            }
        }

        @Override
        public void accessTokenExpire(ShopInfoResponse response) {
        }

        @Override
        public void clientTokenExpire(ShopInfoResponse response) {
            // The refresh runs only while the activity is not finishing. A successful refresh
            // sends the request again, which shows the loading view again.
            if (!isFinishing()) {
                refreshToken(new RefreshTokenListener(ShopInfoActivity.this) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse response) {
                        requestGetRepairShopInfo();
                    }
                });
            }
        }

        @Override
        public void occurException(Throwable exception) {
            // An exception clears the loading UI and shows a toast with a null message.
            if (!isFinishing()) {
                dismissLoadingDialog();
                stopLoadingView();

                showMessageByToast(null);
            }
        }
    }
}
