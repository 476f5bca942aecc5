/*
 * Screen where the user builds or edits an inquiry: a car model, an exterior photo, a VIN photo,
 * remarks, and a list of accessories that may each carry a photo, then submits it. The activity is
 * the view half of a presenter created in init: it forwards input to the presenter (car ids, image
 * ids, notes, accessory lists), and the presenter calls back with results through
 * setAppearanceImage, setVinImage, setAccessoryImage, setDataToAdapter and the loading and toast
 * methods. Picking an image goes tap, then source dialog, then permission check, then gallery or
 * camera intent, then onActivityResult, then presenter.saveImage, with mImageViewTag recording
 * which view the picture belongs to. mUploadImageInfo holds the collected images and accessory
 * rows and is carried across recreation through the saved-state bundle. Edit mode is chosen by the
 * "update_inquiry_info" extra and pre-fills the screen from the serialized profile.
 */
package com.tormenix.weipeiclient.inquiry.createInquiryList;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.utils.LeanChatLibCache;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.ImageUtils;
import com.weipei.library.utils.Preference;
import com.weipei.library.utils.QiniuImageUtils;
import com.weipei.library.widget.NoScrollListView;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiClient.Domain.AccessorySub;
import com.tormenix.weipeiClient.Domain.CarInfo;
import com.tormenix.weipeiClient.Domain.status.AccessoryType;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiClient.response.SheetReminderResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.baseOld.BaseViewActivity;
import com.tormenix.weipeiclient.inquiry.adapter.SheetReminderAdapter;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

class BeforeNewInquiryActivity extends BaseViewActivity implements INewInquiryListContract.INewInquiryListView {

    public static final String ADD_SUBS = "add_subs";
    public static final String ADD_CUSTOMS = "add_customs";
    /**
     * Bundle keys shared by onSaveInstanceState and the restore in onCreate; each put and its
     * matching get must use the same key.
     */
    private static final String EXTRA_IMAGE_TAG = "image_tag";
    private static final String EXTRA_UPLOAD_IMAGE_INFO = "upload_image_info";
    private static final String EXTRA_SUBS = "subs";
    private static final String EXTRA_CUSTOM = "customs";
    private static final String CAR_INFO = "carInfo";

    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.menu_button) ImageView menuButton;
    @Bind(R.id.lv_sheet_reminder) NoScrollListView lvSheetReminder;
    @Bind(R.id.tv_car_type) TextView tvCarType;
    @Bind(R.id.tv_chose_car_type) TextView tvChoseCarType;
    @Bind(R.id.re_chose_car_info) RelativeLayout reChoseCarInfo;
    @Bind(R.id.tv_car_photo) TextView tvCarPhoto;
    @Bind(R.id.iv_external_photo) RoundImageView ivExternalPhoto;
    @Bind(R.id.iv_vin) RoundImageView ivVin;
    @Bind(R.id.car_remarks) TextView carRemarks;
    @Bind(R.id.et_car_remarks) EditText etCarRemarks;
    @Bind(R.id.tv_add_accessory) TextView tvAddAccessory;
    @Bind(R.id.li_add_accessary) LinearLayout liAddAccessary;
    @Bind(R.id.lv_accessory_list) NoScrollListView lvAccessoryList;
    @Bind(R.id.li_scroll) LinearLayout liScroll;
    @Bind(R.id.btn_submit) ProgressButton btnSubmit;
    @Bind(R.id.li_loading_view) LinearLayout liLoadingView;

    /**
     * Rows of the accessory list are mUploadImageInfo's AccessoryImageInfo entries, pushed in
     * through setDataToAdapter.
     */
    private AccessoryListAdapter adapter;
    private SheetReminderAdapter reminderAdapter;

    /**
     * Request codes passed to startActivityForResult. NewInquiryListPresenter.ACCESSORY_REQUEST,
     * used for the accessory picker result, must stay distinct from both.
     */
    private static int REQUEST_LOCAL = 1;
    /**
     * REQUEST_CAMERA and REQUEST_OTHER_PERMISSION share the value 2 without clashing, since one
     * arrives in onActivityResult and the other in onRequestPermissionsResult.
     */
    private static int REQUEST_CAMERA = 2;
    private static final int REQUEST_OTHER_PERMISSION=2;
    /**
     * Set just before a picker is launched and read in onActivityResult to route the picture to
     * the right view or accessory row; it is saved in the bundle, so the target is still known if
     * the activity is recreated while the picker is open.
     */
    private UploadImageInfo.ImageViewTag mImageViewTag;
    private UploadImageInfo.ImageLoad mUploadImageInfo;
    private INewInquiryListContract.INewInquiryListPresenter presenter;
    private CarInfo mCarInfo;
    private ArrayList<AccessorySub> subs;
    private ArrayList<AccessorySub> customs;

    /**
     * mProfile is only read from the intent in edit mode; confirmInquiry calls mProfile.getId()
     * whenever mIsUpdateInquiry is true, so edit mode needs the "inquiry_detail" extra.
     */
    private InquiryDetailResponse.ProfileEntity mProfile;
    private boolean mIsUpdateInquiry = false;
    @Override
    public void init() {
        super.init();
        initPresenter();
        initData();
    }

    private void initPresenter(){
        presenter = new NewInquiryListPresenter(this, this);
        adapter= new AccessoryListAdapter(this);
        reminderAdapter = new SheetReminderAdapter(this);
    }

    private void initData() {
        // The null check keeps an instance that is already present instead of replacing it with an
        // empty one.
        if(mUploadImageInfo==null){
            mUploadImageInfo = new UploadImageInfo.ImageLoad();
        }
        Intent intent = getIntent();
        mIsUpdateInquiry = intent.getBooleanExtra("update_inquiry_info", false);
        if (mIsUpdateInquiry) {
            mProfile = (InquiryDetailResponse.ProfileEntity) intent.getSerializableExtra("inquiry_detail");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved image set replaces the fresh one only when it is non-null; the
        // tag, car info and accessory lists are taken as stored, nulls included.
        if (savedInstanceState != null) {
            UploadImageInfo.ImageLoad savedImageInfo = (UploadImageInfo.ImageLoad) savedInstanceState.getSerializable(EXTRA_UPLOAD_IMAGE_INFO);
            if (savedImageInfo != null) {
                mUploadImageInfo = savedImageInfo;
            }
            mImageViewTag = (UploadImageInfo.ImageViewTag) savedInstanceState.getSerializable(EXTRA_IMAGE_TAG);
            mCarInfo = (CarInfo) savedInstanceState.getSerializable(CAR_INFO);
            subs = (ArrayList<AccessorySub>) savedInstanceState.getSerializable(EXTRA_SUBS);
            customs = (ArrayList<AccessorySub>) savedInstanceState.getSerializable(EXTRA_CUSTOM);
        }
        // setData replaces the rows with the server's in update mode, so the restored ones are kept
        ArrayList<UploadImageInfo.AccessoryImageInfo> savedRows = new ArrayList<>(mUploadImageInfo.getAccessoryImages());
        setContentView(R.layout.activity_new_inquiry);
        ButterKnife.bind(this);
        // The loading overlay starts hidden and is shown only while an image is being decoded or
        // uploaded.
        hideLoadingView();
        initView();
        if (savedInstanceState != null) {
            // The new presenter's selection is empty and onResume would drop every row, so it
            // gets the restored rows' accessories back.
            mUploadImageInfo.setAccessoryImages(savedRows);
            presenter.restoreAccessoryList(savedRows);
        }
        // The reminder request comes after initView, so reminderAdapter is already attached to its
        // list when the data arrives.
        presenter.requestSheetReminder();
    }

    private void initView() {
        if (mIsUpdateInquiry) {
            tvTitle.setText(R.string.title_update_enquiry);
            btnSubmit.setText("修改询价");
            btnSubmit.setLoadingText("修改询价中");
            setData();
        } else {
            tvTitle.setText(R.string.title_start_enquiry);
            btnSubmit.setText("开始询价");
            btnSubmit.setLoadingText("询价中");
        }
        // The two fixed photo views get the source dialog here; accessory photos get it row by row
        // in getView.
        requestImage(ivExternalPhoto);
        requestImage(ivVin);
        lvAccessoryList.setAdapter(adapter);

        lvSheetReminder.setAdapter(reminderAdapter);
        // The listener stays registered, so presenter.setReminderSheet is posted after every
        // layout pass of the list, not only the first; post defers it until the current pass is
        // over.
        lvSheetReminder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lvSheetReminder.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.setReminderSheet();
                    }
                });
            }
        });
    }

    private void setData() {
        if (mProfile != null) {
            // Car ids go to the presenter only when brand, series and model are all nonzero, but
            // the titles are shown either way.
            if (mProfile.getBrandId() != 0 && mProfile.getSeriesId() != 0 && mProfile.getModelId() != 0) {
                presenter.setCarInfo(mProfile.getBrandId(),mProfile.getSeriesId(),mProfile.getModelId());
            }
            // In edit mode the car row no longer opens the chooser, so the car model cannot be
            // changed.
            reChoseCarInfo.setClickable(false);

            setCarInfo(mProfile.getBrandTitle(), mProfile.getSeriesTitle(), mProfile.getModelTitle());
            // An id of 0 means there is no image, so the presenter keeps whatever value it already
            // has.
            if (mProfile.getAppearanceId() != 0) {
                int appearanceId = mProfile.getAppearanceId();
                presenter.setAppearanceId(appearanceId);
            }
            if (mProfile.getVinId() != 0) {
                int vinId = mProfile.getVinId();
                presenter.setVinId(vinId);
            }
            // carImageWidth and showImage are not declared in this class, so they come from
            // BaseViewActivity or one of its parents.
            showImage(ivExternalPhoto, mProfile.getAppearanceOriginal(), carImageWidth);
            showImage(ivVin, mProfile.getVinOriginal(), carImageWidth);
            if (StringUtils.isNotEmpty(mProfile.getNotes())) {
                presenter.setNotes(mProfile.getNotes());
                etCarRemarks.setText(mProfile.getNotes());
            }
            List<InquiryDetailResponse.AccessoriesList> accessoriesLists = mProfile.getAccessories();
            // Server accessories are handed over only when the list is non-null and non-empty.
            if (accessoriesLists != null&&accessoriesLists.size()>0) {
                presenter.setAccessoriesLists(accessoriesLists);
            }
        }
    }

    /**
     * Empty parts are skipped, and each non-empty series or model gets a leading space: brand "A",
     * empty series and model "C" give "A C", while an empty brand with series "B" gives " B".
     */
    private void setCarInfo(String carBrand, String carSeries, String carModel) {
        StringBuilder carInfo = new StringBuilder();
        if (StringUtils.isNotEmpty(carBrand)) {
            carInfo.append(carBrand);
        }
        if (StringUtils.isNotEmpty(carSeries)) {
            carInfo.append(" ").append(carSeries);
        }
        if (StringUtils.isNotEmpty(carModel)) {
            carInfo.append(" ").append(carModel);
        }
        tvChoseCarType.setText(carInfo);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Coming back from the model chooser, the selection is read from WeipeiCache rather than
        // from the intent, and it is used only when the brand, maker and model detail are all
        // present.
        boolean isFromChooseModel = intent.getBooleanExtra("set_car_model",false);
        if(isFromChooseModel){
            CarInfo carInfo = WeipeiCache.getCarInfo();
            if (carInfo!=null
                    && carInfo.getCarBrand()!=null
                    && carInfo.getCarMaker()!=null
                    && carInfo.getCarModelDetail()!=null){
                setCarInfo(carInfo.getCarBrand().getName(),carInfo.getCarMaker().getName(),
                        carInfo.getCarModelDetail().getName());
                // The ids are passed in brand, maker, model order, the same order setData uses for
                // brand, series and model.
                presenter.setCarInfo(carInfo.getCarBrand().getId(),carInfo.getCarMaker().getId(),
                        carInfo.getCarModelDetail().getId());
            }
        }
    }

    @OnClick(R.id.btn_submit)
    public void confirmInquiry(View v){
        // The notes are read and trimmed at submit time, overriding any value sent earlier by
        // setData.
        presenter.setNotes(etCarRemarks.getText().toString().trim());
        if (mIsUpdateInquiry) {
            presenter.requestInquiryList(mUploadImageInfo, mProfile.getId());
        } else {
            // Passing 0 as the inquiry id marks a new inquiry, as opposed to an edit of mProfile's
            // id.
            presenter.requestInquiryList(mUploadImageInfo, 0);
        }
    }

    @OnClick(R.id.li_add_accessary)
    public void addAccessory(View v){
        presenter.gotoAddAccessory();
    }

    @OnClick(R.id.re_chose_car_info)
    public void choseCarInfo(View v){
        presenter.gotoChoseCarInfo();
    }

    /**
     * This holds the last view handed to requestImage or picked in the source dialog;
     * onRequestPermissionsResult reads it to know which view the permission request was for.
     */
    private RoundImageView imageView;
    final List<String> permissionsList = new ArrayList<String>();
    /**
     * These record the chosen source; a dialog choice always sets exactly one of them to true.
     */
    private boolean isPhoto = false;
    private boolean isCamera = false;
    private void requestImage(final RoundImageView imageView) {
        // Because every list row also passes through here, after rendering this field points at
        // the last view set up until a dialog choice resets it.
        this.imageView = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Item 0 opens the gallery and item 1 opens the camera; both paths run the same
                // permission check.
                final CharSequence[] items = {"从相册中选", "通过照相选择"};
                AlertDialog dialog = new AlertDialog.Builder(BeforeNewInquiryActivity.this)
                        .setTitle("选择图片来源")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // remember the tapped view for the permission result callback
                                BeforeNewInquiryActivity.this.imageView = imageView;
                                if (which == 0) {
                                    isPhoto = true;
                                    isCamera = false;
                                    requestPermissions(imageView);
                                } else {
                                    isPhoto = false;
                                    isCamera = true;
                                    requestPermissions(imageView);
                                }

                            }
                        }).create();
                VdsAgent.showDialog(dialog);
            }
        });
    }

    private Uri outputUri;

    /**
     * Handlers are queried first, so a device with no gallery app gets a toast instead of a crash;
     * the tag is set only when the picker is actually launched, which keeps it matched to the
     * pending request.
     */
    private void getImageByPhoto(RoundImageView imageView) {
        Intent openPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openPhotoIntent.setType("image/*");
        openPhotoIntent.putExtra("aspectX", 2);
        openPhotoIntent.putExtra("aspectY", 2);
        openPhotoIntent.putExtra("outputX", 200);
        openPhotoIntent.putExtra("outputY", 200);
        openPhotoIntent.putExtra("scale", true);
        openPhotoIntent.putExtra("return-data", true);
        openPhotoIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        openPhotoIntent.putExtra("noFaceDetection", true);
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(openPhotoIntent, 0);
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            Toast toast = Toast.makeText(getApplicationContext(), "无法从相册获取图片", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        } else {
            mImageViewTag = generateImageViewTag(imageView);
            startActivityForResult(openPhotoIntent, REQUEST_LOCAL); //实现结果获取
        }
    }

    private void getImageByCamera(RoundImageView imageView) {
        StringBuilder fileBuilder = new StringBuilder();
        // The name is "accessory" followed by a twelve-digit timestamp running from the two-digit
        // year down to seconds, so two captures in the same second get the same file.
        String postfix = DateFormatUtils.format(Calendar.getInstance(), "yyMMddHHmmss");
        fileBuilder.append("accessory").append(postfix).append(".jpg");
        File file = new File(Environment.getExternalStorageDirectory(), fileBuilder.toString());
        Uri getCaramUri = Uri.fromFile(file);
        if (file != null) {
            // The path is also stored in Preference under "camera_file", because outputUri is not
            // in the saved bundle; setImageFromCamera falls back to this value when outputUri is
            // null after recreation.
            Preference.put("camera_file", file.getAbsolutePath());
        }
        outputUri = getCaramUri;
        Intent openCamIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCamIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCaramUri);
        mImageViewTag = generateImageViewTag(imageView);
        startActivityForResult(openCamIntent, REQUEST_CAMERA); //实现结果获取
    }

    /**
     * Camera and storage permission are both required, whichever source was chosen. If both are
     * already granted the picker opens at once; otherwise it opens from
     * onRequestPermissionsResult.
     */
    private void requestPermissions(RoundImageView imageView) {
        permissionsList.clear();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_OTHER_PERMISSION);
        } else {

            if (isPhoto) {
                getImageByPhoto(imageView);
            } else if (isCamera) {
                getImageByCamera(imageView);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_OTHER_PERMISSION) {
            // A single denial shows the dialog that links to the settings page and returns without
            // opening any picker.
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle("提醒");
                    builder.setMessage("当前应用缺少必要的权限比如照相以及存储权限，请点击设置打开权限后再回来");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings page opened is the details page for the package name
                            // held by LeanChatLibCache.
                            Uri uri = Uri.fromParts("package", LeanChatLibCache.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });

                    builder.setNegativeButton("取消", null);
                    android.support.v7.app.AlertDialog dialog = builder.create();
                    VdsAgent.showDialog(dialog);
                    return;
                }
            }
            // An empty result array comes from an interrupted request, and in that case nothing is
            // launched.
            if (grantResults.length > 0) {
                if (isPhoto) {
                    getImageByPhoto(imageView);
                } else if (isCamera) {
                    getImageByCamera(imageView);
                }
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored and mImageViewTag is left unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOCAL) {
                if (mImageViewTag != null && data != null) {
                    setImageFromLocal(data);
                }
            } else if (requestCode == REQUEST_CAMERA) {
                if (mImageViewTag != null) {
                    // setImageFromCamera runs before the thread starts because it rebuilds
                    // outputUri from Preference when the field is null, and SaveImageThread reads
                    // outputUri.getPath().
                    setImageFromCamera();
                    new SaveImageThread().start();
                }
            } else if(requestCode == NewInquiryListPresenter.ACCESSORY_REQUEST){
                data.getBooleanExtra("chose_accessory",false);
                // The accessory picker returns standard and custom accessories as two separate
                // lists, and both go to the presenter together.
                ArrayList<AccessorySub> subs = (ArrayList<AccessorySub>) data.getSerializableExtra("accessory_list");
                ArrayList<AccessorySub> customs = (ArrayList<AccessorySub>) data.getSerializableExtra("custom_accessory");
                presenter.setAccessoryList(subs,customs);
            }
        }
    }

    private void setImageFromLocal(Intent data) {
        Uri uri = data.getData();
        // A bitmap that cannot be decoded triggers a toast; otherwise the overlay stays up until
        // the presenter calls back with the uploaded result or a failure.
        Bitmap bitmap = ImageUtils.getImageFromUri(this, uri);
        if (bitmap != null) {
            showLoadingView();
            presenter.saveImage(mImageViewTag,bitmap);
        } else {
            Toast toast = Toast.makeText(this, "无法选取该图片，请重新选择图片", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }
    }

    private void setImageFromCamera() {
        Intent openCamIntent = new Intent("com.android.camera.action.CROP");
        File file = null;
        String location;
        // When outputUri has been lost, the file path saved by getImageByCamera is used instead.
        if (outputUri != null) {
            location = outputUri.getPath();
            file = new File(location);
        } else {
            location = Preference.get("camera_file");
            file = new File(location);
            outputUri = Uri.fromFile(file);
        }
        openCamIntent.setDataAndType(outputUri, "image/*");
        openCamIntent.putExtra("crop", "true");
        openCamIntent.putExtra("aspectX", 2);
        openCamIntent.putExtra("aspectY", 2);
        openCamIntent.putExtra("outputX", 200);
        openCamIntent.putExtra("outputY", 200);
        openCamIntent.putExtra("scale", true);
        openCamIntent.putExtra("return-data", true);
        openCamIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        openCamIntent.putExtra("noFaceDetection", true);

    }

    @Override
    public void showLoadingView() {
        liLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        liLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void setAppearanceImage(UploadImageInfo.ImageInfo imageInfo, Bitmap bitmap) {
        mUploadImageInfo.setAppearanceImage(imageInfo);
        showImageView(ivExternalPhoto,bitmap);
        int appearanceId = imageInfo.getImageId();
        presenter.setAppearanceId(appearanceId);

    }

    @Override
    public void setVinImage(UploadImageInfo.ImageInfo imageInfo,Bitmap bitmap) {
        mUploadImageInfo.setVinCodeImage(imageInfo);
        showImageView(ivVin,bitmap);
        int vinId = imageInfo.getImageId();
        presenter.setVinId(vinId);

    }

    public void showImageView(ImageView imageView, Bitmap bitmap) {
        // Nothing is touched once the activity is finishing; otherwise the overlay is hidden even
        // when the bitmap or view is null.
        if (!isFinishing()) {
            hideLoadingView();
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void setAccessoryImage(UploadImageInfo.ImageInfo imageInfo, UploadImageInfo.ImageViewTag imageViewTag) {
        // The row carried in the tag receives the uploaded image info and is passed to
        // mUploadImageInfo.replace before the list is redrawn.
        UploadImageInfo.AccessoryImageInfo accessoryImageInfo = imageViewTag.imageInfo;
        accessoryImageInfo.setImageInfo(imageInfo);
        mUploadImageInfo.replace(accessoryImageInfo);
        setDataToAdapter(mUploadImageInfo);
        hideLoadingView();

    }

    @Override
    public void setDataToAdapter(UploadImageInfo.ImageLoad imageLoad) {
        // A null or empty row list is sent to the adapter as null.
        if(imageLoad.getAccessoryImages()!=null&&imageLoad.getAccessoryImages().size()>0){
            adapter.setData(imageLoad.getAccessoryImages());
        } else {
            adapter.setData(null);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAccessoryImages(ArrayList<UploadImageInfo.AccessoryImageInfo> accessoryImageInfos) {
        mUploadImageInfo.setAccessoryImages(accessoryImageInfos);
    }

    @Override
    public void setSheetReminderAnimator(int listSize) {
        // The list slides down from one full measured height above into place, taking 500 ms per
        // item, so 4 items take 2000 ms; with listSize 0 the animator keeps its default duration.
        float itemHeight = lvSheetReminder.getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(lvSheetReminder,
                "translationY",
                -itemHeight,
                0);

        if(listSize > 0){
            long time = listSize * 500;
            animator.setDuration(time);
        }

        animator.start();
    }

    @Override
    public void setSheetReminderData(List<SheetReminderResponse.RemindersList> mRemindList) {
        // An empty list leaves the adapter's previous data in place.
        if(mRemindList.size()>0){
            reminderAdapter.setData(mRemindList);
        }
    }

    @Override
    public void showLoadSuccess() {
        hideLoadingView();
    }

    @Override
    public void showLoadFailToast(String msg) {
        if (!isFinishing()) {
            showMessageByToast(msg);
            hideLoadingView();
            // A failure also stops the submit button's progress state, so the user can submit
            // again.
            btnSubmit.stopProgress();
        }
    }

    /**
     * The file is decoded off the UI thread and the result is set on it; a null bitmap is set as
     * is.
     */
    private void loadAndDisplayRoundImageFromLocal(final String path, final ImageView imageView) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageUtils.getImageFromLocal(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });

            }
        };
        thread.start();
    }

    /**
     * The two fixed photo views are tagged by their id, and accessory rows by the
     * AccessoryImageInfo that getView stored in the view's tag. An untagged view gives null, and
     * onActivityResult then ignores the result.
     */
    private UploadImageInfo.ImageViewTag generateImageViewTag(ImageView imageView) {
        UploadImageInfo.ImageViewTag imageViewTag = null;
        int viewId = imageView.getId();
        if (viewId == R.id.iv_external_photo) {
            imageViewTag = new UploadImageInfo.ImageViewTag();
            imageViewTag.imageViewId = viewId;
        } else if (viewId == R.id.iv_vin) {
            imageViewTag = new UploadImageInfo.ImageViewTag();
            imageViewTag.imageViewId = viewId;
        } else {
            UploadImageInfo.AccessoryImageInfo accessoryImageInfo = (UploadImageInfo.AccessoryImageInfo) imageView.getTag();

            if (accessoryImageInfo != null) {
                imageViewTag = new UploadImageInfo.ImageViewTag();
                imageViewTag.imageInfo = accessoryImageInfo;
            }
        }

        return imageViewTag;
    }

    private class SaveImageThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The captured file is decoded on this worker thread, and the upload or the failure
            // toast is handled back on the UI thread.
            final Bitmap bitmap = ImageUtils.getImageFromLocal(outputUri.getPath());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        showLoadingView();
                        presenter.saveImage(mImageViewTag,bitmap);
                    } else {
                        hideLoadingView();
                        Toast toast = Toast.makeText(BeforeNewInquiryActivity.this, "上传图片失败", Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                }
            });
        }
    }

    /**
     * The placeholder is shown while loading, on failure and when the loaded bitmap is null; a
     * cancelled load leaves the view as it was.
     */
    private class InquiryImageLoadListener implements ImageLoadingListener {

        private ImageView imageView;
        private InquiryImageLoadListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            imageView.setImageResource(R.drawable.placeholder_round);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            imageView.setImageResource(R.drawable.placeholder_round);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                imageView.setImageBitmap(loadedImage);
            } else {
                imageView.setImageResource(R.drawable.placeholder_round);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewInquiryActivity");//统计页面
        MobclickAgent.onResume(this);
        // The presenter reconciles the rows with its accessory selection first, and only then is
        // the list redrawn from mUploadImageInfo.
        presenter.setAccessoryToAdapter(mUploadImageInfo);
        setDataToAdapter(mUploadImageInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewInquiryActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Remarks are copied into the saved object only when they are non-empty, so clearing the
        // field does not erase notes stored earlier.
        if(StringUtils.isNotEmpty(etCarRemarks.getText().toString())){
            mUploadImageInfo.setNotes(etCarRemarks.getText().toString());
        }
        outState.putSerializable(EXTRA_UPLOAD_IMAGE_INFO,mUploadImageInfo);
        outState.putSerializable(EXTRA_IMAGE_TAG,mImageViewTag);
        outState.putSerializable(CAR_INFO,mCarInfo);
        outState.putSerializable(EXTRA_SUBS,subs);
        outState.putSerializable(EXTRA_CUSTOM, customs);
        super.onSaveInstanceState(outState);
    }

    /**
     * Renders one accessory row: its title, a type badge and a photo that opens the source dialog
     * when tapped.
     */
    private class AccessoryListAdapter extends BaseListAdapter<UploadImageInfo.AccessoryImageInfo> {

        private LayoutInflater layoutInflater;

        AccessoryListAdapter(Context context) {
            super(context);
            layoutInflater = getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            AccessoryListViewHolder holder = null;
            // Recycled views reuse the holder kept in their tag; new views are inflated and given
            // a holder.
            if (view != null) {
                holder = (AccessoryListViewHolder) view.getTag();
            } else {
                view = layoutInflater.inflate(R.layout.item_accessory_list, null);
                holder = new AccessoryListViewHolder();
                holder.accessoryName = (TextView) view.findViewById(R.id.tv_accessory_name);
                holder.accessoryType = (ImageView) view.findViewById(R.id.iv_accessory_type);
                holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
                holder.accessoryPhoto = (RoundImageView) view.findViewById(R.id.iv_accessory_photo);
                view.setTag(holder);
            }
            final UploadImageInfo.AccessoryImageInfo accessoryImageInfo = getItem(position);
            AccessorySub item = accessoryImageInfo.getAccessory();
            // A row without an accessory keeps whatever the recycled view last showed, except for
            // the delete listener.
            if(item!=null){
                holder.accessoryName.setText(item.getTitle());
                int type = item.getTag();
                // GENERAL hides the badge, and SPECIAL, ALL_AUTO and DIY each show their own icon;
                // any other tag leaves the badge as the recycled view had it.
                if(type == AccessoryType.GENERAL.getType()){
                    holder.accessoryType.setVisibility(View.GONE);
                } else if(type ==  AccessoryType.SPECIAL.getType()){
                    holder.accessoryType.setImageResource(R.drawable.special_accessory);
                    holder.accessoryType.setVisibility(View.VISIBLE);

                } else if (type == AccessoryType.ALL_AUTO.getType()) {
                    holder.accessoryType.setImageResource(R.drawable.universally_accessory);
                    holder.accessoryType.setVisibility(View.VISIBLE);

                } else if(type == AccessoryType.DIY.getType()){
                    holder.accessoryType.setImageResource(R.drawable.customer_accessory);
                    holder.accessoryType.setVisibility(View.VISIBLE);
                }

                // The row is stored in the tag before requestImage, so generateImageViewTag can
                // find which row a picked picture belongs to.
                holder.accessoryPhoto.setTag(accessoryImageInfo);
                requestImage(holder.accessoryPhoto);

                UploadImageInfo.ImageInfo imageInfo = accessoryImageInfo.getImageInfo();
                if(imageInfo!=null){
                    String localPath = imageInfo.getLocalPath();
                    // A local path is preferred over a URL, and a URL is requested resized to an
                    // accessoryImageWidth square. With neither available, the placeholder is
                    // shown.
                    if(StringUtils.isNotEmpty(localPath)){
                        loadAndDisplayRoundImageFromLocal(localPath, holder.accessoryPhoto);
                    } else {
                        String url = imageInfo.getUrl();
                        if(StringUtils.isNotEmpty(url)){
                            String accessoryImageUrl = QiniuImageUtils.generateTargetSizeImage(url,accessoryImageWidth, accessoryImageWidth );
                            ImageLoader.getInstance().loadImage(accessoryImageUrl,
                                    mDisplayImageOptions,
                                    new InquiryImageLoadListener(holder.accessoryPhoto));
                        } else {
                            holder.accessoryPhoto.setImageResource(R.drawable.placeholder_round);
                        }
                    }
                } else {
                    holder.accessoryPhoto.setImageResource(R.drawable.placeholder_round);
                }


            }

            // The listener is replaced on every bind, so after recycling a tap deletes the row now
            // shown, not the one the view held before.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    presenter.deleteAccessory(accessoryImageInfo, mUploadImageInfo);
                }
            });
            return view;
        }
    }

    private class AccessoryListViewHolder {
        TextView accessoryName;
        RoundImageView accessoryPhoto;
        ImageView accessoryType;
        ImageView deleteIcon;
    }
}
