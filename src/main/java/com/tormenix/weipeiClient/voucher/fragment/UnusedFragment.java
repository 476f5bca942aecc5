/*
 * Shows the user's unused cash coupons in a pull-to-refresh list, with a header card for the
 * general coupon and a load-more footer for paging. onActivityCreated starts a first-page request.
 * Each successful response appends to lists, updates the header card, chooses between the coupon
 * adapter and an empty-state adapter, and adds or removes the footer depending on whether a full
 * page came back. Later pages go through onLoad with the last_time cursor from the previous
 * response. mIsBind, set in onCreateView and cleared in onDestroyView, keeps callbacks that arrive
 * after the view is gone from touching widgets, and mIsLoadingMore blocks duplicate page requests.
 */
package com.tormenix.weipeiclient.voucher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.common.Entity;
import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiClient.Domain.NormalCashCoupon;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.rCashCoupon.CashCouponResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.base.BaseFragment;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.common.ListEmptyAdapter;
import com.tormenix.weipeiclient.status.VoucherStatus;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.voucher.CheckFlowActivity;
import com.tormenix.weipeiclient.voucher.adapter.VoucherAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UnusedFragment extends BaseFragment implements PullToRefreshListView.OnLoadListener,View.OnClickListener{
    @Bind(R.id.lv_unused)
   PullToRefreshListView lvUnused;

    /**
     * These header widgets are not bound by ButterKnife; initHeaderView finds them in the
     * separately inflated header layout.
     */
    LinearLayout liGeneral;

    LinearLayout liVoucher;

    @Bind(R.id.li_loading)
    LinearLayout liLoading;

    private VoucherAdapter adapter;

    TextView tvCash;
    TextView tvShop;
    TextView tvExplain;
    TextView tvCheckFlow;
    ImageView ivStamp;
    LinearLayout liComprehendVoucher;

    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;

    /**
     * Accumulates coupons across pages and is emptied only by refreshUnused.
     */
    private List<CashCouponsList> lists = new ArrayList<>();
    private ListEmptyAdapter mAdapter;
    /**
     * A page of exactly this size is taken to mean more may follow; see addFooterView.
     */
    private static final int PAGE_SIZE = 20;
    private int mCurrentPage;
    private View mLoadMoreView;
    /**
     * Paging cursor sent with the next request; null asks for the first page.
     */
    private String mLastTime;
    /**
     * Set by onLoad and cleared in onPause. While it is true, setCashCoupons passes new data to
     * the coupon adapter without setting it on the list again.
     */
    private boolean isLoad;
    private ProgressBar mLoadMoreProgressBar;
    private TextView mLoadMoreTextView;
    private boolean mIsBind;
    /**
     * True from sending a page request until succeed, fail, accessTokenExpire or occurException
     * clears it. After a token refresh, refreshUnused clears it instead.
     */
    private boolean mIsLoadingMore;
    /**
     * Tapping the footer retries through onLoad. After a failed page, the cursor is unchanged, so
     * the same page is requested again.
     */
    private View.OnClickListener mLoadMoreOnClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            onLoad();
        }
    };

    @Override
    public void onLoad() {
        // isLoad is set even when the guard below skips the request.
        isLoad=true;
        // Without the footer there are no more pages, so load requests are ignored. A request
        // still pending is not sent again.
        if (!mIsLoadingMore && lvUnused.getFooterViewsCount() > 0) {
            mIsLoadingMore = true;
            mLoadMoreProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreTextView.setText(R.string.foot_view_loading_text);
            requestUnused(mLastTime);
        }
    }

    /**
     * Example: a page of 20 keeps the footer and the load listener. A page of 7 removes both, so
     * onLoad does nothing until a refresh.
     */
    private void addFooterView(int listSize) {
        if (listSize == UnusedFragment.PAGE_SIZE) {
            lvUnused.setonLoadListener(this);
            if (lvUnused.getFooterViewsCount() == 0) {
                lvUnused.addFooterView(mLoadMoreView);
            }
        } else {
            lvUnused.setonLoadListener(null);
            if (lvUnused.getFooterViewsCount() > 0) {
                lvUnused.removeFooterView(mLoadMoreView);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        adapter = new VoucherAdapter(getActivity());
        mAdapter = new ListEmptyAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without a parent and returned for the framework to attach.
        View view = inflater.inflate(R.layout.fragment_voucher_unused,null);
        // Binding must come before initView, which uses lvUnused. mIsBind then lets response
        // callbacks update the views.
        ButterKnife.bind(this,view);
        mIsBind = true;
        initView();
        return view;
    }

    private void initView() {
        // The header is added before any adapter is set, because setCashCoupons attaches one only
        // after data arrives.
        initHeaderView();
        liGeneral.setVisibility(View.VISIBLE);
        liVoucher.setBackgroundResource(R.drawable.card_blue_android);
        lvUnused.setonLoadListener(this);

        mLoadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_list_footer_view, null);
        mLoadMoreProgressBar = (ProgressBar)mLoadMoreView.findViewById(R.id.progressbar);
        mLoadMoreTextView = (TextView)mLoadMoreView.findViewById(R.id.foot_message);
        mLoadMoreView.setOnClickListener(mLoadMoreOnClickListener);
        // Passing null fills the fixed header labels and leaves the amount text as the layout has
        // it until a response supplies a coupon.
        setNormalVoucher(null);
    }

    private void initHeaderView() {
        View headerView=getActivity().getLayoutInflater().inflate(R.layout.header_unused_voucher,null);

        liGeneral=(LinearLayout)headerView.findViewById(R.id.li_general);
        liVoucher=(LinearLayout)headerView.findViewById(R.id.li_chose_voucher);

        tvCash=(TextView)headerView.findViewById(R.id.tv_cash);
        tvShop=(TextView)headerView.findViewById(R.id.tv_shop);
        tvExplain=(TextView)headerView.findViewById(R.id.tv_explain);
        tvCheckFlow=(TextView)headerView.findViewById(R.id.tv_deadline);
        ivStamp=(ImageView)headerView.findViewById(R.id.iv_stamp);
        liComprehendVoucher=(LinearLayout)headerView.findViewById(R.id.li_comprehend_voucher);

        lvUnused.addHeaderView(headerView);

        liComprehendVoucher.setOnClickListener(this);
        liVoucher.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.li_comprehend_voucher:
                comprehendVoucher(view);
                break;
            case R.id.li_chose_voucher:
                checkFlow(view);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onCreateView has bound the views.
        refreshUnused();
    }

    private void refreshUnused() {
        // Dropping the old items and cursor makes the next response replace the list rather than
        // extend it.
        lists.clear();
        mCurrentPage = 0;
        mLastTime = null;
        mIsLoadingMore = false;
        requestUnused(mLastTime);
    }

    private void requestUnused(String lastTime) {
        // The request is sent even without a bound view; only the loading indicator depends on
        // mIsBind.
        if (mIsBind) {
            showLoadingView();
        }
        // Parameters are the cached user's token, the UNUSED status code, the page size of 20, and
        // the cursor. GetCashCoupon receives the result.
        repairShopClientServiceAdapter.cashCoupon(WeipeiCache.getsLoginUser().getToken(), VoucherStatus.UNUSED.getStatus(), UnusedFragment.PAGE_SIZE, lastTime, new GetCashCoupon());
    }

    private class GetCashCoupon implements ControllerListener<CashCouponResponse> {

        @Override
        public void succeed(CashCouponResponse cashCouponResponse) {
            mIsLoadingMore = false;
            CashCouponResponse.CashCoupons cashCoupons= cashCouponResponse.getList();
            if(mIsBind) {
                hideLoadingView();
                List<CashCouponsList> cashCouponsList;
                if(cashCoupons==null){
                    cashCouponsList = new ArrayList<>();
                }else{
                    // The cursor advances only when the response carries a list object. A null
                    // list leaves it unchanged and counts as an empty page.
                    mLastTime = cashCoupons.getLast_time();
                    NormalCashCoupon normalCashCoupon=cashCoupons.getNormalCashCoupon();
                    setNormalVoucher(normalCashCoupon);

                    cashCouponsList=cashCoupons.getCashCoupons();

                    adapter.setStatus(VoucherStatus.UNUSED.getStatus());

                    if(cashCouponsList == null){
                        cashCouponsList = new ArrayList<>();
                    }

                }
                // New items are appended, so page two follows page one in the same list.
                lists.addAll(cashCouponsList);
                setCashCoupons();
                // mCurrentPage counts pages received. The failure callbacks use it to tell a
                // failed first load from a failed later page.
                mCurrentPage++;
                // The size of this page alone, not of the whole list, decides whether the footer
                // stays.
                addFooterView(cashCouponsList.size());

            }
        }

        @Override
        public void fail(int status, String msg, CashCouponResponse cashCouponResponse) {
            mIsLoadingMore = false;
            if (mIsBind) {
                hideLoadingView();
                // A failed first load, or a failure with no footer, gets a toast. A failed later
                // page instead shows the failure text in the footer, where a tap retries.
                if (mCurrentPage==0||lvUnused.getFooterViewsCount() <= 0) {
                    if (StringUtils.isNotEmpty(msg)) {
                        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }else{
                        Toast toast = Toast.makeText(getActivity(),"获取代金券列表失败",Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                } else {
                    mLoadMoreProgressBar.setVisibility(View.GONE);
                    mLoadMoreTextView.setText(R.string.foot_view_request_fail);
                }
            }
        }

        @Override
        public void clientTokenExpire(CashCouponResponse cashCouponResponse) {
            // After a new token arrives, the whole list is reloaded from the first page, because
            // refreshUnused clears the items and the cursor.
            refreshToken(new RefreshTokenListener(((BaseActivity)getActivity())) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse getTokenResponse) {
                    refreshUnused();
                }
            });
        }

        @Override
        public void accessTokenExpire(CashCouponResponse cashCouponResponse) {
            // Only the loading flag is reset here; nothing is shown to the user.
            mIsLoadingMore = false;

        }

        @Override
        public void occurException(Throwable throwable) {
            mIsLoadingMore = false;
            if(mIsBind) {
                hideLoadingView();
                if (mCurrentPage==0||lvUnused.getFooterViewsCount() <= 0) {
                    Toast toast = Toast.makeText(getActivity(),"获取代金券列表失败",Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                } else {
                    mLoadMoreProgressBar.setVisibility(View.GONE);
                    mLoadMoreTextView.setText(R.string.foot_view_request_fail);
                }
            }
        }
    }


    private void setNormalVoucher(NormalCashCoupon normalCashCoupon) {
        if(normalCashCoupon!=null)
        {
            // The amount arrives in hundredths: 1250 becomes 12.5 before formatting.
            double amount =normalCashCoupon.getAmount()/100d;
            tvCash.setText(""+ DecimalFormat.formatFloatNumber(amount));
        }
        tvShop.setText("通用代金券");
        tvExplain.setText("最高抵扣5%交易金额");
        tvCheckFlow.setText("点击查看流水记录");
    }

    private void setCashCoupons() {

        // With items, the coupon adapter is used. With none, even after several pages, the list
        // switches to the empty-state adapter.
        if(lists.size()>0){
            adapter.setData(lists);
            if(!isLoad){
                lvUnused.setAdapter(adapter);
            }

        }else{
            mAdapter.setData(addEmptyData());
            lvUnused.setAdapter(mAdapter);
        }
    }

    private List<Entity> addEmptyData(){

        List<Entity> entities=new ArrayList<>();

        // A single placeholder entity gives the empty-state adapter one row to draw.
        Entity emptyEntity=new Entity();
        emptyEntity.setTitle("");

        entities.add(emptyEntity);

        return entities;
    }

    /**
     * Opened by a tap on the header card.
     */
    public void checkFlow(View view) {
        Intent intent=new Intent(getActivity(),CheckFlowActivity.class);
        startActivity(intent);
    }

    /**
     * Opens a web page that explains the general coupon, with the coupon name as its title.
     */
    public void comprehendVoucher(View view) {
        Intent intent=new Intent(getActivity(), WebInfoActivity.class);
        intent.putExtra("advertisement_url","http://app-host.example/coupon/UniversalCoupon.html");
        intent.putExtra("advertisement_title","通用代金券");
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing mIsBind after unbinding makes callbacks that arrive later skip every view
        // update.
        ButterKnife.unbind(this);
        mIsBind = false;
    }

    private void showLoadingView() {
    liLoading.setVisibility(View.VISIBLE);
}

    private void hideLoadingView() {
        liLoading.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UnusedFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "UnusedFragment" );
        // Clearing isLoad means the next setCashCoupons after the fragment resumes sets its
        // adapter on the list again.
        isLoad=false;
    }
}
