/*
 * Defines the contract between the inquiry detail screen and its presenter. The presenter is given
 * a sheet id, requests the sheet, then pushes values and list data into the view. The view reports
 * user actions back as a checked radio id, a list position or a clicked view id.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail;

import android.support.v7.widget.RecyclerView;

import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiclient.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface IInquiryDetailContract {

    interface IInquiryDetailPresenter extends IBasePresenter {

        /**
         * Must be called before requestInquiryDetail or requestCloseInquiry, since both send the
         * stored id.
         */
        void setInquirySheetId(int inquirySheetId);

        void requestInquiryDetail();

        /**
         * Takes the id of the checked radio button; the presenter remembers it for later reloads.
         */
        void setListData(int checkedRadioId);

        /**
         * The position indexes the quoted list last passed to setQuotedListData.
         */
        void gotoQuotedDetail(int position);

        /**
         * The position indexes the viewer list last passed to setViewerListData.
         */
        void gotoContactDetail(int position);

        void gotoUpdateInquiry();

        void requestCloseInquiry();

        /**
         * The clicked image view's id picks the appearance image for the car photo view and the
         * vin image otherwise.
         */
        void gotoBrowser(int viewId);
    }

    interface IInquiryDetailView {

        void setQuotedListData(List<InquiryDetailResponse.QuotedList> quotedLists);

        void setViewerListData(List<InquiryDetailResponse.ViewerList> viewerLists);

        void setAccessoryListData(List<InquiryDetailResponse.AccessoriesList> accessoriesLists);

        void setEmptyAdapter(RecyclerView.Adapter adapter);

        /**
         * The presenter passes titles one per line, each followed by a newline, plus only the
         * non-empty image urls.
         */
        void setAccessories(CharSequence accessoryNum, StringBuilder accessoryTitles, ArrayList<String> imageList);

        void setBrandAndSeries(String brand, String series, String carModel);

        void setCarImages(String appearance, String vin);

        void setRepairShopAccountAvatar(String avatar);

        void setComments(CharSequence remarks);

        void showUpdateInquiryBtn();

        void hideUpdateInquiryBtn();

        void showInquiryNotes(String notes);

        void hideInquiryNotes();

        void showCloseBtn();

        void hideCloseBtn();

        void setExpireDesc(CharSequence expireDesc);

        void hideEmptyView();

        /**
         * The presenter calls this with the server time before any other value of a load.
         */
        void setCurrentTime(long currentTime);

        void showActivityPopupWindow(String lotteryUrl);

        void showLoadSuccess();

        void showLoadFailToast(String message);
    }
}
