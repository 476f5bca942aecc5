/*
 * Shows a paged list of the logged-in user's used vouchers, with more pages loaded by pulling up
 * or tapping a footer. refreshUsed resets the shared list, page count and cursor, then asks for
 * the first page. Each later request sends the last_time cursor from the previous reply. The
 * GetCashCoupon callback appends the page, stores the new cursor and decides whether the load-more
 * footer stays. mIsBind guards all view work in callbacks because replies can arrive after
 * onDestroyView, and mIsLoading stops onLoad from starting a second request while one is pending.
 */
package com.tormenix.weipeiclient.voucher.fragment;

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

import com.umeng.analytics.MobclickAgent;
import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.rCashCoupon.CashCouponResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseFragment;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.status.VoucherStatus;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.voucher.adapter.VoucherAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UsedFragment extends BaseFragment implements PullToRefreshListView.OnLoadListener{

    @Bind(R.id.lv_used)
    PullToRefreshListView lvUsed;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    private VoucherAdapter adapter;
    /**
     * True from ButterKnife.bind in onCreateView until unbind in onDestroyView; callbacks touch
     * the bound views only while it holds.
     */
    private boolean mIsBind;
    /**
     * Paging cursor copied from the last reply's last_time; null means the first page is wanted.
     */
    private String mLastTime;
    /**
     * Count of successful page replies since the last refresh; a non-zero value lets the failure
     * handlers tell a load-more failure from a first-page failure.
     */
    private int mCurrentPage;
    private static final int PAGE_SIZE=20;
    /**
     * True while a page request is in flight.
     */
    private boolean mIsLoading;

    private View mLoadMoreView;
    private ProgressBar mLoadMoreProgressBar;
    private TextView mLoadMoreTextView;


    /**
     * Holds every item received since the last refresh; the adapter is handed this same list after
     * each page.
     */
    private List<CashCouponsList> lists=new ArrayList<CashCouponsList>();

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoad() {
        // Acts only while the footer is attached (the last page was full) and no request is
        // pending; the footer switches to its loading state and mLastTime selects the next page.
        if (lvUsed.getFooterViewsCount()>0 && !mIsLoading){
            mLoadMoreProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreTextView.setText(R.string.foot_view_loading_text);
            requestUsed(mLastTime);
        }
    }
    /**
     * 是否显示上拉加载更多
     * @param listSize
     */
    private void addFooterView(int listSize){
        // A page of exactly PAGE_SIZE items is taken to mean more may follow: 20 items keep the
        // footer and listener, while 7 or 0 remove both so onLoad stops firing. The count checks
        // prevent adding the footer twice or removing an absent one.
        if (listSize==PAGE_SIZE){
            lvUsed.setonLoadListener(this);
            if (lvUsed.getFooterViewsCount()==0){
                lvUsed.addFooterView(mLoadMoreView);
            }
        }else{
            lvUsed.setonLoadListener(null);
            if (lvUsed.getFooterViewsCount()>0){
                lvUsed.removeFooterView(mLoadMoreView);
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

    }

    private void initData() {
        // Created once in onCreate rather than with each view, and reattached to the list in
        // initView.
        adapter=new VoucherAdapter(getActivity());


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_voucher_used,null);
        ButterKnife.bind(this, view);
        // Set before initView and any request so that callbacks know the view fields are usable.
        mIsBind=true;

        initView();
        return view;
    }

    private void initView() {
        tvEmpty.setText("暂无代金券");
        lvUsed.setAdapter(adapter);
        lvUsed.setEmptyView(liEmpty);
        // Installed before data arrives; addFooterView later keeps or clears it depending on page
        // size.
        lvUsed.setonLoadListener(this);

        // 上拉加载更多视图
        mLoadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_list_footer_view,null);
        mLoadMoreProgressBar= (ProgressBar) mLoadMoreView.findViewById(R.id.progressbar);
        mLoadMoreTextView= (TextView) mLoadMoreView.findViewById(R.id.foot_message);
        // 加载更多监听（上拉加载更多）
        mLoadMoreView.setOnClickListener(mLoadMoreOnClickListener);
    }


    // 加载更多监听（上拉加载更多）
    private View.OnClickListener mLoadMoreOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoad();
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshUsed();
    }

    /**
     * Clearing the items, page count and cursor first makes a retry after a token refresh start
     * over rather than append a second copy of pages already shown.
     */
    private void refreshUsed() {
        lists.clear();
        mCurrentPage=0;
        mLastTime=null;
        requestUsed(null);

    }
    /**
     * mIsLoading is set before the call so onLoad ignores triggers until a reply clears it; the
     * request carries the cached user's token, the used status, PAGE_SIZE and the cursor.
     */
    private void requestUsed(String last_time) {
        mIsLoading=true;
        if (mIsBind){
            showLoadingView();
        }
        repairShopClientServiceAdapter.cashCoupon(WeipeiCache.getsLoginUser().getToken(), VoucherStatus.USED.getStatus
                (), PAGE_SIZE,last_time, new GetCashCoupon());
    }

    /**
     * Handles one page reply; every branch clears mIsLoading first so that a later onLoad can
     * proceed.
     */
    private class GetCashCoupon implements ControllerListener<CashCouponResponse> {

        @Override
        public void accessTokenExpire(CashCouponResponse cashCouponResponse) {
            mIsLoading=false;
        }

        @Override
        public void clientTokenExpire(CashCouponResponse cashCouponResponse) {
            mIsLoading=false;
            // Refreshes the token through the base fragment and, on success, reloads from the
            // first page.
            refreshToken(new RefreshTokenListener((BaseActivity) getActivity()) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse data) {
                    refreshUsed();
                }

            });
        }

        @Override
        public void succeed(CashCouponResponse cashCouponResponse) {
            mIsLoading=false;
            // A null list object, or a null coupon list inside it, is treated as an empty page; it
            // still counts as a page, and addFooterView(0) removes the footer.
            CashCouponResponse.CashCoupons cashcoupons=cashCouponResponse.getList();
            // If the view is gone, the reply is dropped whole: list, cursor and page count stay
            // unchanged.
            if (mIsBind){
                hideLoadingView();
                List<CashCouponsList> cashList;
                if (cashcoupons==null){
                    cashList=new ArrayList<CashCouponsList>();
                }else{
                    mLastTime=cashcoupons.getLast_time();
                    cashList=cashcoupons.getCashCoupons();
                    adapter.setStatus(VoucherStatus.USED.getStatus());
                    if (cashList==null){
                        cashList=new ArrayList<CashCouponsList>();
                    }
                }

                lists.addAll(cashList);
                // Hands over the whole accumulated list, not just the new page.
                adapter.setData(lists);
                mCurrentPage++;

                //添加加载更多view
                addFooterView(cashList.size());
            }

        }

        @Override
        public void fail(int errorCode, String errorMessage, CashCouponResponse cashCouponResponse) {
            mIsLoading=false;
            if (mIsBind){
                hideLoadingView();
                // After at least one page, a failure with the footer attached is shown in the
                // footer (spinner hidden, fail text), and tapping it retries through onLoad.
                // Otherwise a toast shows the server message, or a fixed text if the message is
                // empty.
                if (mCurrentPage!=0 && lvUsed.getFooterViewsCount() > 0){
                    mLoadMoreProgressBar.setVisibility(View.GONE);
                    mLoadMoreTextView.setText(R.string.foot_view_request_fail);
                }else {
                    if (StringUtils.isNotEmpty(errorMessage)){
                        Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(),"获取代金券列表失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void occurException(Throwable throwable) {
            mIsLoading=false;
            if (mIsBind) {
                hideLoadingView();
                if (mCurrentPage!=0 && lvUsed.getFooterViewsCount() > 0){
                    mLoadMoreProgressBar.setVisibility(View.GONE);
                    mLoadMoreTextView.setText(R.string.foot_view_request_fail);
                }else{
                    Toast.makeText(getActivity(),"获取代金券列表失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; clearing mIsBind next makes any reply still in flight
        // skip view updates.
        ButterKnife.unbind(this);
        mIsBind=false;
    }

    private void showLoadingView() {
        liLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView(){
        liLoading.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics records the time this page is visible.
        MobclickAgent.onPageStart("UsedFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UsedFragment");
    }
}
