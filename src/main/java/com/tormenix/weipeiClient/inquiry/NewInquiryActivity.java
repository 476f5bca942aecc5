/*
 * Collects a car model, an exterior photo, a VIN photo, owner notes and a list of accessories with
 * optional photos, and submits them either as a new inquiry or as an update of an existing one.
 * onCreate restores saved state, initData reads the launch intent, and initView fills the views
 * and, in update mode, seeds the form from the passed inquiry detail. Each photo goes from the
 * gallery or the camera through onActivityResult, saveImage and mHandler to requestUploadImage,
 * whose listener stores the returned image id in appearanceId, vinId or the matching accessory
 * entry. mUploadImageInfo is the state shared by the list adapter, the accessory chooser results
 * and the submit path, which turns it into the request's accessory list before checkValidation
 * runs.
 */
package com.tormenix.weipeiclient.inquiry;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.utils.LeanChatLibCache;
import com.github.ybq.android.spinkit.style.Circle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.HideSoftInputUtils;
import com.weipei.library.utils.ImageUtils;
import com.weipei.library.utils.Preference;
import com.weipei.library.utils.QiniuImageUtils;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiClient.Domain.AccessorySub;
import com.tormenix.weipeiClient.Domain.CarInfo;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.CreateInquiryParam;
import com.tormenix.weipeiClient.param.UpdateInquiryParam;
import com.tormenix.weipeiClient.param.UploadImageParam;
import com.tormenix.weipeiClient.response.CreateInquiryResponse;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiClient.response.UpdateInquiryResponse;
import com.tormenix.weipeiClient.response.UploadImageResponse;
import com.tormenix.weipeiClient.response.WeipeiLoginResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.common.AbstractRefreshTokenListener;
import com.tormenix.weipeiclient.common.BaseActivity;
import com.tormenix.weipeiclient.inquiry.carInfo.CarBrandListActivity;
import com.tormenix.weipeiclient.inquiryDetail.InquiryDetailActivity;
import com.tormenix.weipeiclient.utils.DisplayUtils;
import com.tormenix.weipeiclient.utils.FileUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Description:提交询价信息
 */
public class NewInquiryActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Extra keys under which addAccessory hands the current subs and customs lists to
     * ChoseAccessoryActivity.
     */
    public static final String ADD_SUBS = "add_subs";

    public static final String ADD_CUSTOMS = "add_customs";

    /**
     * Request code for the accessory chooser; onActivityResult accepts that screen's data only
     * when the result code is ACCESSORY_RESULT, not RESULT_OK.
     */
    public static final int ACCESSORY_REQUEST = 100;

    public static final int ACCESSORY_RESULT = 200;


    /**
     * Filled by ButterKnife.bind in onCreate and null before it, which is why initView only runs
     * after binding.
     */
    @Bind(R.id.tv_car_type)
    TextView tvCarType;
    @Bind(R.id.tv_chose_car_type)
    TextView tvChoseCarType;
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
    @Bind(R.id.lv_accessory_list)
    ListView lvAccessoryList;
    @Bind(R.id.btn_submit)
    ProgressButton btnSubmit;
    @Bind(R.id.tv_add_accessory)
    TextView tvAddAccessory;
    @Bind(R.id.re_chose_car_info)
    RelativeLayout reChoseCarInfo;
    @Bind(R.id.li_add_accessary)
    LinearLayout liAddAccessary;
    @Bind(R.id.tv_title)
    TextView tvTitle;


    private Context context = this;
    private Circle mCircleDrawable;


    /**
     * Server ids sent by both submit requests. The image ids come from uploads, the three car ids
     * from mCarInfo, onNewIntent or the inquiry detail; 0 means not chosen and checkValidation
     * refuses to submit while any is 0. None is written to the saved state, so initView derives
     * them again from mUploadImageInfo and mCarInfo after recreation.
     */
    private int vinId;
    private int appearanceId;
    private int carBrandId;
    private int carModelId;
    private int carMarkerId;
    /**
     * Read from the launch extra update_inquiry_info; it selects the update request, the titles
     * and the accessory check in checkValidation.
     */
    private boolean updateInquiry = false;
    private File localFile;

    /**
     * Set on every requestImage call, including one per bound accessory row in the adapter, so it
     * holds whichever view was passed last.
     */
    private RoundImageView imageView;
    /**
     * View whose pick waits for a runtime permission answer; onRequestPermissionsResult resumes
     * the pick with it.
     */
    private RoundImageView permissionImageView;
    /**
     * File URI the camera writes to. It is kept only in memory, so onActivityResult falls back to
     * the camera_file preference when the activity was recreated in between.
     */
    private Uri outputUri;

    private AccessoryListAdapter adapter;

    /**
     * Working form state: exterior and VIN images, the accessory entries with their photos, and
     * the notes. It is serialized in onSaveInstanceState and restored in onCreate.
     */
    private UploadImageInfo mUploadImageInfo;
    /**
     * Target of the image being picked, recorded right before the gallery or camera starts; while
     * it is null onActivityResult ignores a returned image.
     */
    private ImageViewTag mLoadImageTagInfo;
    private CarInfo mCarInfo;
    /**
     * Existing inquiry passed under inquiry_detail in update mode; its id becomes the inquiry
     * sheet id of the update request.
     */
    private InquiryDetailResponse.ProfileEntity profileEntity;

    private static final String EXTRA_IMAGE_TAG = "image_tag";
    private static final String EXTRA_UPLOAD_IMAGE_INFO = "upload_image_info";
    private static final String CAR_INFO = "carInfo";
    private static final String EXTRA_CUSTOM = "customs";
    private static final String EXTRA_SUBS = "subs";
    private boolean isAccessoryMenu;
    /**
     * subs holds every chosen accessory and customs the user-defined ones; both travel to the
     * accessory chooser and back, and setAccessoryToAdapter mirrors subs into mUploadImageInfo.
     */
    private ArrayList<AccessorySub> subs;
    private ArrayList<AccessorySub> customs;
    private boolean isChoseAccessory;

    /**
     * Message code the saveImage worker posts to mHandler once the file is written.
     */
    private static int MESSAGE_SAVE_IMAGE_SUCCESS = 100;
    /**
     * Request codes of the gallery pick and the camera capture, matched in onActivityResult.
     */
    private static int REQUEST_LOCAL = 1;
    private static int REQUEST_CAMERA = 2;
    private static final int REQUEST_OTHER_PERMISSION = 2;


    /**
     * Accessory payloads built on each submit. setCreateAccessories appends without clearing
     * first, so every failure path empties createAccessoriesList before the next tap;
     * updateAccessoriesList is cleared at the start of setUpdateAccessories.
     */
    private List<CreateInquiryParam.Accessories> createAccessoriesList = new ArrayList<>();
    List<UpdateInquiryParam.Accessories> updateAccessoriesList = new ArrayList<>();

    /**
     * Source chosen in the last image dialog; read after the permission check to start the gallery
     * or the camera.
     */
    private boolean isPhoto = false;
    private boolean isCamera = false;
    /**
     * Permissions found missing at the last check, rebuilt on every requestPermissions call.
     */
    final List<String> permissionsList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the state written by onSaveInstanceState. It runs before initData, which
        // creates an empty UploadImageInfo only when none was restored.
        if (savedInstanceState != null) {

            UploadImageInfo uploadImageInfo = (UploadImageInfo) savedInstanceState.getSerializable(EXTRA_UPLOAD_IMAGE_INFO);

            if (uploadImageInfo != null) {
                mUploadImageInfo = uploadImageInfo;
            }

            ImageViewTag imageViewTag = (ImageViewTag) savedInstanceState.getSerializable(EXTRA_IMAGE_TAG);

            if (imageViewTag != null) {
                mLoadImageTagInfo = imageViewTag;
            }

            CarInfo carInfo = (CarInfo) savedInstanceState.getSerializable(CAR_INFO);
            if (carInfo != null) {
                mCarInfo = carInfo;
            }

            /** 配件列表 */
            subs = (ArrayList<AccessorySub>) savedInstanceState.getSerializable(EXTRA_SUBS);
            /** 自定义配件列表 */
            customs = (ArrayList<AccessorySub>) savedInstanceState.getSerializable(EXTRA_CUSTOM);

        }


        // initData reads the intent and builds the adapter, the layout is then set and bound so
        // the fields exist, and only then can initView fill views using both.
        initData();
        setContentView(R.layout.activity_new_enquiry);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent delivered to this instance carries either a chosen car model or an
        // accessory list. For set_car_model the model is read from WeipeiCache rather than the
        // intent; its brand, maker and model detail give the label, joined with single spaces, and
        // the three car ids.
        boolean isFromChooseModel = intent.getBooleanExtra("set_car_model", false);
        if (isFromChooseModel) {
            mCarInfo = WeipeiCache.getCarInfo();
            StringBuilder carModelStr = new StringBuilder();
            carModelStr.append(mCarInfo.getCarBrand().getName()).append(" ")
                    .append(mCarInfo.getCarMaker().getName())
                    .append(" ")
                    .append(mCarInfo.getCarModelDetail().getName());
            tvChoseCarType.setText(carModelStr);

            carBrandId = mCarInfo.getCarBrand().getId();
            carMarkerId = mCarInfo.getCarMaker().getId();
            carModelId = mCarInfo.getCarModelDetail().getId();
        }
        // For accessory_menu the passed lists replace subs and customs and setAccessoryToAdapter
        // syncs the entries; the ListView shows them once onResume refreshes the adapter.
        isAccessoryMenu = intent.getBooleanExtra("accessory_menu", false);

        if (isAccessoryMenu) {
            subs = (ArrayList<AccessorySub>) intent.getSerializableExtra("subs_list");
            customs = (ArrayList<AccessorySub>) intent.getSerializableExtra("customs_list");
            setAccessoryToAdapter();
        }

        super.onNewIntent(intent);
    }

    private void initData() {
        // A restored UploadImageInfo is kept; only a fresh start gets an empty one.
        if (mUploadImageInfo == null) {
            mUploadImageInfo = new UploadImageInfo();
        }
        Intent intent = getIntent();
        // In update mode the inquiry detail from the intent is kept for initView to seed the form.
        updateInquiry = intent.getBooleanExtra("update_inquiry_info", false);
        if (updateInquiry) {
            profileEntity = (InquiryDetailResponse.ProfileEntity) intent.getSerializableExtra("inquiry_detail");
        }

        adapter = new AccessoryListAdapter(this);

    }

    private void initView() {

        mCircleDrawable = new Circle();
        mCircleDrawable.setBounds(0, 0, 50, 50);
        mCircleDrawable.setColor(Color.WHITE);

        /** 设置软键盘隐藏 */
        HideSoftInputUtils.hideSoftInput(etCarRemarks);

        /** 设置配件列表 */
        lvAccessoryList.setAdapter(adapter);

        /** 标配和特配列表 */
        boolean accessoriesRestored = subs != null;
        // accessoriesRestored is taken before these null checks, so it is true only when subs
        // already existed, as after a restore; then the update branch below skips rebuilding
        // accessories from the inquiry detail, which would otherwise add each of them to subs
        // again.
        if (subs == null) {
            subs = new ArrayList<>();
        }
        /** 自定义配件列表 */
        if (customs == null) {
            customs = new ArrayList<>();
        }

        // Button text and title depend only on the mode.
        if (updateInquiry) {
            btnSubmit.setText(R.string.button_update_enquiry);
            tvTitle.setText(R.string.title_update_enquiry);
        } else {
            btnSubmit.setText(R.string.button_start_enquiry);
            tvTitle.setText(R.string.title_start_enquiry);
        }

        /** 保存车型 */
        if (mCarInfo != null) {
            // Recomputes the car ids and the label from the restored mCarInfo, since the ids
            // themselves are not saved.
            carBrandId = mCarInfo.getCarBrand().getId();
            carModelId = mCarInfo.getCarModelDetail().getId();
            carMarkerId = mCarInfo.getCarMaker().getId();
            StringBuilder carInfo = new StringBuilder();
            carInfo.append(mCarInfo.getCarBrand().getName())
                    .append(" ")
                    .append(mCarInfo.getCarMaker().getName())
                    .append(" ")
                    .append(mCarInfo.getCarModelDetail().getName());
            tvChoseCarType.setText(carInfo    );
        }

        /** 保存外观图为以上传的图片 */
        if (mUploadImageInfo.appearanceImage != null) {
            // Uploaded image ids survive recreation only inside mUploadImageInfo, so they are
            // copied back into appearanceId and vinId here, where checkValidation will read them.
            appearanceId = mUploadImageInfo.getAppearanceImage().getImageId();
            showImage(ivExternalPhoto, mUploadImageInfo.appearanceImage.getUrl(), carImageWidth);
        }

        /** 保存vin码图片并上传成功 */
        if (mUploadImageInfo.vinCodeImage != null) {
            vinId = mUploadImageInfo.getVinCodeImage().getImageId();
            showImage(ivVin, mUploadImageInfo.vinCodeImage.getUrl(), carImageWidth);
        }

        /** 保存车主备注信息 */
        if (StringUtils.isNotEmpty(mUploadImageInfo.getNotes())) {
            // Notes saved in onSaveInstanceState are put back into the field.
            etCarRemarks.setText(mUploadImageInfo.getNotes() + "");
        }




        // Gives both fixed photo views the image source dialog; accessory photo views get it from
        // the adapter.
        requestImage(ivExternalPhoto);
        requestImage(ivVin);

        // In update mode the inquiry detail overrides the car ids, label and images: brand goes to
        // carBrandId, series to carMarkerId and model to carModelId. The car row stops taking
        // clicks, so choseCarInfo is not reachable for an existing inquiry.
        if (updateInquiry && profileEntity != null) {
            carBrandId = profileEntity.getAutomobile_brand();
            carModelId = profileEntity.getAutomobile_model();
            carMarkerId = profileEntity.getAutomobile_series();
            StringBuilder carInfo = new StringBuilder();
            carInfo.append(profileEntity.getAutomobile_brand_title())
                    .append(" ")
                    .append(profileEntity.getAutomobile_series_title())
                    .append(" ")
                    .append(profileEntity.getAutomobile_model_title());
            tvChoseCarType.setText(carInfo);
            reChoseCarInfo.setClickable(false);

            // A 0 id in the detail leaves any id restored above unchanged.
            if (profileEntity.getAppearance_id() != 0) {
                appearanceId = profileEntity.getAppearance_id();
            }
            if (profileEntity.getVin_id() != 0) {
                vinId = profileEntity.getVin_id();
            }
            showImage(ivExternalPhoto, profileEntity.getAppearance_original(), carImageWidth);
            showImage(ivVin, profileEntity.getVin_original(), carImageWidth);

            if (profileEntity.getNotes() != null) {
                etCarRemarks.setText(profileEntity.getNotes());
            }
            List<InquiryDetailResponse.AccessoriesList> accessoriesLists = profileEntity.getAccessories();

            // Each accessory of the inquiry becomes a checked AccessorySub in subs, and also in
            // customs when its tag is 3. Its sheet line id goes into inquiry_sheet_accessories_id
            // for setUpdateAccessories. An image is attached only when image_id is positive, with
            // the original image URL and no local path, so the adapter loads it from the network.
            if (!accessoriesRestored && accessoriesLists != null && accessoriesLists.size() > 0) {
                ArrayList<AccessoryImageInfo> accessoryImageInfos = new ArrayList<NewInquiryActivity.AccessoryImageInfo>();

                for (InquiryDetailResponse.AccessoriesList accessoriesList : accessoriesLists) {
                    AccessoryImageInfo accessoryImageInfo = new AccessoryImageInfo();
                    AccessorySub sub = new AccessorySub();
                    sub.setId(accessoriesList.getAccessoryId());
                    sub.setTag(accessoriesList.getTag());
                    sub.setTitle(accessoriesList.getAccessories_title());
                    sub.setInquiry_sheet_accessories_id(accessoriesList.getId());
                    sub.setIsChecked(true);
                    subs.add(sub);
                    if (accessoriesList.getTag() == 3) {
                        customs.add(sub);
                    }
                    accessoryImageInfo.setAccessory(sub);

                    ImageInfo imageInfo = new ImageInfo();
                    if (accessoriesList.getImage_id() > 0) {
                        imageInfo.setImageId(accessoriesList.getImage_id());
                        imageInfo.setUrl(accessoriesList.getOriginalImage());
                        accessoryImageInfo.setImageInfo(imageInfo);
                    }
                    accessoryImageInfos.add(accessoryImageInfo);
                }

                // The rebuilt list replaces the entries of mUploadImageInfo as a whole.
                mUploadImageInfo.accessoryImages = accessoryImageInfos;
            }
        }

    }

    @OnClick(R.id.btn_submit)
    public void submitInquiryInfo(View view) {
        // Both paths first turn mUploadImageInfo.accessoryImages into request payloads, then
        // validate and send.
        if (updateInquiry) {
            setUpdateAccessories();
        } else {
            setCreateAccessories();
        }
    }

    /**
     * 将UploadImageInfo中的AccessoryImageInfo的配件和图片信息转换为一个List<CreateInquiryParam.Accessories></>
     */
    private void setCreateAccessories() {
        // Each entry with an accessory becomes one payload; entries without one are skipped. An
        // accessory id of 57 is sent as "57", while id 0, a user-defined accessory, sends its
        // title in the same field. An image id is added only when the entry has an uploaded image.
        for (AccessoryImageInfo item : mUploadImageInfo.accessoryImages) {
            CreateInquiryParam.Accessories accessories = new CreateInquiryParam.Accessories();
            AccessorySub accessorySub = item.getAccessory();
            if (accessorySub != null) {
                if (accessorySub.getId() != 0) {
                    accessories.setAccessories_id(String.valueOf(accessorySub.getId()));
                } else {
                    accessories.setAccessories_id(accessorySub.getTitle());
                }
                ImageInfo  imageInfo = item.getImageInfo();
                if (imageInfo != null) {
                    accessories.setAccessories_image(imageInfo.getImageId());
                }
                createAccessoriesList.add(accessories);
            }
        }
        requestCreateInquiry();
    }

    private void requestCreateInquiry() {
        // Also the retry target after a token refresh, in which case it resends the
        // createAccessoriesList built for the first attempt.
        if (checkValidation()) {
            // The label switches to an in-progress text and ProgressButton.clickable(true, LEFT)
            // is applied; the listener's failure paths apply clickable(false, NULL) and restore
            // the start label.
            btnSubmit.setText("正在询价中");
            btnSubmit.clickable(true, ProgressButton.Flag.LEFT.flag);
            CreateInquiryParam params = new CreateInquiryParam();
            if (mCarInfo != null) {
                params.setAutomobile_brand(carBrandId);
                params.setAutomobile_series(carMarkerId);
                params.setAutomobile_model(carModelId);
            }
            if (appearanceId != 0) {
                params.setAppearance_image_id(appearanceId);
            } else {
                params.setAppearance_image_id(0);
            }
            if (vinId != 0) {
                params.setVin_image_id(vinId);
            } else {
                params.setVin_image_id(0);
            }
            // Notes are sent trimmed and only when the field is not empty: "  abc " is sent as
            // "abc", and a field of only spaces as an empty string.
            String str = etCarRemarks.getText().toString();
            if (StringUtils.isNotEmpty(str)) {
                params.setNotes(StringUtils.trimToEmpty(str));
            }

            params.setAccessories(createAccessoriesList);

            // Authenticated with the cached login user's token; CreateInquiryListener handles the
            // outcome and token expiry.
            repairShopClientServiceAdapter.createInquiry(params
                    , WeipeiCache.getsLoginUser().getToken()
                    , new CreateInquiryListener());

        }
    }

    /**
     * 验证提交信息
     *
     * @return
     */
    private boolean checkValidation() {

        // Checks run in the order car model, exterior image, VIN image, accessories, and only the
        // first failing check shows its toast. Each failure empties createAccessoriesList so the
        // next tap rebuilds it. In update mode the accessory check reads updateAccessoriesList
        // instead.
        boolean isValid = false;
        if (carBrandId == 0 || carMarkerId == 0 || carModelId == 0) {
            Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
            if (createAccessoriesList != null
                    && createAccessoriesList.size() > 0) {
                createAccessoriesList.clear();
            }
        } else {
            if (appearanceId == 0) {
                Toast.makeText(getApplicationContext(), "请上传外观图片", Toast.LENGTH_SHORT).show();
                if (createAccessoriesList != null
                        && createAccessoriesList.size() > 0) {
                    createAccessoriesList.clear();
                }
            } else {
                if (vinId == 0) {
                    Toast.makeText(this, "请上传Vin码",  Toast.LENGTH_SHORT).show();
                    if (createAccessoriesList != null
                            && createAccessoriesList.size() > 0) {
                        createAccessoriesList.clear();
                    }
                } else {
                    if (updateInquiry) {
                        if (updateAccessoriesList.size() == 0) {
                            Toast.makeText(this, "请选择配件" , Toast.LENGTH_SHORT).show();
                            if (createAccessoriesList != null
                                    && createAccessoriesList.size() > 0) {
                                createAccessoriesList.clear();
                            }
                        } else {
                            isValid = true;
                        }
                    } else {
                        if (createAccessoriesList.size() == 0) {
                            Toast.makeText(this, "请选择配件", Toast.LENGTH_SHORT).show();
                            if (createAccessoriesList != null
                                    && createAccessoriesList.size() > 0) {
                                createAccessoriesList.clear();
                            }
                        } else {
                            isValid = true;
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * 将UploadImageInfo中的AccessoryImageInfo的配件和图片信息转换为一个List<UpdateInquiryParam.Accessories></>
     */
    private void setUpdateAccessories() {
        // Cleared first, so each tap starts from the current entries rather than adding to the
        // last attempt.
        updateAccessoriesList.clear();

        for (AccessoryImageInfo accessoryImageInfo : mUploadImageInfo.accessoryImages) {
            UpdateInquiryParam.Accessories accessory = new UpdateInquiryParam.Accessories();

            AccessorySub accessorySub = accessoryImageInfo.getAccessory();

            if (accessorySub != null) {
                // Same id-or-title rule as setCreateAccessories.
                if (accessorySub.getId() != 0) {
                    accessory.setAccessories_id(Integer.toString(accessorySub.getId()));
                } else {
                    accessory.setAccessories_id(accessorySub.getTitle());
                }
                // Only accessories loaded from the existing inquiry have a nonzero sheet line id,
                // set in initView; new ones are sent without it.
                if (accessorySub.getInquiry_sheet_accessories_id() != 0) {
                    accessory.setInquiry_sheet_accessories_id(accessorySub.getInquiry_sheet_accessories_id());
                }
                ImageInfo imageInfo = accessoryImageInfo.getImageInfo();
                if (imageInfo != null) {
                    accessory.setAccessories_image(imageInfo.getImageId());
                }
                updateAccessoriesList.add(accessory);
            }
        }
        requestUpdateInquiry();
    }

    private void requestUpdateInquiry() {
        if (checkValidation()) {
            btnSubmit.setText("修改询价中");
            btnSubmit.clickable(true, ProgressButton.Flag.LEFT.flag);
            UpdateInquiryParam param = new UpdateInquiryParam();
            // Same fields as the create request plus the existing inquiry sheet id; here the three
            // car ids are set without checking mCarInfo, since in update mode they come from the
            // detail.
            param.setInquiry_sheet_id(profileEntity.getId());
            param.setAutomobile_brand(carBrandId);
            param.setAutomobile_series(carMarkerId);
            param.setAutomobile_model(carModelId);
            if (appearanceId != 0) {
                param.setAppearance_image_id(appearanceId);
            } else {
                param.setAppearance_image_id(0);
            }
            if (vinId != 0) {
                param.setVin_image_id(vinId);
            } else {
                param.setVin_image_id(0);
            }
            String str = etCarRemarks.getText().toString();
            if (StringUtils.isNotEmpty(str)) {
                param.setNotes(StringUtils.trimToEmpty(str));
            }

            param.setAccessories(updateAccessoriesList);

            // Note the argument order: token first, then the parameters, unlike createInquiry.
            repairShopClientServiceAdapter.updateInquiry(WeipeiCache.getsLoginUser().getToken()
                    , param
                    , new UpdateInquiryListener());

        }
    }

    @OnClick(R.id.li_add_accessary)
    public void addAccessory(View view) {

        // The current subs and customs go to the chooser, which returns new lists through
        // onActivityResult with ACCESSORY_RESULT.
        Intent intent = new Intent(context, ChoseAccessoryActivity.class);
        intent.putExtra(ADD_SUBS, subs);
        intent.putExtra(ADD_CUSTOMS, customs);
        startActivityForResult(intent, ACCESSORY_REQUEST);
    }

    @OnClick(R.id.re_chose_car_info)
    public void choseCarInfo(View view) {
        // Started without a result; the chosen model comes back through onNewIntent with
        // set_car_model and the car info in WeipeiCache.
        Intent intent = new Intent(context, CarBrandListActivity.class);
        startActivity(intent);
    }

    private void requestImage(final RoundImageView imageView) {
        // The dialog records gallery or camera in isPhoto and isCamera, then goes through
        // requestPermissions, which starts the pick at once or after the permission answer. The
        // view handed on is the captured parameter, not the field.
        this.imageView = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = {"从相册中选", "通过照相选择"};
                AlertDialog dlg = new AlertDialog.Builder(NewInquiryActivity.this)
                        .setTitle("选择图片来源").setItems(items, new DialogInterface
                                .OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (item == 0) {
                                    isPhoto = true;
                                    isCamera = false;
                                    requestPermissions(imageView);
                                } else {
                                    isPhoto = false;
                                    isCamera = true;
                                    requestPermissions(imageView);
                                }

                            }
                        })
                        .create();
                dlg.show();
            }
        });
    }


    private void getImageByPhoto(RoundImageView imageView) {

        // Asks for any openable image; the aspect, output size and format extras are only passed
        // along with the request.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        // The gallery is started only when some activity resolves the intent; mLoadImageTagInfo is
        // recorded just before, so the result knows which view it belongs to.
        PackageManager pm = getPackageManager();
        List<ResolveInfo> pickImages = pm.queryIntentActivities(intent, 0);
        if (pickImages != null && !pickImages.isEmpty()) {
            mLoadImageTagInfo = generateImageViewTag(imageView);
            startActivityForResult(intent, REQUEST_LOCAL);
        } else {
            Toast.makeText(getApplicationContext(), "无法从相册获取图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void getImageByCamera(RoundImageView imageView) {
        // The photo goes to the external storage root as "accessory" followed by a yyMMddHHmmss
        // time stamp and ".jpg".
        StringBuilder cameraFile = new StringBuilder();
        String currentDate = DateFormatUtils.format(Calendar.getInstance(), "yyMMddHHmmss");
        cameraFile.append("accessory").append(currentDate).append(".jpg");
        File cameraFileWithPath = new File(Environment.getExternalStorageDirectory(), cameraFile.toString());
        Uri imageUri = Uri.fromFile(cameraFileWithPath);

        if (cameraFileWithPath != null) {
            // The absolute path is also stored under camera_file, so the result can still be found
            // after a recreation that loses outputUri.
            Preference.put("camera_file", cameraFileWithPath.getAbsolutePath());
        }
        this.outputUri = imageUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        mLoadImageTagInfo = generateImageViewTag(imageView);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void requestPermissions(RoundImageView imageView) {
        // Camera and storage permissions are both checked whatever the source. If any is missing,
        // one request asks for all missing ones and the view waits in permissionImageView;
        // otherwise the pick starts directly.
        permissionsList.clear();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionsList.size() > 0) {
            permissionImageView = imageView;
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
        // Each denied entry shows a dialog offering the app's settings page, built from
        // LeanChatLibCache's package name. granted ends true when at least one entry is not
        // denied, and then the pick starts for permissionImageView; an empty result array leaves
        // it false and nothing starts.
        if (requestCode == REQUEST_OTHER_PERMISSION) {
            boolean granted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle("提醒");
                    builder.setMessage("当前应用缺少必要的权限比如照相以及存储权限，请点击设置打开权限后再回来");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", LeanChatLibCache.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                } else {
                    granted = true;
                }

            }
            if (granted) {
                if (isPhoto) {
                    getImageByPhoto(permissionImageView);
                } else if (isCamera) {
                    getImageByCamera(permissionImageView);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooser result: subs and customs are replaced and mUploadImageInfo synced; onResume then
        // refreshes the list.
        if (resultCode == ACCESSORY_RESULT) {
            if (requestCode == ACCESSORY_REQUEST) {

                isChoseAccessory = data.getBooleanExtra("chose_accessory", false);

                subs = (ArrayList<AccessorySub>) data.getSerializableExtra("accessory_list");

                customs = (ArrayList<AccessorySub>) data.getSerializableExtra("custom_accessory");

                setAccessoryToAdapter();

            }
        } else if (resultCode == RESULT_OK) {
            // Gallery result: the returned URI is decoded on the main thread and handed to
            // saveImage; a bitmap that cannot be decoded only shows a toast.
            if (requestCode == REQUEST_LOCAL) {
                if (mLoadImageTagInfo != null && data != null) {
                    Uri uri = data.getData();
                    Bitmap bitmap = ImageUtils.getImageFromUri(NewInquiryActivity.this, uri);
                    if (bitmap != null) {
                        saveImage(bitmap);
                    } else {
                        Toast.makeText(getApplicationContext(), "无法选取该图片，请重新选择图片", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // Camera result: the file is decoded on a worker thread, then saveImage runs on
                // the UI thread; a failed decode dismisses the loading dialog and shows a toast.
                if (mLoadImageTagInfo != null) {
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    File cropSave = null;
                    // outputUri is null after a recreation, so the path saved under camera_file is
                    // used and outputUri rebuilt from it.
                    if (outputUri != null) {
                        String path = outputUri.getPath();
                        cropSave = new File(path);
                    } else {
                        String cameraFile = Preference.get("camera_file");
                        cropSave = new File(cameraFile);
                        outputUri = Uri.fromFile(cropSave);
                    }
                    intent.setDataAndType(outputUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 2);
                    intent.putExtra("aspectY", 2);
                    intent.putExtra("outputX", 200);
                    intent.putExtra("outputY", 200);
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", true);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", true);
                    showLoadingDialog();
                    new Thread() {
                        public void run() {
                            final Bitmap bitmap = ImageUtils.getImageFromLocal(outputUri.getPath());
                            if (bitmap != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveImage(bitmap);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                        Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * Decodes the file off the main thread and sets the bitmap on the UI thread; a null decode
     * result is set as it is.
     */
    private void loadAndDisplayRoundImageFromLocal(final String filePath, final ImageView imageView) {
        new Thread() {
            @Override
            public void run() {

                final Bitmap roundBitmap = ImageUtils.getImageFromLocal(filePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(roundBitmap);
                    }
                });
            }
        }.start();


    }

    /**
     * 保存图片到本地
     *
     * @param bitmap
     */
    private void saveImage(final Bitmap bitmap) {
        // On a worker thread the bitmap is compressed to JPEG at quality 75 and written as "pic_"
        // plus a yyMMddHHmmss stamp and ".jpg" in the directory from getResourceDir. The file is
        // then posted to mHandler, which starts the upload on the main thread; the loading dialog
        // stays up until the upload listener dismisses it.
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                String resourceDir = getResourceDir(context);
                String currentDate = DateFormatUtils.format(Calendar.getInstance(Locale.CHINA), "yyMMddHHmmss");
                StringBuilder fileName = new StringBuilder();
                fileName.append("pic_").append(currentDate).append(".jpg");
                FileUtils.createFile(fileName.toString(), resourceDir);
                Uri imagePath = Uri.parse(resourceDir + "/" + fileName.toString());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                byte[] bytes = baos.toByteArray();
                File saveFile = FileUtils.writeByteToGetFile(imagePath, bytes);
                Message msg = Message.obtain();
                msg.what = MESSAGE_SAVE_IMAGE_SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putSerializable("save_file", saveFile);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }.start();


    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * handleMessage runs on the main looper and may touch views and start network calls.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_SAVE_IMAGE_SUCCESS) {
                Bundle bundle = msg.getData();
                // Kept in a field as the most recently saved file.
                localFile = (File) bundle.getSerializable("save_file");
                requestUploadImage(localFile);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Every image is uploaded with type 1. The listener captures both the file and the current
     * mLoadImageTagInfo, so a later pick that changes the field does not redirect this upload's
     * result.
     */
    private void requestUploadImage(File uploadFile) {
        showLoadingDialog();
        UploadImageParam param = new UploadImageParam();
        param.setImageFile(uploadFile);
        param.setType(1);
        repairShopClientServiceAdapter.uploadPic(param
                , WeipeiCache.getsLoginUser().getToken()
                , new UploadImageListener(uploadFile, mLoadImageTagInfo));
    }


    /**
     * The two fixed photo views are identified by id; any other view must carry its
     * AccessoryImageInfo as tag, set by the adapter, or null is returned and onActivityResult
     * drops the picked image. For an accessory, imageViewId stays 0, which UploadImageListener
     * uses to choose its accessory branch.
     */
    private ImageViewTag generateImageViewTag(ImageView imageView) {
        ImageViewTag imageViewTag = null;

        int imageViewId = imageView.getId();
        if (imageViewId == R.id.iv_external_photo) {
            imageViewTag = new ImageViewTag();
            imageViewTag.imageViewId = imageViewId;
        } else if (imageViewId == R.id.iv_vin) {
            imageViewTag = new ImageViewTag();
            imageViewTag.imageViewId = imageViewId;
        } else {

            AccessoryImageInfo accessoryImageInfo = (AccessoryImageInfo) imageView.getTag();
            if (accessoryImageInfo != null) {
                imageViewTag = new ImageViewTag();
                imageViewTag.imageInfo = accessoryImageInfo;
            }
        }

        return imageViewTag;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start and resume here pair with the page end and pause calls in onPause.
        MobclickAgent.onPageStart("NewInquiryActivity"); //统计页面
        MobclickAgent.onResume(this);
        // Rebuilds the list on every resume, which also shows changes made just before in
        // onActivityResult or onNewIntent; an empty list is passed as null.
        if (mUploadImageInfo.accessoryImages.size() > 0) {
            adapter.setData(mUploadImageInfo.accessoryImages);
        } else {
            adapter.setData(null);
        }

        DisplayUtils.setListViewHeightBasedOnChildren(lvAccessoryList);

        adapter.notifyDataSetChanged();
    }


    /**
     * Entries whose accessory is no longer in subs are dropped, then every sub without an entry is
     * appended, so kept entries keep their photos. Example: entries [A with photo, B] and subs [B,
     * C] give [B, C] with B unchanged. Membership follows AccessorySub.equals.
     */
    public void setAccessoryToAdapter() {
        if (subs != null && subs.size() > 0) {
            if (mUploadImageInfo.accessoryImages != null && mUploadImageInfo.accessoryImages.size() > 0) {
                try {
                    List<AccessoryImageInfo> accessorySubsWithRemove = new ArrayList<>();
                    for (AccessoryImageInfo item : mUploadImageInfo.accessoryImages) {
                        if (!subs.contains(item.accessory)) {
                            accessorySubsWithRemove.add(item);
                        } else {
                            continue;
                        }
                    }
                    mUploadImageInfo.removeAll(accessorySubsWithRemove);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (AccessorySub item : subs) {
                mUploadImageInfo.addAccessoryItem(item);
            }
        } else {
            // A null or empty subs removes every entry.
            mUploadImageInfo.removeAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewInquiryActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Notes reach mUploadImageInfo only here, and only when the field is not empty.
        if (StringUtils.isNotEmpty(etCarRemarks.getText().toString())) {
            mUploadImageInfo.setNotes(etCarRemarks.getText().toString());
        }
        // The image tag is saved so a picker result that arrives after recreation still knows its
        // target; the ids are rebuilt in initView and outputUri through the camera_file
        // preference.
        outState.putSerializable(EXTRA_UPLOAD_IMAGE_INFO, mUploadImageInfo);
        outState.putSerializable(EXTRA_IMAGE_TAG, mLoadImageTagInfo);
        outState.putSerializable(CAR_INFO, mCarInfo);
        outState.putSerializable(EXTRA_SUBS, subs);
        outState.putSerializable(EXTRA_CUSTOM, customs);

        super.onSaveInstanceState(outState);
    }

    /**
     * 创建询价单事件监听
     */
    private class CreateInquiryListener implements ControllerListener<CreateInquiryResponse> {
        /**
         * On success the detail screen opens for the new sheet id with CLEAR_TOP and SINGLE_TOP,
         * so if that screen is already in the task the activities above it are cleared and it
         * receives this intent; this screen then finishes.
         */
        @Override
        public void succeed(CreateInquiryResponse response) {
            /** 创建询价单后执行 */
            dismissLoadingDialog();
            Intent intent = new Intent(NewInquiryActivity.this, InquiryDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("inquiry_sheet_id", response.getInquiry_sheet_id());
            intent.putExtra("is_new_inquiry", true);
            startActivity(intent);
            finish();
        }

        @Override
        public void fail(int httpStatusCode, String status, CreateInquiryResponse data) {
            dismissLoadingDialog();
            showMessageByToast(status);
            // Failure empties the payload list and restores the start label and button state, so
            // the next tap rebuilds everything.
            createAccessoriesList.clear();
            btnSubmit.setText("开始询价");
            btnSubmit.clickable(false, ProgressButton.Flag.NULL.flag);
        }

        @Override
        public void occurException(Throwable e) {
            dismissLoadingDialog();
            showMessageByToast(null);
            createAccessoriesList.clear();
            btnSubmit.setText("开始询价");
            btnSubmit.clickable(false, ProgressButton.Flag.NULL.flag);
        }

        @Override
        public void accessTokenExpire(CreateInquiryResponse data) {
        }

        @Override
        public void clientTokenExpire(CreateInquiryResponse data) {
            // Skipped once the activity is finishing. After a successful refresh
            // requestCreateInquiry validates again and resends with the payload list left from
            // this attempt.
            if (!isFinishing()) {
                showMessageByToast(data.getError_msg());
                requestRefreshToken(new AbstractRefreshTokenListener(NewInquiryActivity.this) {
                    @Override
                    public void refreshTokenSucceed(WeipeiLoginResponse response) {
                        requestCreateInquiry();
                    }
                });
            }

        }
    }

    /**
     * Works like CreateInquiryListener, but success omits is_new_inquiry and the failure paths
     * restore the update label and empty updateAccessoriesList.
     */
    private class UpdateInquiryListener implements ControllerListener<UpdateInquiryResponse> {
        @Override
        public void succeed(UpdateInquiryResponse response) {
            Intent intent = new Intent(NewInquiryActivity.this, InquiryDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("inquiry_sheet_id", response.getInquiry_sheet_id());
            startActivity(intent);
            NewInquiryActivity.this.finish();
        }

        @Override
        public void fail(int httpStatusCode, String status, UpdateInquiryResponse data) {
            showMessageByToast(status);
            updateAccessoriesList.clear();
            btnSubmit.setText("修改询价");
            btnSubmit.clickable(false, ProgressButton.Flag.NULL.flag);
        }

        @Override
        public void occurException(Throwable e) {
            showMessageByToast(null);
            updateAccessoriesList.clear();
            btnSubmit.setText("修改询价");
            btnSubmit.clickable(false, ProgressButton.Flag.NULL.flag);
        }

        @Override
        public void accessTokenExpire(UpdateInquiryResponse data) {
        }

        @Override
        public void clientTokenExpire(UpdateInquiryResponse data) {
            if (!isFinishing()) {
                showMessageByToast(data.getError_msg());
                requestRefreshToken(new AbstractRefreshTokenListener(NewInquiryActivity.this) {
                    @Override
                    public void refreshTokenSucceed(WeipeiLoginResponse response) {
                        requestUpdateInquiry();
                    }
                });
            }
        }
    }

    /**
     * Bound to one saved file and the target recorded when its upload started, which lets the
     * token retry resend the same file for the same target.
     */
    private class UploadImageListener implements ControllerListener<UploadImageResponse> {
        private ImageViewTag imageViewTag;
        private File file;

        private UploadImageListener(File file, ImageViewTag imageViewTag) {
            this.imageViewTag = imageViewTag;
            this.file = file;
        }

        @Override
        public void succeed(UploadImageResponse response) {
            // The preview is decoded from the local file at 120 dp square, converted to pixels by
            // DisplayUtils.dp2pix. imageInfo keeps the attachment id, the local path and the
            // thumbnail URL.
            int displayImageWidth = DisplayUtils.dp2pix(NewInquiryActivity.this, 120);
            Bitmap bitmap = ImageUtils.getImageFromLocal(file.getAbsolutePath(), true, displayImageWidth, displayImageWidth);
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.imageId = response.getAttachmentId();
            imageInfo.localPath = file.getAbsolutePath();
            imageInfo.url = response.getThumbnailImage();

            int imageViewId = imageViewTag.imageViewId;
            // A positive id means a fixed photo: its id goes both into the field read at submit
            // and into mUploadImageInfo, which is saved with the state. The view changes only when
            // the preview decoded.
            if (imageViewId > 0) {

                ImageView imageView = null;
                if (imageViewId == R.id.iv_external_photo) {
                    imageView = ivExternalPhoto;
                    appearanceId = imageInfo.getImageId();
                    mUploadImageInfo.appearanceImage = imageInfo;
                } else if (imageViewId == R.id.iv_vin) {
                    imageView = ivVin;
                    vinId = imageInfo.getImageId();
                    mUploadImageInfo.vinCodeImage = imageInfo;
                }

                if (imageView != null && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                // Accessory branch: the tagged entry gets its image, and replace writes it back at
                // the same list position, matched by accessory equality rather than identity; the
                // adapter is then reset and the list resized.
                if (imageViewTag.imageInfo != null) {
                    AccessoryImageInfo accessoryImageInfo = imageViewTag.imageInfo;
                    accessoryImageInfo.setImageInfo(imageInfo);
                    mUploadImageInfo.replace(accessoryImageInfo);
                    adapter.setData(mUploadImageInfo.accessoryImages);
                    DisplayUtils.setListViewHeightBasedOnChildren(lvAccessoryList);
                    adapter.notifyDataSetChanged();
                }
            }
            dismissLoadingDialog();
        }

        @Override
        public void fail(int httpStatusCode, String status, UploadImageResponse response) {
            dismissLoadingDialog();
            showMessageByToast(status);
        }

        @Override
        public void occurException(Throwable e) {
            dismissLoadingDialog();
            showMessageByToast(null);
        }

        @Override
        public void accessTokenExpire(UploadImageResponse response) {
        }

        /**
         * The retry uploads this listener's file again, for the tag captured when the upload
         * started.
         */
        @Override
        public void clientTokenExpire(UploadImageResponse response) {
            requestRefreshToken(new AbstractRefreshTokenListener(NewInquiryActivity.this) {
                @Override
                public void refreshTokenSucceed(WeipeiLoginResponse response) {
                    showLoadingDialog();
                    UploadImageParam param = new UploadImageParam();
                    param.setImageFile(UploadImageListener.this.file);
                    param.setType(1);
                    repairShopClientServiceAdapter.uploadPic(param
                            , WeipeiCache.getsLoginUser().getToken()
                            , UploadImageListener.this);
                }
            });
        }
    }


    /**
     * Exactly one target is set: imageViewId for the two fixed views, or the accessory entry with
     * id left at 0. It is Serializable so it can be kept in the saved state.
     */
    private static class ImageViewTag implements Serializable {
        private int imageViewId;
        private AccessoryImageInfo imageInfo;
    }

    /**
     * imageId is the server attachment id; localPath is set only for images uploaded in this
     * session, which the adapter prefers over url.
     */
    public static class ImageInfo implements Serializable {
        private int imageId;
        private String localPath;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }


        @Override
        public String toString() {
            return "ImageInfo{" +
                    "imageId='" + imageId + '\'' +
                    ", localPath='" + localPath + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public static class AccessoryImageInfo implements Serializable {
        private AccessorySub accessory;
        private ImageInfo imageInfo;

        public AccessorySub getAccessory() {
            return accessory;
        }

        public void setAccessory(AccessorySub accessory) {
            this.accessory = accessory;
        }

        public ImageInfo getImageInfo() {
            return imageInfo;
        }

        public void setImageInfo(ImageInfo imageInfo) {
            this.imageInfo = imageInfo;
        }

        /**
         * Equality and hash follow the accessory alone, ignoring the image, so indexOf, contains
         * and remove find an entry by its accessory.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AccessoryImageInfo that = (AccessoryImageInfo) o;
            return accessory.equals(that.accessory);
        }

        @Override
        public int hashCode() {
            return accessory.hashCode();
        }

        @Override
        public String toString() {
            return "AccessoryImageInfo{" +
                    "accessory=" + accessory +
                    '}';
        }

    }

    /**
     * Form state kept across recreation; accessoryImages is created in the constructor, so it is
     * never null.
     */
    public static class UploadImageInfo implements Serializable {
        private ArrayList<AccessoryImageInfo> accessoryImages;
        private ImageInfo appearanceImage;
        private ImageInfo vinCodeImage;
        private String notes;

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public ImageInfo getAppearanceImage() {
            return appearanceImage;
        }

        public void setAppearanceImage(ImageInfo appearanceImage) {
            this.appearanceImage = appearanceImage;
        }

        public ImageInfo getVinCodeImage() {
            return vinCodeImage;
        }

        public void setVinCodeImage(ImageInfo vinCodeImage) {
            this.vinCodeImage = vinCodeImage;
        }

        public ArrayList<AccessoryImageInfo> getAccessoryImages() {
            return accessoryImages;
        }

        public void setAccessoryImages(ArrayList<AccessoryImageInfo> accessoryImages) {
            // Copies the given elements into the existing list instead of keeping the argument.
            this.accessoryImages.clear();
            this.accessoryImages.addAll(accessoryImages);
        }


        public UploadImageInfo() {
            accessoryImages = new ArrayList<>();
        }

        /**
         * Drops entries whose accessory is not in subs; returns true when something was removed.
         */
        public boolean removeNullItem(List<AccessorySub> subs) {
            List<AccessoryImageInfo> accessorySubsWithRemove = new ArrayList<>();

            for (AccessoryImageInfo item : accessoryImages) {
                if (!subs.contains(item.accessory)) {
                    accessorySubsWithRemove.add(item);
                }
            }
            return accessoryImages.removeAll(accessorySubsWithRemove);
        }

        /**
         * Returns false and keeps the existing entry, with its photo, when one for this accessory
         * already exists; otherwise it appends an entry without an image.
         */
        public boolean addAccessoryItem(AccessorySub accessoryItem) {
            AccessoryImageInfo imageInfo = new AccessoryImageInfo();
            imageInfo.accessory = accessoryItem;
            int position = accessoryImages.indexOf(imageInfo);

            if (position == -1 && !accessoryImages.contains(imageInfo)) {
                return accessoryImages.add(imageInfo);
            }
            return false;
        }


        /**
         * Finds the slot by equality, removes the old entry and inserts the given one at the same
         * index; returns false when no entry for the accessory exists.
         */
        public boolean replace(AccessoryImageInfo accessoryInfo) {
            int position = accessoryImages.indexOf(accessoryInfo);
            boolean flag = false;
            if (position != -1) {
                accessoryImages.remove(accessoryInfo);
                accessoryImages.add(position, accessoryInfo);
                flag = true;
            }
            return flag;
        }

        public void remove(AccessoryImageInfo imageInfo) {
            accessoryImages.remove(imageInfo);
        }

        public void removeAll(List<AccessoryImageInfo> accessoryImageInfos) {
            accessoryImages.removeAll(accessoryImageInfos);
        }

        public void removeAll() {
            accessoryImages.clear();
        }


        @Override
        public String toString() {
            return "UploadImageInfo{" +
                    "appearanceImage=" + appearanceImage +
                    ", vinCodeImage=" + vinCodeImage +
                    ", accessoryImages=" + accessoryImages +
                    '}';
        }
    }

    /**
     * Shows the round placeholder while loading and on failure, and the bitmap on success, always
     * on the view given at creation.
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

    /**
     * Rows show an accessory's name, a badge from its tag and its photo; a row's delete icon
     * removes the entry from mUploadImageInfo and from subs.
     */
    private class AccessoryListAdapter extends BaseListAdapter<AccessoryImageInfo> {

        private LayoutInflater layoutInflater;

        public AccessoryListAdapter(Context context) {
            super(context);
            this.layoutInflater = getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView = null;
            AccessoryListViewHolder viewHolder = null;

            // Reused rows keep their holder in the view tag, so the findViewById lookups happen
            // only once per inflated row.
            if (convertView != null) {
                rootView = convertView;
                viewHolder = (AccessoryListViewHolder) rootView.getTag();
            } else {
                rootView = layoutInflater.inflate(R.layout.item_accessory_list, null);
                viewHolder = new AccessoryListViewHolder();
                viewHolder.accessoryName = (TextView) rootView.findViewById(R.id.tv_accessory_name);
                viewHolder.accessoryType = (ImageView) rootView.findViewById(R.id.iv_accessory_type);
                viewHolder.deleteIcon = (ImageView) rootView.findViewById(R.id.iv_delete);
                viewHolder.accessoryPhoto = (RoundImageView) rootView.findViewById(R.id.iv_accessory_photo);
                rootView.setTag(viewHolder);
            }

            final AccessoryImageInfo item = getItem(position);
            final AccessorySub accessoryItem = item.getAccessory();

            if (accessoryItem != null) {
                viewHolder.accessoryName.setText(accessoryItem.getTitle());
                // Tag 0 hides the badge; 1, 2 and 3 show the special, universal and customer
                // drawables. Any other value leaves the badge as the reused row had it.
                int tag = accessoryItem.getTag();
                if (tag == 0) {
                    viewHolder.accessoryType.setVisibility(View.GONE);
                } else if (tag == 1) {
                    viewHolder.accessoryType.setImageResource(R.drawable.special_accessory);
                    viewHolder.accessoryType.setVisibility(View.VISIBLE);
                } else if (tag == 2) {
                    viewHolder.accessoryType.setImageResource(R.drawable.universally_accessory);
                    viewHolder.accessoryType.setVisibility(View.VISIBLE);
                } else if (tag == 3) {
                    viewHolder.accessoryType.setImageResource(R.drawable.customer_accessory);
                    viewHolder.accessoryType.setVisibility(View.VISIBLE);
                }

                // The entry in the photo view's tag is what generateImageViewTag reads when this
                // photo is picked; requestImage gives the view the source dialog.
                viewHolder.accessoryPhoto.setTag(item);

                requestImage(viewHolder.accessoryPhoto);
                ImageInfo info = item.getImageInfo();

                // Photo priority: a local file from this session, then the server URL, else the
                // placeholder.
                if (info != null) {
                    String localPath = info.getLocalPath();
                    if (StringUtils.isNotEmpty(localPath)) {
                        loadAndDisplayRoundImageFromLocal(localPath, viewHolder.accessoryPhoto);
                    } else {
                        if (StringUtils.isNotEmpty(info.getUrl())) {
                            // The URL is turned by QiniuImageUtils into one for an
                            // accessoryImageWidth square image before ImageLoader fetches it.
                            String imageUrl = QiniuImageUtils.generateTargetSizeImage(info.getUrl(), accessoryImageWidth, accessoryImageWidth);
                            ImageLoader.getInstance().loadImage(imageUrl, mDisplayImageOptions, new InquiryImageLoadListener(viewHolder.accessoryPhoto));
                        } else {
                            viewHolder.accessoryPhoto.setImageResource(R.drawable.placeholder_round);
                        }
                    }
                } else {
                    viewHolder.accessoryPhoto.setImageResource(R.drawable.placeholder_round);
                }
            }

            // Deleting removes the entry, resets the adapter data and resizes the list, and drops
            // the accessory from subs so the next chooser call and setAccessoryToAdapter no longer
            // include it.
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUploadImageInfo.remove(item);
                    adapter.setData(mUploadImageInfo.accessoryImages);
                    DisplayUtils.setListViewHeightBasedOnChildren(lvAccessoryList);
                    AccessorySub accessorySub = item.getAccessory();
                    subs.remove(accessorySub);
                    // Only top-level user-defined accessories, with no parent and tag 3, are also
                    // removed from customs.
                    if (accessorySub.getParent() == null && accessorySub.getTag() == 3) {
                        customs.remove(accessorySub);
                    }
                }
            });

            return rootView;
        }

        class AccessoryListViewHolder {
            TextView accessoryName;
            ImageView accessoryType;
            ImageView deleteIcon;
            RoundImageView accessoryPhoto;
        }
    }


}
