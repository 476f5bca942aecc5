/*
 * Shows the user's inquiries with a banner header, a badge for inquiries in progress,
 * pull-to-refresh and paged load-more. When an InquiryListEvent finds no rows, GetListTask reads
 * the stored first page on a background HandlerThread and mNotifyHandler shows it.
 * refreshInquiryList then asks the server again, and GetInquiryListListener appends each page,
 * stores the first one back and, outside refresh and load-more, fetches ads through
 * GetAdvertisementListener. dataList, mLastTime and mCurrentPage are the paging state these paths
 * share, and mIsBind gates view access because replies can arrive after the view is gone.
 */
package com.tormenix.weipeiclient.inquiry;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.common.Entity;
import com.weipei.library.entity.ADInfo;
import com.weipei.library.status.UserApplicationStatus;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.DisplayUtils;
import com.weipei.library.utils.Preference;
import com.weipei.library.widget.ADViewPager;
import com.weipei.library.widget.PullToRefreshListView;
import com.weipei.library.widget.RoundImageView;
import com.weipei.library.widget.ViewFactory;
import com.tormenix.weipeiClient.Domain.Activities;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.AdvertisementResponse;
import com.tormenix.weipeiClient.response.InquiryListResponse;
import com.tormenix.weipeiClient.response.WeipeiLoginResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.common.AbstractRefreshTokenListener;
import com.tormenix.weipeiclient.common.BaseActivity;
import com.tormenix.weipeiclient.common.BaseFragment;
import com.tormenix.weipeiclient.common.DisplayFormat;
import com.tormenix.weipeiclient.common.ListEmptyAdapter;
import com.tormenix.weipeiclient.event.InquiryListEvent;
import com.tormenix.weipeiclient.event.NewInquiryEvent;
import com.tormenix.weipeiclient.inquiry.adapter.InquiryListAdapter;
import com.tormenix.weipeiclient.inquiryDetail.InquiryDetailActivity;
import com.tormenix.weipeiclient.user.ApplyLicenceActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InquiryListFragment extends BaseFragment implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadListener, View.OnClickListener {

    @Bind(R.id.lv_inquiry_list)
    PullToRefreshListView lvInquiryList;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    @Bind(R.id.li_empty_view)
    LinearLayout liEmptyView;
    /**
     * The what code of the message GetListTask sends to mNotifyHandler with the cached rows.
     */
    private static final int LOADING = 0;//数据加载通知
    /**
     * Rows asked for per request; addHeaderView also uses it to judge whether another page may
     * exist.
     */
    private static final int PAGE_SIZE = 20;
    private static final String SORT_DEFAULT = "DESC";  //日期排序
    private static final int STATUS = 0;                //询价状态
    /**
     * Rows currently shown; cleared before each first-page request, then appended to by the cache
     * read and by each server page.
     */
    private final List<InquiryListResponse.InquiryData> dataList = new ArrayList<>();
    /**
     * Banner views built from infos with one extra view at each end; both lists must be non-empty
     * for the banner to show.
     */
    private final List<RoundImageView> mBannerImageViews = new ArrayList<>();
    private final List<ADInfo> infos = new ArrayList<>();
    //    异步操作
    private HandlerThread mAsyncTaskThread = new HandlerThread("inquiryFragment", 5);
    private Handler mAsyncHandler;
    //    适配器
    private InquiryListAdapter adapter;
    /**
     * Placeholder adapter put on the list instead of adapter when there are no rows.
     */
    private ListEmptyAdapter mAdapter;
    private ProgressBar mLoadMoreProgressBar;
    private TextView mLoadMoreTextView;
    private View mLoadMoreView; // 加载更多的View
    private View headerView;
    //    Banner广告栏
    FrameLayout bannerLayout;
    ADViewPager bannerViewpager;
    LinearLayout liHeader;
    //    新建询价单
    ImageView ivNewInquiry;
    TextView tvNewInquiry;
    LinearLayout liNewInquiry;
    //    询价中
    ImageView ivInquiring;
    TextView tvInquiring;
    LinearLayout liInquiring;
    LinearLayout liViewInterval;
    //    小圆点
    private BadgeView mBadgeView;
    //    数据集合
    private InquiryListResponse.InquiryReceipts receipts;
    //    上次时间
    private String mLastTime;
    /**
     * Server time from the latest list reply, handed to the adapter and to
     * UnderwayInquiryActivity; it stays 0 until a reply arrives.
     */
    private long currentTime;
    //    异步请求任务时判断是否处于绑定状态
    private boolean mIsBind;
    //    请求是否更多加载的数据
    private boolean mIsLoadingList;
    //    当前页索引
    private int mCurrentPage;
    //    加载标识
    private boolean isLoad = false;
    //    下拉刷新标识
    private boolean isRefresh = false;

    /**
     * 下拉刷新获取数据
     */
    @Override
    public void onRefresh() {
        // A user refresh keeps the banner lists and skips the ad request; isLoad false makes
        // setData set the adapter again rather than append to it.
        isRefresh = true;
        isLoad = false;
        // false keeps the full loading panel hidden, since the pull-to-refresh header already
        // shows progress.
        refreshInquiryList(false);
    }

    /**
     * 底部加载更多询价单数据
     */
    @Override
    public void onLoad() {
        isLoad = true;
        // Skips while a page request is still pending, or when no footer is attached because the
        // last count was not a multiple of PAGE_SIZE.
        if (!mIsLoadingList && lvInquiryList.getFooterViewsCount() > 0) {
            mIsLoadingList = true;
            mLoadMoreProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreTextView.setText(R.string.foot_view_loading_text);
            // mLastTime holds the previous reply's cursor, so this asks for rows after those
            // shown; mIsLoadingList stays true until addHeaderView or a failure handler clears it.
            requestInquiryList(null, mLastTime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, which matters because a HandlerThread can only be
        // started once.
        initData();
    }

    private void initData() {
        mAsyncTaskThread.start();
        // getLooper waits until the started thread has its looper, so work posted to mAsyncHandler
        // runs on that thread.
        mAsyncHandler = new Handler(mAsyncTaskThread.getLooper());
        adapter = new InquiryListAdapter(getActivity().getApplicationContext());
        mAdapter = new ListEmptyAdapter(getActivity().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inquiry_list, null);
        // The bound fields are valid from here until onDestroyView; mIsBind mirrors exactly that
        // window.
        ButterKnife.bind(this, view);
        mIsBind = true;
        initView();
        return view;
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        // A fresh header is inflated each time the view is created, and its widgets are found by
        // hand because only the fragment layout is bound by ButterKnife.
        View headerView = inflater.inflate(R.layout.header_inquiry_list, null);
        bannerLayout = (FrameLayout) headerView.findViewById(R.id.banner_layout);
        bannerViewpager = (ADViewPager) headerView.findViewById(R.id.banner_viewpager);
//        新建询价单
        ivNewInquiry = (ImageView) headerView.findViewById(R.id.iv_new_inquiry);
        tvNewInquiry = (TextView) headerView.findViewById(R.id.tv_new_inquiry);
        liNewInquiry = (LinearLayout) headerView.findViewById(R.id.li_new_inquiry);
//        询价中
        ivInquiring = (ImageView) headerView.findViewById(R.id.iv_inquiring);
        tvInquiring = (TextView) headerView.findViewById(R.id.tv_inquiring);
        liInquiring = (LinearLayout) headerView.findViewById(R.id.li_inquiring);
        liHeader = (LinearLayout) headerView.findViewById(R.id.li_header);
        liViewInterval = (LinearLayout) headerView.findViewById(R.id.li_view_interval);
//        设置空白页
        lvInquiryList.addHeaderView(headerView);
        lvInquiryList.setEmptyView(liEmptyView);
//        配置刷新
        lvInquiryList.setonRefreshListener(this);
        lvInquiryList.setonLoadListener(this);

    /* 设置底部加载更多 */
        mLoadMoreView = inflater.inflate(R.layout.load_more_list_footer_view, null);
        mLoadMoreProgressBar = (ProgressBar) mLoadMoreView.findViewById(R.id.progressbar);
        mLoadMoreTextView = (TextView) mLoadMoreView.findViewById(R.id.foot_message);
        // Tapping the footer does the same as scrolling to the end of the list.
        mLoadMoreView.setOnClickListener(mLoadMoreOnClickListener);
//        根据不同手机屏幕分辨率确定广告栏高度，保持宽高比例
        int displayWidth = getActivity().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // Keeps the banner at a 359 to 100 width-to-height ratio after taking 16 px off the width:
        // on a 1080 px wide screen, (1080 - 16) * 100 / 359f = 296.38, cast to 296 px high.
        float adviceHeight = (displayWidth - 16) * 100 / 359f;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerViewpager.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = (int) adviceHeight;
        bannerViewpager.setLayoutParams(lp);

//        图标右上角小圆点
        mBadgeView = new BadgeView(getActivity().getApplicationContext(), ivInquiring);
        mBadgeView.setTextSize(12);
        mBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        mBadgeView.setBadgeMargin(0);
        // Fixed 16 dp height converted to pixels for this screen; the width follows the text.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2pix(getActivity().getApplicationContext(), 16));
        mBadgeView.setLayoutParams(layoutParams);
//        设置监听
        liNewInquiry.setOnClickListener(this);
        liInquiring.setOnClickListener(this);
    }

    /**
     * 数据设置
     */
    private void setData() {
        // An empty dataList switches the list to the one-row placeholder adapter instead.
        if (dataList.size() > 0) {
            adapter.setCurrentTime(currentTime);
            adapter.setData(dataList);
            // On load-more the adapter already on the list just receives the longer list;
            // otherwise it is set on the list again.
            if (!isLoad) {
                lvInquiryList.setAdapter(adapter);
            }
            lvInquiryList.setClickable(true);
            addHeaderView();
        } else {
            setEmptyAdapter();
        }
        // Runs in both branches; while receipts is null it leaves the badge as it was.
        setBadgeView();
    }

    /**
     * 加入底部View
     */
    private void addHeaderView() {
        // Attaches or removes the load-more footer. A count that is a multiple of PAGE_SIZE may
        // have another page: 40 rows keep the footer and load listener, 37 rows remove both.
        int size = dataList.size();
        if (size % PAGE_SIZE == 0) { // 说明可能有下一页数据
            lvInquiryList.setonLoadListener(this);
            if (lvInquiryList.getFooterViewsCount() == 0) { // 需要加入更多View
                lvInquiryList.addFooterView(mLoadMoreView);
            }
        } else { // 只有1页数据
            lvInquiryList.setonLoadListener(null);
            if (lvInquiryList.getFooterViewsCount() > 0) { // 需要移除更多View
                lvInquiryList.removeFooterView(mLoadMoreView);
            }
        }
        // Called after each successful page, so this is where the load-more guard in onLoad is
        // released.
        mIsLoadingList = false;
    }

    /**
     * 设置空白页
     */
    private void setEmptyAdapter() {
        // Shows one placeholder row through ListEmptyAdapter, stops the list taking clicks, and
        // isLoad(false) swaps the loading panel for the empty panel.
        if (dataList.size() == 0) {
            mAdapter.setData(addEmptyData());
            lvInquiryList.setAdapter(mAdapter);
            lvInquiryList.setClickable(false);
            isLoad(false);
        }
    }

    /**
     * 设置小圆点
     */
    private void setBadgeView() {
        if (receipts != null) {
            int totalInquiring = receipts.getTotalInquiring();
            // Zero hides the badge; any other total is shown through DisplayFormat.formatCount.
            if (totalInquiring == 0) {
                mBadgeView.hide();
            } else {
                mBadgeView.setText(DisplayFormat.formatCount(totalInquiring));
                mBadgeView.show();
            }
        }
    }

    /**
     * 列表空页数据设置
     */
    private List<Entity> addEmptyData() {
        // This local list shadows the dataList field and only ever holds the single placeholder
        // entry.
        List<Entity> dataList = new ArrayList<>();
        Entity entity = new Entity();
        entity.setTitle("暂无询价单");
        dataList.add(entity);
        return dataList;
    }

    /**
     * 头部广告栏
     */
    private void setADInfo() {
        // Both lists are filled only by GetAdvertisementListener, so before its reply, or after
        // they are cleared, the banner is hidden.
        if (mBannerImageViews.size() > 0 && infos.size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            // Cycling and auto-turning are switched back on here because onPause switches them off
            // and onResume calls this method.
            bannerViewpager.setCycle(true);
            bannerViewpager.setData(mBannerImageViews, infos, imageCycleViewListener);
            bannerViewpager.setWheel(true);
            bannerViewpager.setTime(5000);
            bannerViewpager.setIndicatorCenter();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the tapped ad's link and title in WebInfoActivity, but only while the pager is
     * cycling.
     */
    private ADViewPager.ImageCycleViewListener imageCycleViewListener = new ADViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (bannerViewpager.isCycle()) {
                position = position - 1;
                info.getUrl();
                WebInfoActivity.actionIntent(getActivity(), info.getUrl(), info.getTitle());
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the onEvent handlers only run while the
        // fragment is resumed.
        EventBus.getDefault().register(this);
        MobclickAgent.onPageStart("InquiryFragment");
        setADInfo();
    }

    /**
     * 新建询价单后回调
     */
    public void onEvent(NewInquiryEvent event) {
        // Only a true flag triggers the same reload a pull-to-refresh does.
        if (event.isNewInquiry()) {
            onRefresh();
        }
    }

    /**
     * 接收询价单列表数据
     */
    public void onEvent(InquiryListEvent event) {
        // Cleared so the next setData sets the adapter instead of appending to the current one.
        isLoad = false;
        // With no rows the spinner is shown and the stored page is loaded first; with rows kept
        // from before, the list is only redrawn when it has no adapter, as after the view is
        // recreated.
        if (dataList.size() == 0) {
            if (mIsBind) {
                isLoad(true);
            }
            getListData();
        } else {
            if (lvInquiryList.getAdapter() == null) {
                setData();
            }
        }
    }

    private void getListData() {
        // With dataList cleared first, the size check below always takes the GetListTask branch.
        dataList.clear();
        mBannerImageViews.clear();
        infos.clear();
        if (dataList.isEmpty() || dataList.size() == 0) {
            // The stored-page read runs on mAsyncTaskThread; its result comes back through
            // mNotifyHandler, which then calls refreshInquiryList.
            mAsyncHandler.post(new GetListTask());
        } else {
            refreshInquiryList(true);
        }
    }

    /**
     * 刷新询价单列表
     */
    private void refreshInquiryList(boolean isFlag) {
        // On a user refresh the banner lists are kept because no ad request follows; otherwise
        // they are emptied so the coming ad reply does not add to old entries.
        if (!isRefresh) {
            mBannerImageViews.clear();
            infos.clear();
        }
        dataList.clear();
        // Resetting the cursor and the page count makes the next reply count as the first page,
        // which is then stored.
        mLastTime = null;
        mCurrentPage = 0;
        // isFlag only controls the full loading panel; mNotifyHandler and onRefresh pass false.
        if (isFlag) {
            if (mIsBind) {
                isLoad(true);
            }
        }
        requestInquiryList(null, mLastTime);
    }

    /**
     * 请求询价单列表数据
     */
    private void requestInquiryList(final String searchTerm, final String lastTime) {
        // With no cached login user the token is refreshed first, and the callback repeats this
        // request with the same arguments.
        if (WeipeiCache.getsLoginUser() == null) {
            requestRefreshToken(new AbstractRefreshTokenListener((BaseActivity) getActivity()) {
                @Override
                public void refreshTokenSucceed(WeipeiLoginResponse loginResponse) {
                    requestInquiryList(searchTerm, lastTime);
                }
            });
        } else {
            // Every caller passes a null searchTerm; lastTime is null for a first page and the
            // previous reply's last_time for load-more. The reply goes to a new
            // GetInquiryListListener.
            repairShopClientServiceAdapter.inquiryList(WeipeiCache.getsLoginUser().getToken(), searchTerm, lastTime, 0, PAGE_SIZE, SORT_DEFAULT, new GetInquiryListListener());
        }
    }

    /**
     * 请求广告数据
     */
    private void requestAdvertisement() {
        // Called only from GetInquiryListListener's handlers and from its own token retry below.
        repairShopClientServiceAdapter.advertisement(WeipeiCache.getsLoginUser().getToken(), new GetAdvertisementListener());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        MobclickAgent.onPageEnd("InquiryFragment");
        // Stops the banner turning while the page is hidden; setADInfo switches it back on when
        // the fragment resumes.
        bannerViewpager.setCycle(false);
        bannerViewpager.setWheel(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound views are null, so mIsBind is cleared right after to keep late
        // callbacks from touching them.
        ButterKnife.unbind(this);
        mIsBind = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the background looper; tasks still queued on mAsyncHandler are dropped.
        mAsyncTaskThread.quit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_new_inquiry:
                createNewInquiry();
                break;
            case R.id.li_inquiring:
                inquiring();
                break;
            default:
                break;
        }
    }

    /**
     * 新建询价单
     */
    private void createNewInquiry() {
        // Only the three listed application states act, and any other value leaves the tap without
        // effect. Not applied offers a dialog leading to ApplyLicenceActivity, applying shows a
        // waiting notice, and applied opens NewInquiryActivity.
        int applicationStatus = WeipeiCache.getsLoginUser().getUser().getApplication();
        if (applicationStatus == UserApplicationStatus.NOT_APPLY.getStatus()) {
            DialogUtils.notApply(getContext(), "未绑定商户,无法使用此功能",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), ApplyLicenceActivity.class);
                            startActivity(intent);
                        }
                    }, false);
        } else if (applicationStatus == UserApplicationStatus.APPLY_FOR.getStatus()) {
            DialogUtils.applyFor(getContext(), "正在申请商户绑定,无法使用该功能,请耐心等候", false);
        } else if (applicationStatus == UserApplicationStatus.ALREADY_APPLY.getStatus()) {
            Intent intent = new Intent(getActivity(), NewInquiryActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 正在询价
     */
    private void inquiring() {
        Intent intent = new Intent(getActivity().getApplicationContext(), UnderwayInquiryActivity.class);
        // Passes the server time from the latest reply, or 0 if none has arrived yet.
        intent.putExtra("currentTime", currentTime);
        startActivity(intent);
    }

    /**
     * 跳转询价单详情
     */
    @OnItemClick(R.id.lv_inquiry_list)
    public void inquiryDetail(int position) {
        // Position 1 is skipped and other positions map to adapter item position - 2, so a tap on
        // position 2 opens the first inquiry.
        if (dataList.size() > 0 && position != 1) {
            InquiryListResponse.InquiryData data = adapter.getItem(position - 2);
            InquiryDetailActivity.actionIntent(getActivity(), data.getId());
        }
    }

    /**
     * Runs on mAsyncTaskThread. It reads the cached first page and hands it to the main handler,
     * which adds it to dataList.
     */
    private class GetListTask implements Runnable {

        @Override
        public void run() {
            // Views are changed through mNotifyHandler, not from this background thread.
            mNotifyHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsBind) {
                        isLoad(true);
                    }
                }
            });
            List<InquiryListResponse.InquiryData> cachedList = new ArrayList<>();
            // A missing stored entry leaves cachedList empty, and the message is still sent so the
            // server request follows.
            String json = Preference.get("key_inquiry_list");
            if (json != null) {
                Gson gson = new Gson();
                // receipts comes from the stored page here, so setData can draw the badge before
                // the server replies.
                receipts = gson.fromJson(json, InquiryListResponse.InquiryReceipts.class);
                if (receipts != null) {
                    List<InquiryListResponse.InquiryData> datas = receipts.getData();
                    if (datas != null && datas.size() > 0) {
                        cachedList.addAll(datas);
                    }
                }
            }
            // Adding the rows to dataList, setData and the server refresh happen on mNotifyHandler,
            // not on this thread.
            mNotifyHandler.obtainMessage(LOADING, cachedList).sendToTarget();
        }
    }

    /**
     * 模块加载动画
     */
    private void isLoad(boolean isFlag) {
        // Every view change is skipped while unbound, since the bound fields are null then.
        if (mIsBind) {
            if (isFlag) {
                liLoading.setVisibility(View.VISIBLE);
                liEmpty.setVisibility(View.GONE);
            } else {
                liLoading.setVisibility(View.GONE);
                liEmpty.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.GONE);
                tvEmpty.setText("暂无询价单");
            }
        }
    }

    /**
     * Built without a looper argument, so it runs on the looper of the thread that constructs the
     * fragment.
     */
    private Handler mNotifyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            if (msg.what == LOADING) {
                result = true;
                // The stored rows are shown first; refreshInquiryList then clears them and asks
                // the server for page one, while isLoad(true) keeps the loading panel up in the
                // empty view.
                dataList.addAll((List<InquiryListResponse.InquiryData>) msg.obj);
                if (mIsBind) {
                    setData();
                    isLoad(true);
                }
                refreshInquiryList(false);
            }
            return result;
        }
    });

    private class GetInquiryListListener implements ControllerListener<InquiryListResponse> {

        @Override
        public void succeed(InquiryListResponse response) {
            // receipts and currentTime are updated even while unbound, so the badge and time
            // reflect this reply when they are next used.
            receipts = response.getReceipts();
            currentTime = response.getServer_time();
            if (mIsBind) {
                List<InquiryListResponse.InquiryData> list;
                if (receipts == null) {
                    list = new ArrayList<>();
                } else {
                    // last_time becomes the cursor the next load-more sends.
                    mLastTime = receipts.getLast_time();
                    list = receipts.getData();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Only the first page after a reset is written to the store, on the background
                    // thread, for GetListTask to show next time.
                    if (mCurrentPage == 0) {
                        mAsyncHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                String json = gson.toJson(receipts);
                                Preference.put("key_inquiry_list", json);
                            }
                        });
                    }
                    // Counted only when receipts is present; a reply without receipts leaves the
                    // count and the cursor unchanged.
                    mCurrentPage++;
                }
                // Appends, so a load-more page follows the rows already shown; for a first page
                // dataList was emptied by refreshInquiryList.
                dataList.addAll(list);
                setData();
                lvInquiryList.onRefreshComplete();
                // After a first load the ads are fetched; a pull-to-refresh or load-more skips them.
                if (!isRefresh && !isLoad) {
                    requestAdvertisement();
                }
            }
        }

        @Override
        public void fail(int reasonCode, String msg, InquiryListResponse response) {
            if (mIsBind) {
                // Releases the load-more guard and the refresh header so the user can try again;
                // ads are still requested unless this was a pull-to-refresh.
                isLoad(false);
                mIsLoadingList = false;
                showMessageByToast(msg);
                lvInquiryList.onRefreshComplete();
                if (!isRefresh) {
                    requestAdvertisement();
                }
            }
        }

        @Override
        public void occurException(Throwable throwable) {
            if (mIsBind) {
                // Same recovery as fail, with no server message to show.
                isLoad(false);
                mIsLoadingList = false;
                showMessageByToast(null);
                lvInquiryList.onRefreshComplete();
                if (!isRefresh) {
                    requestAdvertisement();
                }
            }

        }

        @Override
        public void accessTokenExpire(InquiryListResponse response) {
        }

        @Override
        public void clientTokenExpire(InquiryListResponse response) {
            // Only while bound; after the token refresh the listener below repeats the list
            // request.
            if (mIsBind) {
                requestRefreshToken(new AbstractRefreshTokenListener((BaseActivity) getActivity()) {

                    @Override
                    public void refreshTokenSucceed(WeipeiLoginResponse loginResponse) {
                        // Retries the same page from the stored cursor.
                        requestInquiryList(null, mLastTime);
                    }
                });
            }
        }
    }

    /**
     * 请求广告信息
     */
    private class GetAdvertisementListener implements ControllerListener<AdvertisementResponse> {
        @Override
        public void succeed(AdvertisementResponse response) {
            if (mIsBind) {
                // Each activity becomes an ADInfo appended to infos, then the views are built as
                // last, all, first: ads A, B, C give views C, A, B, C, A, so n ads give n + 2
                // views.
                List<Activities> activitiesList = response.getActivities();
                if (activitiesList != null && activitiesList.size() > 0) {
                    for (Activities activities : activitiesList) {
                        ADInfo adInfo = new ADInfo();
                        adInfo.setImage(activities.getImage());
                        adInfo.setTitle(activities.getTitle());
                        adInfo.setUrl(activities.getUrl());
                        infos.add(adInfo);
                    }
                    mBannerImageViews.add(ViewFactory.getImageView(getActivity().
                            getApplicationContext(), infos.get(infos.size() - 1).getImage()));
                    for (ADInfo info : infos) {
                        mBannerImageViews.add(ViewFactory.getImageView(getActivity().
                                getApplicationContext(), info.getImage()));
                    }
                    mBannerImageViews.add(ViewFactory.getImageView(getActivity().
                            getApplicationContext(), infos.get(0).getImage()));
                    setADInfo();
                } else {
                    // A missing or empty activity list hides the banner.
                    bannerLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void fail(int reasonCode, String msg, AdvertisementResponse response) {
            if (mIsBind) {
                // A failed ad request only hides the banner; the inquiry list is left as it is.
                bannerLayout.setVisibility(View.GONE);
                showMessageByToast(msg);
            }
        }

        @Override
        public void occurException(Throwable throwable) {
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
            if (mIsBind) {
                // Refreshes the token, then repeats the ad request once it succeeds.
                requestRefreshToken(new AbstractRefreshTokenListener((BaseActivity) getActivity()) {
                    @Override
                    public void refreshTokenSucceed(WeipeiLoginResponse loginResponse) {
                        requestAdvertisement();
                    }
                });
            }
        }
    }

    /**
     * Footer click handler; it goes through onLoad so the same pending-request guard applies.
     */
    private View.OnClickListener mLoadMoreOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoad();
        }
    };
}
