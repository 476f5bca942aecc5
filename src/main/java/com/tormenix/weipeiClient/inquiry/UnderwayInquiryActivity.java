/*
 * Shows a paged list of ongoing inquiries and opens an inquiry's detail screen when a row is
 * tapped. Pages of 20 come from the service adapter, keyed by a last_time cursor taken from the
 * previous response. A refresh clears the list and the cursor, while load-more requests from the
 * stored cursor. GetInquiryListListener appends each page, advances the cursor, and adds or
 * removes the load-more footer depending on whether the page was full. When no user is cached or
 * the client token expires, a token refresh runs first and the request is then retried.
 */
package com.tormenix.weipeiclient.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.InquiryListResponse;
import com.tormenix.weipeiClient.response.WeipeiLoginResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.common.AbstractRefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.inquiry.adapter.InquiryListAdapter;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.InquiryDetailActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UnderwayInquiryActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadListener {

    private static final int STATUS_ONGOING = 1;
    private static final int PAGE_SIZE = 20;
    private static final String SORT_DEFAULT = "DESC";

    /**
     * These belong to the footer inflated in initView, which is attached only after a full page
     * arrives. Its progress bar and text show the loading or failure state.
     */
    private ProgressBar mLoadMoreProgressBar;
    private TextView mLoadMoreTextView;
    private View mLoadMoreView;
    /**
     * Set when a load-more request starts and cleared on success, failure or exception, so onLoad
     * cannot send a second page request while one is pending.
     */
    private boolean mIsLoadingList;
    /**
     * Counts successful responses since the last refresh. The failure handlers read zero as
     * "nothing loaded yet" and show a toast instead of updating the footer.
     */
    private int mCurrentPage;
    /**
     * Sent as lastTime. Null asks for the first page, and each response that has receipts replaces
     * it with that response's last_time.
     */
    private String mLastTime;
    private long currentTime;

    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.lv_inquiry_list)
    PullToRefreshListView lvInquiryList;
    private InquiryListResponse.InquiryReceipts inquiryReceipts;

    private InquiryListAdapter mInquiryListAdapter;
    private final List<InquiryListResponse.InquiryData> inquiryDataList = new ArrayList<>();
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    @Bind(R.id.li_empty_view)
    LinearLayout liEmptyView;
    private boolean isLoad = false;

    private View.OnClickListener mLoadMoreOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onLoad();
        }
    };

    @Override
    public void onLoad() {
        isLoad = true;
        // The footer exists only after a full page, so a short final page stops any further
        // load-more requests.
        if(!mIsLoadingList && lvInquiryList.getFooterViewsCount() > 0) {
            mLoadMoreProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreTextView.setText(R.string.foot_view_loading_text);
            mIsLoadingList = true;
            requestInquiryList(null, mLastTime, STATUS_ONGOING,false);
        }
    }

    @Override
    public void onRefresh() {
        refreshInquiryList(false);
    }


    @OnItemClick(R.id.lv_inquiry_list)
    protected void gotoInquiryDetail(int position) {
        // The position is shifted down by one, so list position 1 reads adapter item 0.
        InquiryListResponse.InquiryData inquiryData = this.mInquiryListAdapter.getItem(position - 1);
        InquiryDetailActivity.actionIntent(this, inquiryData.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before initView because initView hands mInquiryListAdapter to the list, so the
        // adapter must already exist.
        initData();
        setContentView(R.layout.activity_underway_inquiry);
        ButterKnife.bind(this);
        initView();
        refreshInquiryList(true);
    }

    private void initView(){
        tvBack.setText("返回");
        tvTitle.setText("进行中的询价");
        lvInquiryList.setAdapter(mInquiryListAdapter);
        lvInquiryList.setEmptyView(liEmptyView);
        lvInquiryList.setonRefreshListener(this);
        lvInquiryList.setonLoadListener(this);

        // The footer is inflated with no parent and only added to the list in succeed, so it stays
        // hidden until the first full page.
        mLoadMoreView = this.getLayoutInflater().inflate(R.layout.load_more_list_footer_view, null);
        mLoadMoreProgressBar = (ProgressBar) mLoadMoreView.findViewById(R.id.progressbar);
        mLoadMoreTextView = (TextView) mLoadMoreView.findViewById(R.id.foot_message);
        mLoadMoreView.setOnClickListener(mLoadMoreOnClickListener);

        tvEmpty.setText("暂无询价单");

    }

    private void refreshInquiryList(boolean isNeedToShowLoad) {
        // Clearing the list, the cursor and the page count makes the next success replace the
        // shown rows instead of appending to them.
        this.inquiryDataList.clear();
        this.mLastTime = null;
        this.mCurrentPage = 0;
        if (isNeedToShowLoad && !this.isFinishing()) {
            isLoad(true);
        }
        requestInquiryList(null, mLastTime, STATUS_ONGOING, isNeedToShowLoad);
    }

    private void requestInquiryList(final String search, final String lastTime, final int status, final boolean isNeedToShowLoad) {
        if (isNeedToShowLoad && !this.isFinishing()) {
            isLoad(true);
        }
        // With no cached login user, the token is refreshed and this method runs again with the
        // same arguments. The return stops any request from being sent without a token.
        if(WeipeiCache.getsLoginUser() == null) {
            // retry once the token has been refreshed
            requestRefreshToken(new AbstractRefreshTokenListener(this) {
                @Override
                public void refreshTokenSucceed(WeipeiLoginResponse orderListResponse) {
                    requestInquiryList(search, lastTime, status, isNeedToShowLoad);
                }
            });
            return;
        }
        String token = WeipeiCache.getsLoginUser().getToken();
        this.repairShopClientServiceAdapter.inquiryList(token, search, lastTime, status, PAGE_SIZE, SORT_DEFAULT, new GetInquiryListListener());
    }

    private void initData(){
        // getIntExtra returns an int that is widened to long here. The value is -1 when the extra
        // is absent.
        currentTime = getIntent().getIntExtra("currentTime", -1);
        mInquiryListAdapter = new InquiryListAdapter(getApplicationContext());
    }

    @OnClick(R.id.tv_back)
    public void back(View view){
        this.finish();
    }

    private class GetInquiryListListener implements ControllerListener<InquiryListResponse> {


        @Override
        public void succeed(InquiryListResponse response) {
            // Callbacks that arrive after the activity starts finishing touch no views.
            if (!isFinishing()) {
                // 刷新完成
                lvInquiryList.onRefreshComplete();

                inquiryReceipts = response.getReceipts();
                // This local shadows the currentTime field, so the adapter gets the server time
                // from this response, not the intent value.
                long currentTime = response.getServer_time();
                mInquiryListAdapter.setCurrentTime(currentTime);

                List<InquiryListResponse.InquiryData> inquiryDatas;
                // Null receipts give an empty page and leave the cursor unchanged. Null data gives
                // an empty page, but the cursor is still advanced.
                if (inquiryReceipts == null) {
                    inquiryDatas = new ArrayList<>();
                } else {
                    mLastTime = inquiryReceipts.getLast_time();
                    inquiryDatas = inquiryReceipts.getData();
                    if (inquiryDatas == null) {
                        inquiryDatas = new ArrayList<>();
                    }
                }
                inquiryDataList.addAll(inquiryDatas);
                mInquiryListAdapter.setData(inquiryDataList);
                mCurrentPage += 1;

                // 当前页的个数 == PAGE_SIZE 才能显示 foot view
                int listSize = inquiryDatas.size();
                // With 20 items, the load listener is restored and the footer is added if it is
                // missing. With 7 items, the listener is cleared and the footer removed, so paging
                // stops. A page of more than 20 changes neither.
                if (listSize == PAGE_SIZE) {
                    lvInquiryList.setonLoadListener(UnderwayInquiryActivity.this);
                    if (lvInquiryList.getFooterViewsCount() == 0) {
                        lvInquiryList.addFooterView(mLoadMoreView);
                    }
                }
                if (listSize < PAGE_SIZE) {
                    lvInquiryList.setonLoadListener(null);
                    if (lvInquiryList.getFooterViewsCount() > 0) {
                        lvInquiryList.removeFooterView(mLoadMoreView);
                    }
                }
                mIsLoadingList = false;
                isLoad(false);
            }
        }

        @Override
        public void fail(int status, String errMsg, InquiryListResponse response) {
            if (!isFinishing()) {
                mIsLoadingList = false;
                isLoad(false);
                // 刷新完成
                lvInquiryList.onRefreshComplete();
                // If a page has already loaded and the footer is showing, a failed load-more shows
                // failure text in the footer, and tapping the footer retries through onLoad. A
                // failed first load shows a toast instead.
                if (mCurrentPage != 0 && lvInquiryList.getFooterViewsCount() > 0) {
                    mLoadMoreProgressBar.setVisibility(View.GONE);
                    mLoadMoreTextView.setText(R.string.foot_view_request_fail);
                } else {
                    // Uses the server's message when it is non-empty, otherwise a fixed fallback
                    // text.
                    if (StringUtils.isNotEmpty(errMsg)) {
                        Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "获取询价列表失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void occurException(Throwable tr) {
            if (!isFinishing()) {
                mIsLoadingList = false;
                isLoad(false);
                // 刷新完成
                lvInquiryList.onRefreshComplete();
                // Same split as in fail, but the toast always uses the fixed text because an
                // exception carries no server message.
                if (mCurrentPage != 0 && lvInquiryList.getFooterViewsCount() > 0) {
                    mLoadMoreProgressBar.setVisibility(View.GONE);
                    mLoadMoreTextView.setText(R.string.foot_view_request_fail);
                } else {
                    Toast.makeText(getApplicationContext(), "获取询价列表失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void accessTokenExpire(InquiryListResponse response) {
        }

        @Override
        public void clientTokenExpire(InquiryListResponse response) {
            if (!isFinishing()) {
                // Shows the server's error message first. The list request is repeated only if the
                // token refresh succeeds.
                showMessageByToast(response.getError_msg());
                requestRefreshToken(new AbstractRefreshTokenListener(UnderwayInquiryActivity.this) {
                    @Override
                    public void refreshTokenSucceed(WeipeiLoginResponse response) {
                        // Retries from the current cursor without the loading panel.
                        requestInquiryList(null, mLastTime, STATUS_ONGOING, false);
                    }
                });
            }
        }
    }

    /**
     * true shows the loading panel and hides liEmpty, and false does the reverse. Nothing changes
     * once the activity is finishing.
     */
    private void isLoad(boolean isLoad){
        if (!isFinishing()){

            if(isLoad){
                liLoading.setVisibility(View.VISIBLE);
                liEmpty.setVisibility(View.GONE);
            }else{
                liLoading.setVisibility(View.GONE);
                liEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause so the analytics
        // library can pair the start and end.
        MobclickAgent.onPageStart("UnderwayInquiryActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UnderwayInquiryActivity");  //保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
