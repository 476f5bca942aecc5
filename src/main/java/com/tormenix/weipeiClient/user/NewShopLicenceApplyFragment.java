/*
 * Collects a new shop's licence application: shop name, contact, phone and address from text
 * fields, a storefront photo and a licence photo, plus province, city and district ids read back
 * from WeipeiCache on resume. Picking a photo runs a chain: a dialog choosing album or camera, a
 * permission check, a picker or camera activity, a background decode, a JPEG re-encode to a file,
 * a Handler hop, then an upload. The attachment id returned by the upload is stored in the shared
 * mRequestLicenceParam. Submission validates the text fields into that same object and sends it
 * with the login token, finishing the activity on success. An expired client token triggers a
 * refresh followed by a retry of the upload or the submission.
 */
package com.tormenix.weipeiclient.user;

import android.Manifest;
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.utils.LeanChatLibCache;
import com.github.ybq.android.spinkit.SpinKitView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.weipei.library.utils.ImageUtils;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.Preference;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiClient.Domain.Address;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.RequestNewShopLicenceParam;
import com.tormenix.weipeiClient.param.UploadImageParam;
import com.tormenix.weipeiClient.response.UploadImageResponse;
import com.tormenix.weipeiClient.response.WeipeiResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseFragment;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.basicInfo.ProvinceListActivity;
import com.tormenix.weipeiclient.utils.FileUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class NewShopLicenceApplyFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Bundle key under which the saved image File travels from saveImageAsync's worker thread to
     * mHandler.
     */
    private static final String EXTRA_SAVE_FILE = "save_file";

    /**
     * Message.what value that mHandler treats as a finished save; it ignores messages with any
     * other value apart from the superclass call.
     */
    private static final int MESSAGE_SAVE_IMAGE_SUCCESS = 3;

    @Bind(R.id.et_shop_name)
    EditText etShopName;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.iv_avatar)
    RoundImageView ivAvatar;
    @Bind(R.id.iv_licence)
    RoundImageView ivLicence;
    @Bind(R.id.tv_address)
    EditText tvAddress;
    @Bind(R.id.tv_contact)
    EditText tvContact;
    @Bind(R.id.tv_contact_number)
    EditText tvContactNumber;
    @Bind(R.id.li_district_layout)
    LinearLayout liDistrictLayout;
    @Bind(R.id.et_district)
    TextView etDistrict;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.li_loading_view)
    LinearLayout liEmptyView;
    @Bind(R.id.btn_submit)
    ProgressButton btnSubmit;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private static int REQUEST_LOCAL = 1;
    private static int REQUEST_CAMERA = 2;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell album
     * results from camera results.
     */
    private static final int REQUEST_GET_ALBUM = 1;

    private static final int REQUEST_GET_CAMERA = 2;

    /**
     * Output location handed to the camera. It is set in getImageByCamera and rebuilt from the
     * stored preference path in onActivityResult when it is null.
     */
    private Uri mCurrentOutputUri;

    /**
     * Source chosen in the image dialog; after a choice exactly one of these is true, and
     * requestPermissions reads them to start either the album picker or the camera.
     */
    private boolean isPhoto;
    private boolean isCamera;

    /**
     * Accumulates the request as the user works: district ids on resume, attachment ids after each
     * upload, and text fields during validation. Submission sends this single instance.
     */
    private RequestNewShopLicenceParam mRequestLicenceParam;

    /**
     * The image view the user last tapped. It is captured into each UploadImageListener when that
     * upload starts, and it decides whether the result fills the storefront (facade) slot or the
     * licence slot.
     */
    private RoundImageView mCurrentRequestImage;

    /**
     * Stores both strings in the argument Bundle, which onCreate reads back into mParam1 and
     * mParam2; either may be null.
     */
    public static NewShopLicenceApplyFragment newInstance(String param1, String param2) {
        NewShopLicenceApplyFragment fragment = new NewShopLicenceApplyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Calls initData again, replacing the param object created in onCreate with an empty one.
     * onResume runs afterwards and refills the district ids from the cache.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * initData runs before the arguments are read, so mRequestLicenceParam exists as soon as the
     * fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Runs each time the fragment returns to the foreground, so a shop address stored in
     * WeipeiCache while another screen was open is picked up on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateDistrictInfo();
    }

    private void initData() {
        mRequestLicenceParam = new RequestNewShopLicenceParam();
    }

    /**
     * ButterKnife.bind must run before the button text calls because it fills btnSubmit; the
     * loading panel starts hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_shop_licence_apply, container, false);
        ButterKnife.bind(this, view);
        btnSubmit.setText("提交认证材料");
        btnSubmit.setLoadingText("正在提交");
        stopLoadingView();

        return view;
    }

    /**
     * Both image views share requestImage. The clicked view is remembered so the eventual upload
     * result knows which slot it fills.
     */
    @OnClick(R.id.iv_avatar)
    protected void requestGetAvatarImage(View view) {
        mCurrentRequestImage = (RoundImageView)view;
        requestImage();
    }

    @OnClick(R.id.iv_licence)
    protected void requestGetLicenseImage(View view) {
        mCurrentRequestImage = (RoundImageView)view;
        requestImage();
    }

    /**
     * Item index 0 in the dialog is the album and index 1 is the camera. The listener maps the
     * tapped index to isPhoto and isCamera before checking permissions.
     */
    private void requestImage() {
        final CharSequence[] items = {"从相册中选", "通过照相选择"};
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("选择图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface di, int i) {
                        VdsAgent.onClick(this, di, i);
                        // Any index other than 0 is treated as the camera.
                        if (i== 0) {
                            isPhoto = true;
                            isCamera = false;
                            requestPermissions(mCurrentRequestImage);
                        } else {
                            isPhoto = false;
                            isCamera = true;
                            requestPermissions(mCurrentRequestImage);
                        }
                    }
                }).create();

        VdsAgent.showDialog(dialog);
    }

    /**
     * Results with any code other than RESULT_OK, such as a cancelled picker or camera, are
     * ignored, and the loading panel is not shown for them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (requestCode == REQUEST_GET_ALBUM) {
                Uri uri;
                // A null Intent from the album picker is dropped without a message. Otherwise the
                // chosen Uri is decoded on a worker thread, and control returns to the UI thread
                // either to save the bitmap or to hide the loading panel and report that the image
                // could not be read.
                if (data != null) {
                    uri = data.getData();
                    if (uri!= null) {
                        Logger.e("onActivityResult() -- uri.getPath is " + uri.getPath());
                    }
                    showLoadingView();
                    new Thread() {
                        @Override
                        public void run() {
                            final Bitmap compressImage = ImageUtils.getImageFromUri(getContext(), uri);
                            if (compressImage != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveImageAsync(compressImage);
                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                        stopLoadingView();
                                        showMessageByToast("无法获取该图片，请重新选择图片");
                                    }
                                });
                            }
                        }
                    }.start();
                }
            } else if (requestCode == REQUEST_GET_CAMERA) {
                File file;
                String path;
                // The camera writes to mCurrentOutputUri. If that field is null, the path saved
                // under camera_file in getImageByCamera is used instead and turned back into a
                // file Uri for the decode below.
                if (mCurrentOutputUri != null) {
                    path = mCurrentOutputUri.getPath();
                    file = new File(path);
                } else {
                    path = Preference.get("camera_file");
                    file = new File(path);
                    mCurrentOutputUri = Uri.fromFile(file);
                }

                showLoadingView();
                // Same pattern as the album branch: decode the captured file off the main thread,
                // then either save it on the UI thread or show a failure toast.
                new Thread() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = ImageUtils.getImageFromLocal(mCurrentOutputUri.getPath());
                        Logger.e("onActivityResult.run() -- bitmap is " + bitmap);
                        if (bitmap != null) {
                            Logger.e("onActivityResult() -- bitmap.width is " + bitmap.getWidth());
                            Logger.e("onActivityResult() -- bimtap.height is " + bitmap.getHeight());
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    saveImageAsync(bitmap);
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    stopLoadingView();
                                    showMessageByToast("上传图片失败");
                                }
                            });
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Both camera and external-storage permission are required for either source, even the album.
     * If either is missing, no runtime request is made and the picker is not started. Instead a
     * dialog offers to open this app's system settings page, identified by the package name from
     * LeanChatLibCache.
     */
    private void requestPermissions(RoundImageView imageView){
        List<String> permissionsList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionsList.size() > 0) {
            android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(getContext());
            builder.setTitle("提醒");
            builder.setMessage("当前应用缺少必要的权限比如照相以及存储权限，请点击设置打开权限后再回来");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    Intent intent=new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri= Uri.fromParts("package", LeanChatLibCache.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消",null);
            android.support.v7.app.AlertDialog dialog=builder.create();
            VdsAgent.showDialog(dialog);
        }else if (isPhoto) {
            getImageByPhoto(imageView);
        } else if (isCamera) {
            getImageByCamera(imageView);
        }
    }

    /**
     * Asks for any openable image content. onActivityResult reads only the returned Uri through
     * getData, so inline data from the return-data extra is not consumed here.
     */
    private void getImageByPhoto(RoundImageView imageView) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*");
        pickIntent.putExtra("aspectX", 2);
        pickIntent.putExtra("aspectY", 2);
        pickIntent.putExtra("outputX", 200);
        pickIntent.putExtra("outputY", 200);
        pickIntent.putExtra("scale", true);
        pickIntent.putExtra("return-data", true);
        pickIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        pickIntent.putExtra("noFaceDetection", true);

        // queryIntentActivities checks that some installed app can handle the intent before it is
        // started; if none can, only a toast is shown.
        List<ResolveInfo> candidates = getContext().getPackageManager()
                .queryIntentActivities(pickIntent, 0);
        if (candidates == null || candidates.isEmpty()) {
            showMessageByToast("无法从相册获取图片");
        } else {
            startActivityForResult(pickIntent, REQUEST_GET_ALBUM);
        }
    }

    /**
     * Builds a file name in the external storage root from weipei, a 12-digit timestamp (two
     * digits each for year, month, day, hour, minute and second) and .jpg. Two shots within the
     * same second therefore get the same name. The path is recorded both in mCurrentOutputUri and
     * under the camera_file preference so onActivityResult can find it even if the field is null.
     */
    private void getImageByCamera(RoundImageView imageView) {
        StringBuilder fileBuilder = new StringBuilder();
        String postfix = DateFormatUtils.format(Calendar.getInstance(), "yyMMddHHmmss");
        fileBuilder.append("weipei")
                .append(postfix)
                .append(".jpg");

        File file = new File(Environment.getExternalStorageDirectory(), fileBuilder.toString());
        Uri outputUri = Uri.fromFile(file);
        if (file != null){
            Preference.put("camera_file", file.getAbsolutePath());
        }

        mCurrentOutputUri = outputUri;
        Intent pickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(pickIntent, REQUEST_GET_CAMERA);
    }

    /**
     * The null checks let these be called after unbind, when liLoading has been cleared.
     */
    protected void showLoadingView() {
        if (liLoading != null) {
            liLoading.setVisibility(View.VISIBLE);
        }
    }

    protected void stopLoadingView() {
        if (liLoading != null) {
            liLoading.setVisibility(View.GONE);
        }
    }

    /**
     * No result is requested here; the district data is read from WeipeiCache in onResume instead.
     */
    @OnClick(R.id.li_district_layout)
    protected void gotoSelectProvince() {
        Intent intent = new Intent(getContext(), ProvinceListActivity.class);
        startActivity(intent);
    }

    /**
     * Checks in a fixed order: shop name, storefront photo, licence photo, contact, contact
     * number, address. It stops at the first failure with a toast and returns false. Each text
     * that passes is trimmed and copied into mRequestLicenceParam as it goes, so a failed check
     * can leave earlier fields already set. District ids are not checked here.
     */
    private boolean checkValidation() {
        boolean isValidate = false;

        if (StringUtils.isEmpty(etShopName.getText().toString())) {
            showMessageByToast("请填入商户名");
        } else {
            mRequestLicenceParam.setMerchant(StringUtils.trimToEmpty(etShopName.getText().toString()));

            // An attachment id of 0 means that photo has not been uploaded yet; upload success in
            // UploadImageListener replaces it with the returned id.
            if (mRequestLicenceParam.getFacade() == 0) {
                showMessageByToast("请上传门店照片");
            } else if (mRequestLicenceParam.getLicense() == 0) {
                showMessageByToast("请上传营业执照照片");
            } else if (StringUtils.isEmpty(tvContact.getText().toString())) {
                showMessageByToast("请填入负责人");
            } else {
                mRequestLicenceParam.setContact(StringUtils.trimToEmpty(tvContact.getText().toString()));

                if (StringUtils.isEmpty(tvContactNumber.getText().toString())) {
                    showMessageByToast("请填入负责人电话");
                } else {
                    mRequestLicenceParam.setContactNumber(StringUtils.trimToEmpty(tvContactNumber.getText().toString()));

                    if (StringUtils.isEmpty(tvAddress.getText().toString())) {
                        showMessageByToast("请填入商户地址");
                    } else {
                        mRequestLicenceParam.setAddress(StringUtils.trimToEmpty(tvAddress.getText().toString()));
                        isValidate = true;
                    }
                }
            }
        }

        return isValidate;
    }

    /**
     * The view argument is not read, which lets the token-refresh retry call this with null.
     */
    @OnClick(R.id.btn_submit)
    protected void requestSubmit(View view) {
        if (checkValidation()) {
            // Without a logged-in user no request is sent. Otherwise the button shows progress
            // until RequestSubmitObserver stops it.
            if (WeipeiCache.getsLoginUser() == null) {
                showMessageByToast("申请认证失败");
            } else {
                btnSubmit.startProgress();
                repairShopClientServiceAdapter.requestNewShopLicense(WeipeiCache.getsLoginUser().getToken(), mRequestLicenceParam, new RequestSubmitObserver());
            }
        }
    }

    // 更新新建认证资料的地址信息
    private void updateDistrictInfo() {
        Address addressInfo = WeipeiCache.getsShopAddress();
        // Only an address that passes isValid updates the ids and the label; otherwise the
        // previous ids and text are kept. The label joins the province, city and district names
        // with single spaces.
        if (addressInfo != null && addressInfo.isValid()) {
            mRequestLicenceParam.setProvince(addressInfo.getProvince().getId());
            mRequestLicenceParam.setCity(addressInfo.getCity().getId());
            mRequestLicenceParam.setDistrict(addressInfo.getDistrict().getId());

            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(addressInfo.getProvince().getName())
                    .append(" ")
                    .append(addressInfo.getCity().getName())
                    .append(" ")
                    .append(addressInfo.getDistrict().getName());

            etDistrict.setText(strBuilder);
        }
    }

    /**
     * Works on a worker thread. It writes the bitmap as JPEG at quality 75 into the resource
     * directory, named pic_ plus a 12-digit timestamp. It then posts the resulting File to
     * mHandler, which starts the upload on the handler's thread.
     */
    private void saveImageAsync(final Bitmap bitmap) {
        showLoadingView();
        new Thread() {
            @Override
            public void run() {
                String baseDir = getResourceDir(getContext());
                String postfix = DateFormatUtils.format(Calendar.getInstance(Locale.CHINA), "yyMMddHHmmss");

                StringBuilder fileNameBuilder = new StringBuilder();
                fileNameBuilder.append("pic_")
                        .append(postfix)
                        .append(".jpg");

                // The empty file is created first, then writeByteToGetFile fills it at the path
                // built from the same directory and name.
                FileUtils.createFile(fileNameBuilder.toString(), baseDir);
                Uri uri = Uri.parse(baseDir + "/" + fileNameBuilder.toString());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                File newFile = FileUtils.writeByteToGetFile(uri, baos.toByteArray());
                // Message.obtain reuses pooled messages; the file travels in its data Bundle as a
                // Serializable under EXTRA_SAVE_FILE.
                Message message = Message.obtain();
                message.what = MESSAGE_SAVE_IMAGE_SUCCESS;
                Bundle data = new Bundle();
                data.putSerializable(EXTRA_SAVE_FILE, newFile);
                message.setData(data);
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Created when the fragment is constructed, so it handles messages on that thread's looper;
     * here it turns a saved file into an upload request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_SAVE_IMAGE_SUCCESS) {
                File localFile = (File)msg.getData().getSerializable(EXTRA_SAVE_FILE);
                Logger.e("file:" + localFile);
                requestUploadImage(localFile);
            }
            super.handleMessage(msg);
        }
    };

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Clears the interaction listener so it is not called after the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound fields once the view is destroyed; the null checks in showLoadingView
        // and stopLoadingView rely on this.
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Uploads with type 2 and the current login token. The listener captures the file, for a
     * retry, and the image view current at this moment, to know which slot to fill.
     */
    private void requestUploadImage(File imageFile) {
        showLoadingView();
        UploadImageParam param = new UploadImageParam();
        param.setImageFile(imageFile);
        param.setType(2);
        repairShopClientServiceAdapter.uploadPic(param, WeipeiCache.getsLoginUser().getToken(), new UploadImageListener(imageFile, mCurrentRequestImage));
    }

    /**
     * Each callback returns early when the fragment is no longer added, so no view or activity is
     * touched after it leaves.
     */
    private class UploadImageListener implements ControllerListener<UploadImageResponse> {
        private File imageFile;
        private ImageView mImageView;

        private UploadImageListener(File imageFile, ImageView imageView) {
            this.imageFile = imageFile;
            this.mImageView = imageView;
        }

        @Override
        public void succeed(UploadImageResponse response) {
            if (!isAdded()) {
                return;
            }

            // The uploaded file is decoded off the main thread for the preview. The attachment id
            // below is recorded right away, so checkValidation can see the id before the preview
            // appears.
            new Thread() {
                @Override
                public void run() {
                    final Bitmap bitmap = ImageUtils.getImageFromLocal(imageFile.getAbsolutePath());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                dismissLoadingDialog();
                                stopLoadingView();
                                mImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }.start();

            // An identity comparison with the avatar view decides the slot: the avatar view fills
            // facade, and any other view fills license.
            if (mImageView == ivAvatar) {
                mRequestLicenceParam.setFacade(response.getAttachmentId());
            } else {
                mRequestLicenceParam.setLicense(response.getAttachmentId());
            }
        }

        @Override
        public void fail(int code, String message, UploadImageResponse response) {
            if (!isAdded()) {
                return;
            }

            dismissLoadingDialog();
            stopLoadingView();
            showMessageByToast(message);
        }

        @Override
        public void accessTokenExpire(UploadImageResponse response) {

        }

        /**
         * On an expired client token the token is refreshed and the same file is uploaded again,
         * with a new listener built from whatever image view is current at that time.
         */
        @Override
        public void clientTokenExpire(UploadImageResponse response) {
            if (!isAdded()) {
                return;
            }

            refreshToken(new RefreshTokenListener((BaseActivity)getActivity()) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestUploadImage(imageFile);
                }
            });
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isAdded()) {
                return;
            }

            dismissLoadingDialog();
            stopLoadingView();
            showMessageByToast("上传图片失败");
        }
    }

    /**
     * Handles the submit response; succeed, fail and occurException each hide the loading panel
     * and stop the button progress.
     */
    private class RequestSubmitObserver implements ControllerListener<WeipeiResponse> {
        @Override
        public void succeed(WeipeiResponse response) {
            if (!isAdded()) {
                return;
            }

            dismissLoadingDialog();
            stopLoadingView();
            btnSubmit.stopProgress();

            // Success closes the host activity, ending the application flow.
            getActivity().finish();
        }

        @Override
        public void fail(int code, String message, WeipeiResponse response) {
            if (!isAdded()) {
                return;
            }

            dismissLoadingDialog();
            stopLoadingView();
            btnSubmit.stopProgress();

            showMessageByToast(message);
        }

        @Override
        public void accessTokenExpire(WeipeiResponse response) {

        }

        /**
         * After a token refresh, requestSubmit reruns validation and sends the request again with
         * the new token.
         */
        @Override
        public void clientTokenExpire(WeipeiResponse response) {
            if (!isAdded()) {
                return;
            }

            refreshToken(new RefreshTokenListener((BaseActivity)getActivity()) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestSubmit(null);
                }
            });
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isAdded()) {
                return;
            }

            dismissLoadingDialog();
            stopLoadingView();
            btnSubmit.stopProgress();

            showMessageByToast(null);
        }
    }
}
