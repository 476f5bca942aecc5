/*
 * Loads one purchase order by the id in its intent, renders it, and reacts to taps on it. onCreate
 * and onNewIntent read the extras and call requestOrderDetail, which sends the cached login token.
 * GetOrderDetailListener stores the returned profile and promotion in fields, and setData fills
 * every section from them. The click handlers read the same profile, so before the first
 * successful load most of them do nothing or show a toast. When the client token expires, both
 * listeners refresh it and repeat their own call, and a pull on the swipe layout reloads the whole
 * order.
 */
package com.tormenix.weipeiclient.orderList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.widget.NoScrollListView;
import com.tormenix.weipeiClient.Domain.AccessoryShopAccount;
import com.tormenix.weipeiClient.Domain.Activities;
import com.tormenix.weipeiClient.Domain.Department;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.Domain.status.DeliveryType;
import com.tormenix.weipeiClient.Domain.status.OrderType;
import com.tormenix.weipeiClient.Domain.status.PaymentStatus;
import com.tormenix.weipeiClient.Domain.status.ShopType;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.OrderListDetailResponse;
import com.tormenix.weipeiClient.response.WeipeiResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.basicInfo.ShopInfoActivity;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.InquiryDetailActivity;
import com.tormenix.weipeiclient.quoteDetail.PayOrderActivity;
import com.tormenix.weipeiclient.status.PayMethod;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One purchase order: its state, consignee, delivery, accessories and prices. From here the user
 * pays, urges the shop, reads the delivery, opens the source inquiry or a shop, and calls the
 * shipping department.
 */
public class OrderListDetailActivity extends BaseActivity {
    /**
     * Intent extra key; when it is true, initData marks the screen so that back leads to the order
     * tab of the home screen.
     */
    public static final String IS_NEW_PURCHASE_ORDER = "is_new_purchase_order";

    @Bind(R.id.et_order_company)
    TextView etOrderCompany;
    @Bind(R.id.et_order_phone_number)
    TextView etOrderPhoneNumber;
    @Bind(R.id.iv_call_him)
    ImageView ivCallHim;
    @Bind(R.id.et_order_address)
    TextView etOrderAddress;
    @Bind(R.id.et_order_delivery_method)
    TextView etOrderDeliveryMethod;
    @Bind(R.id.view)
    View view;
    @Bind(R.id.tv_order_logistics_company)
    TextView etOrderLogisticsCompany;
    @Bind(R.id.lv_purchase_accessory_list)
    NoScrollListView lvPurchaseAccessoryList;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.iv_repair_shop_avatar)
    CircleImageView ivRepairShopAvatar;
    @Bind(R.id.tv_car_name)
    TextView tvCarName;
    @Bind(R.id.iv_initiator)
    ImageView ivInitiator;
    @Bind(R.id.iv_accessory_shop_avatar)
    CircleImageView ivAccessoryShopAvatar;
    @Bind(R.id.tv_total_price)
    TextView tvRealPrice;
    @Bind(R.id.tv_order_number)
    TextView tvOrderNumber;
    @Bind(R.id.iv_pay_state)
    ImageView ivPayState;
    @Bind(R.id.tv_pay_state)
    TextView tvPayState;
    @Bind(R.id.iv_order_list_method)
    ImageView ivOrderListMethod;
    @Bind(R.id.tv_order_list_info)
    TextView tvOrderListInfo;
    @Bind(R.id.iv_order_list_state)
    ImageView ivOrderListState;
    @Bind(R.id.iv_express_cert)
    ImageView ivExpressCert;
    @Bind(R.id.iv_without_send)
    ImageView ivWithoutSend;
    @Bind(R.id.tv_without_send)
    TextView tvWithoutSend;
    @Bind(R.id.iv_order_delivery_method)
    ImageView ivOrderDeliveryMethod;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_order_list_state)
    TextView tvOrderListState;
    @Bind(R.id.li_payment)
    LinearLayout liPayment;
    @Bind(R.id.li_express)
    LinearLayout liExpress;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    @Bind(R.id.li_loading_view)
    LinearLayout liEmptyView;
    @Bind(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefreshWidget;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.tv_check_inquiry)
    TextView tvCheckInquiry;
    @Bind(R.id.li_check_inquiry)
    LinearLayout liCheckInquiry;
    @Bind(R.id.tv_close_trace)
    TextView tvCloseTrace;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.tv_credit)
    TextView tvCredit;
    @Bind(R.id.fl_credit_point)
    FrameLayout flCreditPoint;
    @Bind(R.id.iv_urgent_seal)
    ImageView ivUrgentSeal;
    @Bind(R.id.tv_reminder)
    TextView tvReminder;
    @Bind(R.id.btn_reminder)
    Button btnReminder;
    @Bind(R.id.li_reminder)
    LinearLayout liReminder;
    @Bind(R.id.tv_reminder_prompt)
    TextView tvReminderPrompt;
    @Bind(R.id.iv_activity)
    ImageView ivActivity;
    @Bind(R.id.tv_cash_coupon)
    TextView tvCashCoupon;
    @Bind(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @Bind(R.id.li_discount)
    LinearLayout liDiscount;
    @Bind(R.id.li_shipping_method)
    LinearLayout liShippingMethod;
    @Bind(R.id.tv_pause_reason)
    TextView tvPauseReason;
    @Bind(R.id.li_sub_header)
    LinearLayout liSubHeader;
    @Bind(R.id.li_root_layout)
    LinearLayout liRootLayout;
    @Bind(R.id.li_without_pay)
    LinearLayout liWithoutPay;
    @Bind(R.id.li_pay_ali)
    LinearLayout liPayAli;
    @Bind(R.id.li_pay_wx)
    LinearLayout liPayWx;
    @Bind(R.id.li_pay_white_finance)
    LinearLayout liPayWhiteFinance;
    @Bind(R.id.tv_offline)
    TextView tvOffline;
    @Bind(R.id.li_pay_offline)
    LinearLayout liPayOffline;

    /**
     * Read from the "order_id" extra and 0 when that extra is absent; it is sent unchanged to the
     * detail and reminder calls.
     */
    private int orderId;
    /**
     * Set by a new order or a finished payment; back then returns to the order tab of the home
     * screen instead of the screens that led here.
     */
    private boolean isBackToOrderList;
    /**
     * Last loaded order; null until the first successful response, and every handler that reads it
     * checks for null first. A failed reload keeps the old value, so the screen stays filled.
     */
    private OrderListDetailResponse.OrderDetailProfile profile;
    /**
     * Promotion from the same response; its banner shows only when it has a non-empty URL.
     */
    private Activities activity;
    private OrderAccessoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_detail);
        ButterKnife.bind(this);
        // The extras are read first so that orderId is set before the request, and the views are
        // bound and prepared before any response can write to them.
        initData(getIntent());
        initView();
        requestOrderDetail();
    }

    /**
     * Reached again through CLEAR_TOP and SINGLE_TOP after a payment: the order is reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new extras instead of those the
        // activity was first started with.
        setIntent(intent);
        initData(intent);
        requestOrderDetail();
    }

    private void initData(Intent intent) {
        orderId = intent.getIntExtra("order_id", 0);
        // Either extra sets the flag, and the flag changes only what back does.
        if (intent.getBooleanExtra(IS_NEW_PURCHASE_ORDER, false) || intent.getBooleanExtra("order_list_tag", false)) {
            // The flag is only ever set to true, so a later intent without these extras leaves it
            // true.
            isBackToOrderList = true;
        }
        // With "pay_tag" set, the success toast is shown once for this intent, before the reload
        // starts.
        if (intent.getBooleanExtra("pay_tag", false)) {
            showMessageByToast("支付成功");
        }
    }

    private void initView() {
        tvTitle.setText("采购单详情");
        tvBack.setText("返回");
        btnSubmit.setText("去支付");
        btnReminder.setText("催一催");
        tvCheckInquiry.setText("查看询价单");
        // A single adapter serves the whole screen; setData replaces its rows on each load.
        adapter = new OrderAccessoryAdapter(this);
        lvPurchaseAccessoryList.setAdapter(adapter);
        // A pull repeats the request; the listener stops the swipe spinner on success, on failure
        // and on exception alike.
        swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestOrderDetail();
            }
        });
    }

    private void requestOrderDetail() {
        // Without a cached login user there is no token to send, so the token is refreshed first
        // and the request is retried from the success callback.
        if (WeipeiCache.getsLoginUser() == null) {
            refreshToken(new RefreshTokenListener(this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestOrderDetail();
                }
            });
        } else {
            // The full-screen loader covers the page only on the first load; later reloads keep
            // the current content and show only the swipe spinner.
            if (profile == null)
                isLoad(true, true);
            repairShopClientServiceAdapter.orderDetail(WeipeiCache.getsLoginUser().getToken(), orderId, new GetOrderDetailListener());
        }
    }

    private void setData() {
        if (profile == null) {
            return;
        }
        tvOrderNumber.setText("采购单号：" + profile.getNo());
        tvOrderListInfo.setText("下单时间：" + profile.getCreatedAt());
        // Type DIRECT shows the shop tag, and every other type gets the inquiry tag.
        if (profile.getType() == OrderType.DIRECT.getOrderType()) {
            ivOrderListMethod.setImageResource(R.drawable.from_shop_tag);
        } else {
            ivOrderListMethod.setImageResource(R.drawable.from_inquiry_tag);
        }
        boolean isUnpaid = profile.getStatus() == PaymentStatus.WAIT_FOR_PAY.getStatus();
        // The server sends the suspend flag as an int, and only 1 means suspended.
        boolean isSuspend = profile.getIsSuspend() == 1;
        tvOrderListState.setText(getStatusText(profile.getStatus(), isSuspend));
        // Relies on the numeric order of PaymentStatus: any status above WAIT_FOR_DELIVERY, such
        // as ALREADY_SEND, reads as shipped. express copies this text into its dialog.
        tvWithoutSend.setText(profile.getStatus() > PaymentStatus.WAIT_FOR_DELIVERY.getStatus() ? "已发货" : "未发货");
        // The pause row appears only for a suspended order with a non-empty reason; in every other
        // case it is hidden, so a reason from an earlier load does not linger.
        if (isSuspend && StringUtils.isNotEmpty(profile.getPauseReason())) {
            tvPauseReason.setText("暂停原因：" + profile.getPauseReason());
            tvPauseReason.setVisibility(View.VISIBLE);
        } else {
            tvPauseReason.setVisibility(View.GONE);
        }
        ivUrgentSeal.setVisibility(profile.isUrgent() ? View.VISIBLE : View.GONE);

        etOrderCompany.setText(profile.getConsignee());
        etOrderPhoneNumber.setText(profile.getMobile());
        etOrderAddress.setText(profile.getAddress());
        // Without a delivery department the whole shipping row is hidden, which also removes the
        // tap target for calling the department.
        Department delivery = profile.getDelivery();
        if (delivery != null) {
            etOrderDeliveryMethod.setText(getDeliveryTitle(delivery));
            etOrderLogisticsCompany.setText(delivery.getTelephone());
            liShippingMethod.setVisibility(View.VISIBLE);
        } else {
            liShippingMethod.setVisibility(View.GONE);
        }

        tvCarName.setText(profile.getCarName());
        // The repair shop side is the logged-in user, so its avatar comes from the cache rather
        // than from the order.
        if (WeipeiCache.getsLoginUser() != null && WeipeiCache.getsLoginUser().getUser() != null) {
            showImage(ivRepairShopAvatar, WeipeiCache.getsLoginUser().getUser().getAvatarUrl(), avatarWidth);
        }
        AccessoryShopAccount account = profile.getAccessoryShopAccount();
        if (account != null) {
            showImage(ivAccessoryShopAvatar, account.getAvatar(), avatarWidth);
        }
        // Each accessory becomes one row in OrderAccessoryAdapter, which computes that row's
        // subtotal from its quotes.
        adapter.setData(profile.getAccessories());

        // Prices arrive in yuan for the goods and in cents for the voucher and the amount paid.
        tvOriginalPrice.setText("¥ " + DecimalFormat.formatFloatNumber(profile.getPrice()));
        // The voucher is in cents, so 500 becomes 5.0 before formatting; zero or a negative value
        // hides the discount row.
        if (profile.getVoucherPrice() > 0) {
            tvCashCoupon.setText("-¥ " + DecimalFormat.formatFloatNumber(profile.getVoucherPrice() / 100.0));
            liDiscount.setVisibility(View.VISIBLE);
        } else {
            liDiscount.setVisibility(View.GONE);
        }
        // An unpaid order shows the goods price as the amount due, together with the unpaid area;
        // a paid order shows payPrice and the rows for its payment method.
        if (isUnpaid) {
            tvRealPrice.setText("¥ " + DecimalFormat.formatFloatNumber(profile.getPrice()));
            tvPayState.setText("未支付");
            liWithoutPay.setVisibility(View.VISIBLE);
            liPayment.setVisibility(View.GONE);
        } else {
            // payPrice is in cents, so 2350 is shown as 23.5.
            tvRealPrice.setText("¥ " + DecimalFormat.formatFloatNumber(profile.getPayPrice() / 100.0));
            tvPayState.setText("已支付");
            liWithoutPay.setVisibility(View.GONE);
            liPayment.setVisibility(View.VISIBLE);
            showPayment(profile.getPaymentMethod(), profile.getScene());
        }

        // The reminder bar is offered only while the order waits for delivery and is not
        // suspended; showReminded disables the button if the order was already urged.
        if (profile.getStatus() == PaymentStatus.WAIT_FOR_DELIVERY.getStatus() && !isSuspend) {
            liReminder.setVisibility(View.VISIBLE);
            tvReminder.setText("配件商尚未发货");
            tvReminderPrompt.setText("催一催，平台会提醒配件商尽快发货");
            showReminded(profile.isReminded());
        } else {
            liReminder.setVisibility(View.GONE);
        }
        // The link to the source inquiry shows only for a positive sheet id, the same condition
        // checkInquiry tests.
        liCheckInquiry.setVisibility(profile.getInquirySheetId() > 0 ? View.VISIBLE : View.GONE);

        if (activity != null && StringUtils.isNotEmpty(activity.getUrl())) {
            ivActivity.setVisibility(View.VISIBLE);
            showImage(ivActivity, activity.getImage(), avatarWidth);
        } else {
            ivActivity.setVisibility(View.GONE);
        }
    }

    /**
     * Suspension overrides every status, and any status not matched below falls through to the
     * completed text.
     */
    private String getStatusText(int status, boolean isSuspend) {
        if (isSuspend) {
            return "已暂停";
        }
        if (status == PaymentStatus.WAIT_FOR_PAY.getStatus()) {
            return "待付款";
        } else if (status == PaymentStatus.WAIT_FOR_DELIVERY.getStatus()) {
            return "待发货";
        } else if (status == PaymentStatus.ALREADY_SEND.getStatus()) {
            return "待收货";
        }
        return "已完成";
    }

    /**
     * A saved department keeps its own title; the platform lines and the other ways carry none.
     */
    private String getDeliveryTitle(Department department) {
        // Checks run in order: a non-empty title is used first, then the bus and motorcycle types
        // get fixed names, and anything else falls back to the free text in deliveryOther, which
        // may itself be empty.
        if (StringUtils.isNotEmpty(department.getTitle())) {
            return department.getTitle();
        }
        if (department.getDeliveryType() == DeliveryType.BUS.getType()) {
            return "三狗班车";
        } else if (department.getDeliveryType() == DeliveryType.MOTORCYCLE.getType()) {
            return "三狗摩的";
        }
        return department.getDeliveryOther();
    }

    private void showPayment(int paymentMethod, String scene) {
        // The scene keeps at most one online channel row visible; a scene that matches none of the
        // three hides all of them.
        liPayWx.setVisibility("wx".equals(scene) ? View.VISIBLE : View.GONE);
        liPayAli.setVisibility("ali".equals(scene) ? View.VISIBLE : View.GONE);
        liPayWhiteFinance.setVisibility("white_finance".equals(scene) ? View.VISIBLE : View.GONE);
        // Online payment hides the offline row and every other method shows it. A method that
        // matches none of the three named below keeps whatever text tvOffline already had.
        if (paymentMethod == PayMethod.ONLINE.getPayMethod()) {
            liPayOffline.setVisibility(View.GONE);
        } else {
            liPayOffline.setVisibility(View.VISIBLE);
            if (paymentMethod == PayMethod.LOGISTICS.getPayMethod()) {
                tvOffline.setText("物流代收");
            } else if (paymentMethod == PayMethod.SPOT_PAYMENT.getPayMethod()) {
                tvOffline.setText("当面付(自提)");
            } else if (paymentMethod == PayMethod.MONTHLY.getPayMethod()) {
                tvOffline.setText("月结");
            }
        }
    }

    /**
     * Once urged, the button stays disabled until a reload reports isReminded as false.
     */
    private void showReminded(boolean isReminded) {
        btnReminder.setEnabled(!isReminded);
        btnReminder.setText(isReminded ? "已催单" : "催一催");
    }

    /**
     * visible=false hides the whole overlay. visible=true shows it with the spinner when isLoad is
     * true, or with the empty view when it is false. Calls made after the screen starts finishing
     * are ignored.
     */
    private void isLoad(boolean visible, boolean isLoad) {
        if (!isFinishing()) {
            if (visible) {
                liEmptyView.setVisibility(View.VISIBLE);
                if (isLoad) {
                    liLoading.setVisibility(View.VISIBLE);
                    liEmpty.setVisibility(View.GONE);
                } else {
                    liLoading.setVisibility(View.GONE);
                    liEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                liEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.btn_submit)
    public void pay(View view) {
        // The whole profile is handed to PayOrderActivity; a tap before the first load is ignored.
        if (profile != null) {
            Intent intent = new Intent(this, PayOrderActivity.class);
            intent.putExtra(PayOrderActivity.ORDER_DETAIL_INFO, profile);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_reminder)
    public void reminder(View view) {
        // Nothing happens without a login user. If the client token expires, ReminderListener
        // retries this method with a null view, which is never read here.
        if (WeipeiCache.getsLoginUser() != null) {
            repairShopClientServiceAdapter.reminder(WeipeiCache.getsLoginUser().getToken(), orderId, new ReminderListener());
        }
    }

    @OnClick(R.id.li_express)
    public void express(View view) {
        Department delivery = profile == null ? null : profile.getDelivery();
        if (delivery == null) {
            showMessageByToast("暂无物流信息");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("配送方式：").append(getDeliveryTitle(delivery));
        if (StringUtils.isNotEmpty(delivery.getTelephone())) {
            builder.append("\n联系电话：").append(delivery.getTelephone());
        }
        // deliveryRate is in cents, so 1500 is shown as 15.0.
        builder.append("\n运费：¥ ").append(DecimalFormat.formatFloatNumber(delivery.getDeliveryRate() / 100.0));
        // Reuses the shipped label that setData wrote, so the dialog matches the screen.
        builder.append("\n").append(tvWithoutSend.getText());
        DialogUtils.showConfirmPromptDialog(this, builder.toString(), "知道了", true);
    }

    @OnClick(R.id.tv_check_inquiry)
    public void checkInquiry() {
        if (profile != null && profile.getInquirySheetId() > 0) {
            InquiryDetailActivity.actionIntent(this, profile.getInquirySheetId());
        }
    }

    @OnClick(R.id.iv_repair_shop_avatar)
    public void repairShopClick() {
        if (WeipeiCache.getsLoginUser() != null && WeipeiCache.getsLoginUser().getUser() != null) {
            // The repair shop id is the logged-in user's id, the same account whose avatar setData
            // shows.
            gotoShopInfo(ShopType.REPAIR_SHOP, WeipeiCache.getsLoginUser().getUser().getId());
        }
    }

    @OnClick(R.id.iv_accessory_shop_avatar)
    public void accessoryShopClick() {
        if (profile != null) {
            gotoShopInfo(ShopType.ACCESSORY_SHOP, profile.getAccessoryShopId());
        }
    }

    /**
     * Both avatar taps end here; ShopInfoActivity receives the shop type enum and the id as
     * extras.
     */
    private void gotoShopInfo(ShopType shopType, int shopId) {
        Intent intent = new Intent(this, ShopInfoActivity.class);
        intent.putExtra(ShopInfoActivity.EXTRA_SHOP_TYPE, shopType);
        intent.putExtra(ShopInfoActivity.EXTRA_SHOP_ID, shopId);
        startActivity(intent);
    }

    @OnClick(R.id.li_shipping_method)
    public void contactShippingDepartment(View view) {
        Department delivery = profile == null ? null : profile.getDelivery();
        // A call is placed only for a department with a non-empty phone; a UserInfo holding just
        // that mobile is built because requestCallFromLocalPhone takes a UserInfo.
        if (delivery != null && StringUtils.isNotEmpty(delivery.getTelephone())) {
            UserInfo userInfo = new UserInfo();
            userInfo.setMobile(delivery.getTelephone());
            requestCallFromLocalPhone(userInfo);
        }
    }

    @OnClick(R.id.tv_close_trace)
    public void close(View view) {
        // The bar stays hidden only until the next setData, which shows it again if the order is
        // still waiting for delivery.
        liReminder.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_activity)
    public void fabIntent() {
        // This is the same test setData uses to show the banner, so a tap works only while the
        // banner is visible.
        if (activity != null && StringUtils.isNotEmpty(activity.getUrl())) {
            WebInfoActivity.actionIntent(this, activity.getUrl(), activity.getTitle());
        }
    }

    @OnClick(R.id.tv_back)
    public void back(View view) {
        onBackPressed();
    }

    /**
     * After a new order or a payment the way back leads to the order tab, which reloads its list.
     */
    @Override
    public void onBackPressed() {
        if (isBackToOrderList) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity and removes the
            // screens above it, rather than stacking a new home screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isOrderDetailActivity", true);
            startActivity(intent);
            // finish removes this screen even when the task held no MainActivity to clear down to.
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking; each start and resume here is matched by an end and a pause with
        // the same page name in onPause.
        MobclickAgent.onPageStart("OrderListDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderListDetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Applies detail responses to the screen. Every callback first checks isFinishing, so a reply
     * that arrives after the user has left changes nothing.
     */
    private class GetOrderDetailListener implements ControllerListener<OrderListDetailResponse> {

        @Override
        public void succeed(OrderListDetailResponse response) {
            if (!isFinishing()) {
                // Both fields are set before setData, because setData reads the fields rather than
                // the response.
                profile = response.getProfile();
                activity = response.getActivity();
                swipeRefreshWidget.setRefreshing(false);
                setData();
                isLoad(false, false);
            }
        }

        @Override
        public void fail(int code, String message, OrderListDetailResponse response) {
            if (!isFinishing()) {
                swipeRefreshWidget.setRefreshing(false);
                showMessageByToast(message);
                // With data already on screen a failure shows only a toast; the empty view appears
                // only when nothing has loaded yet.
                if (profile == null)
                    isLoad(true, false);
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing()) {
                swipeRefreshWidget.setRefreshing(false);
                // A null message is passed on the exception path; the text shown depends on
                // showMessageByToast.
                showMessageByToast(null);
                if (profile == null)
                    isLoad(true, false);
            }
        }

        @Override
        public void accessTokenExpire(OrderListDetailResponse response) {
        }

        /**
         * Refreshes the client token and then sends the same detail request again.
         */
        @Override
        public void clientTokenExpire(OrderListDetailResponse response) {
            refreshToken(new RefreshTokenListener(OrderListDetailActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestOrderDetail();
                }
            });
        }
    }

    /**
     * Handles the reply to the urge request; on success it shows a toast and disables the button
     * locally without reloading the order.
     */
    private class ReminderListener implements ControllerListener<WeipeiResponse> {

        @Override
        public void succeed(WeipeiResponse response) {
            if (!isFinishing()) {
                showMessageByToast("已提醒配件商尽快发货");
                showReminded(true);
            }
        }

        @Override
        public void fail(int code, String message, WeipeiResponse response) {
            if (!isFinishing())
                showMessageByToast(message);
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing())
                showMessageByToast(null);
        }

        @Override
        public void accessTokenExpire(WeipeiResponse response) {
        }

        @Override
        public void clientTokenExpire(WeipeiResponse response) {
            refreshToken(new RefreshTokenListener(OrderListDetailActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    reminder(null);
                }
            });
        }
    }

    /**
     * One row per ordered accessory, with its subtotal and a nested row per ordered quote.
     */
    private class OrderAccessoryAdapter extends BaseListAdapter<OrderListDetailResponse.AccessoriesEntity> {

        public OrderAccessoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row brings its holder in the tag, so each row object builds its views and
            // its nested quote adapter only once.
            OrderAccessoryViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_quote_list, null);
                viewHolder = new OrderAccessoryViewHolder();
                viewHolder.carType = (ImageView) convertView.findViewById(R.id.iv_car_type);
                viewHolder.accessoryName = (TextView) convertView.findViewById(R.id.tv_accessory_name);
                viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);
                viewHolder.adapter = new OrderQuoteAdapter(mContext);
                ((NoScrollListView) convertView.findViewById(R.id.lv_accessory_quality_list)).setAdapter(viewHolder.adapter);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OrderAccessoryViewHolder) convertView.getTag();
            }
            OrderListDetailResponse.AccessoriesEntity accessory = getItem(position);
            viewHolder.accessoryName.setText(accessory.getAccessoriesTitle());
            // Tag 0 hides the icon for the accessory kind, and tags 1, 2 and 3 each pick its
            // image.
            int tag = accessory.getTag();
            viewHolder.carType.setVisibility(tag == 0 ? View.GONE : View.VISIBLE);
            if (tag == 1) {
                viewHolder.carType.setImageResource(R.drawable.special_accessory);
            } else if (tag == 2) {
                viewHolder.carType.setImageResource(R.drawable.universally_accessory);
            } else if (tag == 3) {
                viewHolder.carType.setImageResource(R.drawable.customer_accessory);
            }
            // Summed in whole cents, as the confirm screen does.
            int total = 0;
            List<OrderListDetailResponse.OrderAccessories> orderAccessories = accessory.getOrderAccessories();
            if (orderAccessories != null) {
                for (OrderListDetailResponse.OrderAccessories orderAccessory : orderAccessories) {
                    // Each unit price is rounded to whole cents before it is multiplied by the
                    // quantity: 12.5 yuan times 3 gives 1250 × 3 = 3750 cents, shown as 37.5.
                    total += (int) Math.round(orderAccessory.getPrice() * 100.0) * orderAccessory.getNumber();
                }
            }
            viewHolder.totalPrice.setText("￥" + DecimalFormat.formatFloatNumber(total / 100.0));
            // The nested list is refilled on every bind, since a recycled row may have shown
            // another accessory.
            viewHolder.adapter.setData(orderAccessories);
            return convertView;
        }
    }

    private class OrderAccessoryViewHolder {
        ImageView carType;
        TextView accessoryName;
        TextView totalPrice;
        OrderQuoteAdapter adapter;
    }

    /**
     * Nested rows for one accessory: the unit price in yuan times the quantity, followed by the
     * quote's notes.
     */
    private class OrderQuoteAdapter extends BaseListAdapter<OrderListDetailResponse.OrderAccessories> {

        public OrderQuoteAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // This adapter keeps no holder, so both text views are looked up again on every
                // bind.
                convertView = inflater.inflate(R.layout.item_quote_list_detail, null);
            }
            OrderListDetailResponse.OrderAccessories orderAccessory = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_accessory_price)).setText("￥"
                    + DecimalFormat.formatFloatNumber(orderAccessory.getPrice()) + " x " + orderAccessory.getNumber());
            ((TextView) convertView.findViewById(R.id.tv_comments)).setText(orderAccessory.getNotes());
            return convertView;
        }
    }
}
