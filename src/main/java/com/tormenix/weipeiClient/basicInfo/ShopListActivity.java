/*
 * Lists shops for a given brand and accessory, ten per page, with pull-to-refresh and a load-more
 * footer, filtered by province when the user's merchant is known. The brand id, brand name and
 * accessory id arrive as intent extras. onCreate reads them, binds the views and loads the first
 * page behind the full-screen loading view. refreshShopList resets paging and the accumulated
 * list, while onLoad asks for a further page. Both go through requestGetShopList, whose
 * GetShopListObserver appends each page and decides whether the footer stays. mIsLoadingList is
 * set when a request is sent and cleared by the observer, so load-more cannot start twice at once.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.Logger;
import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiClient.Domain.MerchantInfo;
import com.tormenix.weipeiClient.Domain.ShopProfile;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.GetShopListParam;
import com.tormenix.weipeiClient.response.AccessoryShopListResponse;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.basicInfo.adapter.ShopListAdapter;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ShopListActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadListener {

    /**
     * Serves both as the page size sent to the server and as the test for more pages. A page with
     * exactly this many shops adds the footer; a shorter page removes it.
     */
    private static final int NUM_PER_PAGE = 10;
    /**
     * Intent extra keys read in initData. A missing id defaults to 0, and a missing name leaves
     * the title null.
     */
    public static final String EXTRA_BRAND_ID = "brand_id";
    public static final String EXTRA_BRAND_NAME = "brand_name";
    public static final String EXTRA_ACCESSORY_ID = "accessory_id";
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.lv_shop_list)
    PullToRefreshListView lvShopList;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_loading_view)
    LinearLayout liEmpty;
    @Bind(R.id.li_loading)
    LinearLayout liLoadingView;
    @Bind(R.id.li_empty)
    LinearLayout liEmptyView;
    private int mAccessoryId;
    private int mBrandId;
    private ProgressBar mLoadMoreProgressBar;
    private TextView mLoadMoreTextView;
    /**
     * True from the moment a request is sent until the observer answers. onLoad will not start
     * another page while it is set.
     */
    private boolean mIsLoadingList;
    /**
     * Holds every page loaded since the last refresh; the adapter is given this same list after
     * each page.
     */
    private final ArrayList<ShopProfile> mTotalShopList = new ArrayList<ShopProfile>();
    private View mLoadMoreView;
    private ShopListAdapter mListAdapter;
    /**
     * 标识当前列表请求的页码，首页加载的页码为1
     */
    private int page;
    /**
     * Counts successful pages since the last refresh. While it is 0, a failure is shown as a toast
     * rather than as the footer's retry text.
     */
    private int mCurrentPage;

    /**
     * Fetches the next page only when no request is running and the footer is attached, which
     * happens once a full page has arrived. The footer switches to its loading text, and the
     * full-screen loading view is not shown.
     */
    @Override
    public void onLoad() {
        if (!mIsLoadingList && lvShopList.getFooterViewsCount() > 0) {
            mLoadMoreProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreTextView.setText(R.string.foot_view_loading_text);
            requestGetShopList(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_shop_list);
        // Binding must follow setContentView and precede initView, which reads the bound fields;
        // otherwise they would be null.
        ButterKnife.bind(this);
        initView();
        refreshShopList(true);
    }

    private void initData() {
        mTotalShopList.clear();
        mListAdapter = new ShopListAdapter(this);
        mBrandId = getIntent().getIntExtra(EXTRA_BRAND_ID, 0);
        brandName = getIntent().getStringExtra(EXTRA_BRAND_NAME);
        mAccessoryId = getIntent().getIntExtra(EXTRA_ACCESSORY_ID, 0);
    }
    private void initView(){
        lvShopList.setAdapter(mListAdapter);
        lvShopList.setonRefreshListener(this);
        lvShopList.setonLoadListener(this);

        // The list shows this container only while its adapter has no rows.
        lvShopList.setEmptyView(liEmpty);

        // Inflated without a parent and attached by the observer only when a full page arrives;
        // until then onLoad does nothing.
        mLoadMoreView = getLayoutInflater().inflate(R.layout.load_more_list_footer_view, null);
        mLoadMoreProgressBar = (ProgressBar) mLoadMoreView.findViewById(R.id.progressbar);
        mLoadMoreTextView = (TextView) mLoadMoreView.findViewById(R.id.foot_message);
        // Tapping the footer, for example after it shows the failure text, retries through onLoad.
        mLoadMoreView.setOnClickListener(mLoadMoreOnClickListener);

        tvTitle.setText(brandName);
        tvEmpty.setText("暂无商户信息");
    }
    private String brandName;
    private View.OnClickListener mLoadMoreOnClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onLoad();
        }
    };

    @Override
    public void onRefresh() {
        // A pull refresh passes false and relies on the list's own refresh state, which the
        // observer ends with onRefreshComplete.
        refreshShopList(false);
    }

    private void refreshShopList(boolean isNeedLoading)
    {
        // Paging is reset before the request so the observer treats the answer as the first page.
        mCurrentPage = 0;
        mTotalShopList.clear();

        page = 1;
        requestGetShopList(isNeedLoading);
    }
    private void requestGetShopList(boolean isNeedLoading) {
        // Without a cached login no request is sent, so mIsLoadingList keeps its value and only a
        // toast appears.
        if(WeipeiCache.getsLoginUser() == null ) {
            showMessageByToast("获取商户列表失败");
        }else{
            if(isNeedLoading){
                showLoadingView();
            }

            GetShopListParam getShopListParam = new GetShopListParam();
            getShopListParam.setBrand(mBrandId);
            getShopListParam.setAccessoryId(mAccessoryId);

            LoginResponse loginResponse = WeipeiCache.getsLoginUser();
            //获取用户信息
            UserInfo userInfo = loginResponse.getUser();
            // Province is optional here. Without a user or merchant, the request is still sent
            // without it, while BrandFragment gives up in that case.
            if ((userInfo != null)) {
                //获取用户的商户信息
                MerchantInfo shopInfo = userInfo.getMerchant();
                if (shopInfo != null) {
                    getShopListParam.setProvince(shopInfo.getProvince());
                }
            }

            // page is 1 after a refresh. After a success it takes the page number the server
            // returns, if that number is positive.
            getShopListParam.setPage(page);
            getShopListParam.setPageSize(NUM_PER_PAGE);

            GetShopListObserver getShopListObserver = new GetShopListObserver();
            // Set just before sending, so onLoad cannot start a second page while this one is in
            // flight.
            mIsLoadingList = true;

            repairShopClientServiceAdapter.requestGetAccessoryShops(WeipeiCache.getsLoginUser().getToken(), getShopListParam, getShopListObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShopListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShopListActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Shows the layout's loading container and hides the empty container; hideLoadingView does the
     * reverse.
     */
    @Override
    protected void showLoadingView() {
        liLoadingView.setVisibility(View.VISIBLE);
        liEmptyView.setVisibility(View.GONE);
    }
    private void hideLoadingView(){
        liLoadingView.setVisibility(View.GONE);
        liEmptyView.setVisibility(View.VISIBLE);
    }
    /**
     * Handles the answer for one page. In each callback, UI work is skipped once the activity is
     * finishing.
     */
    private class GetShopListObserver implements ControllerListener<AccessoryShopListResponse> {
        /**
         * Example: after a refresh, a first page of 10 shops makes the total 10 and mCurrentPage
         * 1, and it adds the footer. A following page of 4 makes the total 14 and removes the
         * footer, which ends load-more. A null result counts as an empty page, and if the total is
         * still 0 the empty container is shown.
         */
        @Override
        public void succeed(AccessoryShopListResponse responseData) {
            //判断当前是否关闭
            if(!isFinishing()){

                dismissLoadingDialog();
                //取消刷新状态
                lvShopList.onRefreshComplete();
                ArrayList<ShopProfile> currentShopList = responseData.getResult() != null ? responseData.getResult().getShopList() : null;
                if(currentShopList == null){
                    currentShopList = new ArrayList<ShopProfile>();
                }
                mTotalShopList.addAll(currentShopList);
                mListAdapter.setData(mTotalShopList);

                if( mTotalShopList.size() == 0 ) {
                    hideLoadingView();
                }

                //请求页码加1
                mCurrentPage++;

                if(responseData.getResult() != null){
                    if(responseData.getResult().getPage() > 0){
                        page = responseData.getResult().getPage();
                    }
                }

                if (mTotalShopList.isEmpty()) {
                    lvShopList.smoothScrollToPosition(0);
                }

                int listSize = currentShopList.size();
                if (listSize == NUM_PER_PAGE && lvShopList.getFooterViewsCount() == 0) {
                    lvShopList.addFooterView(mLoadMoreView);
                }
                if (listSize < NUM_PER_PAGE && lvShopList.getFooterViewsCount() > 0) {
                    lvShopList.removeFooterView(mLoadMoreView);
                }

                mIsLoadingList = false;
            }
        }

        /**
         * mCurrentPage separates two cases. Once a page has loaded and the footer is attached, the
         * failure shows in the footer and a tap retries. Otherwise a toast shows the server's
         * message, or a fixed text when that message is empty.
         */
        @Override
        public void fail(int errorCode, String errorMessage, AccessoryShopListResponse baseResponse) {
            mIsLoadingList = false;
            //判断当前是否关闭
            if(!isFinishing()){
                //取消刷新状态
                lvShopList.onRefreshComplete();
                dismissLoadingDialog();
                hideLoadingView();
                if( mCurrentPage != 0 && lvShopList.getFooterViewsCount() > 0 ) {
                    mLoadMoreProgressBar.setVisibility(View.GONE);
                    mLoadMoreTextView.setText(R.string.foot_view_request_fail);
                }
                else {
                    if( StringUtils.isNotEmpty(errorMessage) ){
                        Toast toast = Toast.makeText(getApplicationContext(),
                                errorMessage, Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }else {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "获取商户列表信息失败", Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                }
            }
        }

        /**
         * Logs the exception, then reports it the way fail does, except that with no page loaded
         * the toast always uses a fixed text.
         */
        @Override
        public void occurException(Throwable exception) {
            mIsLoadingList = false;

            //判断当前是否关闭
            if(!isFinishing()){
                Logger.e("onBusinessException () -- start");
                Logger.e("onBusinessException() -- exception is " + exception);
                exception.printStackTrace();
                Logger.e("onBusinessException() -- exception.getMessage is " + exception.getMessage());

                //取消刷新状态
                lvShopList.onRefreshComplete();
                dismissLoadingDialog();
                hideLoadingView();

                if( mCurrentPage != 0 && lvShopList.getFooterViewsCount() > 0 ) {
                    mLoadMoreProgressBar.setVisibility(View.GONE);
                    mLoadMoreTextView.setText(R.string.foot_view_request_fail);
                }
                else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "获取询价列表失败", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);

                }
            }
        }

        @Override
        public void accessTokenExpire(AccessoryShopListResponse accessoryShopListResponse) {
            mIsLoadingList = false;

        }

        /**
         * Starts a token refresh with this activity as host, but only while the activity is not
         * finishing.
         */
        @Override
        public void clientTokenExpire(AccessoryShopListResponse accessoryShopListResponse) {
            mIsLoadingList = false;
            if(!isFinishing()){
                refreshToken(new RefreshTokenListener(ShopListActivity.this) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse response) {
                    }
                });
            }
        }
    }
}
