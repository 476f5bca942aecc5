/*
 * Pairs a presenter that handles list loading, paging and navigation with a view that only renders
 * what it is told, including the inquiring-count badge, bind prompts and footer state.
 */
package com.tormenix.weipeiclient.inquiry.inquiryList;

import com.weipei.library.common.IAdvertisementContract;
import com.tormenix.weipeiClient.response.InquiryListResponse;
import com.tormenix.weipeiclient.base.IBasePresenter;

import java.util.List;

public interface IInquiryListContract {

    interface IInquiryListPresenter extends IBasePresenter {

        void setInquiryListStatus(int status);

        void requestInquiryListFromCache();

        void refreshInquiryList();

        void loadMore();

        void gotoCheckInquiryDetail(int inquirySheetId);

        void createNewInquiry();

        void gotoApplyLicence();

        void gotoInquiringList();

        void gotoSearch();
    }

    interface IInquiryListView extends IAdvertisementContract.IAdvertisementView {

        void showInquiringCountBadgeView(int count);

        /**
         * InquiryListPresenter checks this to rebind its kept data when the screen comes back
         * without an adapter.
         */
        boolean isAdapterNull();

        void showBindPromptDialog(String promptMsg);

        void showBindingPromptDialog(String promptMsg);

        void setInquiryListToAdapter(List<InquiryListResponse.InquiryData> inquiryList);

        void setCurrentTime(long currentTime);

        void addFooterView();

        void removeFooterView();

        /**
         * A positive count lets a failed later page show inline fail text instead of a toast.
         */
        int getFooterViewsCount();

        void showLoadFailText();

        void showLoadSuccess();

        void showLoadFailToast(String failInfo);

        void showLoadingView();

        void hideLoadingView();
    }
}
