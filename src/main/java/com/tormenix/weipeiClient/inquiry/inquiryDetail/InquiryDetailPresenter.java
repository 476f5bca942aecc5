/*
 * Loads one inquiry sheet with the logged-in user's token and renders it into the view. The
 * response's server time and profile are stored first, because setData and the list methods read
 * both. setData decides button visibility, expiry text, images and the three lists. Closing a
 * sheet goes through a second request whose success rewrites the expiry text. In both listeners,
 * an expired access token renews the login, and an expired client token is refreshed; each then
 * re-sends the same request.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail;

import android.app.Activity;
import android.content.Intent;

import com.weipei.library.utils.DateUtils;
import com.tormenix.weipeiClient.Domain.status.LoginRole;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.param.CloseInquiryParam;
import com.tormenix.weipeiClient.response.CloseInquirySheetResponse;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.AbstractPresenterRefreshTokenListener;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.conversation.ContactDetailActivity;
import com.tormenix.weipeiclient.inquiry.createInquiryList.NewInquiryActivity;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter.EmptyAdapter;
import com.tormenix.weipeiclient.inquiryDetail.ImageBrowserActivity;
import com.tormenix.weipeiclient.quoteDetail.QuoteDetailActivity;
import com.tormenix.weipeiclient.status.RequestInquiryListStatus;
import com.tormenix.weipeiclient.utils.SetTextColorUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 询价详情presenter：请求询价单并交给view显示，三个列表、修改、结束询价和图片浏览
 */
public class InquiryDetailPresenter implements IInquiryDetailContract.IInquiryDetailPresenter {
    private Activity activity;
    private IInquiryDetailContract.IInquiryDetailView view;
    private IRepairShopClientServiceAdapter repairShopClientServiceAdapter;

    private int inquirySheetId;
    /**
     * Server time from the latest response; every date text is formatted against it rather than
     * the device clock.
     */
    private long currentTime;
    /**
     * Defaults to the quoted tab, is updated by setListData and is reused when a reload shows no
     * accessories.
     */
    private int currentChecked = R.id.rb_quoted_price;
    /**
     * Survives reloads, so the activity popup is shown at most once per presenter.
     */
    private boolean isActivityShown;
    private InquiryDetailResponse.ProfileEntity profileEntity;
    /**
     * The lists start empty, so setListData called before the first response shows empty adapters
     * instead of failing on null.
     */
    private List<InquiryDetailResponse.QuotedList> quotedLists = new ArrayList<>();
    private List<InquiryDetailResponse.ViewerList> viewerLists = new ArrayList<>();
    private List<InquiryDetailResponse.AccessoriesList> accessoriesLists = new ArrayList<>();
    /**
     * 外观图在前，vin码图在后，只放有地址的
     */
    private final ArrayList<String> imageList = new ArrayList<>();

    public InquiryDetailPresenter(Activity activity, IInquiryDetailContract.IInquiryDetailView view) {
        this.activity = activity;
        this.view = view;
        repairShopClientServiceAdapter = WeipeiClientServiceFactory.getInstance().getRepairShopClientService();
    }

    @Override
    public void setInquirySheetId(int inquirySheetId) {
        this.inquirySheetId = inquirySheetId;
    }

    @Override
    public void requestInquiryDetail() {
        // The token is read at call time, so a retry after renewal sends the new token.
        repairShopClientServiceAdapter.inquiryDetail(WeipeiCache.getsLoginUser().getToken(), inquirySheetId, new GetInquiryDetailListener());
    }

    /**
     * Needs profileEntity to be loaded; compares the sheet's creator account id with the logged-in
     * user's id.
     */
    private boolean isCreator() {
        return profileEntity.getRepair_shop_account() != null
                && profileEntity.getRepair_shop_account().getId() == WeipeiCache.getsLoginUser().getUser().getId();
    }

    private void setData() {
        if (isCreator()) {
            view.showUpdateInquiryBtn();
        } else {
            view.hideUpdateInquiryBtn();
        }
        if (profileEntity.getRepair_shop_account() != null) {
            String name = profileEntity.getRepair_shop_account().getName();
            // created_at is parsed with this pattern and then shown relative to the server time.
            long createdTime = DateUtils.getTime(profileEntity.getCreated_at(), "yyyy-MM-dd HH:mm:ss");
            view.setComments("由 " + name + " 于 " + DateUtils.dateFormat(currentTime, createdTime) + " 发起");
            view.setRepairShopAccountAvatar(profileEntity.getRepair_shop_account().getAvatar());
        }
        if (StringUtils.isNotEmpty(profileEntity.getNotes())) {
            view.showInquiryNotes(profileEntity.getNotes());
        } else {
            view.hideInquiryNotes();
        }
        long expireTime = profileEntity.getExipiry_time();
        String expireDate = DateUtils.dateFormat(currentTime, expireTime);
        // 过期或已结束的询价单不能再结束
        if (currentTime > expireTime || profileEntity.getStatus() != RequestInquiryListStatus.INQUIRING.getStatus()) {
            view.hideCloseBtn();
            view.setExpireDesc(SetTextColorUtils.setFinished(activity, "本次询价已于 " + expireDate + " 结束", expireDate));
        } else {
            // The close button appears only to the creator of a sheet that is still open. For
            // example, a sheet still marked INQUIRING whose expiry is before the server time
            // already took the branch above.
            if (isCreator()) {
                view.showCloseBtn();
            } else {
                view.hideCloseBtn();
            }
            view.setExpireDesc(SetTextColorUtils.setUnFinished(activity, "本次询价将于 " + expireDate + " \n或 下采购单后自动结束", expireDate));
        }
        view.setBrandAndSeries(profileEntity.getBrandTitle(), profileEntity.getSeriesTitle(), profileEntity.getModelTitle());
        view.setCarImages(profileEntity.getAppearanceOriginal(), profileEntity.getVinOriginal());
        // Cleared first so that a reload does not append the same urls twice.
        imageList.clear();
        if (StringUtils.isNotEmpty(profileEntity.getAppearanceOriginal())) {
            imageList.add(profileEntity.getAppearanceOriginal());
        }
        if (StringUtils.isNotEmpty(profileEntity.getVinOriginal())) {
            imageList.add(profileEntity.getVinOriginal());
        }
        // Null lists become empty lists so the size checks and get calls below never meet null.
        quotedLists = profileEntity.getQuoted() != null ? profileEntity.getQuoted() : new ArrayList<InquiryDetailResponse.QuotedList>();
        viewerLists = profileEntity.getViewer() != null ? profileEntity.getViewer() : new ArrayList<InquiryDetailResponse.ViewerList>();
        accessoriesLists = profileEntity.getAccessories() != null ? profileEntity.getAccessories() : new ArrayList<InquiryDetailResponse.AccessoriesList>();
        // For example, with three accessories of which two have images, the count is "3", the
        // titles have three lines and two urls are passed.
        if (accessoriesLists.size() > 0) {
            String count = String.valueOf(accessoriesLists.size());
            StringBuilder accessoryTitles = new StringBuilder();
            ArrayList<String> accessoryImages = new ArrayList<>();
            for (InquiryDetailResponse.AccessoriesList accessory : accessoriesLists) {
                accessoryTitles.append(accessory.getAccessoriesTitle()).append("\n");
                if (StringUtils.isNotEmpty(accessory.getOriginalImage())) {
                    accessoryImages.add(accessory.getOriginalImage());
                }
            }
            // view随后按当前选中的列表调用setListData
            view.setAccessories(SetTextColorUtils.buyAccessoryCount(activity, count, "共询 " + count + " 件配件"),
                    accessoryTitles, accessoryImages);
        } else {
            // With no accessories the tab content is refreshed here directly, using the last
            // checked tab.
            setListData(currentChecked);
        }
        // 询价活动只在第一次加载时提示
        if (!isActivityShown && StringUtils.isNotEmpty(profileEntity.getLotteryUrl())) {
            isActivityShown = true;
            view.showActivityPopupWindow(profileEntity.getLotteryUrl());
        }
    }

    /**
     * 报价和查看为空时显示空列表提示，配件为空时显示空的配件列表
     */
    @Override
    public void setListData(int checkedRadioId) {
        currentChecked = checkedRadioId;
        // A single placeholder item gives the empty adapter one row to draw. Its two boolean flags
        // differ between the quoted and viewer cases.
        List<String> emptyList = new ArrayList<>();
        emptyList.add("empty");
        if (checkedRadioId == R.id.rb_quoted_price) {
            if (quotedLists.size() == 0) {
                EmptyAdapter adapter = new EmptyAdapter(activity, true, false);
                adapter.setData(emptyList);
                view.setEmptyAdapter(adapter);
            } else {
                view.setQuotedListData(quotedLists);
            }
        } else if (checkedRadioId == R.id.rb_who_looked) {
            if (viewerLists.size() == 0) {
                EmptyAdapter adapter = new EmptyAdapter(activity, false, true);
                adapter.setData(emptyList);
                view.setEmptyAdapter(adapter);
            } else {
                view.setViewerListData(viewerLists);
            }
        } else if (checkedRadioId == R.id.rb_accessory_list) {
            // The accessory list is passed even when empty, with no placeholder adapter.
            view.setAccessoryListData(accessoriesLists);
        }
    }

    @Override
    public void gotoQuotedDetail(int position) {
        // Throws if the position is outside quotedLists, so the view must use positions from the
        // list it was given.
        InquiryDetailResponse.QuotedList quotedList = quotedLists.get(position);
        Intent intent = new Intent(activity, QuoteDetailActivity.class);
        intent.putExtra("accessory_shop_id", quotedList.getId());
        intent.putExtra("inquiry_sheet_id", inquirySheetId);
        intent.putExtra("quotation_sheet_id", quotedList.getQuotationSheetId());
        activity.startActivity(intent);
    }

    @Override
    public void gotoContactDetail(int position) {
        InquiryDetailResponse.ViewerList viewerList = viewerLists.get(position);
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        // Together these flags make Android reuse an existing ContactDetailActivity in the task
        // and clear the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("user_role", LoginRole.ACCESSORY_SHOP_USER.getRole());
        intent.putExtra("user_id", viewerList.getId());
        activity.startActivity(intent);
    }

    @Override
    public void gotoUpdateInquiry() {
        // Before the first successful load the profile is null and the tap does nothing.
        if (profileEntity != null) {
            Intent intent = new Intent(activity, NewInquiryActivity.class);
            intent.putExtra("update_inquiry_info", true);
            // The profile travels as an intent extra, so its type has to be Serializable or
            // Parcelable.
            intent.putExtra("inquiry_detail", profileEntity);
            activity.startActivity(intent);
        }
    }

    @Override
    public void requestCloseInquiry() {
        CloseInquiryParam param = new CloseInquiryParam();
        param.setInquiry_sheet_id(inquirySheetId);
        repairShopClientServiceAdapter.closeInquirySheet(WeipeiCache.getsLoginUser().getToken(), param, new CloseInquiryListener());
    }

    @Override
    public void gotoBrowser(int viewId) {
        if (profileEntity != null) {
            // Any view id other than the car photo selects the vin image.
            String url = viewId == R.id.iv_car_photo ? profileEntity.getAppearanceOriginal() : profileEntity.getVinOriginal();
            if (StringUtils.isNotEmpty(url)) {
                Intent intent = new Intent(activity, ImageBrowserActivity.class);
                intent.putExtra("image_list", imageList);
                // For example, if the appearance url is empty, imageList holds only the vin url
                // and the browser opens at index 0.
                intent.putExtra("image_index", imageList.indexOf(url));
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The retry runs only from the success callback; other outcomes are left to
     * RefreshTokenListener.
     */
    private void refreshClientToken(final Runnable retry) {
        repairShopClientServiceAdapter.getToken(WeipeiCache.getRefreshToken(), new RefreshTokenListener(activity) {
            @Override
            public void refreshTokenSucceed(GetTokenResponse response) {
                retry.run();
            }
        });
    }

    private class GetInquiryDetailListener implements ControllerListener<InquiryDetailResponse> {
        @Override
        public void succeed(InquiryDetailResponse response) {
            // Stored before setData because all of its date texts are formatted against this time.
            currentTime = response.getServer_time();
            profileEntity = response.getProfile();
            view.setCurrentTime(currentTime);
            setData();
            view.showLoadSuccess();
        }

        /**
         * 询价单取不到时提示后关闭
         */
        @Override
        public void fail(int code, String message, InquiryDetailResponse response) {
            view.showLoadFailToast(message);
            // The screen is closed after the message, since there is no sheet to show.
            activity.finish();
        }

        @Override
        public void occurException(Throwable throwable) {
            // Unlike fail, an exception leaves the screen open so the user can stay on it.
            view.showLoadFailToast(null);
        }

        @Override
        public void accessTokenExpire(InquiryDetailResponse response) {
            // After the login is renewed, the same detail request is sent again.
            AbstractPresenterRefreshTokenListener.renewLogin(activity, new Runnable() {
                @Override
                public void run() {
                    requestInquiryDetail();
                }
            });
        }

        @Override
        public void clientTokenExpire(InquiryDetailResponse response) {
            refreshClientToken(new Runnable() {
                @Override
                public void run() {
                    requestInquiryDetail();
                }
            });
        }
    }

    /**
     * 结束成功：服务器时间即结束时间
     */
    private class CloseInquiryListener implements ControllerListener<CloseInquirySheetResponse> {
        @Override
        public void succeed(CloseInquirySheetResponse response) {
            currentTime = response.getServer_time();
            // Formatting the server time against itself yields the closing moment as shown
            // relative to now.
            String timeData = DateUtils.dateFormat(currentTime, currentTime);
            view.hideCloseBtn();
            view.setExpireDesc(SetTextColorUtils.setFinished(activity, "本次询价已于 " + timeData + " 结束", timeData));
            view.showLoadSuccess();
        }

        @Override
        public void fail(int code, String message, CloseInquirySheetResponse response) {
            view.showLoadFailToast(message);
        }

        @Override
        public void occurException(Throwable throwable) {
            view.showLoadFailToast(null);
        }

        @Override
        public void accessTokenExpire(CloseInquirySheetResponse response) {
            // After the login is renewed, the close request is sent again for the same sheet id.
            AbstractPresenterRefreshTokenListener.renewLogin(activity, new Runnable() {
                @Override
                public void run() {
                    requestCloseInquiry();
                }
            });
        }

        @Override
        public void clientTokenExpire(CloseInquirySheetResponse response) {
            refreshClientToken(new Runnable() {
                @Override
                public void run() {
                    requestCloseInquiry();
                }
            });
        }
    }
}
