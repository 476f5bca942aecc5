/*
 * Drives the screen that creates a new inquiry or edits an existing one: the user picks a car,
 * attaches an appearance photo and a VIN photo, adds accessory rows that each carry their own
 * photo, writes notes and submits. The activity is the view side of a presenter contract. Clicks,
 * permission results and activity results are forwarded to NewInquiryListPresenter, which calls
 * back into setAppearanceImage, setVinImage, setAccessoryImage, setDataToAdapter and the reminder
 * and loading methods. mUploadImageInfo holds the photo and accessory-row state, is carried
 * through recreation in the saved Bundle, and is handed to the presenter on submit. onCreate must
 * create the presenter and adapters before initView, because initView already calls into both.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.ImageUtils;
import com.weipei.library.utils.Logger;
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
import com.tormenix.weipeiclient.base.BaseActivity;
import com.tormenix.weipeiclient.inquiry.adapter.SheetReminderAdapter;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class NewInquiryActivity extends BaseActivity implements
        INewInquiryListContract.INewInquiryListView,
        ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String ADD_SUBS = "add_subs";
    public static final String ADD_CUSTOMS = "add_customs";
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.menu_button)
    ImageView menuButton;
    @Bind(R.id.lv_sheet_reminder)
    NoScrollListView lvSheetReminder;
    @Bind(R.id.tv_car_type)
    TextView tvCarType;
    @Bind(R.id.tv_chose_car_type)
    TextView tvChoseCarType;
    @Bind(R.id.re_chose_car_info)
    RelativeLayout reChoseCarInfo;
    @Bind(R.id.tv_car_photo)
    TextView tvCarPhoto;
    @Bind(R.id.iv_external_photo)
    RoundImageView ivExternalPhoto;
    @Bind(R.id.iv_vin)
    RoundImageView ivVin;
    @Bind(R.id.car_remarks)
    TextView carRemarks;
    @Bind(R.id.et_car_remarks)
    EditText etCarRemarks;
    @Bind(R.id.tv_add_accessory)
    TextView tvAddAccessory;
    @Bind(R.id.li_add_accessary)
    LinearLayout liAddAccessary;
    @Bind(R.id.lv_accessory_list)
    NoScrollListView lvAccessoryList;
    @Bind(R.id.li_scroll)
    LinearLayout liScroll;
    @Bind(R.id.btn_submit)
    ProgressButton btnSubmit;
    @Bind(R.id.li_loading_view)
    LinearLayout liLoadingView;
    /**
     * Set from the launch intent's "update_inquiry_info" flag; it switches the title, the button
     * texts, the prefilled data and the id sent on submit.
     */
    private boolean mIsUpdateInquiry = false;

    /**
     * Reused for every permission request and cleared at the start of each one, so it only ever
     * holds the permissions still missing for the current request.
     */
    final List<String> permissionsList = new ArrayList<>();

    /**
     * Request codes for onActivityResult; REQUEST_OTHER_PERMISSION is matched only in
     * onRequestPermissionsResult, which is a separate callback from onActivityResult.
     */
    private static int REQUEST_LOCAL = 1;
    private static int REQUEST_CAMERA = 2;
    private static final int REQUEST_OTHER_PERMISSION = 2;

    /**
     * Bundle keys under which onSaveInstanceState stores state for onCreate to read back.
     */
    private static final String EXTRA_UPLOAD_IMAGE_INFO = "upload_image_info";
    private static final String EXTRA_SUBS = "subs";
    private static final String EXTRA_CUSTOM = "customs";
    private static final String CAR_INFO = "carInfo";


    private static final String EXTRA_IMAGE_TAG = "image_tag";
    /**
     * The RoundImageView that the permission callback fills. requestImage sets it at registration,
     * but requestPermissions overwrites it with the view the user actually tapped before any
     * permission prompt.
     */
    private RoundImageView imageView;
    /**
     * File the camera writes into; SaveImageThread decodes from its path. It is not put in the
     * Bundle, so after recreation it is null and setImageFromCamera rebuilds it from the
     * "camera_file" preference.
     */
    private Uri outputUri;
    /**
     * Set as an exclusive pair by the image-source dialog and read once permissions are granted,
     * to choose between the gallery and the camera.
     */
    private boolean isPhoto = false;
    private boolean isCamera = false;

    /**
     * Identifies which view a pending pick or capture belongs to. It is set just before
     * startActivityForResult, survives recreation via the Bundle, and onActivityResult ignores
     * image results while it is null.
     */
    private UploadImageInfo.ImageViewTag mImageViewTag;
    /**
     * All upload state: the appearance and VIN image infos, the accessory rows and the notes;
     * created in initData when nothing was restored.
     */
    private UploadImageInfo.ImageLoad mUploadImageInfo;
    private CarInfo mCarInfo;

    private INewInquiryListContract.INewInquiryListPresenter presenter;
    private AccessoryListAdapter adapter;
    private SheetReminderAdapter reminderAdapter;
    /**
     * Detail of the inquiry being edited, read from the "inquiry_detail" extra only in update
     * mode; confirmInquiry dereferences it in that mode, so update launches must supply it.
     */
    private InquiryDetailResponse.ProfileEntity mProfile;

    /**
     * The activity is passed for both presenter constructor arguments. The two adapters are built
     * here, before any layout exists, so initView can attach them right away.
     */
    private void initPresenter() {
        presenter = new NewInquiryListPresenter(this, this);
        adapter = new AccessoryListAdapter(this);
        reminderAdapter = new SheetReminderAdapter(this);
    }

    /**
     * A restored mUploadImageInfo is kept as is, and a fresh one is created only when the Bundle
     * had none. The update flag and profile are re-read from the launch intent on every creation.
     */
    private void initData() {
        if (mUploadImageInfo == null) {
            mUploadImageInfo = new UploadImageInfo.ImageLoad();
        }
        Intent intent = getIntent();
        mIsUpdateInquiry = intent.getBooleanExtra("update_inquiry_info", false);
        if (mIsUpdateInquiry) {
            mProfile = (InquiryDetailResponse.ProfileEntity) intent.getSerializableExtra(
                    "inquiry_detail");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The upload state, pending image tag and car info come back from the Bundle before
        // initData, so initData does not overwrite them with empty objects.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mUploadImageInfo = (UploadImageInfo.ImageLoad) savedInstanceState
                    .getSerializable(EXTRA_UPLOAD_IMAGE_INFO);
            mImageViewTag = (UploadImageInfo.ImageViewTag) savedInstanceState
                    .getSerializable(EXTRA_IMAGE_TAG);
            mCarInfo = (CarInfo) savedInstanceState.getSerializable(CAR_INFO);
        }
        initPresenter();
        initData();
        // setData replaces the rows with the server's in update mode, so the restored ones are kept
        ArrayList<UploadImageInfo.AccessoryImageInfo> savedRows = new ArrayList<>(mUploadImageInfo
                .getAccessoryImages());
        // ButterKnife.bind must follow setContentView, because it looks the views up in the layout
        // just inflated.
        setContentView(R.layout.activity_new_inquiry);
        ButterKnife.bind(this);
        // The loading overlay starts hidden and is shown only while an image is being processed.
        hideLoadingView();
        initView();
        if (savedInstanceState != null) {
            // The new presenter's selection is empty and onResume would drop every row, so it
            // gets the restored rows' accessories back.
            mUploadImageInfo.setAccessoryImages(savedRows);
            presenter.restoreAccessoryList(savedRows);
        }
        // Reminders are fetched on every creation; their rows arrive through setSheetReminderData.
        presenter.requestSheetReminder();
    }


    /**
     * Update mode sets the edit title and button texts and then prefills the form from mProfile;
     * new mode only sets its own texts.
     */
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


        
        // Each photo view gets its own click listener that captures that view, so a result is
        // routed to the view that was tapped.
        requestImage(ivExternalPhoto);
        requestImage(ivVin);
        lvAccessoryList.setAdapter(adapter);
        lvSheetReminder.setAdapter(reminderAdapter);


        // The global layout listener fires after each layout pass of the tree. Posting defers
        // setReminderSheet until that pass finishes, so the reminder list has been measured when
        // setSheetReminderAnimator reads its height.
        ViewTreeObserver vto = lvSheetReminder.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        lvSheetReminder.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        presenter.setReminderSheet();
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * A profile id of 0 counts as unset and is not passed to the presenter. For example, brand 12
     * with series 0 skips presenter.setCarInfo, but the car titles are still shown.
     */
    private void setData() {
        if (mProfile != null) {
            if (mProfile.getBrandId() != 0 && mProfile.getSeriesId() != 0 && mProfile.getModelId
                    () != 0) {
                presenter.setCarInfo(mProfile.getBrandId(), mProfile.getSeriesId(), mProfile
                        .getModelId());
            }
            // In update mode the car row stops responding to taps, so the car of an existing
            // inquiry cannot be changed here.
            reChoseCarInfo.setClickable(false);
            setCarInfo(mProfile.getBrandTitle(), mProfile.getSeriesTitle(), mProfile.getModelTitle
                    ());

            if (mProfile.getAppearanceId() != 0) {
                int appearanceId = mProfile.getAppearanceId();
                presenter.setAppearanceId(appearanceId);
            }

            if (mProfile.getVinId() != 0) {
                int vinId = mProfile.getVinId();
                presenter.setVinId(vinId);
            }

            showImage(ivExternalPhoto, mProfile.getAppearanceOriginal(), carImageWidth);
            showImage(ivVin, mProfile.getVinOriginal(), carImageWidth);

            // Notes go both to the presenter, which submits them, and to the edit field, which
            // confirmInquiry reads again on submit.
            if (StringUtils.isNotEmpty(mProfile.getNotes())) {

                presenter.setNotes(mProfile.getNotes());

                etCarRemarks.setText(mProfile.getNotes());
            }

            List<InquiryDetailResponse.AccessoriesList> accessoriesLists = mProfile
                    .getAccessories();

            // A null or empty accessory list leaves the presenter's selection untouched.
            if (accessoriesLists != null && accessoriesLists.size() > 0) {
                presenter.setAccessoriesLists(accessoriesLists);
            }

        }

    }

    /**
     * Joins the non-empty parts with single spaces. ("B", "S", null) shows "B S", and ("", "S",
     * "M") shows " S M" with a leading space, because the separator is added before the series and
     * the model regardless of the brand.
     */
    private void setCarInfo(String carBrand, String carSeries, String carModel) {
        StringBuilder carInfo = new StringBuilder();
        if (StringUtils.isNotEmpty(carBrand)) {
            carInfo.append(carBrand);
        }
        if (StringUtils.isNotEmpty(carSeries)) {
            carInfo.append(" ");
            carInfo.append(carSeries);
        }
        if (StringUtils.isNotEmpty(carModel)) {
            carInfo.append(" ");
            carInfo.append(carModel);
        }
        tvChoseCarType.setText(carInfo);
    }


    /**
     * Handles results that arrive as a new intent to this same activity: a car choice flagged
     * "set_car_model" or an accessory choice flagged "accessory_menu".
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        boolean isFromChooseModel = intent.getBooleanExtra("set_car_model", false);
        if (isFromChooseModel) {
            // The car choice is read from WeipeiCache, not from the intent. The variable is local,
            // so the mCarInfo field is left unchanged, and brand, maker and model detail must all
            // be non-null before anything is applied.
            CarInfo mCarInfo = WeipeiCache.getCarInfo();
            if (mCarInfo != null && mCarInfo.getCarBrand() != null && mCarInfo.getCarMaker
                    () != null && mCarInfo.getCarModelDetail() != null) {
                setCarInfo(mCarInfo.getCarBrand().getName(), mCarInfo.getCarMaker().getName(),
                        mCarInfo.getCarModelDetail().getName());

                presenter.setCarInfo(mCarInfo.getCarBrand().getId(), mCarInfo.getCarMaker().getId(),
                        mCarInfo.getCarModelDetail().getId());

            }
        }
        boolean isFromAccessoryMenu = intent.getBooleanExtra("accessory_menu",
                false);
        if (isFromAccessoryMenu) {
            ArrayList<AccessorySub> subs = (ArrayList<AccessorySub>) intent.getSerializableExtra
                    ("subs_list");

            ArrayList<AccessorySub> customs = (ArrayList<AccessorySub>) intent.getSerializableExtra
                    ("customs_list");
            // The two lists are passed to the presenter exactly as read from the extras, which may
            // be null if an extra is absent.
            presenter.setAccessoryList(subs, customs);
        }

    }


    @OnClick(R.id.btn_submit)
    public void confirmInquiry(View view) {

        Logger.e("test,createNewInquiry");
        Logger.e("test,mIsUpdateInquiry:"+mIsUpdateInquiry);

        // The edit field is the source of truth for notes at submit time, trimmed, overriding
        // anything set earlier by setData.
        presenter.setNotes(etCarRemarks.getText().toString().trim());

        // An update sends the existing inquiry's id, and a new inquiry sends 0.
        if (mIsUpdateInquiry) {
            presenter.requestInquiryList(mUploadImageInfo, mProfile.getId());
        } else {
            presenter.requestInquiryList(mUploadImageInfo, 0);
        }
    }


    /**
     * The accessories chosen on the next screen come back either through onActivityResult with
     * ACCESSORY_REQUEST or through onNewIntent with the "accessory_menu" flag.
     */
    @OnClick(R.id.li_add_accessary)
    public void addAccessory(View view) {
        presenter.gotoAddAccessory();
    }

    @OnClick(R.id.re_chose_car_info)
    public void choseCarInfo(View view) {
        presenter.gotoChoseCarInfo();
    }

    /**
     * The dialog's first item (index 0) picks from the gallery and any other item uses the camera.
     * Both paths go through requestPermissions with the captured view.
     */
    private void requestImage(final RoundImageView roundImageView) {
        this.imageView = roundImageView;

        roundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = {"从相册中选", "通过照相选择"};
                AlertDialog dialog = new AlertDialog.Builder(NewInquiryActivity.this)
                        .setTitle("选择图片来源")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    isPhoto = true;
                                    isCamera = false;
                                    requestPermissions(roundImageView);
                                } else {
                                    isPhoto = false;
                                    isCamera = true;
                                    requestPermissions(roundImageView);
                                }
                            }
                        }).create();
                dialog.show();

            }
        });
    }

    /**
     * Asks for image content with crop hints for a 200x200 output. The tag is generated only when
     * a handler exists and the pick is launched, otherwise a toast is shown and nothing is
     * started.
     */
    private void getImageByPhoto(RoundImageView roundImageView) {// 从本地获取图片
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("aspectX", 2);
        photoPickerIntent.putExtra("aspectY", 2);
        photoPickerIntent.putExtra("outputX", 200);
        photoPickerIntent.putExtra("outputY", 200);
        photoPickerIntent.putExtra("scale", true);
        photoPickerIntent.putExtra("return-data", true);
        photoPickerIntent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());// 传递输出格式
        photoPickerIntent.putExtra("noFaceDetection", true);

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(
                photoPickerIntent, 0);
        if (list != null && !list.isEmpty()) {
            mImageViewTag = generateImageViewTag(roundImageView);
            startActivityForResult(photoPickerIntent, REQUEST_LOCAL);
        } else {
            Toast.makeText(getApplicationContext(), "无法从相册获取图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file name is "accessory" plus a 12-digit yyMMddHHmmss timestamp plus ".jpg", in external
     * storage.
     */
    private void getImageByCamera(RoundImageView roundImageView) {
        StringBuilder fileBuilder = new StringBuilder();
        String postfix = DateFormatUtils.format(Calendar.getInstance(), "yyMMddHHmmss");
        fileBuilder.append("accessory")
                .append(postfix)
                .append(".jpg");
        File file = new File(Environment.getExternalStorageDirectory(), fileBuilder.toString());
        Uri uri = Uri.fromFile(file);

        if (file != null) {
            // The path is also persisted so setImageFromCamera can rebuild outputUri if the field
            // is lost before the result arrives.
            Preference.put("camera_file", file.getAbsolutePath());
        }
        outputUri = uri;
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the image into the file, so the camera branch
        // of onActivityResult works from outputUri rather than from the result intent.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        mImageViewTag = generateImageViewTag(roundImageView);
        startActivityForResult(captureIntent, REQUEST_CAMERA);
    }


    /**
     * Both camera and storage permission are required for either source. Only the missing ones are
     * requested, and when none are missing the chosen source starts immediately.
     */
    private void requestPermissions(RoundImageView roundImageView) {
        // the permission result callback works on the view that was clicked
        imageView = roundImageView;
        permissionsList.clear();

        if (ActivityCompat.checkSelfPermission(NewInquiryActivity.this, Manifest.permission
                .CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(android.Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(NewInquiryActivity.this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(NewInquiryActivity.this, permissionsList.toArray
                    (new String[permissionsList.size()]), REQUEST_OTHER_PERMISSION);

        } else {
            //拥有权限，执行操作
            if (isPhoto) {
                getImageByPhoto(roundImageView);
            } else if (isCamera) {
                getImageByCamera(roundImageView);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // An empty grantResults, as when the prompt is cancelled, does nothing. A single denied
        // permission is enough to show the settings dialog instead of starting the pick.
        if (requestCode == REQUEST_OTHER_PERMISSION && grantResults.length > 0) {
            boolean denied = false;
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                    break;
                }
            }
            if (denied) {

                android.support.v7.app.AlertDialog.Builder builder =
                        new android.support.v7.app.AlertDialog.Builder(NewInquiryActivity.this);
                builder.setTitle("提醒");
                builder.setMessage("当前应用缺少必要的权限比如照相以及存储权限，请点击设置打开权限后再回来");
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到应用的详情页
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The settings page opened is the app's own details page, addressed by the
                        // package name.
                        Uri uri = Uri.fromParts("package", LeanChatLibCache
                                .getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });

                builder.setNegativeButton("取消", null);
                android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {// 获得授权
                //拥有权限，执行操作
                if (isPhoto) {
                    // The callback does not carry the tapped view, so the imageView field set in
                    // requestPermissions supplies it.
                    getImageByPhoto(imageView);
                } else if (isCamera) {
                    getImageByCamera(imageView);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOCAL) {
                // The gallery result needs its intent for the content Uri, and it needs the tag to
                // know the target view.
                if (mImageViewTag != null && intent != null) {
                    setImageFromLocal(intent);
                }
            } else if (requestCode == REQUEST_CAMERA) {
                if (mImageViewTag != null) {
                    // setImageFromCamera runs first because it may restore outputUri, which
                    // SaveImageThread reads to decode the file off the main thread.
                    setImageFromCamera();
                    new SaveImageThread().start();

                }
            } else if (requestCode == NewInquiryListPresenter.ACCESSORY_REQUEST) {
                intent.getBooleanExtra("chose_accessory", false);
                ArrayList<AccessorySub> subs = (ArrayList<AccessorySub>) intent
                        .getSerializableExtra("accessory_list");
                ArrayList<AccessorySub> customs = (ArrayList<AccessorySub>) intent
                        .getSerializableExtra("custom_accessory");
                presenter.setAccessoryList(subs, customs);
            }
        }

    }

    /**
     * Decodes the picked Uri on the main thread. When the bitmap is non-null, the overlay stays
     * visible until a presenter callback such as showImageView, setAccessoryImage or
     * showLoadFailToast hides it.
     */
    private void setImageFromLocal(Intent data) {

        Uri uri = data.getData();
        final Bitmap newBitmap = ImageUtils
                .getImageFromUri(this, uri);
        if (newBitmap != null) {
            showLoadingView();
            presenter.saveImage(mImageViewTag, newBitmap);
        } else {
            Toast.makeText(this, "无法选取该图片，请重新选择图片", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Decoding the full-size capture runs on this thread, while the overlay toggling and the
     * presenter call go back to the UI thread because they touch views.
     */
    private class SaveImageThread extends Thread {

        @Override
        public void run() {
            super.run();

            final Bitmap newBitmap = ImageUtils
                    .getImageFromLocal(outputUri.getPath());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (newBitmap != null) {

                            showLoadingView();

                        presenter.saveImage(mImageViewTag, newBitmap);
                    } else {
                            hideLoadingView();

                        Toast.makeText(NewInquiryActivity.this, "上传图片失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });


        }
    }


    /**
     * Ensures outputUri points at the capture file; if the field is null, it is rebuilt from the
     * path getImageByCamera stored under "camera_file".
     */
    private void setImageFromCamera() {

        Intent intent = new Intent("com.android.camera.action.CROP");
        if (outputUri != null) {
            String path = outputUri.getPath();
            new File(path);
        } else {
            // restore the camera output location saved before the capture
            String fileName = Preference.get("camera_file");
            File file = new File(fileName);
            outputUri = Uri.fromFile(file);
        }
        intent.setDataAndType(outputUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
    }


    public void showLoadingView() {
        liLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        liLoadingView.setVisibility(View.GONE);
    }

    /**
     * Besides storing the info and showing the bitmap, the uploaded image id goes to the presenter
     * so the submitted inquiry references it.
     */
    @Override
    public void setAppearanceImage(UploadImageInfo.ImageInfo imageInfo, Bitmap bitmap) {
        mUploadImageInfo
                .setAppearanceImage(imageInfo);
        showImageView(ivExternalPhoto, bitmap);

        int appearanceId = imageInfo.getImageId();

        presenter.setAppearanceId(appearanceId);
    }

    /**
     * Mirrors setAppearanceImage for the VIN photo: the info is stored, the bitmap is shown and
     * the id is handed to the presenter.
     */
    @Override
    public void setVinImage(UploadImageInfo.ImageInfo imageInfo, Bitmap bitmap) {
        mUploadImageInfo.setVinCodeImage(imageInfo);

        showImageView(ivVin, bitmap);

        int vinId = imageInfo.getImageId();

        presenter.setVinId(vinId);

    }

    /**
     * Nothing is touched once the activity is finishing. A null bitmap still hides the overlay but
     * keeps the previous image.
     */
    public void showImageView(ImageView roundImageView, Bitmap newBitmap) {
        if (!isFinishing()) {
            hideLoadingView();

            if (roundImageView != null) {
                if (newBitmap != null) {

                    roundImageView.setImageBitmap(newBitmap);
                }
            }
        }

    }

    /**
     * The tag's AccessoryImageInfo is updated in place, then swapped into mUploadImageInfo and
     * the list redrawn.
     */
    @Override
    public void setAccessoryImage(UploadImageInfo.ImageInfo imageInfo, UploadImageInfo
            .ImageViewTag imageViewTag) {


        // imageViewTag.imageInfo is the row object that getView attached to the photo view, so
        // this callback only works for accessory tags, never for the appearance or VIN tags.
        UploadImageInfo.AccessoryImageInfo accessoryImageInfo = imageViewTag.imageInfo;
        accessoryImageInfo.setImageInfo(imageInfo);

        mUploadImageInfo.replace(accessoryImageInfo);

        setDataToAdapter(mUploadImageInfo);
        hideLoadingView();
    }

    /**
     * A null or empty row list gives the adapter null, and the list is redrawn in either case.
     */
    @Override
    public void setDataToAdapter(UploadImageInfo.ImageLoad imageLoad) {
        if (imageLoad.getAccessoryImages() != null && imageLoad.getAccessoryImages()
                .size() > 0) {
            adapter.setData(imageLoad.getAccessoryImages());
        } else {
            adapter.setData(null);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Only replaces the rows; the list is not redrawn until setDataToAdapter runs.
     */
    @Override
    public void setAccessoryImages(ArrayList<UploadImageInfo.AccessoryImageInfo>
                                           accessoryImageInfos) {
        mUploadImageInfo.setAccessoryImages(accessoryImageInfos);
    }

    @Override
    public void setSheetReminderAnimator(int listSize) {

        float distance = lvSheetReminder.getMeasuredHeight();

        // The list slides from one full measured height above its place down to its resting
        // position.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(lvSheetReminder, "translationY", -distance, 0.0F);
        // The duration grows by 500 ms per reminder, for example 3 reminders take 1500 ms; a
        // listSize of 0 or less keeps ObjectAnimator's default duration.
        if (listSize > 0) {
            long duration = 500 * listSize;
            objectAnimator.setDuration(duration);
        }
        objectAnimator.start();
    }

    @Override
    public void setSheetReminderData(List<SheetReminderResponse.RemindersList> mRemindList) {

        // An empty result leaves the previously shown reminders in place.
        if (mRemindList.size() > 0) {
            reminderAdapter.setData(mRemindList);
        }
    }


    @Override
    public void showLoadSuccess() {
        hideLoadingView();
    }

    /**
     * Stopping the button's progress lets the user submit again after a failure.
     */
    @Override
    public void showLoadFailToast(String msg) {
        if (!isFinishing()) {
            showToastMessage(msg);
            hideLoadingView();
            btnSubmit.stopProgress();
        }

    }

    /**
     * Renders one accessory row with its title, a type badge, its photo and a delete icon; row
     * views are recycled through the holder kept in the view's tag.
     */
    private class AccessoryListAdapter extends BaseListAdapter<UploadImageInfo.AccessoryImageInfo> {

        private LayoutInflater layoutInflater = getLayoutInflater();

        AccessoryListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            AccessoryListViewHolder holder;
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

            final UploadImageInfo.AccessoryImageInfo accessoryImageInfo
                    = getItem(position);

            AccessorySub accessoryItem = accessoryImageInfo.getAccessory();
            if (accessoryItem != null) {
                holder.accessoryName.setText(accessoryItem.getTitle());
                int tag = accessoryItem.getTag();

                // GENERAL rows hide the badge, while the special, universal and customer types
                // each show their own badge image.
                if (tag == AccessoryType.GENERAL.getType()) {
                    holder.accessoryType.setVisibility(View.GONE);
                } else if (tag == AccessoryType.SPECIAL.getType()) {
                    holder.accessoryType.setImageResource(R.drawable.special_accessory);
                    holder.accessoryType.setVisibility(View.VISIBLE);
                } else if (tag == AccessoryType.ALL_AUTO.getType()) {
                    holder.accessoryType.setImageResource(R.drawable.universally_accessory);
                    holder.accessoryType.setVisibility(View.VISIBLE);
                } else if (tag == AccessoryType.DIY.getType()) {
                    holder.accessoryType.setImageResource(R.drawable.customer_accessory);
                    holder.accessoryType.setVisibility(View.VISIBLE);
                }

                // The row object is tagged onto the photo view so generateImageViewTag can tie a
                // later pick or capture to this row.
                holder.accessoryPhoto.setTag(accessoryImageInfo);

                // Each bind registers the image-source dialog for this photo view; the imageView
                // field it sets is replaced by requestPermissions before it is used.
                requestImage(holder.accessoryPhoto);

                UploadImageInfo.ImageInfo imageInfo = accessoryImageInfo.getImageInfo();
                if (imageInfo != null) {
                    // A local file is preferred over the remote URL, so a freshly picked photo
                    // shows before or without a download; with neither, the placeholder is shown.
                    final String localPath = imageInfo.getLocalPath();
                    if (StringUtils.isNotEmpty(localPath)) {
                        loadAndDisplayRoundImageFromLocal(localPath, holder.accessoryPhoto);
                    } else if (StringUtils.isNotEmpty(imageInfo.getUrl())) {
                        // The remote image is requested at accessoryImageWidth square, so the
                        // server returns a thumbnail sized for the row.
                        final String imageUrl = QiniuImageUtils.generateTargetSizeImage
                                (imageInfo
                                        .getUrl(), accessoryImageWidth, accessoryImageWidth);

                        ImageLoader.getInstance().loadImage(imageUrl, mDisplayImageOptions,
                                new InquiryImageLoadListener(holder.accessoryPhoto));
                    } else {
                        holder.accessoryPhoto.setImageResource(R.drawable.placeholder_round);
                    }
                } else {
                    holder.accessoryPhoto.setImageResource(R.drawable.placeholder_round);
                }

            }
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is left to the presenter, which gets both the row and the whole
                    // upload state it belongs to.
                    presenter.deleteAccessory(accessoryImageInfo, mUploadImageInfo);
                }
            });
            return view;
        }
    }

    private class AccessoryListViewHolder {
        TextView accessoryName;
        ImageView accessoryType;
        RoundImageView accessoryPhoto;
        ImageView deleteIcon;
    }

    /**
     * Decodes the file on a new thread and sets the bitmap on the UI thread; a null decode result
     * clears the view.
     */
    private void loadAndDisplayRoundImageFromLocal(final String localPath, final ImageView
            imageView) {
        new Thread() {
            @Override
            public void run() {
                final Bitmap newBitmap = ImageUtils
                        .getImageFromLocal(localPath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(newBitmap);
                    }
                });
            }
        }.start();
    }

    /**
     * The appearance and VIN views are recognised by their ids. Any other view must carry an
     * AccessoryImageInfo tag, and without one this returns null, so onActivityResult ignores the
     * result.
     */
    private UploadImageInfo.ImageViewTag generateImageViewTag(ImageView imageView) {
        UploadImageInfo.ImageViewTag imageViewTag = null;
        int imageViewId = imageView.getId();
        if (imageViewId == R.id.iv_external_photo) {
            imageViewTag = new UploadImageInfo.ImageViewTag();
            imageViewTag.imageViewId = imageViewId;
        } else if (imageViewId == R.id.iv_vin) {
            imageViewTag = new UploadImageInfo.ImageViewTag();
            imageViewTag.imageViewId = imageViewId;
        } else {
            UploadImageInfo.AccessoryImageInfo accessoryImageInfo = (UploadImageInfo
                    .AccessoryImageInfo) imageView.getTag();
            if (accessoryImageInfo != null) {
                imageViewTag = new UploadImageInfo.ImageViewTag();
                imageViewTag.imageInfo = accessoryImageInfo;
            }
        }

        return imageViewTag;

    }

    /**
     * Shows the placeholder while loading, on failure and on an empty result; a cancelled load
     * leaves the view as it is.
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
        MobclickAgent.onPageStart("NewInquiryActivity"); //统计页面
        MobclickAgent.onResume(this);
        // The presenter syncs its accessory selection into mUploadImageInfo first, so the
        // following refresh shows the current rows.
        presenter.setAccessoryToAdapter(mUploadImageInfo);
        setDataToAdapter(mUploadImageInfo);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page started in onResume, so the two must stay paired.
        MobclickAgent.onPageEnd("NewInquiryActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Notes are copied into the upload state only when non-empty, so clearing the field does
        // not erase notes already stored there.
        if (StringUtils.isNotEmpty(etCarRemarks.getText().toString())) {
            mUploadImageInfo.setNotes(etCarRemarks.getText().toString());
        }

        outState.putSerializable(EXTRA_UPLOAD_IMAGE_INFO, mUploadImageInfo);
        outState.putSerializable(EXTRA_IMAGE_TAG, mImageViewTag);

        outState.putSerializable(CAR_INFO, mCarInfo);

        outState.putSerializable(EXTRA_SUBS, subs);

        outState.putSerializable(EXTRA_CUSTOM, customs);

        super.onSaveInstanceState(outState);

    }

    /**
     * Written into the Bundle under EXTRA_SUBS and EXTRA_CUSTOM in onSaveInstanceState.
     */
    private ArrayList<AccessorySub> subs;
    private ArrayList<AccessorySub> customs;

}
