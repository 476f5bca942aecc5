/*
 * Pairs the new-inquiry presenter with its view. The screen pushes form values and user actions
 * into the presenter, which keeps the form state, uploads images and submits the sheet. The
 * presenter then calls the view back with uploaded images, accessory rows, reminder data, and
 * success or failure.
 */
package com.tormenix.weipeiclient.inquiry.createInquiryList;

import android.graphics.Bitmap;

import com.tormenix.weipeiClient.Domain.AccessorySub;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiClient.response.SheetReminderResponse;
import com.tormenix.weipeiclient.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface INewInquiryListContract {

    interface INewInquiryListPresenter extends IBasePresenter {

        void requestSheetReminder();

        void setReminderSheet();

        /**
         * NewInquiryListPresenter keeps these ids as they are; a zero in any of them stops
         * submission with a prompt to choose the car.
         */
        void setCarInfo(int brandId, int seriesId, int modelId);

        void setAppearanceId(int appearanceId);

        void setVinId(int vinId);

        void setNotes(String notes);

        void setAccessoriesLists(List<InquiryDetailResponse.AccessoriesList> accessoriesLists);

        void setAccessoryList(ArrayList<AccessorySub> subs, ArrayList<AccessorySub> customs);

        void restoreAccessoryList(List<UploadImageInfo.AccessoryImageInfo> rows);

        /**
         * In NewInquiryListPresenter, an inquirySheetId of 0 creates a new sheet; any other value
         * updates that sheet.
         */
        void requestInquiryList(UploadImageInfo.ImageLoad imageLoad, int inquirySheetId);

        void gotoAddAccessory();

        void gotoChoseCarInfo();

        void saveImage(UploadImageInfo.ImageViewTag imageViewTag, Bitmap bitmap);

        void deleteAccessory(UploadImageInfo.AccessoryImageInfo accessoryImageInfo, UploadImageInfo.ImageLoad imageLoad);

        /**
         * Brings the accessory rows in imageLoad in line with the presenter's chosen accessories.
         */
        void setAccessoryToAdapter(UploadImageInfo.ImageLoad imageLoad);
    }

    interface INewInquiryListView {

        void setAppearanceImage(UploadImageInfo.ImageInfo imageInfo, Bitmap bitmap);

        void setVinImage(UploadImageInfo.ImageInfo imageInfo, Bitmap bitmap);

        void setAccessoryImage(UploadImageInfo.ImageInfo imageInfo, UploadImageInfo.ImageViewTag imageViewTag);

        void setDataToAdapter(UploadImageInfo.ImageLoad imageLoad);

        void setAccessoryImages(ArrayList<UploadImageInfo.AccessoryImageInfo> accessoryImageInfos);

        void setSheetReminderAnimator(int listSize);

        void setSheetReminderData(List<SheetReminderResponse.RemindersList> remindList);

        void showLoadSuccess();

        void showLoadFailToast(String msg);
    }
}
