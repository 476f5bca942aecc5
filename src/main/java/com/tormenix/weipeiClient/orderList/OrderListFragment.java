/*
 * Shows the shop's orders as a pull-to-refresh list with four status shortcuts carrying count
 * badges, an advertisement banner and a shareable recipient code. Loading runs in two steps.
 * getListData posts GetListTask to a background HandlerThread, which reads the last cached first
 * page from Preference and sends LOADING to mNotifyHandler; that handler renders the cache on the
 * main thread and calls refreshOrderList to fetch fresh data. GetPurchaseOrderListener appends
 * each page, keeps the paging cursor in mLastTime, caches the first page and then requests the
 * banner ads. EventBus events start reloads only between onResume and onPause, and mIsBind guards
 * view access after onDestroyView.
 */
package com.tormenix.weipeiclient.orderList;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.entity.ADInfo;
import com.weipei.library.utils.DateUtils;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.DisplayUtils;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.Preference;
import com.weipei.library.widget.ADViewPager;
import com.weipei.library.widget.NoScrollListView;
import com.weipei.library.widget.RoundImageView;
import com.weipei.library.widget.ViewFactory;
import com.tormenix.weipeiClient.Domain.Activities;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.Domain.status.OrderListSuspend;
import com.tormenix.weipeiClient.Domain.status.PaymentStatus;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.AdvertisementResponse;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiClient.response.OrderListResponse;
import com.tormenix.weipeiClient.response.RefreshRecipientCodeResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.base.BaseFragment;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.common.DisplayFormat;
import com.tormenix.weipeiclient.common.RepairShopApplication;
import com.tormenix.weipeiclient.event.OrderFragmentEvent;
import com.tormenix.weipeiclient.event.OrderListEvent;
import com.tormenix.weipeiclient.orderList.adapter.OrderListAdapter;
import com.tormenix.weipeiclient.utils.SmsHelper;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.utils.WeixinHelper;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Also acts as the refresh listener of scrollOrderList: initView registers it, pulling down
 * restarts paging and pulling up loads the next page.
 */
public class OrderListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String CURRENT_TIME = "current_time";

    /**
     * Message code that GetListTask sends to mNotifyHandler once the cached list has been read.
     */
    private static final int LOADING = 0;

    @Bind(R.id.et_search) EditText etSearch;

    @Bind(R.id.banner_layout) FrameLayout bannerLayout;
    @Bind(R.id.banner_viewpager) ADViewPager mViewPager;
    @Bind(R.id.tv_without_payment) TextView tvWithoutPayment;
    @Bind(R.id.tv_without_shipment) TextView tvWithoutShipment;
    @Bind(R.id.tv_without_take_delivery) TextView tvWithoutTakeDelivery;
    @Bind(R.id.tv_after_sale) TextView tvAfterSale;
    @Bind(R.id.lv_order_list) NoScrollListView lvOrderList;
    @Bind(R.id.lv_search_result) ListView lvSearchResult;
    @Bind(R.id.scroll_order_list) PullToRefreshScrollView scrollOrderList;
    @Bind(R.id.iv_know_recipient_code) ImageView ivKnowRecipientCode;
    @Bind(R.id.tv_recipient_code) TextView tvRecipientCode;
    @Bind(R.id.iv_recipient_code) ImageView ivRecipientCode;
    @Bind(R.id.fl_search) FrameLayout flSearch;
    @Bind(R.id.tv_empty) TextView tvEmpty;
    @Bind(R.id.spin_kit) SpinKitView spinKit;

    @Bind(R.id.li_loading) LinearLayout liLoading;
    @Bind(R.id.li_empty) LinearLayout liEmpty;
    @Bind(R.id.li_loading_view) LinearLayout liEmptyView;
    @Bind(R.id.li_enquiry_list) LinearLayout liEnquiryList;

    @Bind(R.id.iv_without_payment) ImageView ivWithoutPayment;
    @Bind(R.id.li_without_payment) LinearLayout liWithoutPayment;
    @Bind(R.id.iv_wait_for_delivery) ImageView ivWaitForDelivery;
    @Bind(R.id.li_without_shipment) LinearLayout liWithoutShipment;
    @Bind(R.id.iv_wait_for_receive) ImageView ivWaitForReceive;
    @Bind(R.id.li_without_take_delivery) LinearLayout liWithoutTakeDelivery;
    @Bind(R.id.iv_wait_for_service) ImageView ivWaitForService;
    @Bind(R.id.li_after_sale) LinearLayout liAfterSale;
    @Bind(R.id.li_view_interval) LinearLayout liViewInterval;
    @Bind(R.id.iv_empty) ImageView ivEmpty;

    /**
     * Passed as the status argument of every order-list request in this fragment, for first pages,
     * later pages and retries alike.
     */
    private static final int STATUS = 5;

    /**
     * Count badges drawn over the four status icons. initView creates them, and setData shows or
     * hides them from the totals in orderList.
     */
    private BadgeView tvAfterSaleCount;
    private BadgeView tvWithoutPaymentCount;
    private BadgeView tvWithoutTakeDeliveryCount;
    private BadgeView tvWithoutShipmentCount;

    /**
     * The last list object received, either restored from the cache by GetListTask or taken from a
     * server reply; its totals drive the badges.
     */
    private OrderListResponse.OrderList orderList;
    /**
     * Holds all rows loaded so far across pages. The adapter is given this same list object, and
     * getListData and refreshOrderList empty it before a new first page.
     */
    private final ArrayList<OrderListResponse.OrderListData> orderListDataList = new ArrayList<>();

    /**
     * Banner image views, rebuilt by GetAdvertisementListener with one extra view at each end;
     * setADInfo uses them only when both this list and infos are non-empty.
     */
    private List<RoundImageView> mBannerImageViews = new ArrayList<>();

    private List<ADInfo> infos = new ArrayList<>();

    /**
     * True from the end of onCreateView until onDestroyView. Callbacks check it before touching
     * bound views, because network replies can arrive after the view is gone.
     */
    private boolean mIsBind;

    private OrderListAdapter adapter;
    /**
     * Number of non-empty pages appended since the last reset: 0 after refreshOrderList and 1
     * after the first non-empty page.
     */
    private int mCurrentPage;
    /**
     * Paging cursor passed as the last argument of requestOrderList. Null asks for the first page;
     * otherwise it holds the newest page's last_time, parsed to a number and stored as a string.
     */
    private String mLastTime;
    /**
     * Server time from the latest list reply, handed to the adapter in setData.
     */
    private long currentTime;
    /**
     * Code shown in tvRecipientCode and shared by showShareDialog; it stays 0 until isNeedRefresh
     * or a refresh reply sets it.
     */
    private int recipientCode;

    private HandlerThread mAsyncTaskThread = new HandlerThread("inquiryFragment", 5);   //新建HandlerThread用户异步任务
    private Handler mAsyncHandler;               //新建Handler用于将任务丢入异步线程
    /**
     * Built with the looper of the thread that creates the fragment, so this callback runs on that
     * thread; GetListTask uses it to hand its result back from mAsyncTaskThread.
     */
    private Handler mNotifyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only LOADING is handled here; returning false for any other code lets Handler fall
            // back to its own handleMessage.
            if (msg.what == LOADING) {

                // A LOADING message marks a fresh load so that setData scrolls the list back to
                // the top.
                isNewLoad = true;

                // Cached rows are shown only while the views exist, and the loading view stays on
                // until the server reply arrives.
                if (mIsBind) {
                    setData();
                    isLoad(true);
                }
                // The server request is made even when the view is gone; GetPurchaseOrderListener
                // then stores the result but skips the view updates.
                refreshOrderList(false);

            } else {
                return false;
            }
            return true;
        }
    });

    private boolean isNewLoad = false; //是否为新的一次加载

    private RepairShopApplication mApplication;

    public static OrderListFragment newInstance(String param1, String param2) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mIsBind is cleared after unbinding so that pending callbacks stop writing to the
        // released views.
        ButterKnife.unbind(this);
        mIsBind = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the background looper started in initData; tasks still queued on mAsyncHandler are
        // discarded.
        mAsyncTaskThread.quit();
    }

    //刷新订单列表
    public void onEvent(OrderFragmentEvent event) {
        // EventBus delivers this only while the fragment is registered, between onResume and
        // onPause. When views exist, it reloads from the cache and then from the server.
        if (mIsBind) {
            isLoad(true);
            isNewLoad = true;
            getListData();
        }
    }

    //刷新订单列表
    public void onEvent(OrderListEvent event) {

        // The recipient code is checked on every list event, whatever the state of the list.
        isNeedRefresh();

        // An empty list means nothing has loaded yet, so the full cache-then-server load runs;
        // otherwise the rows are already in memory.
        if (orderListDataList.size() == 0) {

            if (mIsBind) {
                isLoad(true);
            }

            isNewLoad = true;
            getListData();
        } else {
            // A recreated view has a new ListView with no adapter, so the rows kept in memory are
            // attached again without a new request.
            if (lvOrderList.getAdapter() == null) {
                isNewLoad = true;
                setData();
            }
        }
    }

    //判断是否需要刷新代收码
    private void isNeedRefresh() {

        // Reads the code and expiry that RefreshRecipientCodeListener stores under these keys.
        int code = Preference.getInt("recipient_code");
        long expireTime = Preference.getLong("recipient_expire_time");
        long time = DateUtils.getDayEndTime();

        // A stored code of 0, or an expiry earlier than DateUtils.getDayEndTime(), triggers a
        // server refresh. Otherwise the stored code is shown at once with no request.
        if (code == 0 || expireTime < time) {
            requestRefreshRecipientCode();
        } else {
            recipientCode = code;
            tvRecipientCode.setText(code + "");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down restarts from the first page without the loading view, since the pull header
        // already shows progress, and the list scrolls to the top after the reply.
        isNewLoad = true;
        refreshOrderList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up keeps the current rows and asks for the page after mLastTime; setting isNewLoad
        // to false stops setData from jumping back to the top.
        isNewLoad = false;
        requestOrderList(null, mLastTime, STATUS, OrderListSuspend.NO.getIsSuspend());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {

        // The thread must be started before getLooper, which waits until its looper exists;
        // mAsyncHandler then queues work onto that thread.
        mAsyncTaskThread.start();
        mAsyncHandler = new Handler(mAsyncTaskThread.getLooper());

        // The adapter is created once per fragment and survives view recreation; setData attaches
        // it to each new ListView.
        adapter = new OrderListAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root is not attached to container here.
        View view = inflater.inflate(R.layout.fragment_order_list, null);

        Activity activity = getActivity();
        if (activity != null) {
            mApplication = (RepairShopApplication) activity.getApplication();
        }

        // Fields must be bound before initView configures them, and mIsBind is set only after both
        // steps.
        ButterKnife.bind(this, view);

        initView(view);

        mIsBind = true;
        isNewLoad = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens here and unregistration in onPause, so list events posted while the
        // fragment is paused never reach it.
        EventBus.getDefault().register(this);
        MobclickAgent.onPageStart("OrderListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        MobclickAgent.onPageEnd("OrderListFragment");
    }

    private void getListData() {

        if (mIsBind) {
            isLoad(true);
        }

        // Empties the in-memory rows before the cache read is queued on the background thread; the
        // rendered result comes back through mNotifyHandler.
        orderListDataList.clear();
        if (orderListDataList == null || orderListDataList.isEmpty()) {
            mAsyncHandler.post(new GetListTask());
        } else {
            refreshOrderList(true);
        }
    }

    private void refreshOrderList(boolean isNeedLoading) {

        // Resets paging so the next reply counts as page 1: the cursor becomes null, rows and
        // banner views are dropped, and GetPurchaseOrderListener will cache that reply.
        mCurrentPage = 0;
        mLastTime = null;
        orderListDataList.clear();
        mBannerImageViews.clear();

        // The loading view is shown only when the caller asks for it and the views exist.
        if (isNeedLoading && mIsBind) {
            isLoad(true);
        }

        requestOrderList(null, null, STATUS, OrderListSuspend.NO.getIsSuspend());
    }

    private void requestOrderList(String keyword, String last, int status, String isSuspend) {
        // Each call uses the logged-in user's token and a new GetPurchaseOrderListener; callers in
        // this fragment always pass a null keyword.
        repairShopClientServiceAdapter.orderList(WeipeiCache.getsLoginUser().getToken(), keyword, last, status, isSuspend, new GetPurchaseOrderListener());
    }

    private void requestAdvertisement() {
        // Each reply goes to a new GetAdvertisementListener, which rebuilds the banner.
        repairShopClientServiceAdapter.advertisement(WeipeiCache.getsLoginUser().getToken(), new GetAdvertisementListener());
    }


    private void initView(View view) {

        // All four badges share one setup: text size 12, placed at the top-right of their icon, no
        // margin, wrap-content width and a height of 16 dp converted to pixels.
        tvAfterSaleCount = new BadgeView(getActivity().getApplicationContext(), ivWaitForService);
        tvAfterSaleCount.setTextSize(12);
        tvAfterSaleCount.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        tvAfterSaleCount.setBadgeMargin(0);
        ViewGroup.LayoutParams afterSaleLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2pix(getActivity().getApplicationContext(), 16));
        tvAfterSaleCount.setLayoutParams(afterSaleLayout);

        tvWithoutPaymentCount = new BadgeView(getActivity().getApplicationContext(), ivWithoutPayment);
        tvWithoutPaymentCount.setTextSize(12);
        tvWithoutPaymentCount.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        tvWithoutPaymentCount.setBadgeMargin(0);
        ViewGroup.LayoutParams withoutPaymentLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2pix(getActivity().getApplicationContext(), 16));
        tvWithoutPaymentCount.setLayoutParams(withoutPaymentLayout);

        tvWithoutShipmentCount = new BadgeView(getActivity().getApplicationContext(), ivWaitForDelivery);
        tvWithoutShipmentCount.setTextSize(12);
        tvWithoutShipmentCount.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        tvWithoutShipmentCount.setBadgeMargin(0);
        ViewGroup.LayoutParams withoutShipmentLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2pix(getActivity().getApplicationContext(), 16));
        tvWithoutShipmentCount.setLayoutParams(withoutShipmentLayout);

        tvWithoutTakeDeliveryCount = new BadgeView(getActivity().getApplicationContext(), ivWaitForReceive);
        tvWithoutTakeDeliveryCount.setTextSize(12);
        tvWithoutTakeDeliveryCount.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        tvWithoutTakeDeliveryCount.setBadgeMargin(0);
        ViewGroup.LayoutParams withoutTakeDeliveryLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2pix(getActivity().getApplicationContext(), 16));
        tvWithoutTakeDeliveryCount.setLayoutParams(withoutTakeDeliveryLayout);

        flSearch.setVisibility(View.GONE);

        // Non-empty search text swaps the order section for the result list, and clearing the text
        // swaps them back; only visibility changes here.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String queryText = s.toString();
                if (StringUtils.isNotEmpty(queryText)) {
                    liEnquiryList.setVisibility(View.GONE);
                    lvSearchResult.setVisibility(View.VISIBLE);
                } else {

                    liEnquiryList.setVisibility(View.VISIBLE);
                    lvSearchResult.setVisibility(View.GONE);
                }
            }
        });

        // 显示方式,设置成两者都可以同时刷新
        scrollOrderList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        scrollOrderList.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
        scrollOrderList.getLoadingLayoutProxy().setReleaseLabel("开始刷新");
        // BOTH enables pulling down and pulling up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set next.
        scrollOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        scrollOrderList.setOnRefreshListener(this);

        // While the adapter has no rows, the list shows liEmptyView in their place.
        lvOrderList.setEmptyView(liEmptyView);
        tvEmpty.setText("暂无采购单");

        // Both lists are still empty at this point, so the banner starts hidden until
        // GetAdvertisementListener fills it.
        setADInfo();

        //设置轮播图的高度
        int width = getActivity().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        float sql = 100;
        // The height in pixels is (screen width - 16) * 100 / 359. For a screen 1080 px wide that
        // is 1064 * 100 / 359 = 296.4, stored as 296.
        float heigh = ((width - 16) * sql) / 359;

        FrameLayout.LayoutParams bannerLp = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        bannerLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        bannerLp.height = (int) heigh;
        mViewPager.setLayoutParams(bannerLp);
    }

    private void setData(){

        // The time is set before the rows so the adapter has it when the list renders. The same
        // orderListDataList object is passed each time, so appended pages appear through it.
        adapter.setCurrentTime(currentTime);
        lvOrderList.setAdapter(adapter);
        adapter.setData(orderListDataList);

        // Only new loads scroll to the top; pull-up pages keep the current scroll position.
        if (isNewLoad) {
            scrollOrderList.scrollToHead();
        }

        // If there is neither a cached nor a received list yet, the badges keep their current
        // state.
        if(orderList != null){

            //set待支付订单数量
            int withoutPayment = orderList.getUnpaidTotal();
            // A total of 0 hides its badge; any other value is shown through
            // DisplayFormat.formatCount, and the other three badges follow the same rule.
            if (withoutPayment == 0) {
                tvWithoutPaymentCount.hide();
            } else {
                tvWithoutPaymentCount.setText(DisplayFormat.formatCount(withoutPayment));
                tvWithoutPaymentCount.show();
            }

            //set待发货订单数量
            int withoutShipment = orderList.getUnShippingTotal();
            if (withoutShipment == 0) {
                tvWithoutShipmentCount.hide();
            } else {
                tvWithoutShipmentCount.setText(DisplayFormat.formatCount(withoutShipment));
                tvWithoutShipmentCount.show();
            }

            //set待收货订单数量
            int withoutTakingDelivery = orderList.getUnReceiptedTotal();
            if (withoutTakingDelivery == 0) {
                tvWithoutTakeDeliveryCount.hide();
            } else {
                tvWithoutTakeDeliveryCount.setText(DisplayFormat.formatCount(withoutTakingDelivery));
                tvWithoutTakeDeliveryCount.show();
            }

            //set售后中订单数量
            int afterSale = orderList.getSuspendTotal();
            if (afterSale == 0) {
                tvAfterSaleCount.hide();
            } else {
                tvAfterSaleCount.setText(DisplayFormat.formatCount(afterSale));
                tvAfterSaleCount.show();
            }
        }
    }

    private void setADInfo() {

        // Needs both the image views and their ADInfo entries; if either list is empty, the banner
        // stays hidden.
        if (mBannerImageViews.size() > 0 && infos.size() > 0) {
            mViewPager.setCycle(true);

            mViewPager.setData(mBannerImageViews, infos, imageCycleViewListener);
            mViewPager.setWheel(true);
            mViewPager.setTime(5000);
            mViewPager.setIndicatorCenter();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 轮播图片监听
     */
    private ADViewPager.ImageCycleViewListener imageCycleViewListener = new ADViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {

            // Clicks act only while the pager is in cycle mode, which setADInfo turns on together
            // with the data.
            if (mViewPager.isCycle()) {

                // An ad with the fixed promotion title opens WebInfoActivity with the user's
                // details added to its URL and the plain URL as REFERER; any other ad opens its
                // URL as it is.
                if (isPromotionProduct(info)) {
                    Logger.e("onImageClick() -- isPromotionProduct");

                    Intent intent = new Intent(getActivity(), WebInfoActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, a WebInfoActivity already in the task has the
                    // activities above it cleared and receives this intent, instead of a new
                    // instance being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("advertisement_url", buildPromotionUrl(info));
                    intent.putExtra("REFERER", info.getUrl());
                    intent.putExtra("advertisement_title", info.getTitle());
                    intent.putExtra("promotion", true);
                    startActivity(intent);
                } else {
                    WebInfoActivity.actionIntent(getActivity(), info.getUrl(), info.getTitle());
                }
                return;
            }

            if (mViewPager.isCycle()) {
                position = position - 1;
                String str = info.getUrl();
                WebInfoActivity.actionIntent(getActivity(), info.getUrl(), info.getTitle());
            }
        }

        /**
         * 判断该广告是否为维配购商品
         */
        private boolean isPromotionProduct(ADInfo adInfo) {
            // Matches only when the title equals the fixed string exactly; a null title gives
            // false.
            return "维配购".equals(adInfo.getTitle());
        }

        /**
         * 生成维配购链接
         */
        private String buildPromotionUrl(ADInfo adInfo) {

            // Returns the plain URL when no user is logged in, when the user object is null, or
            // when encoding fails.
            String url = adInfo.getUrl();

            LoginResponse response = WeipeiCache.getsLoginUser();

            if (response != null) {
                UserInfo user = response.getUser();

                if (user != null) {
                    StringBuilder resultBuilder = new StringBuilder();

                    try {
                        // Builds third_id, member_name, member_nickname, member_logo and
                        // third_type=1 from the user's uuid, mobile, real name and avatar; only
                        // the real name is URL-encoded.
                        resultBuilder.append("third_id=").append(user.getUuid()).append("&")
                                .append("member_name=").append(user.getMobile()).append("&")
                                .append("member_nickname=").append(urlencode(user.getRealName())).append("&")
                                .append("member_logo=").append(user.getAvatarUrl()).append("&")
                                .append("third_type=").append(1);

                        Logger.e("buildPromotionUrl() -- resultBuilder is " + resultBuilder.toString());

                        String query = resultBuilder.toString();

                        Logger.e("buildPromotionUrl() -- query is " +  query);

                        // For a URL u the result is u + "?" + query. This line runs only after the
                        // whole query has been built, so an encoding failure leaves url unchanged.
                        url = url + "?" + query;

                        Logger.e("buildPromotionUrl() -- mUrl is " + url);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            return url;
        }

        // 解决乱码
        private String urlencode(String text) throws UnsupportedEncodingException {
            // UTF-8 form encoding turns non-ASCII characters into percent escapes and spaces into
            // '+'.
            return URLEncoder.encode(text, "utf-8");
        }
    };

    //待付款
    @OnClick(R.id.li_without_payment)
    public void withoutPayment(View view){
        // Opens OrderListStatusActivity filtered by this status. The three unsuspended rows pass
        // is_suspend NO, while afterSale passes status ALL with is_suspend YES.
        Intent intent = new Intent(getActivity().getApplicationContext(), OrderListStatusActivity.class);
        intent.putExtra("order_status", PaymentStatus.WAIT_FOR_PAY.getStatus());
        intent.putExtra("is_suspend", OrderListSuspend.NO.getIsSuspend());
        startActivity(intent);
    }

    //待发货
    @OnClick(R.id.li_without_shipment)
    public void withoutShipment(View view){
        Intent intent = new Intent(getActivity().getApplicationContext(), OrderListStatusActivity.class);
        intent.putExtra("order_status", PaymentStatus.WAIT_FOR_DELIVERY.getStatus());
        intent.putExtra("is_suspend", OrderListSuspend.NO.getIsSuspend());
        startActivity(intent);
    }

    //待收货
    @OnClick(R.id.li_without_take_delivery)
    public void withoutTakeDelivery(View view){
        Intent intent = new Intent(getActivity().getApplicationContext(), OrderListStatusActivity.class);
        intent.putExtra("order_status", PaymentStatus.ALREADY_SEND.getStatus());
        intent.putExtra("is_suspend", OrderListSuspend.NO.getIsSuspend());
        startActivity(intent);
    }

    //售后中
    @OnClick(R.id.li_after_sale)
    public void afterSale(View view){
        Intent intent = new Intent(getActivity().getApplicationContext(), OrderListStatusActivity.class);
        // Lists suspended orders of every status, matching the suspended total shown on this row's
        // badge.
        intent.putExtra("order_status", PaymentStatus.ALL.getStatus());
        intent.putExtra("is_suspend", OrderListSuspend.YES.getIsSuspend());
        startActivity(intent);
    }

    //分享
    @OnClick(R.id.iv_recipient_code)
    public void showShareDialog(View view){

        // The order of these items fixes the which index tested in the dialog listener.
        String[] items = {"复制代收码", "转发给微信朋友", "转发到短信"};

        DialogUtils.showSelectDialog(getActivity(), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which is the index into items. Index 0 copies the current code to the
                // clipboard; indexes 1 and 2 both send it as plain text.
                if (which == 0) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the current recipientCode as text, which is "0" before any code has
                    // loaded.
                    clipboard.setPrimaryClip(ClipData.newPlainText("recipient_code", "" + recipientCode));
                    showMessageByToast(getString(R.string.recipient_code_copied));
                } else if (which == 1) {
                    WeixinHelper weixinHelper = WeixinHelper.getInstance(getActivity(), "YOUR_WECHAT_APP_ID");
                    weixinHelper.sendTextMessage("" + recipientCode);
                } else if (which == 2) {
                    SmsHelper smsHelper = SmsHelper.getInstance(getActivity());
                    smsHelper.sendMessage("" + recipientCode);
                }
            }
        });
    }

    private void requestRefreshRecipientCode(){
        // The global flag is set before the request and cleared again in succeed, fail and
        // occurException, each time only while mIsBind is true.
        WeipeiCache.setIsLoadReceiptCodeFromServer(true);
        repairShopClientServiceAdapter.refreshRecipientCode(WeipeiCache.getsLoginUser().getToken(), new RefreshRecipientCodeListener());
    }

    /**
     * 打开代收码说明页面
     */
    @OnClick(R.id.iv_know_recipient_code)
    public void knowRecipientCode(View view) {
        WebInfoActivity.actionIntent(getActivity(), "http://app.example/guide/DirectOrderCode.html", "关于宜代收");
    }

    private class GetPurchaseOrderListener implements ControllerListener<OrderListResponse> {
        @Override
        public void succeed(OrderListResponse response) {

            // The list and server time are stored even when the view is gone, so a later setData
            // can still use them.
            orderList = response.getList();
            currentTime = response.getServer_time();

            if (mIsBind) {

                if (orderList != null) {

                    List<OrderListResponse.OrderListData> data = orderList.getData();
                    // An empty page shows the empty state and leaves the cursor and page count
                    // unchanged, so another pull-up asks for the same page again.
                    if (data == null || data.isEmpty()) {
                        isLoad(false);
                    } else {
                        orderListDataList.addAll(data);

                        // The cursor is the page's last_time parsed with the pattern yyyy-MM-dd
                        // HH:mm:ss and turned into a number string by DateUtils.getTime.
                        mLastTime = String.valueOf(DateUtils.getTime(orderList.getLast_time(), "yyyy-MM-dd HH:mm:ss"));
                        mCurrentPage = mCurrentPage + 1;
                    }
                }

                // setData runs on every reply while bound, empty or not, so the badges follow the
                // newest totals.
                setData();

                scrollOrderList.onRefreshComplete();

                // Only the first page is cached. After refreshOrderList the count goes from 0 to 1
                // on the first non-empty reply, so that reply is saved, and an empty first reply
                // leaves it at 0 and is saved too; the second page makes it 2 and is not saved.
                // The JSON is written on mAsyncTaskThread and read back later by GetListTask.
                if (mCurrentPage <= 1) {
                    mAsyncHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            Gson gson = new Gson();
                            String quotedList = gson.toJson(orderList);
                            Preference.put("key_order_list", quotedList);
                        }
                    });
                }

                // The banner is requested after every list reply, success or failure, and replaces
                // the previous banner.
                requestAdvertisement();
            }
        }

        @Override
        public void fail(int errorCode, String message, OrderListResponse response) {
            if (mIsBind) {
                // On failure the loading view gives way to the empty state and the pull header is
                // released, so a new pull can start.
                isLoad(false);
                showMessageByToast(message);
                scrollOrderList.onRefreshComplete();
                requestAdvertisement();
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (mIsBind) {
                isLoad(false);
                showMessageByToast(null);
                scrollOrderList.onRefreshComplete();
                requestAdvertisement();
            }
        }

        @Override
        public void accessTokenExpire(OrderListResponse response) {

        }

        @Override
        public void clientTokenExpire(OrderListResponse response) {
            // Requires the host activity to be a BaseActivity. Once a new token arrives, the same
            // page is requested again.
            refreshToken(new RefreshTokenListener((BaseActivity) getActivity()) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestOrderList(null, mLastTime, STATUS, OrderListSuspend.NO.getIsSuspend());
                }
            });
        }
    }

    private class RefreshRecipientCodeListener implements ControllerListener<RefreshRecipientCodeResponse> {

        @Override
        public void succeed(RefreshRecipientCodeResponse response) {
            if (mIsBind) {
                // The code and expiry saved here are the values isNeedRefresh reads, so no new
                // request is made until the stored expiry is earlier than
                // DateUtils.getDayEndTime().
                WeipeiCache.setRecipientCode(response.getRecipientCode());
                recipientCode = response.getRecipientCode();
                Preference.putInt("recipient_code", recipientCode);
                Preference.putLong("recipient_expire_time", response.getExpiryTime());
                tvRecipientCode.setText(recipientCode + "");
                WeipeiCache.setIsLoadReceiptCodeFromServer(false);
            }
        }

        @Override
        public void fail(int errorCode, String message, RefreshRecipientCodeResponse response) {
            if (mIsBind) {
                showMessageByToast(message);
                WeipeiCache.setIsLoadReceiptCodeFromServer(false);
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (mIsBind) {
                showMessageByToast(null);
                WeipeiCache.setIsLoadReceiptCodeFromServer(false);
            }
        }

        @Override
        public void accessTokenExpire(RefreshRecipientCodeResponse response) {
            
        }

        @Override
        public void clientTokenExpire(RefreshRecipientCodeResponse response) {
            // After a token refresh, the code request is repeated with the new token, but only
            // while views exist.
            if (mIsBind) {
                refreshToken(new RefreshTokenListener((BaseActivity) getActivity()) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse response) {
                        requestRefreshRecipientCode();
                    }
                });
            }
        }
    }

    /**
     * @param isLoad 是否显示加载动画
     */
    private void isLoad(boolean isLoad) {
        // true shows only the loading view. false hides it and shows the empty area with ivEmpty
        // hidden, which is the state used after every failed or empty load.
        if (mIsBind) {
            if (isLoad) {
                liLoading.setVisibility(View.VISIBLE);
                liEmpty.setVisibility(View.GONE);
            } else {
                liLoading.setVisibility(View.GONE);
                liEmpty.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.GONE);
            }
        }
    }

    private class GetListTask implements Runnable {
        @Override
        public void run() {

            // Reads the JSON that GetPurchaseOrderListener saved for the first page; if nothing
            // was saved, no rows are added.
            String listData = Preference.get("key_order_list");
            if (listData != null) {
                Gson gson = new Gson();
                // orderList and orderListDataList are written here on mAsyncTaskThread and read on
                // the main thread once LOADING is handled.
                orderList = gson.fromJson(listData, OrderListResponse.OrderList.class);
                if (orderList != null) {
                    List<OrderListResponse.OrderListData> data = orderList.getData();

                    if (data != null) {
                        orderListDataList.addAll(data);
                    }
                }
            }

            // LOADING is sent whether or not the cache held data, so the server refresh in
            // mNotifyHandler follows in either case.
            mNotifyHandler.sendEmptyMessage(LOADING);
        }
    }

    private class GetAdvertisementListener implements ControllerListener<AdvertisementResponse> {
        @Override
        public void succeed(AdvertisementResponse response) {
            List<Activities> activities = response.getActivities();
            if (mIsBind) {
                if (activities != null && activities.size() > 0) {
                    bannerLayout.setVisibility(View.VISIBLE);

                    // Both lists are rebuilt from scratch, so repeated ad replies do not pile up
                    // entries.
                    infos.clear();
                    mBannerImageViews.clear();

                    for (Activities activitiesDetail : activities) {
                        ADInfo info = new ADInfo();
                        info.setImage(activitiesDetail.getImage());
                        info.setTitle(activitiesDetail.getTitle());
                        info.setUrl(activitiesDetail.getUrl());
                        infos.add(info);
                    }

                    // The image views wrap the ads: the last ad first, then every ad in order,
                    // then the first ad, so n ads give n + 2 views. With ads A, B and C the views
                    // are C, A, B, C, A.
                    mBannerImageViews.add(ViewFactory.getImageView(getActivity().getApplicationContext(), infos.get(infos.size() - 1).getImage()));

                    for (ADInfo info : infos) {
                        mBannerImageViews.add(ViewFactory.getImageView(getActivity().getApplicationContext(), info.getImage()));
                    }

                    mBannerImageViews.add(ViewFactory.getImageView(getActivity().getApplicationContext(), infos.get(0).getImage()));

                    // setADInfo then hands both lists to the pager and shows the banner.
                    setADInfo();
                } else {
                    bannerLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void fail(int errorCode, String message, AdvertisementResponse response) {
            if (mIsBind) {
                // A failure hides the banner but leaves the previous lists in place.
                bannerLayout.setVisibility(View.GONE);
                showMessageByToast(message);
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (mIsBind) {
                bannerLayout.setVisibility(View.GONE);
                showMessageByToast(null);
            }
        }

        @Override
        public void accessTokenExpire(AdvertisementResponse response) {

        }

        @Override
        public void clientTokenExpire(AdvertisementResponse response) {
            // Repeats the ad request with the new token once the token refresh succeeds.
            refreshToken(new RefreshTokenListener((BaseActivity) getActivity()) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestAdvertisement();
                }
            });
        }
    }
}
