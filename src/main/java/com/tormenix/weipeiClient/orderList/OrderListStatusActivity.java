/*
 * Shows one filtered list of the user's purchase orders, one page at a time. The status and
 * suspend flag come from the intent and are sent with every request. refreshOrderList empties the
 * list and asks for the first page, while onLoad asks for the page after mLastTime.
 * GetOrderListListener appends each page, moves the cursor and enables load-more only after a full
 * page. Each listener copies mRequestSeq when it is created, and replies that carry an older
 * number are dropped.
 */
package com.tormenix.weipeiclient.orderList;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.DateUtils;
import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiClient.Domain.status.OrderListSuspend;
import com.tormenix.weipeiClient.Domain.status.PaymentStatus;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.OrderListResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.orderList.adapter.OrderListAdapter;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一状态的采购单列表（待付款、待发货、待收货、售后中）
 */
public class OrderListStatusActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadListener {

    /**
     * The page size the server is expected to use; a reply of exactly this size keeps load-more
     * enabled.
     */
    private static final int PAGE_SIZE = 20;

    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.lv_order_list)
    PullToRefreshListView lvOrderList;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    @Bind(R.id.li_empty_view)
    LinearLayout liEmptyView;

    /**
     * Defaults to PaymentStatus.ALL when the extra is missing; in that case no title below matches
     * and the layout's own title stays.
     */
    private int orderStatus;
    /**
     * Sent as a string. When it equals OrderListSuspend.YES it selects the after-sales list; null
     * is sent unchanged.
     */
    private String isSuspend;
    /**
     * Paging cursor: the last item's time from the previous page, converted by DateUtils.getTime
     * and turned into a string. A null cursor asks for the first page.
     */
    private String mLastTime;
    /**
     * True while a request is out, so onLoad does not send a second request for the same cursor.
     */
    private boolean mIsLoadingList;
    /**
     * Example: refresh 1 is still pending when the user pulls again, which raises this to 2. The
     * reply to refresh 1 arrives with mSeq 1 and is ignored, so its rows never reach the cleared
     * list.
     */
    private int mRequestSeq;

    private OrderListAdapter adapter;
    private final List<OrderListResponse.OrderListData> orderListDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before binding because it creates the adapter that initView attaches.
        initData();
        setContentView(R.layout.activity_order_list_status);
        ButterKnife.bind(this);
        initView();
        // Only this first load shows the loading view; pulls pass false.
        refreshOrderList(true);
    }

    private void initData() {
        orderStatus = getIntent().getIntExtra("order_status", PaymentStatus.ALL.getStatus());
        isSuspend = getIntent().getStringExtra("is_suspend");
        adapter = new OrderListAdapter(this);
    }

    private void initView() {
        tvBack.setText("返回");
        if (OrderListSuspend.YES.getIsSuspend().equals(isSuspend)) {
            tvTitle.setText("售后中");
        } else if (orderStatus == PaymentStatus.WAIT_FOR_PAY.getStatus()) {
            tvTitle.setText("待付款");
        } else if (orderStatus == PaymentStatus.WAIT_FOR_DELIVERY.getStatus()) {
            tvTitle.setText("待发货");
        } else if (orderStatus == PaymentStatus.ALREADY_SEND.getStatus()) {
            tvTitle.setText("待收货");
        }
        lvOrderList.setAdapter(adapter);
        lvOrderList.setEmptyView(liEmptyView);
        lvOrderList.setonRefreshListener(this);
        tvEmpty.setText("暂无采购单");
    }

    @Override
    public void onRefresh() {
        refreshOrderList(false);
    }

    @Override
    public void onLoad() {
        // Page requests do not change mRequestSeq, so they count as part of the current refresh.
        // Each listener callback clears the flag, on success, on failure and on exception.
        if (!mIsLoadingList) {
            requestOrderList(mLastTime);
        }
    }

    private void refreshOrderList(boolean isNeedToShowLoad) {
        // The counter is raised before the list is cleared, so any reply still pending for the old
        // list is treated as stale.
        mRequestSeq++;
        orderListDataList.clear();
        mLastTime = null;
        if (isNeedToShowLoad) {
            isLoad(true);
        }
        requestOrderList(null);
    }

    private void requestOrderList(String lastTime) {
        mIsLoadingList = true;
        // The second argument is always null here; orderStatus and isSuspend filter every page.
        repairShopClientServiceAdapter.orderList(WeipeiCache.getsLoginUser().getToken(), null, lastTime, orderStatus, isSuspend, new GetOrderListListener());
    }

    @OnClick(R.id.tv_back)
    public void back(View view) {
        finish();
    }

    private class GetOrderListListener implements ControllerListener<OrderListResponse> {

        private final int mSeq = mRequestSeq;

        @Override
        public void succeed(OrderListResponse response) {
            if (!isFinishing() && mSeq == mRequestSeq) {
                lvOrderList.onRefreshComplete();
                adapter.setCurrentTime(response.getServer_time());

                List<OrderListResponse.OrderListData> data = null;
                OrderListResponse.OrderList orderList = response.getList();
                if (orderList != null) {
                    data = orderList.getData();
                }
                if (data != null && !data.isEmpty()) {
                    orderListDataList.addAll(data);
                    // The cursor moves only when the page had items, so an empty page keeps the
                    // old one. The time is parsed with the pattern yyyy-MM-dd HH:mm:ss.
                    mLastTime = String.valueOf(DateUtils.getTime(orderList.getLast_time(), "yyyy-MM-dd HH:mm:ss"));
                }
                // The whole accumulated list is handed to the adapter every time, for the first
                // page and for later pages alike.
                adapter.setData(orderListDataList);

                // 满一页才可能还有下一页
                if (data != null && data.size() == PAGE_SIZE) {
                    lvOrderList.setonLoadListener(OrderListStatusActivity.this);
                } else {
                    lvOrderList.setonLoadListener(null);
                }
                mIsLoadingList = false;
                // Leaves the empty message in place. Its container is the list's empty view, so
                // the message shows only when there are no rows.
                isLoad(false);
            }
        }

        @Override
        public void fail(int errorCode, String message, OrderListResponse response) {
            if (!isFinishing() && mSeq == mRequestSeq) {
                // Clearing the flag lets a later load-more retry the same cursor.
                mIsLoadingList = false;
                isLoad(false);
                lvOrderList.onRefreshComplete();
                showMessageByToast(message);
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing() && mSeq == mRequestSeq) {
                mIsLoadingList = false;
                isLoad(false);
                lvOrderList.onRefreshComplete();
                showMessageByToast(null);
            }
        }

        @Override
        public void accessTokenExpire(OrderListResponse response) {

        }

        @Override
        public void clientTokenExpire(OrderListResponse response) {
            refreshToken(new RefreshTokenListener(OrderListStatusActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    // The retry keeps the current cursor and asks again for the page that failed.
                    // It is skipped if a refresh started in the meantime.
                    if (mSeq == mRequestSeq) {
                        requestOrderList(mLastTime);
                    }
                }
            });
        }
    }

    /**
     * 显示加载中或者空列表提示
     */
    private void isLoad(boolean isLoad) {
        if (isLoad) {
            liLoading.setVisibility(View.VISIBLE);
            liEmpty.setVisibility(View.GONE);
        } else {
            liLoading.setVisibility(View.GONE);
            liEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderListStatusActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderListStatusActivity");
        MobclickAgent.onPause(this);
    }
}
