/*
 * Shows the inquiry list screen: a pull-to-refresh list with a header (advertisement banner,
 * search, new-inquiry and in-progress entries) and a load-more footer. The inquiry presenter
 * fetches pages and calls back into the view methods here to fill adapters, add or remove the
 * footer, and show toasts or dialogs. The advertisement presenter feeds the banner. mIsBind is
 * true only between onCreateView and onDestroyView, and most callbacks check it so late answers
 * touch no destroyed views. EventBus events arrive only between onResume and onPause, where the
 * fragment registers and unregisters itself.
 */
package com.tormenix.weipeiclient.inquiry.inquiryList;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.common.Entity;
import com.weipei.library.common.IAdvertisementContract;
import com.weipei.library.entity.ADInfo;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.DisplayUtils;
import com.weipei.library.utils.Logger;
import com.weipei.library.widget.ADViewPager;
import com.weipei.library.widget.PullToRefreshListView;
import com.weipei.library.widget.RoundImageView;
import com.weipei.library.widget.ViewFactory;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.response.InquiryListResponse;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.baseOld.BaseViewFragment;
import com.tormenix.weipeiclient.common.DisplayFormat;
import com.tormenix.weipeiclient.common.ListEmptyAdapter;
import com.tormenix.weipeiclient.common.advertisement.AdvertisementPresenter;
import com.tormenix.weipeiclient.event.CornerMarkEvent;
import com.tormenix.weipeiclient.event.InquiryListEvent;
import com.tormenix.weipeiclient.event.NewInquiryEvent;
import com.tormenix.weipeiclient.inquiry.adapter.InquiryListAdapter;
import com.tormenix.weipeiclient.status.RequestInquiryListStatus;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 询价列表
 */
public class InquiryListFragment extends BaseViewFragment implements IInquiryListContract.IInquiryListView, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadListener {
    private static final String TAG = "InquiryListFragment";

    @Bind(R.id.lv_inquiry_list)
    PullToRefreshListView lvInquiryList;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;

    @Bind(R.id.li_loading_view)
    LinearLayout liEmptyView;

    // 以下是listView加载数据为空的情况
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;

    LinearLayout liViewInterval;

    LinearLayout liSearch;          // 搜索
    FrameLayout bannerLayout;       // 广告
    ADViewPager bannerViewpager;    // 广告ADViewPager

    LinearLayout liNewInquiry;      // 新创建询价单
    ImageView ivNewInquiry;
    TextView tvNewInquiry;
    LinearLayout liInquiring;       // 未处理完询价
    ImageView ivInquiring;
    TextView tvInquiring;
    LinearLayout liHeader;

    private BadgeView mBadgeView;   //未处理完询价单总数提示

    private TextView tvPromotion;   // 促销

    /**
     * Placeholder adapter that shows one row when a result is empty; setInquiryListToAdapter swaps
     * between it and the inquiry adapter.
     */
    private ListEmptyAdapter mAdapter;
    private InquiryListAdapter adapter;

    /**
     * Footer built in initLoadMoreView; it is attached and detached only through addFooterView and
     * removeFooterView, and its presence gates onLoad.
     */
    private View mLoadMoreView;
    private TextView mLoadMoreTextView;
    private ProgressBar mLoadMoreProgressBar;

    /**
     * Set true once ButterKnife has bound the views in onCreateView and false in onDestroyView.
     */
    private boolean mIsBind;

    private View.OnClickListener mLoadMoreOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onLoad();
        }
    };

    private IInquiryListContract.IInquiryListPresenter inquiryPresenter;    //询价单presenter
    private IAdvertisementContract.IAdvertisementPresenter adPresenter;     //广告Presenter

    /**
     * Reused across setRoundViewList calls: cleared and refilled each time, then handed to the
     * banner by showAdViewPager.
     */
    private final List<RoundImageView> mBannerImageViews = new ArrayList<>();

    /**
     * True for a load-more request and false for a refresh; setInquiryListToAdapter reads it to
     * decide whether to set the adapter again.
     */
    private boolean isLoad = false;
    private boolean isRefresh = false;
    /**
     * True from a load-more request until its answer, so a second bottom scroll or footer tap
     * sends no second request for the same page.
     */
    private boolean mIsLoadingList;

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {    //下拉刷新
        // Marks the next answer as a fresh first page, so setInquiryListToAdapter sets the adapter
        // again instead of only changing its data.
        isLoad = false;
        inquiryPresenter.refreshInquiryList();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {   //加载更多
        // isLoad is set even when no request follows. A request goes out only when none is pending
        // and the footer is present; once removeFooterView drops the footer, paging stops.
        isLoad = true;
        if (!mIsLoadingList && lvInquiryList.getFooterViewsCount() > 0) {
            mIsLoadingList = true;
            mLoadMoreProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreTextView.setText(R.string.foot_view_loading_text);
            inquiryPresenter.loadMore();
        }
    }

    /**
     * 点击询价单，进入询价单详情页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts the header and footer rows, which were added without data, so
        // those rows give null and are skipped.
        InquiryListResponse.InquiryData inquiryData = (InquiryListResponse.InquiryData) parent.getItemAtPosition(position);//检查询价单详情
        if (inquiryData != null) {
            inquiryPresenter.gotoCheckInquiryDetail(inquiryData.getId());
        }
    }

    /**
     * 显示正在询价列表中的总数
     *
     * @param count 正在询价的总数
     */
    @Override
    public void showInquiringCountBadgeView(int count) {
        if (mIsBind) {
            // A positive count is shown in the form DisplayFormat.formatCount returns; zero or a
            // negative count hides the badge.
            if (count > 0) {
                mBadgeView.setText(DisplayFormat.formatCount(count));
                mBadgeView.show();
            } else {
                mBadgeView.hide();
            }
        }
    }

    @Override
    public boolean isAdapterNull() {
        // Lets the presenter tell whether either adapter, the inquiry one or the placeholder, has
        // been set yet.
        return lvInquiryList.getAdapter() == null;
    }

    /**
     * 显示绑定提示框
     *
     * @param promptMsg 提示信息
     */
    @Override
    public void showBindPromptDialog(String promptMsg) {
        // The listener passed here sends the user to the licence application through the
        // presenter; DialogUtils decides which choice triggers it.
        DialogUtils.showSingleChoseDialog(getActivity(), promptMsg, "暂不绑定", "去绑定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                inquiryPresenter.gotoApplyLicence();
            }
        }, false);
    }

    /**
     * 显示绑定中提示框
     *
     * @param promptMsg 提示信息
     */
    @Override
    public void showBindingPromptDialog(String promptMsg) {
        DialogUtils.showConfirmPromptDialog(getActivity(), promptMsg, "确认", false);
    }

    /**
     * 广告设置
     *
     * @param adInfo 广告信息
     */
    @Override
    public void showAdViewPager(List<ADInfo> adInfo) {
        if (mIsBind) {
            // Both lists must be non-empty. setRoundViewList must have built the image views
            // before this runs; otherwise nothing changes.
            if (adInfo.size() > 0 && mBannerImageViews.size() > 0) {    //检查adInfo.size()是否大于0
                // Cycling must be on for taps to open pages, because onImageClick checks isCycle.
                // onPause turns cycling and the wheel off, and the next call here turns them back
                // on.
                bannerViewpager.setCycle(true);
                bannerViewpager.setData(mBannerImageViews, adInfo, imageCycleViewListener);
                bannerViewpager.setWheel(true);
                bannerViewpager.setTime(5000);
                bannerViewpager.setIndicatorCenter();
                bannerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置广告的图片显示list
     *
     * @param adInfo 广告信息
     * @return 广告图片列表
     */
    @Override
    public List<RoundImageView> setRoundViewList(List<ADInfo> adInfo) {
        // Builds n+2 views for n ads, with the last ad first and the first ad last, so the pager
        // can wrap around: ads A, B, C give C, A, B, C, A. With no ads the list stays empty, which
        // keeps showAdViewPager from showing the banner.
        mBannerImageViews.clear();
        if (adInfo.size() > 0) {
            mBannerImageViews.add(ViewFactory.getImageView(getActivity(), adInfo.get(adInfo.size() - 1).getImage()));//需要加个头部的图片，所以需要将最后一个图片压入列表
            for (ADInfo ad : adInfo) {
                mBannerImageViews.add(ViewFactory.getImageView(getActivity(), ad.getImage()));
            }
            mBannerImageViews.add(ViewFactory.getImageView(getActivity(), adInfo.get(0).getImage()));//需要加个尾部的图片，所以需要将第一个图片压入列表
        }
        return mBannerImageViews;
    }

    @Override
    public void hideAdViewPager() {
        if (mIsBind) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 将询价列表设置到适配器
     *
     * @param inquiryList 询价列表
     */
    @Override
    public void setInquiryListToAdapter(List<InquiryListResponse.InquiryData> inquiryList) {
        if (mIsBind) {
            if (inquiryList.size() > 0) {
                adapter.setData(inquiryList);
                // During load-more the adapter is already in place, so only its data changes and
                // the list keeps its position. On a refresh, or when no adapter exists yet, the
                // adapter is set again.
                if (!isLoad || lvInquiryList.getAdapter() == null) {
                    lvInquiryList.setAdapter(adapter);
                }
            } else {
                // An empty result swaps in a one-row placeholder adapter. The load-more flag is
                // cleared so the next non-empty result sets the inquiry adapter again.
                isLoad = false;
                mAdapter.setData(addEmptyData());
                lvInquiryList.setAdapter(mAdapter);
            }
            hideLoadingView();
        }
    }

    /**
     * 设置当前时间
     *
     * @param currentTime 当前时间
     */
    @Override
    public void setCurrentTime(long currentTime) {
        // Not guarded by mIsBind, since the adapter is created in init and does not depend on the
        // views.
        adapter.setCurrentTime(currentTime);
    }

    @Override
    public void addFooterView() {
        if (mIsBind) {
            // The load listener is attached together with the footer, so scrolling to the bottom
            // asks for more only while a next page is offered.
            lvInquiryList.setonLoadListener(this);
            if (lvInquiryList.getFooterViewsCount() == 0) {
                lvInquiryList.addFooterView(mLoadMoreView);
            }
        }
    }

    @Override
    public void removeFooterView() {
        if (mIsBind) {
            // Clearing the listener and removing the footer together stop further load-more
            // requests, because onLoad also requires a footer.
            lvInquiryList.setonLoadListener(null);
            if (lvInquiryList.getFooterViewsCount() > 0) {
                lvInquiryList.removeFooterView(mLoadMoreView);
            }
        }
    }

    @Override
    public int getFooterViewsCount() {
        return lvInquiryList.getFooterViewsCount();
    }

    @Override
    public void showLoadFailText() {
        if (mIsBind) {
            // Hides the footer spinner and replaces the loading text that onLoad set with the
            // failure text.
            mLoadMoreProgressBar.setVisibility(View.GONE);
            mLoadMoreTextView.setText(R.string.foot_view_request_fail);
        }
    }

    @Override
    public void showLoadSuccess() {
        // Cleared before the mIsBind check, so an answer that arrives after the views are gone
        // still lets the next request go out.
        mIsLoadingList = false;
        if (mIsBind) {
            lvInquiryList.onRefreshComplete();
            hideLoadingView();
        }
    }

    @Override
    public void showLoadFailToast(String failInfo) {
        if (mIsBind) {
            // A null or empty message falls back to a fixed text.
            if (StringUtils.isNotEmpty(failInfo)) {
                Toast.makeText(getActivity(), failInfo, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "获取询价列表失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Every later use of inquiryPresenter, adPresenter and the two adapters depends on this
        // having run first.
        super.init();
        initPresenter();
        initAdapter();
    }

    @Override
    public void showLoadingView() {
        if (mIsBind) {
            liLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadingView() {
        if (mIsBind) {
            liLoading.setVisibility(View.GONE);
        }
    }

    private void initPresenter() {
        adPresenter = new AdvertisementPresenter(getActivity(), this);
        inquiryPresenter = new InquiryListPresenter(getActivity(), this);
        // Sets the request status to RequestInquiryListStatus.ALL's value before any list request
        // is made.
        inquiryPresenter.setInquiryListStatus(RequestInquiryListStatus.ALL.getStatus());
    }

    private void initAdapter() {
        mAdapter = new ListEmptyAdapter(getActivity());
        adapter = new InquiryListAdapter(getActivity());
    }

    @Override
    public
    @Nullable
    View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_inquiry_list, null);
        ButterKnife.bind(this, view);   //把注解绑定到view上
        // initView must follow ButterKnife.bind, because it adds the header to lvInquiryList and
        // sets listeners on it.
        mIsBind = true;
        initView();
        return view;
    }

    public void initView() {
        LayoutInflater  layoutInflater = LayoutInflater.from(getActivity());
        // The header must be built first: initBadgeView anchors to ivInquiring, and the sizing
        // step reads bannerViewpager's layout params, and both views come from the header.
        initHeaderView(layoutInflater);
        initLoadMoreView(layoutInflater);
        initBadgeView();
        setADViewPagerWidthAndHeight();

        listener();
    }

    private void initHeaderView(LayoutInflater layoutInflater) {
        View headerView = layoutInflater.inflate(R.layout.header_inquiry_list, null);
        bannerLayout = (FrameLayout)headerView.findViewById(R.id.banner_layout);
        bannerViewpager = (ADViewPager)headerView.findViewById(R.id.banner_viewpager);

        ivNewInquiry = (ImageView)headerView.findViewById(R.id.iv_new_inquiry);
        tvNewInquiry = (TextView)headerView.findViewById(R.id.tv_new_inquiry);
        liNewInquiry = (LinearLayout)headerView.findViewById(R.id.li_new_inquiry);

        ivInquiring = (ImageView)headerView.findViewById(R.id.iv_inquiring);
        tvInquiring = (TextView)headerView.findViewById(R.id.tv_inquiring);
        liInquiring = (LinearLayout)headerView.findViewById(R.id.li_inquiring);

        liHeader = (LinearLayout)headerView.findViewById(R.id.li_header);
        liViewInterval = (LinearLayout)headerView.findViewById(R.id.li_view_interval);
        liSearch = (LinearLayout)headerView.findViewById(R.id.li_search);

        tvPromotion = (TextView)headerView.findViewById(R.id.tv_promotion);

        // The header is added here, before any adapter is set, which older ListView versions
        // require.
        lvInquiryList.addHeaderView(headerView);

    }

    private void initLoadMoreView(LayoutInflater layoutInflater) {
        mLoadMoreView = layoutInflater.inflate(R.layout.load_more_list_footer_view, null);
        mLoadMoreProgressBar = (ProgressBar)mLoadMoreView.findViewById(R.id.progressbar);
        mLoadMoreTextView = (TextView)mLoadMoreView.findViewById(R.id.foot_message);
        // A footer tap takes the same path as scrolling to the bottom, including onLoad's
        // pending-request and footer checks.
        mLoadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoad();
            }
        });
    }

    private void initBadgeView() {
        // The badge is anchored to ivInquiring at its top-right corner, and its height is whatever
        // DisplayUtils.dp2pix gives for 16.
        mBadgeView = new BadgeView(getActivity().getApplicationContext(), ivInquiring);
        mBadgeView.setTextSize(12);
        mBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        mBadgeView.setBadgeMargin(0);
        mBadgeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2pix(getActivity().getApplicationContext(), 16)));
    }

    private void setADViewPagerWidthAndHeight() {
        // Banner图片的高度
        int bannerWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int bannerHeight = DisplayUtils.dp2pix(getActivity(), 16);
        // Height is (screen width − the 16 converted) × 100 / 359, with the integer product taken
        // first. For example, 1080 px and 48 px give 1032 × 100 = 103200, then / 359.0 ≈ 287.47,
        // which the cast below truncates to 287.
        float alpha = (bannerWidth - bannerHeight) * 100 / 359.0F;

        // The cast requires the pager's parent in the header layout to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerViewpager.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = (int) alpha;
        bannerViewpager.setLayoutParams(lp);
    }

    /**
     * 绑定各组件的按键事件
     */
    private void listener() {
        liNewInquiry.setOnClickListener(this);
        liInquiring.setOnClickListener(this);
        liSearch.setOnClickListener(this);
        lvInquiryList.setOnItemClickListener(this);
        lvInquiryList.setonRefreshListener(this);
        // The load listener is also set and cleared later by addFooterView and removeFooterView as
        // paging state changes.
        lvInquiryList.setonLoadListener(this);
    }

    @Override
    public void onClick(View v) {   //组件的按键事件
        // Views are told apart by id; any other id does nothing.
        switch (v.getId()) {
            case R.id.li_search: // 搜索
                inquiryPresenter.gotoSearch();
                break;
            case R.id.li_new_inquiry: //新建询价
                inquiryPresenter.createNewInquiry();
                break;
            case R.id.li_inquiring: //正在询价
                inquiryPresenter.gotoInquiringList();
                break;
            default:
                break;
        }
    }

    //当数据为空的时候(listView)提示无数据
    private List<Entity> addEmptyData() {
        // A single Entity whose title is the no-inquiries text, which the placeholder adapter
        // shows as its only row.
        List<Entity> list = new ArrayList<>();
        Entity entity = new Entity();
        entity.setTitle("暂无询价单");
        list.add(entity);
        return list;
    }

    @Override
    public void onResume() {	//fragment激活时调用
        super.onResume();
        // Registered here and unregistered in onPause, so the onEvent methods run only while the
        // fragment is resumed. Each resume also asks for advertisement data again.
        EventBus.getDefault().register(this);
        MobclickAgent.onPageStart(TAG);
        getAdvertisementInfo();
    }

    /**
     * 开始请求广告信息
     */
    private void getAdvertisementInfo() {
        adPresenter.showAdInfo();
    }

    /**
     * EventBus calls these onEvent methods by event type. A new-inquiry event with its flag set
     * reloads the list as a refresh.
     */
    public void onEvent(NewInquiryEvent event) {
        if (event.isNewInquiry()) {
            onRefresh();
        }
    }

    public void onEvent(CornerMarkEvent event) {
        int count = event.getInquiringTotal();
        showInquiringCountBadgeView(count);
    }

    public void onEvent(InquiryListEvent event) {
        // Shows the loading view, asks the presenter for the cached list (which hides the loading
        // view right after the call), then requests advertisements.
        showLoadingView();
        requestInquiryList();
        requestAdvertisement();
    }

    private void requestInquiryList() {
        if (mIsBind) {
            inquiryPresenter.requestInquiryListFromCache();
            hideLoadingView();
        }
    }

    private void requestAdvertisement() {
        adPresenter.requestAdvertisement();
    }

    @Override
    public void onPause() {		//fragment暂停时调用
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Stopping cycling while paused also makes banner taps do nothing until showAdViewPager
        // turns cycling back on.
        bannerViewpager.setCycle(false);
        bannerViewpager.setWheel(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // After unbind the bound fields are null, so clearing mIsBind makes later callbacks skip
        // their view work.
        mIsBind = false;
    }

    private ADViewPager.ImageCycleViewListener imageCycleViewListener = new ADViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            Logger.e("onImageClick() -- info.title is " + info.getTitle());
            // Taps count only while cycling is on, which showAdViewPager sets and onPause clears.
            if (bannerViewpager.isCycle()) {
                // Ads whose title equals one fixed string get a URL carrying user details; all
                // others open their own URL through WebInfoActivity.actionIntent.
                if (!isPromotionProduct(info)) {
                    WebInfoActivity.actionIntent(getActivity(), info.getUrl(), info.getTitle());
                } else {
                    Logger.e("onImageClick() -- isPromotionProduct");
                    Intent intent = new Intent(getActivity(), WebInfoActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a WebInfoActivity already in the task,
                    // closing activities above it, instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("advertisement_url", buildPromotionUrl(info));
                    intent.putExtra("advertisement_title", info.getTitle());
                    intent.putExtra("promotion", true);
                    startActivity(intent);
                }
            }
        }

        private boolean isPromotionProduct(ADInfo info) {
           return "维配购".equals(info.getTitle());
        }

        private String buildPromotionUrl(ADInfo info) {
            String mUrl = info.getUrl();
            // With no cached login or no user, the ad's URL is returned unchanged.
            LoginResponse loginResponse = WeipeiCache.getsLoginUser();
            if (loginResponse != null) {
                UserInfo userInfo = loginResponse.getUser();
                if (userInfo != null) {
                    StringBuilder resultBuilder = new StringBuilder();
                    try {
                        // All user values are URL-encoded; a null value becomes empty.
                        resultBuilder.append("third_id=").append(urlencode(userInfo.getUuid())).append("&")
                                .append("member_name=").append(urlencode(userInfo.getMobile())).append("&")
                                .append("member_nickname=").append(urlencode(userInfo.getRealName())).append("&")
                                .append("member_logo=").append(urlencode(userInfo.getAvatarUrl())).append("&")
                                .append("third_type=").append("1");

                        // 查询参数含用户身份信息，不写入日志
                        Logger.e("buildPromotionUrl() -- resultBuilder built");
                        String query = resultBuilder.toString();
                        Logger.e("buildPromotionUrl() -- query built");

                        // Joins with '&' when the URL already has a '?', and with '?' otherwise;
                        // for example, 'p?a=1' becomes 'p?a=1&third_id=…'.
                        mUrl += (mUrl != null && mUrl.contains("?") ? "&" : "?") + query;
                        Logger.e("buildPromotionUrl() -- mUrl built");

                    } catch (UnsupportedEncodingException e) {
                        // On an encoding failure the URL stays as it was, since mUrl changes only
                        // after the whole query is built.
                        e.printStackTrace();
                    }
                }
            }
            return mUrl;
        }

        private String urlencode(String url) throws UnsupportedEncodingException {
            // Encodes as UTF-8 form data, so a space becomes '+'.
            return url == null ? "" : URLEncoder.encode(url, "utf-8");
        }
    };
}
