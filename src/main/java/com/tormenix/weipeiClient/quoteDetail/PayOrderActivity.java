/*
 * Runs the order payment screen. It reads an order from the launching intent and shows its header.
 * The user picks a payment method, a cash coupon and a freight department in child activities, and
 * a running price is kept. The order is then submitted either as an online payment through
 * BeeCloud (WeChat or Alipay) or as a logistics, spot or monthly request to the backend. Every
 * choice lands in one PayOrderInfo, and setPaymentMethod, showCashCoupon, setDeliveryInfo and
 * calculatePrice rewrite the labels from it in that order. Three requests started in onCreate fill
 * in coupons, departments and credit support asynchronously, and successful submissions end by
 * posting runnable.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.unionpay.UPPayAssistEx;
import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.utils.Logger;
import com.tormenix.weipeiClient.Domain.AccessoryShopAccount;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiClient.Domain.Department;
import com.tormenix.weipeiClient.Domain.MerchantInfo;
import com.tormenix.weipeiClient.Domain.NormalCashCoupon;
import com.tormenix.weipeiClient.Domain.PayOrderInfo;
import com.tormenix.weipeiClient.Domain.status.DeliveryType;
import com.tormenix.weipeiClient.Domain.status.OffLinePaymentMethod;
import com.tormenix.weipeiClient.Domain.status.OrderType;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.MonthlyParam;
import com.tormenix.weipeiClient.param.OffLinePaymentParam;
import com.tormenix.weipeiClient.param.OfflineTransactionParam;
import com.tormenix.weipeiClient.param.PayFeedbackParam;
import com.tormenix.weipeiClient.response.DepartmentsResponse;
import com.tormenix.weipeiClient.response.GetTransactionResponse;
import com.tormenix.weipeiClient.response.OffLinePaymentResponse;
import com.tormenix.weipeiClient.response.OfflineTransactionResponse;
import com.tormenix.weipeiClient.response.OrderListDetailResponse;
import com.tormenix.weipeiClient.response.QuotedDetailResponse;
import com.tormenix.weipeiClient.response.WeipeiResponse;
import com.tormenix.weipeiClient.response.rCashCoupon.AvailableCashCouponResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.common.PayChannelType;
import com.tormenix.weipeiclient.orderList.OrderListDetailActivity;
import com.tormenix.weipeiclient.status.IsMonthly;
import com.tormenix.weipeiclient.status.PayMethod;
import com.tormenix.weipeiclient.utils.SetTextColorUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;
import com.tormenix.weipeiclient.widget.popupWindow.PayMethodPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Amounts come in two scales. voucherPrice and department delivery rates are integer cents and are
 * divided by 100.0 before display. cashCouponPrice and carriagePrice are the resulting doubles,
 * and cargoPrice is shown as it stands.
 */
public class PayOrderActivity extends BaseActivity {
    /**
     * showCashCoupon and autoSetCashCoupon use string literals equal to these three texts rather
     * than the constants. Editing a constant alone does not change what they compare or write.
     */
    public static final String CASH_COUPON_LIST = "（普通代金券）";
    public static final String CASH_COUPON_NORMAL = "（通用代金券）";
    public static final String CASH_COUPON_NULL = "不使用代金券";
    /**
     * Extra keys shared with the child screens. Each child must read and return values under these
     * same names.
     */
    public static final String EXTRA_ACCESSORY_SHOP_ID = "accessory_shop_id";
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_ORDER_TYPE = "order_type";
    public static final String IS_RESELECT = "is_reselect";
    public static final String IS_SUPPORT_LINE = "is_support_line";
    public static final String IS_SUPPORT_MOTO = "is_support_moto";
    public static final String KEY_CHANNEL = "channel";
    public static final String NORMAL_VOUCHER = "normal_voucher";
    public static final String ORDER_DETAIL_INFO = "order_detail_info";
    public static final String PAY_METHOD = "pay_method";
    /**
     * Request codes let onActivityResult tell the payment method, shipping and voucher results
     * apart.
     */
    public static final int REQUEST_PAYMENT_METHOD = 203;
    public static final int REQUEST_SHIPPING = 202;
    public static final int REQUEST_VOUCHER = 201;
    /**
     * This field hides Activity.RESULT_OK, which is -1. onActivityResult compares against 200, so
     * a child screen must finish with 200 or its result is dropped.
     */
    public static final int RESULT_OK = 200;
    public static final String SHIPPING_METHOD = "shipping_method";
    public static final String SHOW_OTDER_INFO = "show_order_info";
    public static final String TOTAL_PRICE = "total_price";
    public static final String VOUCHERS = "vouchers";
    public static final String VOUCHER_ID = "voucher_id";
    public static final String VOUCHER_MARKS = "voucher_marks";
    public static final String VOUCHER_PRICE = "voucher_price";

    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_carriage)
    TextView tvCarriage;
    @Bind(R.id.btn_submit)
    ProgressButton btnSubmit;

    @Bind(R.id.tv_cargo_price) TextView tvCargoPrice;
    @Bind(R.id.iv_purchase_method)ImageView ivPurchaseMethod;
    @Bind(R.id.tv_order_id) TextView tvOrderId;
    @Bind(R.id.tv_cash_coupon) TextView tvCashCoupon;
    @Bind(R.id.tv_accessories) TextView tvAccessories;
    @Bind(R.id.tv_accessory_count) TextView tvAccessoryCount;
    @Bind(R.id.tv_shop_name) TextView tvShopName;
    @Bind(R.id.iv_real_name_certification)ImageView ivRealNameCertification;
    @Bind(R.id.iv_logistics_certification)ImageView ivLogisticsCertification;
    @Bind(R.id.iv_weipei_certification)ImageView ivWeipeiCertification;
    @Bind(R.id.iv_invoice_certification)ImageView ivInvoiceCertification;
    @Bind(R.id.tv_show_payment_method) TextView tvShowPaymentMethod;
    @Bind(R.id.li_chose_payment_method)LinearLayout liChosePaymentMethod;
    @Bind(R.id.iv_chose_payment)ImageView ivChosePayment;
    @Bind(R.id.tv_show_cash_coupon) TextView tvShowCashCoupon;
    @Bind(R.id.li_chose_cash_coupon)LinearLayout liChoseCashCoupon;
    @Bind(R.id.iv_chose_voucher) ImageView ivChoseVoucher;
    @Bind(R.id.tv_show_department) TextView tvShowDepartment;
    @Bind(R.id.li_chose_department)LinearLayout liChoseDepartment;
    @Bind(R.id.iv_chose_shipping)ImageView ivChoseShipping;
    @Bind(R.id.tv_total_price) TextView tvTotalPrice;

    @Bind(R.id.li_view_interval)LinearLayout liViewInterval;
    @Bind(R.id.li_check_detail)LinearLayout liCheckDetail;
    @Bind(R.id.textView4)TextView textView4;
    @Bind(R.id.iv_goto_check) ImageView ivGotoCheck;

    //支付渠道
    private PayChannelType mChannelType;
    // 是否购买成功
    private boolean mIsPaySuccess;

    /**
     * Holds the latest BeeCloud payment result, written on the UI thread by WeipeiBcCallback.
     */
    private BCPayResult mPayResult;
    private Handler mHandler;

    /**
     * Comes from the ORDER_DETAIL_INFO extra. setHeaderView reads it without a null check, so the
     * screen expects this extra.
     */
    private OrderListDetailResponse.OrderDetailProfile mOrderDetailInfo;
    /**
     * Set only by GetTransactionInfoListener. Its trading number is attached to every payment
     * feedback sent afterwards.
     */
    private GetTransactionResponse.Transaction mTransactionInfo;
    /**
     * Both come from the departments response. The monthly branch of setPaymentMethod reads their
     * carriage and telephone only when the matching support flag is true.
     */
    private DepartmentsResponse.Line line;
    private DepartmentsResponse.Motorcycle motorcycle;
    /**
     * Both come from the coupon response. autoSetCashCoupon chooses between them, and
     * ChoseVoucherActivity receives them as extras.
     */
    private ArrayList<CashCouponsList> lists;
    private NormalCashCoupon cashCoupon;
    /**
     * Keeps the last feedback sent so GetFeedbackObserver can resend it after a token refresh.
     */
    private PayFeedbackParam mFeedbackParam;
    /**
     * Created once in initView and reused for every online submission.
     */
    private PayMethodPopupWindow payWindow;

    private boolean mIsReselect;
    /**
     * Read by runnable to decide whether to add pay_tag. Only the online SUCCESS branch sets it to
     * true; offline and spot/monthly successes set it to false.
     */
    private boolean isOnLine;

    /**
     * Stay false until GetShippingListener succeeds. Until then the monthly branch keeps the
     * existing department.
     */
    private boolean isSupportBus;
    private boolean isSupportMotorCycle;
    /**
     * The shop contact number captured in setHeaderView. It is sent as the delivery telephone for
     * spot payments.
     */
    private String mobile;

    /**
     * The single record of the user's choices. It is sent whole in the online transaction request.
     */
    private PayOrderInfo mPayOrderInfo;
    /**
     * Number of usable coupons. Zero keeps the voucher chooser closed and selects the "none
     * available" text.
     */
    private int totalCount;
    /**
     * Stays 0 when no order detail was passed. It is sent unchanged to the departments request.
     */
    private int mAccessoryShopId;
    private List<Department> departments = new ArrayList<>();

    private boolean isAddNewShipping = false;

    /**
     * Created during construction on the main thread, so runnable always runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Opens the order detail for the current order. Every successful submission posts it with a
     * 500 ms delay, and onBackPressed posts it at once.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(PayOrderActivity.this,OrderListDetailActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an order detail screen already in the task is brought
            // forward. Activities above it, including this one, are cleared, and that screen
            // receives the intent through onNewIntent instead of a new instance starting.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_ORDER_ID,mPayOrderInfo.orderId);
            intent.putExtra("order_list_tag",true);
            if(isOnLine) intent.putExtra("pay_tag",true);
            startActivity(intent);
        }
    };


    /**
     * The order matters. The SDKs are set up first, initData fills mPayOrderInfo before any view
     * exists, and the views are bound before initView writes to them. Only then do the three
     * requests start.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BeeCloud and the WeChat channel must be registered before any BCPay request made later
        // from the popup.
        initBeecloud();
        initWeixinPay();

        // initData touches no views, so it can run before setContentView. initView reads the
        // orderType and cargoPrice it sets.
        initData();
        setContentView(R.layout.activity_pay_order);
        ButterKnife.bind(this);
        initView();
        // These two requests read the cached user's token without a null check, so the screen
        // needs a logged-in user. Their results arrive later and update coupons and departments in
        // place.
        requestAvailableCashCoupon();
        requestShipping();
        requestSupportWhiteFinance();
    }

    /**
     * 初始化BeeCloud
     */
    private void initBeecloud() {
        // Registers the app id and secret that later BCPay requests are made under.
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
                "YOUR_BEECLOUD_APP_SECRET");
    }

    /**
     * 初始化微信sdk
     */
    private void initWeixinPay() {
        // Registers the WeChat app id with BCPay. reqWXPaymentAsync depends on this registration.
        BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
    }

    /**
     * Builds mPayOrderInfo from the intent and creates the handler that shows the UnionPay plugin
     * dialog.
     */
    private void initData() {
        mOrderDetailInfo = (OrderListDetailResponse.OrderDetailProfile) getIntent().
                getSerializableExtra(ORDER_DETAIL_INFO);
        mIsReselect = getIntent().getBooleanExtra(IS_RESELECT,false);// 是否重新选择支付方式

        mPayOrderInfo = new PayOrderInfo();
        // Without the detail extra, orderId, orderType and cargoPrice keep PayOrderInfo's defaults
        // and the shop id stays 0.
        if(mOrderDetailInfo != null) {
            mPayOrderInfo.orderId = mOrderDetailInfo.getId();
            mPayOrderInfo.orderType = mOrderDetailInfo.getType();
            mAccessoryShopId = mOrderDetailInfo.getAccessoryShopId();

            mPayOrderInfo.cargoPrice = mOrderDetailInfo.getPrice();
        }

        mChannelType = null;
        // Handles only what == 3, which the FAIL branch of WeipeiBcCallback sends when the payment
        // plugin is missing or needs an upgrade. It returns true for every message.
        mHandler = new Handler(new Handler.Callback() {
            @Override public boolean handleMessage(Message msg) {
                // 提示安装银联支付控件
                if (msg.what == 3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PayOrderActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("完成支付需要安装银联支付控件，是否安装？");

                    // The negative button starts the UnionPay plugin install. The positive button
                    // only closes the dialog.
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int i) {
                            UPPayAssistEx.installUPPayPlugin(PayOrderActivity.this);
                            dialog.dismiss();
                        }
                    });

                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();

                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                return true;
            }
        });
    }

    /**
     * The submit button starts in its progress state and only gets a label once showPaymentMethod
     * sees a known method. The default method must be set before setDefaultDepartment and
     * setPaymentMethod, because setPaymentMethod branches on it and reads the department.
     */
    private void initView(){
        tvTitle.setText("支付");
        btnSubmit.setLoadingText("确定");
        btnSubmit.startProgress();

        payWindow = new PayMethodPopupWindow(PayOrderActivity.this);

        setHeaderView();

        // 初始化默认在线支付
        mPayOrderInfo.paymentMethod = PayMethod.ONLINE.getPayMethod();
        // Must run before setPaymentMethod. The online branch keeps whatever department is already
        // set and only replaces a null one.
        setDefaultDepartment();// 初始化默认配送部
        setPaymentMethod();// 初始化设置默认支付方式
    }

    /**
     * 设置支付订单报价单等信息
     */
    private void setHeaderView(){
        // Shows the inquiry tag for NORMAL orders and the shop tag for DIRECT orders. Any other
        // type leaves the image unchanged.
        if(mPayOrderInfo.orderType == OrderType.NORMAL.getOrderType()){
            ivPurchaseMethod.setImageResource(R.drawable.from_inquiry_tag);
        }else
        if(mPayOrderInfo.orderType == OrderType.DIRECT.getOrderType()){
            ivPurchaseMethod.setImageResource(R.drawable.from_shop_tag);
        }

        String mOrderId = mOrderDetailInfo.getNo();
        if(StringUtils.isNotEmpty(mOrderId)){
            tvOrderId.setText(new StringBuilder().append("采购单号：").append(mOrderId));
        }
        List<OrderListDetailResponse.AccessoriesEntity> accessories = mOrderDetailInfo.getAccessories();
        // Each non-empty title is followed by a newline, including the last one. The count uses
        // the list size, so untitled entries still count. For example, three entries with one
        // untitled give two lines and a count of 3.
        if(accessories != null && accessories.size() > 0){
            StringBuilder accessoryBuilder = new StringBuilder();
            for (OrderListDetailResponse.AccessoriesEntity accessory : accessories) {
                if(StringUtils.isNotEmpty(accessory.getAccessoriesTitle()))
                    accessoryBuilder.append(accessory.getAccessoriesTitle()).append("\n");
            }
            tvAccessories.setText(accessoryBuilder);

            int accessoryCount = accessories.size();
            String text = "共 " + accessoryCount + " 件配件";
            tvAccessoryCount.setText(SetTextColorUtils.buyAccessoryCount(this
                    ,String.valueOf(accessoryCount),text));
        }

        AccessoryShopAccount accessoryShopAccount = mOrderDetailInfo.getAccessoryShopAccount();
        if(accessoryShopAccount != null){
            StringBuilder accessoryShopInfo = new StringBuilder();
            MerchantInfo shopInfo = accessoryShopAccount.getMerchant();
            // The shop line appears only when both the merchant name and the account name are
            // non-empty. mobile is captured only in that case too, so otherwise a spot payment
            // sends no delivery telephone.
            if(shopInfo != null && StringUtils.isNotEmpty(shopInfo.getName())
                    && StringUtils.isNotEmpty(accessoryShopAccount.getName())){
                mobile = shopInfo.getContactNumber();
                accessoryShopInfo.append(shopInfo.getName());
                accessoryShopInfo.append("—");
                accessoryShopInfo.append(accessoryShopAccount.getName());
                String text =  accessoryShopInfo.toString();
                tvShopName.setText(text);
            }
        }
    }

    /**
     * 设置默认配送部
     */
    private void setDefaultDepartment(){
        // Uses the cached user's default department with its delivery type forced to self pickup.
        // Without one, a placeholder of type -1 is stored, which checkDeliveryType treats as "no
        // department chosen" and which blocks submission.
        if (WeipeiCache.getsLoginUser() != null
                && WeipeiCache.getsLoginUser().getUser() != null
                && WeipeiCache.getsLoginUser().getUser().getDefaultDepartment() != null) {

            Department department = WeipeiCache.getsLoginUser().getUser().getDefaultDepartment();
            // 配送部默认为【上门自提】
            department.setDeliveryType(DeliveryType.SELF.getType());
            mPayOrderInfo.department = department;
        } else {
            Department department = new Department();
            department.setDeliveryType(-1);
            mPayOrderInfo.department = department;
        }
    }

    /**
     * 查询用户是否开通白条
     */
    private void requestSupportWhiteFinance(){
        // Skipped when there is no user or token, so the popup's white-finance option keeps its
        // initial visibility.
        if(WeipeiCache.getsLoginUser() != null && StringUtils.isNotEmpty(
                WeipeiCache.getsLoginUser().getToken())){
            repairShopClientServiceAdapter.requestSupportWhiteFinance(WeipeiCache.getsLoginUser().getToken(),
                    new GetSupportWhiteFinanceListener());
        }
    }

    /**
     * 查询用户是否开通白条 ControllerListener
     */
    private class GetSupportWhiteFinanceListener implements ControllerListener<WeipeiResponse>{
        /**
         * Success shows the white-finance option in the popup. fail and occurException hide it.
         */
        @Override public void succeed(WeipeiResponse response) {
            if(!isFinishing()){
                payWindow.showWhiteFinanceView();// 显示白条
                Logger.e("test" + ",SupportWhiteFinance succeed");
            }
        }

        @Override public void fail(int code, String message, WeipeiResponse response) {
            if(!isFinishing()){
                Logger.e("test" + ",SupportWhiteFinance fail");
                payWindow.hideWhiteFinanceView();// 隐藏白条
                Logger.e("test" + ",message:" + message);
            }
        }

        @Override public void occurException(Throwable exception) {
            payWindow.hideWhiteFinanceView();// 隐藏白条
        }

        @Override public void accessTokenExpire(WeipeiResponse response) {
        }

        /**
         * Refreshes the token and repeats the same request. accessTokenExpire does nothing here.
         */
        @Override public void clientTokenExpire(WeipeiResponse response) {
            refreshToken(new RefreshTokenListener(PayOrderActivity.this) {
                @Override public void refreshTokenSucceed(GetTokenResponse response) {
                    requestSupportWhiteFinance();
                }
            });
        }
    }

    /**
     * 查看配件信息
     */
    @OnClick(R.id.li_check_detail)public void checkDetail(View view){
        Logger.e("test" + ",查看配件信息->li_check_detail");
        gotoCheckDetail();
    }

    /**
     * 跳转到配件详情界面
     */
    private void gotoCheckDetail(){
        // Opens ConfirmOrderActivity in display-only mode with the order's accessories converted
        // to quoted form.
        Intent intent = new Intent(this,ConfirmOrderActivity.class);
        intent.putExtra(SHOW_OTDER_INFO, true);
        intent.putExtra("select_accessories", setAccessoriesList());
        startActivity(intent);
    }

    /**
     * 将订单配件转换为报价配件列表，供配件信息界面显示
     */
    private ArrayList<QuotedDetailResponse.QuotedAccessories> setAccessoriesList() {
        // Copies each order accessory and its quotes field by field into the quoted types that
        // ConfirmOrderActivity expects. It returns an empty list when there is no order detail. An
        // accessory with no order accessories still appears, with an empty quoted list.
        ArrayList<QuotedDetailResponse.QuotedAccessories> accessoriesArrayList = new ArrayList<>();
        if (mOrderDetailInfo != null) {
            List<OrderListDetailResponse.AccessoriesEntity> accessoriesEntities = mOrderDetailInfo.getAccessories();
            if (accessoriesEntities != null && accessoriesEntities.size() > 0) {
                for (OrderListDetailResponse.AccessoriesEntity accessoriesEntity : accessoriesEntities) {
                    QuotedDetailResponse.QuotedAccessories quotedAccessories = new QuotedDetailResponse.QuotedAccessories();
                    quotedAccessories.setAccessories_title(accessoriesEntity.getAccessoriesTitle());
                    quotedAccessories.setId(accessoriesEntity.getAccessoriesId());
                    quotedAccessories.setTag(accessoriesEntity.getTag());

                    List<QuotedDetailResponse.QuotedEntity> quotedEntities = new ArrayList<>();
                    if (accessoriesEntity.getOrderAccessories() != null
                            && accessoriesEntity.getOrderAccessories().size() > 0) {
                        for (OrderListDetailResponse.OrderAccessories orderAccessories: accessoriesEntity.getOrderAccessories()) {
                            QuotedDetailResponse.QuotedEntity quoted = new QuotedDetailResponse.QuotedEntity();
                            quoted.setAccessories_arrival(orderAccessories.getArrival());
                            quoted.setAccessories_level(orderAccessories.getLevel());
                            quoted.setAccessories_quality_gurantee_period(orderAccessories.getQuality());
                            quoted.setQuoteCount(orderAccessories.getNumber());
                            quoted.setPrice(orderAccessories.getPrice());
                            quoted.setNotes(orderAccessories.getNotes());
                            quotedEntities.add(quoted);
                        }
                    }
                    quotedAccessories.setQuoted(quotedEntities);
                    accessoriesArrayList.add(quotedAccessories);
                }
            }
        }
        return accessoriesArrayList;
    }

    /**
     * 选择支付方式（更改部分）
     */
    @OnClick(R.id.li_chose_payment_method)public void chosePayMethod(View view){
        chosePayMethod();
    }

    /**
     * 选择支付方式
     */
    private void chosePayMethod(){
        // The chooser receives the order type, the current method and the bus and motorcycle
        // flags. Its answer returns under PAY_METHOD with REQUEST_PAYMENT_METHOD.
        Intent intent = new Intent(this,ChosePaymentMethodActivity.class);
        intent.putExtra(EXTRA_ORDER_TYPE,mPayOrderInfo.orderType);
        intent.putExtra(PAY_METHOD,mPayOrderInfo.paymentMethod);
        intent.putExtra(IS_RESELECT,mIsReselect);
        intent.putExtra(IS_SUPPORT_LINE,isSupportBus);
        intent.putExtra(IS_SUPPORT_MOTO,isSupportMotorCycle);
        startActivityForResult(intent,REQUEST_PAYMENT_METHOD);
    }

    /**
     * 选择代金券
     */
    @OnClick(R.id.li_chose_cash_coupon)public void choseCashCoupon(View view){
        Logger.e("test" + ",选择支付方式->li_chose_cash_coupon");
        choseCashCoupon();
    }

    /**
     * 选择代金券
     */
    private void choseCashCoupon(){
        // Does nothing when no coupon is usable. For non-online methods the row is also made
        // unclickable, so this is not reached.
        if(totalCount > 0){
            Intent intent = new Intent(this, ChoseVoucherActivity.class);
            intent.putExtra(NORMAL_VOUCHER, cashCoupon);
            intent.putExtra(VOUCHERS, lists);
            startActivityForResult(intent, REQUEST_VOUCHER);
        }
    }

    /**
     * 选择配送部
     */
    @OnClick(R.id.li_chose_department)public void choseDepartment(View view){
        Logger.e("test" + ",选择货运部->li_chose_department");
        choseDepartment();
    }

    /**
     * 选择配送部
     */
    private void choseDepartment(){
        // Passes the current department and the department list. line and motorcycle are added
        // only when their support flag is true, so the chooser sees them only for supported
        // options.
        Intent intent = new Intent(this, ChoseShippingActivity.class);
        if(mPayOrderInfo.department != null)
            intent.putExtra("get_department", mPayOrderInfo.department);
        intent.putExtra("department_list", (Serializable) departments);
        intent.putExtra("support_bus", isSupportBus);
        if(isSupportBus) intent.putExtra("sangou_bus",line);
        intent.putExtra("support_motorcycle", isSupportMotorCycle);
        if(isSupportMotorCycle) intent.putExtra("sangou_motorcycle",motorcycle);
        intent.putExtra(PAY_METHOD,mPayOrderInfo.paymentMethod);
        startActivityForResult(intent, REQUEST_SHIPPING);
    }

    /**
     * Rewrites the method label, coupon state, department and monthly flag for
     * mPayOrderInfo.paymentMethod, then recomputes carriage and price through setDeliveryInfo.
     * Each branch ends with mPayOrderInfo.department set, and the offline branches also set
     * offLinePaymentType.
     */
    private void setPaymentMethod(){
        int paymentMethod = mPayOrderInfo.paymentMethod;
        int isSupportMonthly = IsMonthly.NOT_MONTHLY.getType();// 默认不是月结状态

        Department department =  mPayOrderInfo.department;
        // Online keeps the chosen department and only replaces a null one with the -1 placeholder.
        // The coupon row is enabled and the largest coupon is picked again.
        if (paymentMethod == PayMethod.ONLINE.getPayMethod()) {
            if (department == null) {
                department = new Department();
                department.setDeliveryType(-1);
            }
            tvShowPaymentMethod.setText("在线支付");
            showCashCoupon(true);
            autoSetCashCoupon();

            isSupportMonthly = IsMonthly.NOT_MONTHLY.getType();
        } else if (paymentMethod == PayMethod.LOGISTICS.getPayMethod()) {
            // The label text acts as the previous method. Only when switching into logistics from
            // another method are bus, motorcycle or self-pickup departments replaced by the -1
            // placeholder, forcing a new freight department. Choosing logistics again keeps the
            // current one.
            if (!tvShowPaymentMethod.getText().toString().equals("物流代收")) {
                if (department != null && (department.getDeliveryType() == DeliveryType.BUS.getType()
                        || department.getDeliveryType() == DeliveryType.MOTORCYCLE.getType()
                        || ("上门自提".equals(department.getTitle())))){
                    department = new Department();
                    department.setDeliveryType(-1);
                }
            }
            tvShowPaymentMethod.setText("物流代收");
            showCashCoupon(false);
            isSupportMonthly = IsMonthly.NOT_MONTHLY.getType();
            mPayOrderInfo.offLinePaymentType = OffLinePaymentMethod.LOGISTICS.getMethod();
        } else if (paymentMethod == PayMethod.SPOT_PAYMENT.getPayMethod()) {
            // Spot payment always uses a fixed self-pickup department with id 0, type OTHER and no
            // telephone, replacing any earlier choice.
            tvShowPaymentMethod.setText("当面付(自提)");
            showCashCoupon(false);
            department = new Department();
            department.setDeliveryId(0);
            department.setDeliveryType(DeliveryType.OTHER.getType());
            department.setTitle("上门自提");
            department.setTelephone(null);

            isSupportMonthly = IsMonthly.NOT_MONTHLY.getType();
            mPayOrderInfo.offLinePaymentType = OffLinePaymentMethod.SPOT_PAYMENT.getMethod();
        } else if (paymentMethod == PayMethod.MONTHLY.getPayMethod()) {
            // Bus is preferred over motorcycle when both are supported, and the department then
            // takes that option's carriage and telephone. With neither supported the current
            // department is kept.
            if(isSupportBus){
                department = new Department();
                department.setDeliveryId(0);
                department.setDeliveryType(DeliveryType.BUS.getType());
                department.setDeliveryRate(line.getCarriage());
                department.setTelephone(line.getTelephone());
                department.setTitle("三狗班车");
            }else if(isSupportMotorCycle){
                department = new Department();
                department.setDeliveryId(0);
                department.setDeliveryType(DeliveryType.MOTORCYCLE.getType());
                department.setDeliveryRate(motorcycle.getCarriage());
                department.setTelephone(motorcycle.getTelephone());
                department.setTitle("三狗摩的");
            }

            tvShowPaymentMethod.setText("月结");
            showCashCoupon(false);
            isSupportMonthly = IsMonthly.MONTHLY.getType();
            mPayOrderInfo.offLinePaymentType = OffLinePaymentMethod.MONTHLY.getMethod();
        }

        // An unknown value, such as the -1 default from onActivityResult, matches no branch. The
        // labels and coupon state stay as they were, the monthly flag becomes not monthly, and
        // only delivery and price are recomputed.
        mPayOrderInfo.department = department;
        mPayOrderInfo.isSupportMonthly = isSupportMonthly;

        // 设置配送方式
        setDeliveryInfo();
    }

    /**
     * 在线支付时可以选择代金券
     */
    private void showCashCoupon(boolean isClickable){
        // Both the row and its icon are toggled, so choseCashCoupon cannot be reached while
        // coupons are disabled.
        liChoseCashCoupon.setClickable(isClickable);
        ivChoseVoucher.setClickable(isClickable);

        if(isClickable){
            showCashCoupon();
        }else {
            tvShowCashCoupon.setText("无法使用代金券");
            tvShowCashCoupon.setTextColor(getResources().getColor(R.color.gray_main));
            // Zeroing both values makes calculatePrice subtract nothing. autoSetCashCoupon
            // rebuilds them when online payment is chosen again.
            mPayOrderInfo.voucherPrice = 0;
            mPayOrderInfo.cashCouponPrice = 0;

            // The button label is set before the price, as the inline comments state. Both read
            // the current paymentMethod.
            showPaymentMethod();// 1.设置提交按钮文字 2.设置proginess进度
            calculatePrice();// 在提交按钮的文字显示后展示价格
        }
    }

    /**
     * 减去代金券面值
     */
    private void showCashCoupon(){
        // voucherPrice is in cents. For example, 1500 becomes 15.0 and is shown as the amount
        // followed by the coupon's mark.
        int voucherPrice = mPayOrderInfo.voucherPrice;
        String marks = mPayOrderInfo.voucherMarks;

        double cashCouponPrice = voucherPrice / 100.0;
        if (cashCouponPrice > 0) {
            String cutPrice = com.weipei.library.utils.DecimalFormat
                    .formatFloatNumber(cashCouponPrice);
            tvShowCashCoupon.setText(new StringBuilder().append("¥ ").append(cutPrice)
                    .append(marks));
            tvShowCashCoupon.setTextColor(getResources().getColor(R.color.orange_main));
        } else {
            // "N available" appears only when coupons exist and the marks equal the "don't use a
            // coupon" text that CASH_COUPON_NULL also holds. Otherwise the "none available" text
            // is shown.
            if (totalCount > 0 && StringUtils.isNotEmpty(marks)
                    && marks.equals("不使用代金券")) {
                tvShowCashCoupon.setText(new StringBuilder().append(totalCount).append("张可用"));
                tvShowCashCoupon.setTextColor(getResources().getColor(R.color.gray_text));
            } else {
                tvShowCashCoupon.setText("暂无可用代金券");
                tvShowCashCoupon.setTextColor(getResources().getColor(R.color.gray_main));
            }
            // A zero or negative coupon amount is stored as 0 so it cannot raise the price.
            cashCouponPrice = 0;
        }
        // Saved in yuan for calculatePrice, which runs straight after so the totals follow the
        // coupon at once.
        mPayOrderInfo.cashCouponPrice = cashCouponPrice;
        calculatePrice();
    }

    /**
     * 获取可用代金券列表
     */
    private void requestAvailableCashCoupon(){
        // Sent with the orderId from initData. The token is read without a null check.
        repairShopClientServiceAdapter.availableCashCoupon(WeipeiCache.getsLoginUser().getToken()
                , mPayOrderInfo.orderId, new GetAvailableCashCoupon());
    }

    private class GetAvailableCashCoupon implements ControllerListener<AvailableCashCouponResponse>{

        @Override public void succeed(AvailableCashCouponResponse response) {
            if(!isFinishing()){
                lists = response.getCashCoupons();
                cashCoupon = response.getNormalCashcoupon();

                // The normal coupon counts only if its amount is positive. For example, a normal
                // coupon of 500 and a list of two give 3.
                totalCount = 0;
                if(cashCoupon != null){
                    int priceAmount = cashCoupon.getAmount();
                    if(priceAmount > 0) totalCount += 1;
                }
                if(lists != null) totalCount += lists.size();

                // The automatic pick runs only when online payment is the current method, because
                // the other methods cannot use coupons.
                if(mPayOrderInfo.paymentMethod == PayMethod.ONLINE.getPayMethod())
                    autoSetCashCoupon();// 自适应设置代金券 自动选择代金券
            }
        }

        @Override public void fail(int code, String message, AvailableCashCouponResponse response) {
            if(!isFinishing())
                showMessageByToast(message);
        }

        @Override public void occurException(Throwable exception) {
            if(!isFinishing())
                showMessageByToast(null);
        }

        @Override public void accessTokenExpire(AvailableCashCouponResponse response) {
        }

        @Override public void clientTokenExpire(AvailableCashCouponResponse response) {
            if(!isFinishing()){
                refreshToken(new RefreshTokenListener(PayOrderActivity.this) {
                    @Override public void refreshTokenSucceed(GetTokenResponse response) {
                        requestAvailableCashCoupon();
                    }
                });
            }
        }
    }

    /**
     * 自适应设置代金券 自动选择代金券
     */
    private void autoSetCashCoupon(){
        // Picks the largest coupon, starting from the normal coupon. For example, with a normal
        // coupon of 1000 and a list of [800, 1000], the list's 1000 and its id win. If the normal
        // coupon stays chosen, voucherId remains 0. With no coupons, cash is 0 and marks is null.
        int cash = 0,cashId = 0;
        String marks = null;
        if(cashCoupon != null){
            cash = cashCoupon.getAmount();
            marks = "（通用代金券）";
        }
        if(lists != null && lists.size() > 0){
            for (CashCouponsList list : lists) {
                // The >= lets a list coupon replace an equal normal coupon, and among equal list
                // coupons the later one wins.
                if(list.getAmount() >= cash){
                    cash = list.getAmount();
                    cashId = list.getId();
                    marks = "（普通代金券）";
                }
            }
        }
        mPayOrderInfo.voucherPrice = cash;
        mPayOrderInfo.voucherId = cashId;
        mPayOrderInfo.voucherMarks = marks;

        // The coupon text and price are updated first, then the submit button label.
        showCashCoupon();
        showPaymentMethod();
    }

    /**
     * Runs only for results returned with this class's RESULT_OK of 200. The request code selects
     * which part of mPayOrderInfo to replace.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // 选择代金券
            if(requestCode == REQUEST_VOUCHER){
                // Missing extras fall back to 0, which showCashCoupon treats as no coupon.
                int voucherPrice = data.getIntExtra(VOUCHER_PRICE,0);
                int voucherId = data.getIntExtra(VOUCHER_ID,0);
                String voucherMarks = data.getStringExtra(VOUCHER_MARKS);
                mPayOrderInfo.voucherPrice = voucherPrice;
                mPayOrderInfo.voucherId = voucherId;
                mPayOrderInfo.voucherMarks = voucherMarks;

                showCashCoupon();
            }

            // 选择配送部
            if(requestCode == REQUEST_SHIPPING){
                // A null department keeps the earlier choice, but the add flag is still read and
                // may trigger a new fetch.
                Department department = (Department) data.getSerializableExtra("get_department");
                // After a new department is added, the list is fetched again. GetShippingListener
                // then leaves the bus and motorcycle support flags unchanged unless line or
                // motorcycle is missing.
                isAddNewShipping = data.getBooleanExtra("add_shipping_department",false);
                if(department != null){
                    mPayOrderInfo.department = department;
                    setDeliveryInfo();
                }

                if(isAddNewShipping){
                    requestShipping();
                }
            }

            // 选择支付方式
            if(requestCode == REQUEST_PAYMENT_METHOD){
                // Defaults to -1 when the chooser returns no method. setPaymentMethod then matches
                // no branch.
                int mPaymentMethod = data.getIntExtra(PAY_METHOD,-1);
                mPayOrderInfo.paymentMethod = mPaymentMethod;
                setPaymentMethod();
            }

        }
    }

    /**
     * 设置配送信息（设置运费、实付款和配送部显示）
     */
    private void setDeliveryInfo(){
        // Needs a non-null department; every path that sets mPayOrderInfo.department supplies one.
        // The delivery rate is in cents, so 800 gives a carriage of 8.0. A zero or negative rate
        // gives 0.
        Department department = mPayOrderInfo.department;
        // 设置邮费
        int deliveryRate = department.getDeliveryRate();
        if (deliveryRate > 0) {
            double carriagePrice = deliveryRate / 100.0;
            mPayOrderInfo.carriagePrice = carriagePrice;
        } else {
            mPayOrderInfo.carriagePrice = 0;
        }

        // 设置实付款
        calculatePrice();

        // 显示配送部信息
        // 计算配送部获取显示文字
        getShippingDepartmentInfo(department);
    }

    /**
     * Online and monthly get the pay label, and logistics and spot get the confirm label. All four
     * stop the spinner.
     */
    private void showPaymentMethod(){
        int paymentMethod = mPayOrderInfo.paymentMethod;

         if(paymentMethod == PayMethod.ONLINE.getPayMethod()){
            btnSubmit.setText("确认支付");
             btnSubmit.stopProgress();
        }else
        if(paymentMethod == PayMethod.LOGISTICS.getPayMethod()){
            btnSubmit.setText("确认");
            btnSubmit.stopProgress();
        } else
        if(paymentMethod == PayMethod.SPOT_PAYMENT.getPayMethod()){
            btnSubmit.setText("确认");
            btnSubmit.stopProgress();
        } else
        if(paymentMethod == PayMethod.MONTHLY.getPayMethod()){
             btnSubmit.setText("确认支付");
             btnSubmit.stopProgress();
         }else btnSubmit.startProgress();
    }

     /**
     * 根据配送部获取显示文字
     */
    private void getShippingDepartmentInfo(Department department) {
        // Shows the combined title and telephone, or the "tap to choose" prompt when both are
        // empty.
        String shipping = setShippingDepartmentInfo(department);
        if (StringUtils.isNotEmpty(shipping)){
            showShippingDepartmentTv(shipping);
        }else {
            showShippingDepartmentNullTv();
        }
    }

    /**
     * 拼接配送部名称和电话
     */
    private String setShippingDepartmentInfo(Department department){
        // A title "A" with telephone "123" gives "A(123)". A telephone alone gives "(123)", and
        // neither gives an empty string.
        StringBuilder builder = new StringBuilder();
        if(StringUtils.isNotEmpty(department.getTitle())) builder.append(department.getTitle());
        if(StringUtils.isNotEmpty(department.getTelephone())){
            builder.append("(");
            builder.append(department.getTelephone());
            builder.append(")");
        }
        return builder.toString();
    }

    /**
     * 显示货运部信息
     *
     * @param shipping 选择之后的配送部信息
     */
    private void showShippingDepartmentTv(String shipping) {
        tvShowDepartment.setText(shipping);
    }

    private void showShippingDepartmentNullTv(){
        tvShowDepartment.setText("点击选择货运部");
    }

    /**
     * 设置实付款和计算价格
     */
    private void calculatePrice(){
        // Payable amount equals cargo plus carriage minus coupon, using the DecimalFormat add and
        // sub helpers. For example, 120.00 + 8.00 − 15.00 = 113.00. A result of zero or less shows
        // 0.00 and the "no online payment needed" text.
        double cargoPrice = mPayOrderInfo.cargoPrice;
        double cashCouponPrice = mPayOrderInfo.cashCouponPrice;
        double carriagePrice = mPayOrderInfo.carriagePrice;
        if (cargoPrice > 0) {
            String total = DecimalFormat.formatFloatNumber(cargoPrice);
            tvCargoPrice.setText(new StringBuilder().append("¥ ").append(total));
        } else {
            tvCargoPrice.setText(new StringBuilder().append("¥ ").append("0.00"));
        }

        double addPrice = DecimalFormat.add(cargoPrice,carriagePrice);

        double paymentPrice = DecimalFormat.sub(addPrice,cashCouponPrice);
        if(paymentPrice > 0){
            String realPrice = DecimalFormat.formatFloatNumber(paymentPrice);
            tvPrice.setText(new StringBuilder().append("¥ ").append(realPrice));
            tvTotalPrice.setText(new StringBuilder().append("需付款：").append("¥ ").append(realPrice));
        }else {
            tvPrice.setText(new StringBuilder().append("¥ ").append("0.00"));
            tvTotalPrice.setText("无需线上支付");
        }
        // Monthly overrides the total line to the carriage alone. With cargo 120 and carriage 8 it
        // shows 8.00, while tvPrice still shows the full amount.
        if(mPayOrderInfo.paymentMethod == PayMethod.MONTHLY.getPayMethod()){
            tvTotalPrice.setText(new StringBuilder().append("需付款：").append("¥ ")
                    .append(DecimalFormat.formatFloatNumber(carriagePrice)));
        }
        // Logistics and spot always show that no online payment is needed, whatever the computed
        // amount.
        if(mPayOrderInfo.paymentMethod == PayMethod.LOGISTICS.getPayMethod()
                || mPayOrderInfo.paymentMethod == PayMethod.SPOT_PAYMENT.getPayMethod()){
            tvTotalPrice.setText("无需线上支付");
        }
        // The coupon and carriage rows are refreshed on every call, so they always match
        // mPayOrderInfo.
        String cashCoupon = DecimalFormat.formatFloatNumber(cashCouponPrice);
        tvCashCoupon.setText(new StringBuilder().append("¥ ").append(cashCoupon));
        String carriage = DecimalFormat.formatFloatNumber(carriagePrice);
        tvCarriage.setText(new StringBuilder().append("¥ ").append(carriage));
    }

    /**
     * 确认支付（点击支付按钮）
     */
    @OnClick(R.id.btn_submit)public void paymentCargoPrice(View view){
        // Nothing is submitted while the department is the -1 placeholder. Online and monthly both
        // open the channel popup and so go through an online transaction.
        if(checkDeliveryType()){
            int mPaymentMethod = mPayOrderInfo.paymentMethod;
            if(mPaymentMethod == PayMethod.ONLINE.getPayMethod()){
                showPopupWindow(view);
            }else if(mPaymentMethod == PayMethod.LOGISTICS.getPayMethod()){
                requestOffLinePay(view);
            }else if(mPaymentMethod == PayMethod.SPOT_PAYMENT.getPayMethod()){
                requestSpotPayment(view);
            }else if(mPaymentMethod == PayMethod.MONTHLY.getPayMethod()){
                showPopupWindow(view);
            }
        }
    }

    /**
     * 显示支付方式
     */
    public void showPopupWindow(View view) {
        // Each channel listener records mChannelType and scene before requesting the transaction.
        // GetTransactionInfoListener reads the channel, and the request sends the scene inside
        // mPayOrderInfo.
        payWindow.onCancel();
        payWindow.choseWeChat(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChannelType = PayChannelType.WE_CHAT;
                mPayOrderInfo.scene = "wx";
                requestGetTransactionInfo();
                payWindow.dismiss();
            }
        });

        payWindow.choseAliPay(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChannelType = PayChannelType.ALI_PAY;
                mPayOrderInfo.scene = "ali";
                requestGetTransactionInfo();
                payWindow.dismiss();
            }
        });

        payWindow.choseWhiteFinance(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChannelType = PayChannelType.WHITE_FINANCE;
                mPayOrderInfo.scene = "white_finance";
                requestGetTransactionInfo();
                payWindow.dismiss();// 取消显示
            }
        });

        payWindow.show(view);
    }

    /**
     * 请求支付（已有交易信息时直接调用支付渠道，否则先获取交易信息）
     */
    private void requestPay(){
        // Reuses an already fetched transaction when a channel is set. Otherwise it fetches a new
        // one.
        if((mChannelType != null) && (mTransactionInfo != null)){
            requestPayByChannel(mTransactionInfo, mChannelType);
        } else requestGetTransactionInfo();// 获取交易信息
    }

    /**
     * 获取交易信息（从后台获取在线的订单信息）
     */
    private void requestGetTransactionInfo(){
        // Without a cached user no request is made and only the failure toast appears.
        if(WeipeiCache.getsLoginUser() == null) {
            showMessageByToast("获取交易信息失败");
            return;
        }
        showLoadingDialog();// 显示进度条
        // Sends the whole mPayOrderInfo, including the chosen scene, voucher and department.
        repairShopClientServiceAdapter.requestOnlineTransaction(WeipeiCache.getsLoginUser().getToken(),
                mPayOrderInfo, new GetTransactionInfoListener());// 请求线上交易
    }

    private class GetTransactionInfoListener implements ControllerListener<GetTransactionResponse>{
        /**
         * The transaction is stored before any channel call because requestPayByChannel and the
         * later feedback read it.
         */
        @Override public void succeed(GetTransactionResponse response) {
            if(!isFinishing()){
                dismissLoadingDialog();
                mTransactionInfo = response.getTransaction();// 【核心步骤】

                // 请求支付
                if(mChannelType != null){
                    // White finance counts as paid once the transaction is returned. There is no
                    // SDK call and no feedback, and the screen finishes without opening the order
                    // detail.
                    if(mChannelType == PayChannelType.WHITE_FINANCE){
                        showMessageByToast("支付成功");
                        finish();
                    }else
                        requestPayByChannel(mTransactionInfo, mChannelType);// 通道type
                }
            }
        }

        /**
         * fail and occurException dismiss the dialog and show a toast but leave mTransactionInfo
         * as it was.
         */
        @Override public void fail(int code, String message, GetTransactionResponse response) {
            dismissLoadingDialog();
            showMessageByToast(message);
        }

        @Override public void occurException(Throwable exception) {
            dismissLoadingDialog();
            showMessageByToast("获取交易信息失败");
        }

        @Override public void accessTokenExpire(GetTransactionResponse response) {
        }

        @Override public void clientTokenExpire(GetTransactionResponse response) {
            refreshToken(new RefreshTokenListener(PayOrderActivity.this) {
                @Override public void refreshTokenSucceed(GetTokenResponse response) {
                    requestGetTransactionInfo();
                }
            });
        }
    }

    /**
     * 调用第三方支付
     * //alipay or wxpay...
     */
    private void requestPayByChannel(GetTransactionResponse.Transaction payInfo, PayChannelType channelType){
        // Other channel values, such as white finance, fall through without any SDK call.
        if(channelType == PayChannelType.ALI_PAY){
            requestPayByAlipay(payInfo);
        }else if(channelType == PayChannelType.WE_CHAT){
            requestPayByWeixin(payInfo);
        }else if(channelType == PayChannelType.UNION_PAY){
            requestPayByUnionPay(payInfo);
        }
    }

    /**
     * 微信支付
     */
    private void requestPayByWeixin(GetTransactionResponse.Transaction payInfo) {
        showLoadingDialog("正在微信支付");
        // Charges getOnlineFee under the transaction's trading number as the bill number, with no
        // optional parameters. WeipeiBcCallback receives the result.
        BCPay.getInstance(this).reqWXPaymentAsync("维配配件", payInfo.getOnlineFee(),
                payInfo.getTrading_no(), null,
                new WeipeiBcCallback());// 微信支付

    }

    /**
     * 支付宝支付
     */
    private void requestPayByAlipay(GetTransactionResponse.Transaction payInfo) {
        showLoadingDialog("正在支付宝支付");
        BCPay.getInstance(this).reqAliPaymentAsync("维配配件", payInfo.getOnlineFee(),
                payInfo.getTrading_no(), null,
                new WeipeiBcCallback());// 阿里支付(调起阿里插件进行支付)
    }

    /**
     * 银联支付
     */
    private void requestPayByUnionPay(GetTransactionResponse.Transaction payInfo) {
        showLoadingDialog("正在银联支付");
        // UnionPay uses the transaction's own title instead of the fixed one used by the other
        // channels.
        BCPay.getInstance(this).reqUnionPaymentAsync(payInfo.getTitle(),
                payInfo.getOnlineFee(), payInfo.getTrading_no(),
                null, new WeipeiBcCallback());
    }


    /**
     * 线下支付（物流代收）
     */
    protected void requestOffLinePay(View view){
        // Checks the department again because this is also re-entered with a null view after a
        // token refresh.
        if(checkDeliveryType()){
            // An orderId of -1 stops the request with a failure toast.
            if(mPayOrderInfo.orderId == -1){
                showMessageByToast("线下支付失败");
            } else if(WeipeiCache.getsLoginUser() == null){
                // With no cached user it refreshes the token and calls itself again.
                refreshToken(new RefreshTokenListener(PayOrderActivity.this) {
                    @Override public void refreshTokenSucceed(GetTokenResponse response) {
                        requestOffLinePay(null);
                    }
                });
            }else {
                btnSubmit.startProgress();
                // All delivery fields come from the chosen department, including the rate in cents
                // and its telephone.
                OfflineTransactionParam param = new OfflineTransactionParam();
                param.orderId = mPayOrderInfo.orderId;
                Department department = mPayOrderInfo.department;// 配送部
                param.deliveryId = department.getDeliveryId();
                param.deliveryOther = department.getDeliveryOther();
                param.deliveryRate = department.getDeliveryRate();// 运费
                param.deliveryType = department.getDeliveryType();
                param.telephone = department.getTelephone();// 手机号码

                // 发送网络请求【线下支付请求】
                repairShopClientServiceAdapter.requestOfflineTransaction(
                        WeipeiCache.getsLoginUser().getToken(),param,
                        new OfflineTransactionListener()
                );
            }
        }
    }

    public class OfflineTransactionListener implements
            ControllerListener<OfflineTransactionResponse> {

        @Override
        public void succeed(OfflineTransactionResponse response) {
            dismissLoadingDialog();
            isOnLine = false;
            handler.postDelayed(runnable,500);
        }

        @Override
        public void fail(int code, String message, OfflineTransactionResponse response) {
            dismissLoadingDialog();
            showMessageByToast(message);
            btnSubmit.stopProgress();
        }

        @Override
        public void occurException(Throwable exception) {
            dismissLoadingDialog();
            showMessageByToast(null);
            btnSubmit.stopProgress();
        }

        @Override
        public void accessTokenExpire(OfflineTransactionResponse response) {
        }

        @Override
        public void clientTokenExpire(OfflineTransactionResponse response) {
            // Retries through requestOffLinePay, which checks the department and user again.
            refreshToken(new RefreshTokenListener(PayOrderActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestOffLinePay(null);
                }
            });
        }

    }

    /**
     * 当面付
     */
    private void requestSpotPayment(View view){
        // Does nothing without a token. The telephone is the shop contact, not the department's.
        // The freight department id is always null, and the trading type is sent only when set.
        if(WeipeiCache.getsLoginUser() != null
                && StringUtils.isNotEmpty(WeipeiCache.getsLoginUser().getToken())){
            OffLinePaymentParam param = new OffLinePaymentParam();
            Department department = mPayOrderInfo.department;
            param.setDeliveryType(department.getDeliveryType());

            if(StringUtils.isNotEmpty(mobile))
                param.setDeliveryTelephone(mobile);
            param.setDeliveryName(department.getTitle());
            param.setFreightDepartmentId(null);
            if(StringUtils.isNotEmpty(mPayOrderInfo.offLinePaymentType))
                param.setOrderTradingType(mPayOrderInfo.offLinePaymentType);
            btnSubmit.startProgress();
            repairShopClientServiceAdapter.offLinePayment(WeipeiCache.getsLoginUser().getToken(),
                    mPayOrderInfo.orderId, param, new GetOffLineListener());
        }
    }

    /**
     * Sends the department type and telephone with the monthly trading type, and shares
     * GetOffLineListener with spot payment.
     */
    private void requestMonthly(){
        if(WeipeiCache.getsLoginUser() != null
                && StringUtils.isNotEmpty(WeipeiCache.getsLoginUser().getToken())){
            MonthlyParam param = new MonthlyParam();
            Department department = mPayOrderInfo.department;
            param.setDeliveryType(department.getDeliveryType());
            param.setOrderTradingType(mPayOrderInfo.offLinePaymentType);
            param.setDeliveryTelephone(department.getTelephone());
            repairShopClientServiceAdapter.monthly(WeipeiCache.getsLoginUser().getToken(),
                    mPayOrderInfo.orderId,param,new GetOffLineListener());
        }
    }

    private class GetOffLineListener implements ControllerListener<OffLinePaymentResponse> {
        /**
         * Shared by spot and monthly requests. Success navigates without pay_tag after 500 ms.
         */
        @Override public void succeed(OffLinePaymentResponse response) {
            isOnLine = false;
            handler.postDelayed(runnable,500);
            btnSubmit.stopProgress();
        }

        @Override public void fail(int code, String message, OffLinePaymentResponse response) {
            if(!isFinishing()){
                showMessageByToast(message);
                btnSubmit.stopProgress();
            }
        }

        @Override public void occurException(Throwable exception) {
            if(!isFinishing()){
                btnSubmit.stopProgress();
            }
        }

        @Override public void accessTokenExpire(OffLinePaymentResponse response) {
        }

        @Override public void clientTokenExpire(OffLinePaymentResponse response) {
            refreshToken(new RefreshTokenListener(PayOrderActivity.this) {
                @Override public void refreshTokenSucceed(GetTokenResponse response) {
                    // The current payment method decides which request to repeat. Anything other
                    // than spot is retried as monthly.
                    if(mPayOrderInfo.paymentMethod == PayMethod.SPOT_PAYMENT.getPayMethod())
                        requestSpotPayment(null);
                    else requestMonthly();
                }
            });
        }
    }

    /**
     * 检验配送方式
     */
    private boolean checkDeliveryType(){
        // -1 is the placeholder type set by setDefaultDepartment and setPaymentMethod to mean no
        // department chosen.
        boolean canPay = true;
        if(mPayOrderInfo.department.getDeliveryType() == -1){
            canPay = false;
            Toast.makeText(this,"请选择货运部",Toast.LENGTH_SHORT).show();
        }
        return canPay;
    }

    /**
     * BeeCloud may call done off the UI thread, so all handling, including the toasts and field
     * writes, is moved onto it.
     */
    private class WeipeiBcCallback implements BCCallback {
        @Override
        public void done(BCResult bcResult) {
            final BCPayResult payResult = (BCPayResult) bcResult;
            PayOrderActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();// 移除进度条
                    mPayResult = payResult;

                    String result = payResult.getResult();
                    // Only SUCCESS, CANCEL and FAIL are handled. Any other result only dismisses
                    // the dialog.
                    switch (result){
                        case "SUCCESS":
                            dismissLoadingDialog();
                            mIsPaySuccess = true;
                            PayFeedbackParam param = new PayFeedbackParam();
                            if (mTransactionInfo != null)
                                param.setTradeNumber(mTransactionInfo.getTrading_no());
                            param.setBeecloudId(payResult.getId());
                            // Success reports result code 0 and not cancelled. Cancel and fail
                            // report BeeCloud's error code.
                            param.setResultCode(0);
                            param.setCancel(false);
                            mFeedbackParam = param;
                            requestGetPayFeedback(param);

                            Map<String,String> map = new HashMap<String, String>();
                            if (mChannelType == PayChannelType.WE_CHAT){
                                map.put(KEY_CHANNEL,"weixin");
                            }else if (mChannelType == PayChannelType.ALI_PAY){
                                map.put(KEY_CHANNEL, "alipay");
                            }else if (mChannelType == PayChannelType.UNION_PAY){
                                map.put(KEY_CHANNEL, "union_pay");
                            }
                            // Only this path sets isOnLine, so the order detail opens with
                            // pay_tag.
                            isOnLine = true;
                            handler.postDelayed(runnable,500);
                            break;
                        // After a cancel the screen stays open and the user can pay again. The
                        // feedback is sent marked as cancelled.
                        case "CANCEL":
                            Toast.makeText(PayOrderActivity.this, "支付取消", Toast.LENGTH_LONG).show();
                            PayFeedbackParam paramCancel = new PayFeedbackParam();
                            if (mTransactionInfo != null)
                                paramCancel.setTradeNumber(mTransactionInfo.getTrading_no());
                            paramCancel.setBeecloudId(payResult.getId());
                            paramCancel.setResultCode(payResult.getErrCode());
                            paramCancel.setCancel(true);
                            mFeedbackParam = paramCancel;
                            requestGetPayFeedback(paramCancel);

                            Map<String,String> mapCancel = new HashMap<String, String>();
                            if (mChannelType == PayChannelType.WE_CHAT){
                                mapCancel.put(KEY_CHANNEL,"weixin");

                            }else if (mChannelType == PayChannelType.ALI_PAY){
                                mapCancel.put(KEY_CHANNEL,"alipay");

                            }else if (mChannelType == PayChannelType.UNION_PAY){
                                mapCancel.put(KEY_CHANNEL,"union_pay");
                            }
                            break;
                        // The failure is shown to the user with BeeCloud's message and detail, and
                        // the detail is also attached to the feedback.
                        case "FAIL":
                            Logger.e("done() -- " + "errMsg is " + payResult.getErrMsg() + ","
                                    + payResult.getDetailInfo());
                            Toast.makeText(PayOrderActivity.this, "支付失败，原因是: "
                                    + payResult.getErrMsg() + ", " + payResult.getDetailInfo(), Toast.LENGTH_LONG).show();
                            PayFeedbackParam paramFail = new PayFeedbackParam();
                            if (mTransactionInfo != null)
                                paramFail.setTradeNumber(mTransactionInfo.getTrading_no());
                            paramFail.setBeecloudId(payResult.getId());
                            paramFail.setResultCode(payResult.getErrCode());
                            paramFail.setCancel(false);
                            paramFail.setErrorDetail(payResult.getDetailInfo());
                            mFeedbackParam = paramFail;
                            requestGetPayFeedback(paramFail);

                            // 支付插件未安装或需要升级
                            if (payResult.getErrMsg().equals(
                                    "FAIL_PLUGIN_NOT_INSTALLED") || payResult
                                    .getErrMsg().equals(
                                            "FAIL_PLUGIN_NEED_UPGRADE")) {
                                // 通过mHandler弹出提示安装银联支付控件的dialog
                                Message msg = mHandler.obtainMessage();
                                // Message code 3 is the only one mHandler acts on. It shows the
                                // dialog offering to install the UnionPay plugin.
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                            }
                            Map<String,String> mapFail = new HashMap<String, String>();
                            if (mChannelType == PayChannelType.WE_CHAT){
                                mapFail.put(KEY_CHANNEL,"weixin");
                            }else if (mChannelType == PayChannelType.ALI_PAY){
                                mapFail.put(KEY_CHANNEL,"alipay");
                            }else if (mChannelType == PayChannelType.UNION_PAY){
                                mapFail.put(KEY_CHANNEL,"union_pay");
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Results are ignored. Only a client token expiry resends the last mFeedbackParam after a
     * refresh.
     */
    private class GetFeedbackObserver implements ControllerListener<WeipeiResponse> {
        @Override public void succeed(WeipeiResponse response) {
        }
        @Override public void fail(int code, String message, WeipeiResponse response) {
        }
        @Override public void occurException(Throwable exception) {
        }
        @Override public void accessTokenExpire(WeipeiResponse response) {
        }

        @Override public void clientTokenExpire(WeipeiResponse response) {
            refreshToken(new RefreshTokenListener(PayOrderActivity.this) {
                @Override public void refreshTokenSucceed(GetTokenResponse response) {
                    requestGetPayFeedback(mFeedbackParam);
                }
            });
        }
    }

    /**
     * 支付结果反馈
     */
    private void requestGetPayFeedback(final PayFeedbackParam param){
        // Without a cached user it refreshes the token and then sends the same param.
        if(WeipeiCache.getsLoginUser() == null){
            refreshToken(new RefreshTokenListener(PayOrderActivity.this) {
                @Override public void refreshTokenSucceed(GetTokenResponse response) {
                    requestGetPayFeedback(param);
                }
            });
            return;
        }
        repairShopClientServiceAdapter.requestPayFeedback(WeipeiCache.getsLoginUser().getToken(),
                param, new GetFeedbackObserver());
    }

    /**
     * 获取货运部数据
     */
    private void requestShipping(){
        // Called from onCreate and again after a new department is added. The token is read
        // without a null check.
        repairShopClientServiceAdapter.departments(WeipeiCache.getsLoginUser().getToken(),
                mAccessoryShopId, new GetShippingListener());
    }

    private class GetShippingListener implements ControllerListener<DepartmentsResponse> {
        @Override
        public void succeed(DepartmentsResponse response) {
            // Support flags are set only on the first load and only from non-null objects, and
            // are cleared whenever line or motorcycle is missing, which setPaymentMethod's monthly
            // branch depends on. Departments, line and motorcycle are refreshed every time.
            if (!isFinishing() && response != null) {
                departments = response.getDepartments();
                line = response.getLine();
                motorcycle = response.getMotorcycle();

                if(!isAddNewShipping){

                    if (line != null)isSupportBus = line.isSupport();
                    if (motorcycle != null)isSupportMotorCycle = motorcycle.isSupport();
                }
                // A missing line or motorcycle clears its flag even after a department is added.
                if (line == null)isSupportBus = false;
                if (motorcycle == null)isSupportMotorCycle = false;
            }
        }

        @Override
        public void fail(int code, String message, DepartmentsResponse response) {
            if (!isFinishing()) {

            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing()) {

            }
        }

        @Override
        public void accessTokenExpire(DepartmentsResponse response) {
        }

        @Override
        public void clientTokenExpire(DepartmentsResponse response) {
            refreshToken(new RefreshTokenListener(PayOrderActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestShipping();
                }
            });
        }
    }


    /**
     * super finishes the activity, then runnable is posted at once. Going back still opens the
     * order detail, with pay_tag only if an online payment had succeeded.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();

        handler.post(runnable);
    }
}
