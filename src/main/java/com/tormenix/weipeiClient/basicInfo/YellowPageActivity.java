/*
 * Shows a two-page pager of brand and special-accessory fragments, with a sliding underline under
 * the tabs and a search box that swaps the pager for a paged shop list. Each edit of the search
 * text calls refreshGetShopList, which resets paging and calls requestGetShopList. A
 * GetShopListObserver tagged with that query then fills mTotalShops and the list adapter, and
 * isNeedLoadMore decides whether the load-more footer and listener stay attached. Scrolling to the
 * end or tapping the footer calls onLoad, which appends the next page for the same text. The
 * fields mQuery, mIsLoadingList, isLoad and page are shared between the request side and the
 * observer.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.SoftInputUtils;
import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiClient.Domain.MerchantInfo;
import com.tormenix.weipeiClient.Domain.ShopProfile;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.Domain.status.ShopType;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.GetShopListParam;
import com.tormenix.weipeiClient.response.AccessoryShopListResponse;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.basicInfo.adapter.ShopListAdapter;
import com.tormenix.weipeiclient.event.FocusChangeEvent;
import com.tormenix.weipeiclient.utils.DisplayUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class YellowPageActivity extends BaseActivity implements PullToRefreshListView.OnLoadListener {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.vp_brand)
    ViewPager vpBrand;
    @Bind(R.id.tb_yellow_page)
    TabLayout tbYellowPage;
    @Bind(R.id.iv_cursor)
    View ivCursor;
    @Bind(R.id.li_main)
    LinearLayout liMain;
    @Bind(R.id.lv_shop_list)
    PullToRefreshListView lvShopList;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_loading_view)
    LinearLayout liEmpty;

    /**
     * Supplies both pager fragments and the custom view for each tab.
     */
    private YellowPagePagerAdapter mViewPager;
    /**
     * Slides the cursor under the second tab.
     */
    private TranslateAnimation mLeftToRightTranslation;
    private TranslateAnimation mRightToLeftTranslation;
    /**
     * Tab whose custom view starts out marked selected; it is never reassigned here, so it stays
     * 0.
     */
    private int mSelectTabIndex;
    private PageChanger mPageChanger = new PageChanger();
    /**
     * Page size sent with each request; isNeedLoadMore also uses it to tell whether the last reply
     * filled a whole page.
     */
    private static final int NUM_PER_PAGE = 20;
    private ShopListAdapter mListAdapter;
    /**
     * Set when a request is sent and cleared by the matching reply; onLoad does nothing while it
     * is set.
     */
    private boolean mIsLoadingList;
    private View mLoadMoreView;
    private ProgressBar mLoadMoreProgressBar;
    private TextView mLoadMoreTextView;
    /**
     * Query of the latest request. Replies whose observer holds any other query are dropped.
     */
    private String mQuery;
    private int mCurrentPage;
    /**
     * Shops gathered across all loaded pages of the current search. It is cleared when a fresh
     * search succeeds.
     */
    private final ArrayList<ShopProfile> mTotalShops = new ArrayList<>();
    /**
     * True when the next reply should be appended (set by onLoad), false when it should replace
     * the list.
     */
    private boolean isLoad = false;
    /**
     * Page number sent with the request. It is reset to 1 for a fresh search and overwritten by
     * the page number in each successful reply.
     */
    private int page;

    /**
     * 初始化滑块
     */
    private void initCursor() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int win_width = dm.widthPixels;

        // Two equal halves of the screen width, less the margin on each side. For example, a 1080
        // px screen with a 30 px margin gives (1080 - 60) / 2 = 510 px.
        int indicatorWidth = (win_width - getResources().getDimensionPixelSize(R.dimen.dimen_distance) * 2) / 2;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(indicatorWidth, DisplayUtils.dp2pix(this, 3.0f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivCursor.setLayoutParams(params);

        // RELATIVE_TO_SELF 0 to 1.0 moves the cursor by its own width, i.e. one tab. setFillAfter
        // keeps it under the second tab once the 500 ms animation ends.
        mLeftToRightTranslation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mLeftToRightTranslation.setFillAfter(true);
        mLeftToRightTranslation.setDuration(500);

        // Starts from one width to the right and returns to 0, so the cursor goes back under the
        // first tab.
        mRightToLeftTranslation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mRightToLeftTranslation.setFillAfter(true);
        mRightToLeftTranslation.setDuration(500);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Posts on each gain of window focus, not on loss, so subscribers are told whenever
            // the screen comes back to the front.
            EventBus.getDefault().post(new FocusChangeEvent());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters must exist before initView attaches them, and binding must precede initView
        // because it uses the bound fields.
        initData();
        setContentView(R.layout.activity_yellow_page);
        ButterKnife.bind(this);
        initView();
    }

    private void initData() {
        mViewPager = new YellowPagePagerAdapter(getSupportFragmentManager());
        mListAdapter = new ShopListAdapter(this);
    }

    private void initView() {
        initCursor();
        tvTitle.setText("维配黄页");
        // The adapter is set before setupWithViewPager so the tab layout creates one tab per
        // adapter page (two).
        vpBrand.setAdapter(mViewPager);
        vpBrand.addOnPageChangeListener(mPageChanger);
        tbYellowPage.setupWithViewPager(vpBrand);

        lvShopList.setAdapter(mListAdapter);
        // liEmpty is shown in place of the list while the adapter is empty.
        lvShopList.setEmptyView(liEmpty);
        tvEmpty.setText("暂无搜索结果");
        lvShopList.setonLoadListener(this);

        // Inflated once and kept detached. isNeedLoadMore adds or removes it as a footer depending
        // on how full the last page was.
        mLoadMoreView = getLayoutInflater().inflate(R.layout.load_more_list_footer_view, null);
        mLoadMoreProgressBar = (ProgressBar) mLoadMoreView.findViewById(R.id.progressbar);
        mLoadMoreTextView = (TextView) mLoadMoreView.findViewById(R.id.foot_message);
        mLoadMoreView.setOnClickListener(mLoadMoreOnClickListener);
        lvShopList.setHideListener(new PullToRefreshListView.HideSoftInputListener() {
            @Override
            public void hide() {
                SoftInputUtils.hideSoftInput(YellowPageActivity.this, etSearch);
            }
        });
        // The null check skips positions that carry no shop. A footer added with
        // addFooterView(view) has null data.
        lvShopList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ShopProfile shop = (ShopProfile) parent.getItemAtPosition(position);
                if (shop != null) {
                    Intent intent = new Intent(YellowPageActivity.this, ShopInfoActivity.class);
                    intent.putExtra("shop_type", ShopType.ACCESSORY_SHOP);
                    intent.putExtra("shop_id", shop.getId());
                    startActivity(intent);
                }
            }
        });

        // Replaces each tab's default view with the adapter's custom view and marks it selected
        // when its index equals mSelectTabIndex.
        for (int i = 0; i < tbYellowPage.getTabCount(); i++) {
            TabLayout.Tab tab = tbYellowPage.getTabAt(i);
            if (i == 0) {
                tab.select();
            }
            if (tab != null) {
                View tabView = mViewPager.getTabView(i);
                if (i == mSelectTabIndex) {
                    tabView.setSelected(true);
                }
                tab.setCustomView(tabView);
            }
        }

        for (int i = 0; i < tbYellowPage.getTabCount(); i++) {
            // Reaches into the tab layout's first child, cast as the strip of tab views, and casts
            // each tab view to LinearLayout. It clears the padding and sets a white background on
            // each one.
            LinearLayout linearLayout = (LinearLayout) ((LinearLayout) tbYellowPage.getChildAt(0)).getChildAt(i);
            linearLayout.setPadding(0, 0, 0, 0);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.white_main));
        }

        SoftInputUtils.hideSoftInput(etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (StringUtils.isNotEmpty(text)) {
                    liMain.setVisibility(View.GONE);
                    lvShopList.setVisibility(View.VISIBLE);
                    refreshGetShopList(StringUtils.trimToEmpty(text));
                } else {
                    liMain.setVisibility(View.VISIBLE);
                    lvShopList.setVisibility(View.GONE);
                }
            }
        });

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Whenever the search box gains focus, the list adapter is handed null data.
                if (hasFocus) {
                    mListAdapter.setData(null);
                }
            }
        });
    }

    @Override
    public void onLoad() {
        // Paging is only allowed when no request is pending and the footer is attached, meaning
        // the last reply filled a whole page.
        if (!mIsLoadingList && lvShopList.getFooterViewsCount() > 0) {
            mLoadMoreProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreTextView.setText(R.string.foot_view_loading_text);
            String queryText = etSearch.getText().toString();
            if (StringUtils.isNotEmpty(queryText)){
                isLoad = true;
                requestGetShopList(StringUtils.trimToEmpty(queryText));
            }
        }
    }

    /**
     * Starts a fresh search: page 1, and the reply will replace rather than append.
     */
    private void refreshGetShopList(String text) {
        isLoad = false;
        page = 1;
        mCurrentPage = 0;
        requestGetShopList(StringUtils.trimToEmpty(text));
    }

    private void requestGetShopList(String query) {
        // Without a cached login user no request is sent, and only a toast is shown.
        if(WeipeiCache.getsLoginUser() == null){
            showMessageByToast("获取商户列表失败");
            return;
        }

        GetShopListParam param = new GetShopListParam();

        LoginResponse loginUser = WeipeiCache.getsLoginUser();
        UserInfo userInfo = loginUser.getUser();
        // The merchant's province narrows the search when both user and merchant are present;
        // otherwise no province is set.
        if(userInfo != null){
            MerchantInfo shopInfo = userInfo.getMerchant();
            if(shopInfo != null){
                param.setProvince(shopInfo.getProvince());
            }
        }

        param.setPage(page);
        param.setPageSize(NUM_PER_PAGE);
        param.setSearch(query);
        // mQuery is updated before sending, so any earlier observer's reply no longer matches and
        // is ignored.
        mQuery = query;
        mIsLoadingList = true;
        repairShopClientServiceAdapter.requestGetAccessoryShops(WeipeiCache.getsLoginUser().getToken(), param, new GetShopListObserver(query));
    }

    /**
     * Only a multiple of NUM_PER_PAGE keeps paging on. 40 shops (40 % 20 == 0) keeps the footer
     * and listener, 45 removes both, and 0 counts as a multiple and keeps them.
     */
    private void isNeedLoadMore(int validShopSize) {
        //总数不是整页时说明已无更多数据，隐藏“更多”
        if (validShopSize % NUM_PER_PAGE == 0) {
            lvShopList.setonLoadListener(this);
            if (lvShopList.getFooterViewsCount() == 0) {
                lvShopList.addFooterView(mLoadMoreView);
            }
        } else {
            lvShopList.setonLoadListener(null);
            if (lvShopList.getFooterViewsCount() > 0) {
                lvShopList.removeFooterView(mLoadMoreView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the page listener registered in initView.
        vpBrand.removeOnPageChangeListener(mPageChanger);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume calls here are paired with the end and pause calls in onPause.
        MobclickAgent.onPageStart("YellowPageActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("YellowPageActivity");
        MobclickAgent.onPause(this);
        // The keyboard is closed whenever the screen leaves the foreground.
        SoftInputUtils.hideSoftInput(this, etSearch);
    }

    private class PageChanger implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page 1 slides the cursor right, and every other page (only 0 exists) slides it back
            // left.
            if (position == 1) {
                ivCursor.startAnimation(mLeftToRightTranslation);
            } else {
                ivCursor.startAnimation(mRightToLeftTranslation);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class YellowPagePagerAdapter extends FragmentPagerAdapter {
        private final String[] PAGE_TITLES = new String[] {
                "品牌",
                "专项件"
        };
        private LayoutInflater layoutInflater = LayoutInflater.from(YellowPageActivity.this);

        private YellowPagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates a new fragment for the position: 0 gives the brand page and any other position
         * the special-accessory page.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return BrandFragment.newInstance(null, null);
            } else {
                return SpecialAccessoryFragment.newInstance(null, null);
            }
        }

        @Override
        public int getCount() {
            // The page count follows the title array, so adding a title adds a page.
            return PAGE_TITLES.length;
        }

        public View getTabView(int position) {
            View v = layoutInflater.inflate(R.layout.yellow_page_tab_item_view, null);
            v.setBackgroundColor(getResources().getColor(R.color.white_main));
            TextView tabTitleText = (TextView) v.findViewById(R.id.iv_tab_title);
            tabTitleText.setText(PAGE_TITLES[position]);
            View divider = v.findViewById(R.id.vi_divider);
            // The divider is hidden on the first tab, so a divider appears only before the second
            // tab.
            if (position == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            return v;
        }
    }

    /**
     * Carries the query it was created for, so a late reply to an older search cannot overwrite
     * newer results.
     */
    private class GetShopListObserver implements ControllerListener<AccessoryShopListResponse> {
        private String query;

        private GetShopListObserver(String query) {
            this.query = query;
        }

        @Override
        public void succeed(AccessoryShopListResponse data) {
            if (!query.equals(mQuery)) {
                return;
            }
            mIsLoadingList = false;

            AccessoryShopListResponse.ShopListResult shopListResult = data.getResult();
            if(shopListResult != null){
                // The page number from the reply is stored in page and sent with the next onLoad
                // request.
                page = shopListResult.getPage();
                ArrayList<ShopProfile> shopList = shopListResult.getShopList();
                // A fresh search replaces the gathered list, and a load-more reply appends to it.
                if(!isLoad){
                    mTotalShops.clear();
                }
                mTotalShops.addAll(shopList);
                if (mTotalShops.size() == 0) {
                    tvEmpty.setText("暂无搜索结果");
                }
                mListAdapter.setData(mTotalShops);
                // The load-more decision is made on the total gathered so far, not on this page's
                // size.
                isNeedLoadMore(mTotalShops.size());
            }else{
                // A reply without a result body empties the list but leaves the footer state
                // unchanged.
                mListAdapter.setData(new ArrayList<ShopProfile>());
            }
        }

        /**
         * Ignores failures for an older query. Otherwise it swaps the footer to the failure text,
         * so a tap on the footer runs onLoad again as a retry.
         */
        private void handleFailure() {
            if (!query.equals(mQuery)) {
                return;
            }
            mIsLoadingList = false;
            mLoadMoreProgressBar.setVisibility(View.GONE);
            mLoadMoreTextView.setText(R.string.foot_view_request_fail);
            showMessageByToast("获取商户列表失败");
        }

        /**
         * Failures and token expiry keep the list, end the pending load and report the failure.
         */
        @Override
        public void fail(int errorCode, String errorMessage, AccessoryShopListResponse data) {
            handleFailure();
        }

        @Override
        public void occurException(Throwable tr) {
            handleFailure();
        }

        @Override
        public void accessTokenExpire(AccessoryShopListResponse data) {
            handleFailure();
        }


        @Override
        public void clientTokenExpire(AccessoryShopListResponse data) {
            handleFailure();
        }
    }

    /**
     * Tapping the footer runs the same path as reaching the end of the list, which also retries
     * after a failed page.
     */
    private View.OnClickListener mLoadMoreOnClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onLoad();
        }
    };
}
