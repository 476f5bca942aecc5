/*
 * Holds the state of the new or edit inquiry form and drives its server calls. The activity feeds
 * in car ids, uploaded image ids, notes and chosen accessories. Accessory rows live in an
 * ImageLoad owned by the caller and are kept in line with subs. Photos are compressed to a local
 * file on a worker thread, uploaded from the UI thread, and routed back to the view by the tapped
 * view's id. Submission checks the form and then creates or updates a sheet; each request retries
 * after renewing login or refreshing the token.
 */
package com.tormenix.weipeiclient.inquiry.createInquiryList;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.weipei.library.utils.ImageUtils;
import com.tormenix.weipeiClient.Domain.AccessorySub;
import com.tormenix.weipeiClient.Domain.status.AccessoryType;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.param.CreateInquiryParam;
import com.tormenix.weipeiClient.param.UpdateInquiryParam;
import com.tormenix.weipeiClient.param.UploadImageParam;
import com.tormenix.weipeiClient.response.CreateInquiryResponse;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiClient.response.SheetReminderResponse;
import com.tormenix.weipeiClient.response.UpdateInquiryResponse;
import com.tormenix.weipeiClient.response.UploadImageResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.AbstractPresenterRefreshTokenListener;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.inquiry.ChoseAccessoryActivity;
import com.tormenix.weipeiclient.inquiry.carInfo.CarBrandListActivity;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.InquiryDetailActivity;
import com.tormenix.weipeiclient.utils.DisplayUtils;
import com.tormenix.weipeiclient.utils.FileUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 新建/修改询价单presenter：保存表单数据，上传图片，提交询价单
 */
public class NewInquiryListPresenter implements INewInquiryListContract.INewInquiryListPresenter {
    /**
     * Request code for ChoseAccessoryActivity, which gotoAddAccessory starts.
     */
    public static final int ACCESSORY_REQUEST = 100;

    /**
     * Serves as a Context for intents and as the host whose startActivity, runOnUiThread and
     * finish are called.
     */
    private Activity activity;
    private INewInquiryListContract.INewInquiryListView view;
    private IRepairShopClientServiceAdapter repairShopClientServiceAdapter;

    /**
     * 0表示未选择或未上传
     */
    private int carBrandId;
    private int carSeriesId;
    private int carModelId;
    private int appearanceId;
    private int vinId;
    private String notes;
    /**
     * All chosen accessories. customs holds only the custom ones, and setAccessoriesLists adds the
     * same objects to both lists.
     */
    private ArrayList<AccessorySub> subs = new ArrayList<>();
    private ArrayList<AccessorySub> customs = new ArrayList<>();
    /**
     * Filled only by GetSheetReminderListener; it stays empty until the reminder response arrives.
     */
    private List<SheetReminderResponse.RemindersList> reminders = new ArrayList<>();
    /**
     * Set once the slide-in has run, so it never runs twice for this presenter.
     */
    private boolean isReminderAnimated;

    public NewInquiryListPresenter(Activity activity, INewInquiryListContract.INewInquiryListView view) {
        this.activity = activity;
        this.view = view;
        // The service adapter comes from the factory's shared instance, and every request below
        // goes through it.
        repairShopClientServiceAdapter = WeipeiClientServiceFactory.getInstance().getRepairShopClientService();
    }

    @Override
    public void requestSheetReminder() {
        // Results arrive in GetSheetReminderListener.
        repairShopClientServiceAdapter.sheetReminder(WeipeiCache.getsLoginUser().getToken(), new GetSheetReminderListener());
    }

    /**
     * 提醒列表有数据后只滑入一次
     */
    @Override
    public void setReminderSheet() {
        // Calling this before the reminders arrive does nothing and leaves the flag clear, so a
        // later call can still animate.
        if (!isReminderAnimated && reminders.size() > 0) {
            isReminderAnimated = true;
            view.setSheetReminderAnimator(reminders.size());
        }
    }

    @Override
    public void setCarInfo(int brandId, int seriesId, int modelId) {
        // Stored as given; requestInquiryList treats 0 in any of them as no car chosen.
        carBrandId = brandId;
        carSeriesId = seriesId;
        carModelId = modelId;
    }

    @Override
    public void setAppearanceId(int appearanceId) {
        this.appearanceId = appearanceId;
    }

    @Override
    public void setVinId(int vinId) {
        this.vinId = vinId;
    }

    @Override
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * 修改询价：服务器的配件转成已选配件，自定义配件(tag 3)同时放入customs
     */
    @Override
    public void setAccessoriesLists(List<InquiryDetailResponse.AccessoriesList> accessoriesLists) {
        // Entries are appended to the existing subs and customs; neither list is cleared first.
        ArrayList<UploadImageInfo.AccessoryImageInfo> accessoryImageInfos = new ArrayList<>();
        // Each server row becomes one checked AccessorySub and one row for the view, in server
        // order.
        for (InquiryDetailResponse.AccessoriesList accessoriesList : accessoriesLists) {
            AccessorySub sub = new AccessorySub();
            sub.setId(accessoriesList.getAccessoryId());
            sub.setTag(accessoriesList.getTag());
            sub.setTitle(accessoriesList.getAccessories_title());
            // Keeping the server row id lets requestUpdateInquiry send it back with this
            // accessory.
            sub.setInquiry_sheet_accessories_id(accessoriesList.getId());
            sub.setIsChecked(true);
            subs.add(sub);
            if (accessoriesList.getTag() == 3) {
                customs.add(sub);
            }
            UploadImageInfo.AccessoryImageInfo accessoryImageInfo = new UploadImageInfo.AccessoryImageInfo();
            accessoryImageInfo.setAccessory(sub);
            // An image is attached only when image_id is positive; 0 leaves the row without
            // ImageInfo, so no image id is sent for it.
            if (accessoriesList.getImage_id() > 0) {
                UploadImageInfo.ImageInfo imageInfo = new UploadImageInfo.ImageInfo();
                imageInfo.setImageId(accessoriesList.getImage_id());
                imageInfo.setUrl(accessoriesList.getOriginalImage());
                accessoryImageInfo.setImageInfo(imageInfo);
            }
            accessoryImageInfos.add(accessoryImageInfo);
        }
        // The rows are handed to the view, not written into an ImageLoad here.
        view.setAccessoryImages(accessoryImageInfos);
    }

    @Override
    public void setAccessoryList(ArrayList<AccessorySub> subs, ArrayList<AccessorySub> customs) {
        // Null lists become empty ones, so later contains, remove and putExtra calls never see
        // null; the given lists are kept by reference.
        this.subs = subs != null ? subs : new ArrayList<AccessorySub>();
        this.customs = customs != null ? customs : new ArrayList<AccessorySub>();
    }

    /**
     * 恢复的配件行：各行的配件即已选配件，无父级的自定义配件同时放入customs
     */
    @Override
    public void restoreAccessoryList(List<UploadImageInfo.AccessoryImageInfo> rows) {
        ArrayList<AccessorySub> restoredSubs = new ArrayList<>();
        ArrayList<AccessorySub> restoredCustoms = new ArrayList<>();
        for (UploadImageInfo.AccessoryImageInfo row : rows) {
            AccessorySub sub = row.getAccessory();
            restoredSubs.add(sub);
            if (sub.getParent() == null && sub.getTag() == AccessoryType.DIY.getType()) {
                restoredCustoms.add(sub);
            }
        }
        // Replaces both lists wholesale, dropping whatever was selected before.
        setAccessoryList(restoredSubs, restoredCustoms);
    }

    /**
     * 配件行与已选配件一致：去掉不再选中的行，新选中的追加在后面，保留的行保留图片
     */
    @Override
    public void setAccessoryToAdapter(UploadImageInfo.ImageLoad imageLoad) {
        // When subs is empty, every row is cleared at once instead of being filtered.
        if (subs.size() > 0) {
            List<UploadImageInfo.AccessoryImageInfo> removeList = new ArrayList<>();
            // Rows to drop are collected first and removed in one removeAll call after the loop.
            for (UploadImageInfo.AccessoryImageInfo item : imageLoad.getAccessoryImages()) {
                if (!subs.contains(item.getAccessory())) {
                    removeList.add(item);
                }
            }
            imageLoad.removeAll(removeList);
            // addAccessoryItem is called for every chosen sub, whether kept or new. For example,
            // rows [A, B] with subs [A, C] drop B, then pass A and C in that order.
            for (AccessorySub sub : subs) {
                imageLoad.addAccessoryItem(sub);
            }
        } else {
            imageLoad.removeAll();
        }
    }

    @Override
    public void deleteAccessory(UploadImageInfo.AccessoryImageInfo accessoryImageInfo, UploadImageInfo.ImageLoad imageLoad) {
        // The row leaves imageLoad first, then its sub leaves the chosen lists, so rows and subs
        // stay in step for the next setAccessoryToAdapter.
        imageLoad.remove(accessoryImageInfo);
        AccessorySub accessorySub = accessoryImageInfo.getAccessory();
        subs.remove(accessorySub);
        // customs loses the sub only when it is a parentless tag-3 custom; the view is then
        // refreshed from imageLoad.
        if (accessorySub.getParent() == null && accessorySub.getTag() == 3) {
            customs.remove(accessorySub);
        }
        view.setDataToAdapter(imageLoad);
    }

    @Override
    public void gotoAddAccessory() {
        Intent intent = new Intent(activity, ChoseAccessoryActivity.class);
        // The keys match the extras ChoseAccessoryActivity reads in onCreate, which falls back to
        // empty lists when they are absent.
        intent.putExtra(NewInquiryActivity.ADD_SUBS, subs);
        intent.putExtra(NewInquiryActivity.ADD_CUSTOMS, customs);
        activity.startActivityForResult(intent, ACCESSORY_REQUEST);
    }

    @Override
    public void gotoChoseCarInfo() {
        // Plain start without a result: the picker returns its choice through WeipeiCache and a
        // new intent to NewInquiryActivity.
        activity.startActivity(new Intent(activity, CarBrandListActivity.class));
    }

    /**
     * 图片压缩保存到本地后上传
     */
    @Override
    public void saveImage(final UploadImageInfo.ImageViewTag imageViewTag, final Bitmap bitmap) {
        // File work runs on a plain thread; the upload request is started back on the UI thread
        // through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                String resourceDir = getResourceDir();
                // The timestamp has one-second resolution, e.g. pic_ followed by yyMMddHHmmss and
                // .jpg, so saves within the same second produce the same name.
                String fileName = "pic_" + DateFormatUtils.format(Calendar.getInstance(Locale.CHINA), "yyMMddHHmmss") + ".jpg";
                FileUtils.createFile(fileName, resourceDir);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is compressed to JPEG at quality 75 in memory first, then written in
                // one call.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                final File saveFile = FileUtils.writeByteToGetFile(Uri.parse(resourceDir + "/" + fileName), baos.toByteArray());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null file from writeByteToGetFile ends with a failure toast instead of
                        // an upload.
                        if (saveFile != null) {
                            requestUploadImage(saveFile, imageViewTag);
                        } else {
                            view.showLoadFailToast("上传图片失败");
                        }
                    }
                });
            }
        }.start();
    }

    private String getResourceDir() {
        File dir;
        // External storage is used only when it is mounted, giving
        // <external>/Android/data/<package>/weipei; otherwise the path is <files dir>/weipei.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName());
        } else {
            dir = activity.getFilesDir();
        }
        dir = new File(dir, "weipei");
        // A missing directory is created on each call; an existing one is reused.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    private void requestUploadImage(File uploadFile, UploadImageInfo.ImageViewTag imageViewTag) {
        UploadImageParam param = new UploadImageParam();
        param.setImageFile(uploadFile);
        // The upload type is fixed at 1 for every image this presenter sends.
        param.setType(1);
        // The listener keeps the file and tag, so a token retry can upload the same file again and
        // route the result to the same view.
        repairShopClientServiceAdapter.uploadPic(param, WeipeiCache.getsLoginUser().getToken(),
                new UploadImageListener(uploadFile, imageViewTag));
    }

    /**
     * 依次检查车型、外观图、vin码图和配件，都有才提交；inquirySheetId为0时新建，否则修改
     */
    @Override
    public void requestInquiryList(UploadImageInfo.ImageLoad imageLoad, int inquirySheetId) {
        // Checks run in order and stop at the first gap: with a car chosen but neither photo
        // uploaded, only the appearance prompt appears.
        if (carBrandId == 0 || carSeriesId == 0 || carModelId == 0) {
            view.showLoadFailToast("请选择车型");
        } else if (appearanceId == 0) {
            view.showLoadFailToast("请上传外观图片");
        } else if (vinId == 0) {
            view.showLoadFailToast("请上传Vin码");
        } else if (imageLoad.getAccessoryImages().size() == 0) {
            view.showLoadFailToast("请选择配件");
        } else if (inquirySheetId == 0) {
            requestCreateInquiry(imageLoad);
        } else {
            requestUpdateInquiry(imageLoad, inquirySheetId);
        }
    }

    /**
     * 目录中的配件传id，自定义配件(id为0)传名称
     */
    private String getAccessoryId(AccessorySub accessorySub) {
        // For example, id 15 gives "15", while id 0 sends the title text instead.
        if (accessorySub.getId() != 0) {
            return String.valueOf(accessorySub.getId());
        }
        return accessorySub.getTitle();
    }

    /**
     * Builds the create params from the stored form fields and the rows of imageLoad.
     */
    private void requestCreateInquiry(final UploadImageInfo.ImageLoad imageLoad) {
        List<CreateInquiryParam.Accessories> accessoriesList = new ArrayList<>();
        // One param entry is made per visible row, in row order.
        for (UploadImageInfo.AccessoryImageInfo item : imageLoad.getAccessoryImages()) {
            CreateInquiryParam.Accessories accessories = new CreateInquiryParam.Accessories();
            accessories.setAccessories_id(getAccessoryId(item.getAccessory()));
            // Rows without ImageInfo leave accessories_image unset.
            if (item.getImageInfo() != null) {
                accessories.setAccessories_image(item.getImageInfo().getImageId());
            }
            accessoriesList.add(accessories);
        }
        CreateInquiryParam param = new CreateInquiryParam();
        param.setAutomobile_brand(carBrandId);
        param.setAutomobile_series(carSeriesId);
        param.setAutomobile_model(carModelId);
        param.setAppearance_image_id(appearanceId);
        param.setVin_image_id(vinId);
        param.setNotes(notes);
        param.setAccessories(accessoriesList);
        repairShopClientServiceAdapter.createInquiry(param, WeipeiCache.getsLoginUser().getToken(),
                new ControllerListener<CreateInquiryResponse>() {
                    @Override
                    public void succeed(CreateInquiryResponse response) {
                        // The new sheet id from the response opens the detail screen marked as
                        // new.
                        gotoInquiryDetail(response.getInquiry_sheet_id(), true);
                    }

                    // Failures are shown as a toast through the view; no retry happens.
                    @Override
                    public void fail(int code, String message, CreateInquiryResponse response) {
                        view.showLoadFailToast(message);
                    }

                    @Override
                    public void occurException(Throwable throwable) {
                        view.showLoadFailToast(null);
                    }

                    @Override
                    public void accessTokenExpire(CreateInquiryResponse response) {
                        // Access-token expiry renews login, then rebuilds and resends the whole
                        // request with the same imageLoad.
                        AbstractPresenterRefreshTokenListener.renewLogin(activity, new Runnable() {
                            @Override
                            public void run() {
                                requestCreateInquiry(imageLoad);
                            }
                        });
                    }

                    @Override
                    public void clientTokenExpire(CreateInquiryResponse response) {
                        // Client-token expiry exchanges the cached refresh token for a new token
                        // and retries on success.
                        repairShopClientServiceAdapter.getToken(WeipeiCache.getRefreshToken(), new RefreshTokenListener(activity) {
                            @Override
                            public void refreshTokenSucceed(GetTokenResponse response) {
                                requestCreateInquiry(imageLoad);
                            }
                        });
                    }
                });
    }

    private void requestUpdateInquiry(final UploadImageInfo.ImageLoad imageLoad, final int inquirySheetId) {
        List<UpdateInquiryParam.Accessories> accessoriesList = new ArrayList<>();
        for (UploadImageInfo.AccessoryImageInfo item : imageLoad.getAccessoryImages()) {
            UpdateInquiryParam.Accessories accessories = new UpdateInquiryParam.Accessories();
            AccessorySub accessorySub = item.getAccessory();
            accessories.setAccessories_id(getAccessoryId(accessorySub));
            // Only accessories loaded from an existing sheet carry a nonzero row id; newly added
            // ones leave it out.
            if (accessorySub.getInquiry_sheet_accessories_id() != 0) {
                accessories.setInquiry_sheet_accessories_id(accessorySub.getInquiry_sheet_accessories_id());
            }
            if (item.getImageInfo() != null) {
                accessories.setAccessories_image(item.getImageInfo().getImageId());
            }
            accessoriesList.add(accessories);
        }
        UpdateInquiryParam param = new UpdateInquiryParam();
        // The update sends every form field again, not just the changes, together with the sheet
        // id.
        param.setInquiry_sheet_id(inquirySheetId);
        param.setAutomobile_brand(carBrandId);
        param.setAutomobile_series(carSeriesId);
        param.setAutomobile_model(carModelId);
        param.setAppearance_image_id(appearanceId);
        param.setVin_image_id(vinId);
        param.setNotes(notes);
        param.setAccessories(accessoriesList);
        repairShopClientServiceAdapter.updateInquiry(WeipeiCache.getsLoginUser().getToken(), param,
                new ControllerListener<UpdateInquiryResponse>() {
                    @Override
                    public void succeed(UpdateInquiryResponse response) {
                        // Updated sheets open the detail screen without the new-inquiry extras.
                        gotoInquiryDetail(response.getInquiry_sheet_id(), false);
                    }

                    @Override
                    public void fail(int code, String message, UpdateInquiryResponse response) {
                        view.showLoadFailToast(message);
                    }

                    @Override
                    public void occurException(Throwable throwable) {
                        view.showLoadFailToast(null);
                    }

                    @Override
                    public void accessTokenExpire(UpdateInquiryResponse response) {
                        AbstractPresenterRefreshTokenListener.renewLogin(activity, new Runnable() {
                            @Override
                            public void run() {
                                requestUpdateInquiry(imageLoad, inquirySheetId);
                            }
                        });
                    }

                    @Override
                    public void clientTokenExpire(UpdateInquiryResponse response) {
                        repairShopClientServiceAdapter.getToken(WeipeiCache.getRefreshToken(), new RefreshTokenListener(activity) {
                            @Override
                            public void refreshTokenSucceed(GetTokenResponse response) {
                                requestUpdateInquiry(imageLoad, inquirySheetId);
                            }
                        });
                    }
                });
    }

    /**
     * 提交成功后打开询价详情，新建的询价单带上is_new_inquiry，表单关闭
     */
    private void gotoInquiryDetail(int inquirySheetId, boolean isNewInquiry) {
        view.showLoadSuccess();
        Intent intent = new Intent(activity, InquiryDetailActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing InquiryDetailActivity in the task and
        // closes the screens above it, rather than stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("inquiry_sheet_id", inquirySheetId);
        if (isNewInquiry) {
            intent.putExtra("is_new_inquiry", true);
            // is_from_yellow_page is forwarded from the form's own launch intent and defaults to
            // false.
            intent.putExtra("is_from_yellow_page", activity.getIntent().getBooleanExtra("is_from_yellow_page", false));
        }
        activity.startActivity(intent);
        // The form finishes after navigation in both the create and update cases.
        activity.finish();
    }

    private class GetSheetReminderListener implements ControllerListener<SheetReminderResponse> {
        @Override
        public void succeed(SheetReminderResponse response) {
            // A null list keeps the previous reminders; fail and occurException do nothing, so
            // errors are not reported.
            if (response.getList() != null) {
                // setReminderSheet reads this list later to decide whether to animate.
                reminders = response.getList();
                view.setSheetReminderData(reminders);
            }
        }

        @Override
        public void fail(int code, String message, SheetReminderResponse response) {
        }

        @Override
        public void occurException(Throwable throwable) {
        }

        @Override
        public void accessTokenExpire(SheetReminderResponse response) {
            AbstractPresenterRefreshTokenListener.renewLogin(activity, new Runnable() {
                @Override
                public void run() {
                    requestSheetReminder();
                }
            });
        }

        @Override
        public void clientTokenExpire(SheetReminderResponse response) {
            repairShopClientServiceAdapter.getToken(WeipeiCache.getRefreshToken(), new RefreshTokenListener(activity) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestSheetReminder();
                }
            });
        }
    }

    /**
     * 上传成功后按位置把图片交给view：外观图、vin码图或配件图
     */
    private class UploadImageListener implements ControllerListener<UploadImageResponse> {
        /**
         * The file and tag are kept for the lifetime of one upload, including retries.
         */
        private File file;
        private UploadImageInfo.ImageViewTag imageViewTag;

        private UploadImageListener(File file, UploadImageInfo.ImageViewTag imageViewTag) {
            this.file = file;
            this.imageViewTag = imageViewTag;
        }

        @Override
        public void succeed(UploadImageResponse response) {
            // The saved file is decoded again at a 120dp width and height for the preview, instead
            // of reusing the full bitmap passed to saveImage.
            int displayImageWidth = DisplayUtils.dp2pix(activity, 120);
            Bitmap bitmap = ImageUtils.getImageFromLocal(file.getAbsolutePath(), true, displayImageWidth, displayImageWidth);
            UploadImageInfo.ImageInfo imageInfo = new UploadImageInfo.ImageInfo();
            // The attachment id becomes the image id sent on submit; the local path and thumbnail
            // URL travel with it.
            imageInfo.setImageId(response.getAttachmentId());
            imageInfo.setLocalPath(file.getAbsolutePath());
            imageInfo.setUrl(response.getThumbnailImage());
            // Results are routed by view id: the appearance and VIN views get their own setters,
            // any other tag with imageInfo is an accessory row, and a tag matching none of these
            // is ignored.
            if (imageViewTag.imageViewId == R.id.iv_external_photo) {
                view.setAppearanceImage(imageInfo, bitmap);
            } else if (imageViewTag.imageViewId == R.id.iv_vin) {
                view.setVinImage(imageInfo, bitmap);
            } else if (imageViewTag.imageInfo != null) {
                view.setAccessoryImage(imageInfo, imageViewTag);
            }
        }

        @Override
        public void fail(int code, String message, UploadImageResponse response) {
            view.showLoadFailToast(message);
        }

        @Override
        public void occurException(Throwable throwable) {
            view.showLoadFailToast(null);
        }

        @Override
        public void accessTokenExpire(UploadImageResponse response) {
            // Both token paths retry with the same file, so no new compression or save happens.
            AbstractPresenterRefreshTokenListener.renewLogin(activity, new Runnable() {
                @Override
                public void run() {
                    requestUploadImage(file, imageViewTag);
                }
            });
        }

        @Override
        public void clientTokenExpire(UploadImageResponse response) {
            repairShopClientServiceAdapter.getToken(WeipeiCache.getRefreshToken(), new RefreshTokenListener(activity) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestUploadImage(file, imageViewTag);
                }
            });
        }
    }
}
