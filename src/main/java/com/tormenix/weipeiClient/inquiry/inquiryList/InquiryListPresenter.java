/*
 * Loads an inquiry list filtered by status, showing the first page cached in Preference before
 * refreshing from the server, then paging onward with the last_time cursor each response returns.
 * Results collect in dataList, which is cleared only when the page counter is zero, so a refresh
 * replaces the list and loadMore appends. A footer marks that another page may exist. Token expiry
 * renews credentials and reissues the same request with the cursor unchanged; other failures
 * become inline fail text or a toast.
 */
package com.tormenix.weipeiclient.inquiry.inquiryList;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.weipei.library.status.UserApplicationStatus;
import com.weipei.library.utils.Preference;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.response.InquiryListResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.base.AbstractPresenterRefreshTokenListener;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.inquiry.SearchInquiryActivity;
import com.tormenix.weipeiclient.inquiry.UnderwayInquiryActivity;
import com.tormenix.weipeiclient.inquiry.createInquiryList.NewInquiryActivity;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.InquiryDetailActivity;
import com.tormenix.weipeiclient.user.ApplyLicenceActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 询价列表presenter：缓存的第一页先显示，再从服务器刷新，按last_time分页
 */
public class InquiryListPresenter implements IInquiryListContract.IInquiryListPresenter {
    private static final int PAGE_SIZE = 20;
    private static final String SORT_DEFAULT = "DESC";
    private static final String KEY_INQUIRY_LIST = "key_inquiry_list";

    private Activity activity;
    private IInquiryListContract.IInquiryListView view;
    private IRepairShopClientServiceAdapter repairShopClientServiceAdapter;
    /**
     * Holds every page loaded since the last refresh; the view is given this same list each time.
     */
    private final List<InquiryListResponse.InquiryData> dataList = new ArrayList<>();
    /**
     * Sent as the status filter on every request, so it should be set before loading starts.
     */
    private int status;
    /**
     * Cursor from the last successful response; null asks for the first page.
     */
    private String mLastTime;
    /**
     * Counts successful pages since the last refresh; zero means the next success replaces
     * dataList and is written to the cache.
     */
    private int mCurrentPage;
    /**
     * Server time from the latest response, passed on to the underway inquiry screen.
     */
    private long currentTime;

    public InquiryListPresenter(Activity activity, IInquiryListContract.IInquiryListView view) {
        this.activity = activity;
        this.view = view;
        repairShopClientServiceAdapter = WeipeiClientServiceFactory.getInstance().getRepairShopClientService();
    }

    @Override
    public void setInquiryListStatus(int status) {
        this.status = status;
    }

    /**
     * 第一次先显示缓存的第一页再刷新，之后只在列表失去适配器时重新设置
     */
    @Override
    public void requestInquiryListFromCache() {
        // Only an empty list reads the cache; a null or empty stored page skips straight to the
        // refresh, which runs either way.
        if (dataList.size() == 0) {
            String json = Preference.get(KEY_INQUIRY_LIST);
            if (json != null) {
                InquiryListResponse.InquiryReceipts receipts = new Gson().fromJson(json, InquiryListResponse.InquiryReceipts.class);
                if (receipts != null && receipts.getData() != null && receipts.getData().size() > 0) {
                    dataList.addAll(receipts.getData());
                    view.setInquiryListToAdapter(dataList);
                    view.showInquiringCountBadgeView(receipts.getTotalInquiring());
                }
            }
            refreshInquiryList();
        } else if (view.isAdapterNull()) {
            view.setInquiryListToAdapter(dataList);
        }
    }

    @Override
    public void refreshInquiryList() {
        // Clearing the cursor and counter makes the next success replace the list instead of
        // appending to it.
        mLastTime = null;
        mCurrentPage = 0;
        requestInquiryList();
    }

    @Override
    public void loadMore() {
        // Continues from the cursor of the last success; the counter is not reset, so results
        // append.
        requestInquiryList();
    }

    private void requestInquiryList() {
        // Every page request shares the same filter, size and sort; only the cursor changes
        // between calls.
        repairShopClientServiceAdapter.inquiryList(WeipeiCache.getsLoginUser().getToken(), null, mLastTime, status,
                PAGE_SIZE, SORT_DEFAULT, new GetInquiryListListener());
    }

    @Override
    public void gotoCheckInquiryDetail(int inquirySheetId) {
        InquiryDetailActivity.actionIntent(activity, inquirySheetId);
    }

    /**
     * 只有已绑定商户才能新建询价
     */
    @Override
    public void createNewInquiry() {
        // Only ALREADY_APPLY opens the new inquiry screen; a status matching none of the three
        // does nothing.
        int applicationStatus = WeipeiCache.getsLoginUser().getUser().getApplication();
        if (applicationStatus == UserApplicationStatus.NOT_APPLY.getStatus()) {
            view.showBindPromptDialog("未绑定商户,无法使用此功能");
        } else if (applicationStatus == UserApplicationStatus.APPLY_FOR.getStatus()) {
            view.showBindingPromptDialog("正在申请商户绑定,无法使用该功能,请耐心等候");
        } else if (applicationStatus == UserApplicationStatus.ALREADY_APPLY.getStatus()) {
            activity.startActivity(new Intent(activity, NewInquiryActivity.class));
        }
    }

    @Override
    public void gotoApplyLicence() {
        activity.startActivity(new Intent(activity, ApplyLicenceActivity.class));
    }

    @Override
    public void gotoInquiringList() {
        Intent intent = new Intent(activity, UnderwayInquiryActivity.class);
        // Carries the server time from the last response, or 0 before any request has succeeded.
        intent.putExtra("currentTime", currentTime);
        activity.startActivity(intent);
    }

    @Override
    public void gotoSearch() {
        activity.startActivity(new Intent(activity, SearchInquiryActivity.class));
    }

    private void showRequestFail(String msg) {
        // Ends the loading state before the failure is reported either way.
        view.showLoadSuccess();
        // Example: after one full page (counter 1, footer present) a failed loadMore shows inline
        // fail text; a failed refresh or first load (counter 0) shows a toast, with a null message
        // on exceptions.
        if (mCurrentPage != 0 && view.getFooterViewsCount() > 0) {
            view.showLoadFailText();
        } else {
            view.showLoadFailToast(msg);
        }
    }

    private class GetInquiryListListener implements ControllerListener<InquiryListResponse> {
        @Override
        public void succeed(InquiryListResponse response) {
            InquiryListResponse.InquiryReceipts receipts = response.getReceipts();
            // The server time is taken before receipts are checked, so even a response without
            // receipts updates it.
            currentTime = response.getServer_time();
            view.setCurrentTime(currentTime);
            List<InquiryListResponse.InquiryData> list = new ArrayList<>();
            if (receipts != null) {
                // The cursor moves only when receipts exist; otherwise the next loadMore repeats
                // the old cursor.
                mLastTime = receipts.getLast_time();
                if (receipts.getData() != null) {
                    list = receipts.getData();
                }
                // 只缓存第一页
                if (mCurrentPage == 0) {
                    // Stores the whole receipts object so requestInquiryListFromCache can read it
                    // back as InquiryReceipts, badge count included.
                    Preference.put(KEY_INQUIRY_LIST, new Gson().toJson(receipts));
                }
                view.showInquiringCountBadgeView(receipts.getTotalInquiring());
            }
            // Example: a refresh yields 20 items, so the list is cleared, then holds 20, the
            // counter becomes 1 and the footer is added; a following page of 7 appends to 27 and
            // removes the footer.
            if (mCurrentPage == 0) {
                dataList.clear();
            }
            mCurrentPage++;
            dataList.addAll(list);
            view.setInquiryListToAdapter(dataList);
            // 满一页才可能有下一页
            if (list.size() == PAGE_SIZE) {
                view.addFooterView();
            } else {
                view.removeFooterView();
            }
            view.showLoadSuccess();
        }

        @Override
        public void fail(int code, String message, InquiryListResponse response) {
            showRequestFail(message);
        }

        @Override
        public void occurException(Throwable throwable) {
            showRequestFail(null);
        }

        @Override
        public void accessTokenExpire(InquiryListResponse response) {
            // Renews the login, then reissues the request with the cursor and counter untouched,
            // so the same page is fetched again.
            AbstractPresenterRefreshTokenListener.renewLogin(activity, new Runnable() {
                @Override
                public void run() {
                    requestInquiryList();
                }
            });
        }

        @Override
        public void clientTokenExpire(InquiryListResponse response) {
            // Exchanges the cached refresh token for a new token and retries the same page on
            // success; other outcomes are left to RefreshTokenListener.
            repairShopClientServiceAdapter.getToken(WeipeiCache.getRefreshToken(), new RefreshTokenListener(activity) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestInquiryList();
                }
            });
        }
    }
}
