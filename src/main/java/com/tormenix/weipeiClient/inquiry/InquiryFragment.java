/*
 * Shows the user's inquiry list under a header that holds an ad banner, shortcuts to new and
 * ongoing inquiries, and a badge with the in-progress count. On an InquiryListEvent with nothing
 * loaded, a background HandlerThread reads the last cached first page from Preference and hands it
 * to mNotifyHandler on the UI thread, which shows it and then asks the server for a fresh first
 * page. GetInquiryListListener appends each page, advances mLastTime as the paging cursor, writes
 * the first page back to Preference, and then requests ads, which GetAdvertisementListener turns
 * into banner images. Pull down restarts from the first page and pull up fetches the rows after
 * mLastTime, while mIsBind keeps late callbacks off destroyed views.
 */
package com.tormenix.weipeiclient.inquiry;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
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
import butterknife.OnItemClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.entity.ADInfo;
import com.weipei.library.status.UserApplicationStatus;
import com.weipei.library.utils.DateUtils;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.DisplayUtils;
import com.weipei.library.utils.Preference;
import com.weipei.library.widget.ADViewPager;
import com.weipei.library.widget.HeaderListView;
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
import com.tormenix.weipeiclient.event.InquiryListEvent;
import com.tormenix.weipeiclient.event.NewInquiryEvent;
import com.tormenix.weipeiclient.inquiry.adapter.InquiryListAdapter;
import com.tormenix.weipeiclient.inquiryDetail.InquiryDetailActivity;
import com.tormenix.weipeiclient.user.ApplyLicenceActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InquiryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    @Bind(R.id.et_search)
    EditText mSearch;
    @Bind(R.id.lv_enquiry_list)
    HeaderListView lvEnquiryList;
    @Bind(R.id.lv_search_result)
    ListView lvSearchResult;
    @Bind(R.id.fl_search)
    FrameLayout flSearch;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    /**
     * Rows shown by the list; refreshInquiryList and getListData clear it, and setData hands this
     * same list to the adapter each time.
     */
    private final ArrayList<InquiryListResponse.InquiryData> inquiryDataList = new ArrayList<>();
    private static final int LOADING = 0;
    /**
     * Background thread for reading and writing the Preference cache; initData starts it in
     * onCreate and onDestroy quits it, so mAsyncHandler only works between those two calls.
     */
    private HandlerThread mAsyncTaskThread = new HandlerThread("inquiryFragment", 5);
    private Handler mAsyncHandler;
    private InquiryListAdapter adapter;
    ImageView ivInquiring;
    ImageView ivNewInquiry;
    LinearLayout liHeader;
    FrameLayout bannerLayout;
    TextView tvNewInquiry;
    LinearLayout liViewInterval;
    TextView tvInquiring;
    LinearLayout liNewInquiry;
    LinearLayout liInquiring;
    @Bind(R.id.li_empty_view)
    LinearLayout liEmptyView;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    private InquiryListResponse.InquiryReceipts inquiryReceipts;
    public static final String CURRENT_TIME = "current_time";
    /**
     * Rows asked for per request, sent with every inquiryList call.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Pages received since the last reset; 0 means the next successful response is a first page,
     * which is the only page written to the cache.
     */
    private int mCurrentPage;
    private static final String SORT_DEFAULT = "DESC";
    private List<RoundImageView> mBannerImageViews = new ArrayList<>();
    private List<ADInfo> infos = new ArrayList<>();
    private static final int STATUS = 0;
    /**
     * Paging cursor: null asks for the newest rows, otherwise it holds the converted last_time of
     * the newest page received, and pull up sends it to get the rows after it.
     */
    private String mLastTime;
    /**
     * Server time from the latest list response, passed to the adapter and to
     * UnderwayInquiryActivity; it is 0 before any response arrives.
     */
    private long currentTime;
    private BadgeView mBadgeView;
    /**
     * True from onCreateView until onDestroyView; network and handler callbacks check it before
     * touching any bound view.
     */
    private boolean mIsBind;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first and the flag is then cleared, so any callback arriving
        // afterwards skips its view updates.
        ButterKnife.unbind(this);
        mIsBind = false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        isNewLoad = true;
        // Resets the cursor and clears the list, then requests the newest page without switching
        // to the loading view.
        refreshInquiryList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        isNewLoad = false;
        // Sends the current cursor so the server returns the rows that follow it; succeed appends
        // them to the rows already shown.
        requestInquiryList(null, mLastTime, STATUS);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the looper drops any cache read or write still queued on mAsyncHandler.
        mAsyncTaskThread.quit();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void initData() {
        // The thread must be started first, because getLooper returns null for a thread that is
        // not alive.
        mAsyncTaskThread.start();
        mAsyncHandler = new Handler(mAsyncTaskThread.getLooper());
        // The adapter is created once per fragment instance and outlives view recreation; setData
        // reattaches it to each new list view.
        adapter = new InquiryListAdapter(getActivity().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inquiry, null);
        ButterKnife.bind(this, view);
        initView();
        // From here on, async callbacks may update the views bound above.
        mIsBind = true;
        isNewLoad = true;
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InquiryFragment");
        // Registered only between onResume and onPause, so list and new-inquiry events are handled
        // only while the page is in the foreground.
        EventBus.getDefault().register(this);
    }

    /**
     * A new-inquiry event reloads the newest page from the first page, without the loading view.
     */
    public void onEvent(NewInquiryEvent event) {
        if (event.isNewInquiry()) {
            refreshInquiryList(false);
        }
    }

    /**
     * With no rows yet, the cache is loaded and then the network is asked. When rows exist but the
     * list has no adapter, as after the view is recreated, the existing rows are only rebound and
     * no request is made.
     */
    public void onEvent(InquiryListEvent event) {
        if (inquiryDataList.size() == 0) {
            if (mIsBind) {
                isLoad(true);
            }
            isNewLoad = true;
            getListData();
        } else if (lvEnquiryList.getAdapter() == null) {
            isNewLoad = true;
            setData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InquiryFragment");
        EventBus.getDefault().unregister(this);
    }

    private void getListData() {
        inquiryDataList.clear();
        mBannerImageViews.clear();
        if (null == inquiryDataList || inquiryDataList.isEmpty()) {
            // GetListTask reads and parses the cached JSON on mAsyncTaskThread rather than on the
            // UI thread.
            mAsyncHandler.post(new GetListTask());
        } else {
            refreshInquiryList(true);
        }
    }

    /**
     * Built with no Looper, so it binds to the thread that constructs the fragment, normally the
     * main thread. GetListTask reads the cache on the background thread and sends LOADING here
     * with the cached rows, so the list changes, setData and the other view work run on the UI
     * thread.
     */
    private Handler mNotifyHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = true;
            switch (msg.what) {
                case LOADING:
                    if (msg.obj != null) {
                        // Cached rows are added only when GetListTask found some; a null obj
                        // leaves the list as it is.
                        inquiryDataList.addAll((List<InquiryListResponse.InquiryData>) msg.obj);
                    }
                    isNewLoad = true;
                    if (mIsBind) {
                        setData();
                        isLoad(true);
                    }
                    // After the cached rows are shown, the cursor is reset and the live first page
                    // is requested; its rows replace the cached ones when succeed calls setData
                    // again.
                    refreshInquiryList(false);
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }
    });

    /**
     * Resets paging so the next response counts as a first page: mCurrentPage 0 makes it cacheable
     * and a null mLastTime asks for the newest rows. The loading view is shown only when asked for
     * and the view is bound.
     */
    private void refreshInquiryList(boolean isNeedLoading) {
        mCurrentPage = 0;
        mLastTime = null;
        inquiryDataList.clear();
        mBannerImageViews.clear();
        if (isNeedLoading && mIsBind) {
            isLoad(true);
        }
        requestInquiryList(null, null, STATUS);
    }

    private boolean isNewLoad = false;

    /**
     * Every call here passes a null search and STATUS 0, with PAGE_SIZE rows sorted DESC; the
     * token comes from the cached login user.
     */
    private void requestInquiryList(String search, String lastTime, int status) {
        repairShopClientServiceAdapter.inquiryList(WeipeiCache.getsLoginUser().getToken(), search, lastTime, status,
                PAGE_SIZE, SORT_DEFAULT, new GetInquiryListListener());
    }

    private void requestAdvertisement() {
        repairShopClientServiceAdapter.advertisement(WeipeiCache.getsLoginUser().getToken(),
                new GetAdvertisementListener());
    }

    /**
     * Pushes the server time and rows to the adapter and reattaches it, then sizes the list to its
     * children's full height. The badge is hidden for a count of 0, otherwise it shows the
     * formatted count; when inquiryReceipts is null, the badge keeps its last state.
     */
    private void setData() {
        adapter.setCurrentTime(currentTime);
        adapter.setData(inquiryDataList);
        lvEnquiryList.setAdapter(adapter);
        DisplayUtils.setListViewHeightBasedOnListChildren(lvEnquiryList);
        if (inquiryReceipts != null) {
            int mInquiringCount = inquiryReceipts.getTotalInquiring();
            if (mInquiringCount == 0) {
                mBadgeView.hide();
            } else {
                mBadgeView.setText(DisplayFormat.formatCount(mInquiringCount));
                mBadgeView.show();
            }
        }
    }

    /**
     * The banner is shown only when both image views and ad infos exist; for a new fragment both
     * lists are empty, so the call from initView hides the banner until ads arrive.
     */
    private void setADInfo() {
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

    ADViewPager mViewPager;


    @OnItemClick(R.id.lv_enquiry_list)
    protected void gotoInquiryDetail(int position) {
        // Position counts the header view added in initView as row 0, so the adapter index is one
        // less; a tap on the header itself gives -1 and is ignored.
        if (position < 1) {
            return;
        }
        InquiryListResponse.InquiryData inquiryData = adapter.getItem(position - 1);
        Intent intent = new Intent(getActivity().getApplicationContext(), InquiryDetailActivity.class);
        intent.putExtra("inquiry_sheet_id", inquiryData.getId());
        startActivity(intent);
    }

    /**
     * Acts on the merchant application status: not applied shows a dialog whose button opens
     * ApplyLicenceActivity, applying shows an information dialog, and already applied opens
     * NewInquiryActivity. Any other status does nothing.
     */
    protected void gotoCreateNewInquiry(View view) {
        int applicationStatus = WeipeiCache.getsLoginUser().getUser().getApplication();
        if (applicationStatus == UserApplicationStatus.NOT_APPLY.getStatus()) {
            DialogUtils.notApply(getContext(),
                    "\u672a\u7ed1\u5b9a\u5546\u6237,\u65e0\u6cd5\u4f7f\u7528\u6b64\u529f\u80fd", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), ApplyLicenceActivity.class);
                            startActivity(intent);
                        }
                    }, false);
        } else if (applicationStatus == UserApplicationStatus.APPLY_FOR.getStatus()) {
            DialogUtils.applyFor(getContext(),
                    "\u6b63\u5728\u7533\u8bf7\u5546\u6237\u7ed1\u5b9a,\u65e0\u6cd5\u4f7f\u7528\u8be5\u529f\u80fd,\u8bf7\u8010\u5fc3\u7b49\u5019", false);
        } else if (applicationStatus == UserApplicationStatus.ALREADY_APPLY.getStatus()) {
            Intent intent = new Intent(getActivity().getApplicationContext(), NewInquiryActivity.class);
            startActivity(intent);
        }
    }

    public void inquiring() {
        Intent intent = new Intent(getActivity().getApplicationContext(), UnderwayInquiryActivity.class);
        // Carries the server time from the last list response, or 0 if none has arrived yet.
        intent.putExtra("currentTime", currentTime);
        startActivity(intent);

    }


    private void initView() {
        View headView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.header_inquiry_list, null);
        liHeader = (LinearLayout) headView.findViewById(R.id.li_header);
        bannerLayout = (FrameLayout) headView.findViewById(R.id.banner_layout);
        mViewPager = (ADViewPager) headView.findViewById(R.id.banner_viewpager);
        ivInquiring = (ImageView) headView.findViewById(R.id.iv_inquiring);
        liNewInquiry = (LinearLayout) headView.findViewById(R.id.li_new_inquiry);
        ivNewInquiry = (ImageView) headView.findViewById(R.id.iv_new_inquiry);
        tvNewInquiry = (TextView) headView.findViewById(R.id.tv_new_inquiry);
        tvInquiring = (TextView) headView.findViewById(R.id.tv_inquiring);
        liInquiring = (LinearLayout) headView.findViewById(R.id.li_inquiring);
        // The header becomes list row 0, which shifts every item position by one;
        // gotoInquiryDetail relies on this.
        lvEnquiryList.addHeaderView(headView);
        liInquiring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inquiring();
            }
        });
        lvEnquiryList.setSelection(130);
        liEmptyView.setGravity(Gravity.CENTER);
        // The list shows liEmptyView instead of rows whenever its adapter has no items.
        lvEnquiryList.setEmptyView(liEmptyView);
        tvEmpty.setText("暂无询价单");

        setADInfo();
        flSearch.setVisibility(View.GONE);
        // Screen width in pixels; a 1080 px width gives (1080 - 16) * 100 / 359 ≈ 296.4, which the
        // int cast below turns into a banner height of 296.
        int ch = getActivity().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // banner height follows the 359:100 aspect ratio of the ad images
        float height = (ch - 16) * 100 / 359.0F;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = (int) height;
        mViewPager.setLayoutParams(lp);
        // The badge is attached to the ongoing-inquiry icon and starts with no text; setData later
        // sets its count and shows or hides it.
        mBadgeView = new BadgeView(getActivity().getApplicationContext(), ivInquiring);
        mBadgeView.setTextSize(12.0F);
        mBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2pix(getActivity().getApplicationContext(), 16.0F));
        mBadgeView.setLayoutParams(layoutParams);

    }

    /**
     * Taps open the ad's url and title in WebInfoActivity only while the pager is cycling, which
     * setADInfo turns on whenever it shows the banner.
     */
    private ADViewPager.ImageCycleViewListener imageCycleViewListener = new ADViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (mViewPager.isCycle()) {
                position = position - 1;
                String url = info.getUrl();
                WebInfoActivity.actionIntent(getActivity(), info.getUrl(), info.getTitle());
            }
        }
    };

    /**
     * true shows the loading block and hides the empty block; false hides loading and shows the
     * empty block without its image. Nothing happens once the view is unbound.
     */
    private void isLoad(boolean isLoad) {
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

    /**
     * Receives the inquiryList responses; every outcome handled while bound, success or failure,
     * ends with an ad request, so the banner loads even when the list fails.
     */
    private class GetInquiryListListener implements ControllerListener<InquiryListResponse> {

        @Override
        public void fail(int resultCode, String desc, InquiryListResponse response) {
            if (mIsBind) {
                // Failure leaves the empty block visible and shows the server's description as a
                // toast.
                isLoad(false);
                showMessageByToast(desc);
                requestAdvertisement();
            }
        }

        @Override
        public void occurException(Throwable e) {
            if (mIsBind) {
                isLoad(false);
                showMessageByToast(null);
                requestAdvertisement();

            }
        }

        @Override
        public void clientTokenExpire(InquiryListResponse response) {
            if (mIsBind) {
                // The token is refreshed only while the view is bound; a refresh for an unbound
                // fragment is never started.
                requestRefreshToken(new AbstractRefreshTokenListener(((BaseActivity) getActivity())) {
                    @Override
                    public void refreshTokenSucceed(WeipeiLoginResponse response) {
                        // After a token refresh, the request repeats with the current cursor, so
                        // a first page stays a first page and a later page is not re-appended.
                        requestInquiryList(null, mLastTime, STATUS);
                    }
                });
            }
        }


        @Override
        public void succeed(InquiryListResponse inquiryListResponse) {
            inquiryReceipts = inquiryListResponse.getReceipts();
            // This is read before mCurrentPage is incremented, so it describes the page just
            // received. After a refresh, 0 gives true and then becomes 1; a following pull up sees
            // 1 and is not cached.
            boolean isFirstPage = mCurrentPage == 0;
            // The server time is updated even when the view is gone, so later screens still get
            // the latest value.
            currentTime = inquiryListResponse.getServer_time();
            if (mIsBind) {
                if (inquiryReceipts != null) {
                    List<InquiryListResponse.InquiryData> inquiryDatas = inquiryReceipts.getData();
                    if (null != inquiryDatas && !inquiryDatas.isEmpty()) {
                        inquiryDataList.addAll(inquiryDatas);
                        // The new cursor is last_time parsed with the given pattern and turned
                        // into a string; it changes only when the page has rows.
                        mLastTime = String.valueOf(DateUtils.getTime(inquiryReceipts.getLast_time(), "yyyy-MM-dd HH:mm:ss"));
                        DateUtils.getTime(inquiryReceipts.getLast_time(), "yyyy-MM-dd HH:mm:ss");
                        mCurrentPage++;
                    } else {
                        // An empty page shows the empty block and leaves both mCurrentPage and the
                        // cursor unchanged, so another pull up repeats the same request.
                        isLoad(false);
                    }
                }
                // setData runs for empty pages too, so the badge still follows the receipts'
                // in-progress count.
                setData();
                // The receipts go to Preference only for the first page. The write runs on
                // mAsyncTaskThread so that Gson serialization stays off the UI thread.
                if (isFirstPage) {
                    mAsyncHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            String quotedList = gson.toJson(inquiryReceipts);
                            Preference.put("key_inquiry_list", quotedList);
                        }
                    });
                }
                // Ads are re-requested after every list page while bound, including pull-up pages.
                requestAdvertisement();
            }
        }


        @Override
        public void accessTokenExpire(InquiryListResponse bean) {

        }

    }

    private class GetListTask implements Runnable {

        /**
         * Runs on mAsyncTaskThread; the loading view is posted to the UI thread before the cache
         * is read.
         */
        @Override
        public void run() {
            mNotifyHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsBind) {
                        isLoad(true);
                    }
                }
            });
            List<InquiryListResponse.InquiryData> cachedDatas = null;
            String quotedList = Preference.get("key_inquiry_list");
            if (quotedList != null) {
                Gson gson = new Gson();
                // Assigning the cached receipts lets setData show the cached in-progress count on
                // the badge before the live response arrives.
                inquiryReceipts = gson.fromJson(quotedList, InquiryListResponse.InquiryReceipts.class);
                if (inquiryReceipts != null) {
                    List<InquiryListResponse.InquiryData> inquiryDatas = inquiryReceipts.getData();
                    if (null != inquiryDatas) {
                        cachedDatas = inquiryDatas;
                    }
                }
            }
            // Sends null when there is no cached JSON or no rows in it, so the handler adds
            // nothing and still requests the live page.
            mNotifyHandler.obtainMessage(LOADING, cachedDatas).sendToTarget();
        }
    }

    private class GetAdvertisementListener implements ControllerListener<AdvertisementResponse> {

        /**
         * Any failure hides the banner area and shows the server's description as a toast.
         */
        @Override
        public void fail(int resultCode, String desc, AdvertisementResponse response) {
            if (mIsBind) {
                bannerLayout.setVisibility(View.GONE);
                showMessageByToast(desc);
            }
        }

        @Override
        public void occurException(Throwable e) {
            if (mIsBind) {
                bannerLayout.setVisibility(View.GONE);
                showMessageByToast(null);
            }
        }

        @Override
        public void clientTokenExpire(AdvertisementResponse response) {
            if (mIsBind) {
                // After the token is refreshed, the ad request is sent again from the start.
                requestRefreshToken(new AbstractRefreshTokenListener(((BaseActivity) getActivity())) {
                    @Override
                    public void refreshTokenSucceed(WeipeiLoginResponse response) {
                        requestAdvertisement();
                    }
                });
            }
        }

        @Override
        public void accessTokenExpire(AdvertisementResponse response) {

        }


        /**
         * A null or empty activity list hides the banner but keeps the infos and image views from
         * an earlier response.
         */
        @Override
        public void succeed(AdvertisementResponse advertisementResponse) {
            if (mIsBind) {
                List<Activities> activities = advertisementResponse.getActivities();
                if (activities != null && activities.size() > 0) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    infos.clear();
                    mBannerImageViews.clear();
                    for (Activities activity : activities) {
                        ADInfo adInfo = new ADInfo();
                        adInfo.setImage(activity.getImage());
                        adInfo.setTitle(activity.getTitle());
                        adInfo.setUrl(activity.getUrl());
                        infos.add(adInfo);
                    }
                    // the last and first images wrap the list so the pager can cycle
                    mBannerImageViews.add(ViewFactory.getImageView(getActivity().getApplicationContext(), infos.get(infos.size() - 1).getImage()));
                    // With ads A, B, C, the image views end up as C, A, B, C, A, which is five
                    // views for three infos.
                    for (ADInfo adInfo : infos) {
                        mBannerImageViews.add(ViewFactory.getImageView(getActivity().getApplicationContext(), adInfo.getImage()));
                    }
                    mBannerImageViews.add(ViewFactory.getImageView(getActivity().getApplicationContext(), infos.get(0).getImage()));
                    // Both lists are now non-empty, so setADInfo shows the banner with cycling
                    // turned on.
                    setADInfo();
                } else {
                    bannerLayout.setVisibility(View.GONE);
                }
            }
        }

    }
}
