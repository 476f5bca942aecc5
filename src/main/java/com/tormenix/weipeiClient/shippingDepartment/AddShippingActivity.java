/*
 * Screen that collects a shipping department's name, phone and an optional picture, then submits
 * them through the service adapter. Picking a picture runs through loadImage, the permission
 * check, a gallery or camera activity and onActivityResult, which shows the bitmap and hands it to
 * saveImage. saveImage writes a JPEG on a background thread into mShippingFile, which
 * requestAddShipping attaches as the waybill. The isPhoto and isCamera flags carry the user's
 * choice across the asynchronous permission request. GetAddShippingListener closes the screen on
 * success or retries the request after a client token refresh.
 */
package com.tormenix.weipeiclient.shippingDepartment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.utils.LeanChatLibCache;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.FileUtils;
import com.weipei.library.utils.ImageUtils;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.Preference;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.DepartmentParam;
import com.tormenix.weipeiClient.response.DepartmentManageResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.status.ShippingDefaultStatus;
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

public class AddShippingActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.li_sub_header)
    LinearLayout liSubHeader;

    @Bind(R.id.et_shipping_name)
    EditText etShippingName;

    @Bind(R.id.et_phone)
    EditText etPhone;

    @Bind(R.id.iv_shipping)
    RoundImageView ivShipping;
    @Bind(R.id.btn_submit)
    ProgressButton btnSubmit;

    /**
     * Permission results and activity results arrive through separate callbacks, so this code can
     * share the value 1 with CHOOSE_PICTURE without the two clashing.
     */
    private final static int REQUEST_PERMISSION = 1;

    private final static int CHOOSE_PICTURE = 1;
    private final static int CHOOSE_CAMERA = 2;
    private final static int CROP_CAMERA = 3;
    private final static int MESSAGE_SAVE_IMAGE = 1;
    /**
     * Both flags are set together in loadImage, so once it has run exactly one of them is true;
     * they are read after permissions are granted to choose between gallery and camera.
     */
    private boolean isPhoto;
    private boolean isCamera;
    /**
     * Target file for the camera capture. Its path is also saved in Preference so onActivityResult
     * can rebuild the Uri when this field is null.
     */
    private Uri outputUri;
    /**
     * Written by the background thread in saveImage and read by requestAddShipping. It stays null
     * until a picture has been saved, and while it is null no waybill is sent.
     */
    private File mShippingFile;

    /**
     * Filled by checkValid with trimmed input and read when the request parameter is built.
     */
    private String department;
    private String phone;
    /**
     * Taken from the need_set_default extra; when true, the new department is sent marked as
     * default.
     */
    private boolean isNeedSetDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_add_shipping);
        // Binding must come before initView, which writes to the bound title and button.
        ButterKnife.bind(this);
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        isNeedSetDefault = intent.getBooleanExtra("need_set_default", false);
    }

    private void initView() {
        tvTitle.setText("添加货运信息");
        btnSubmit.setText("确认添加");
        btnSubmit.setLoadingText("确认中");
    }

    @OnClick(R.id.btn_submit)
    public void addDepartment() {
        requestAddShipping();
    }

    /**
     * Each call re-reads the input through checkValid, so a retry after a token refresh sends
     * whatever the fields hold at that moment.
     */
    private void requestAddShipping() {
        if (checkValid()) {
            btnSubmit.startProgress();
            DepartmentParam param = new DepartmentParam();
            param.setTitle(department);
            param.setTelephone(phone);
            // The picture is optional. Without one, the parameter carries only the title and
            // telephone, plus the default flag when requested.
            if (mShippingFile!=null) {
                param.setWaybill(mShippingFile);
            }

            if (isNeedSetDefault) {
                param.setIsDefault(ShippingDefaultStatus.DEFAULT.getIsDefault());
                Logger.e("test,setIsDefault");
            }
            // The token is read from the cached login user at call time, and the listener receives
            // the outcome.
            repairShopClientServiceAdapter.addDepartment(WeipeiCache.getsLoginUser().getToken(), param, new GetAddShippingListener());
        }
    }

    /**
     * Each callback that touches views first checks isFinishing, so a response that arrives after
     * the screen has closed changes nothing.
     */
    private class GetAddShippingListener implements ControllerListener<DepartmentManageResponse> {

        @Override
        public void succeed(DepartmentManageResponse response) {
            if (!isFinishing()) {
                // Success stops the spinner and closes the screen without returning result data to
                // the caller.
                btnSubmit.stopProgress();
                finish();
            }
        }

        @Override
        public void fail(int status, String message, DepartmentManageResponse response) {
            if (!isFinishing()) {
                // The server's message is shown as it is, and the button returns to normal so the
                // user can submit again.
                Toast toast= Toast.makeText(AddShippingActivity.this, message, Toast.LENGTH_SHORT);
                if (toast instanceof Toast)
                    VdsAgent.showToast(toast);
                else
                    toast.show();
                btnSubmit.stopProgress();
                Logger.e("test,fail message:"+ message);
            }
        }

        @Override
        public void accessTokenExpire(DepartmentManageResponse response) {

        }

        @Override
        public void clientTokenExpire(DepartmentManageResponse response) {
            if (!isFinishing()) {
                // The button stays in its progress state during the refresh. On success,
                // requestAddShipping runs again, which validates once more and starts the progress
                // again before resending.
                refreshToken(new RefreshTokenListener(AddShippingActivity.this) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse response) {
                        requestAddShipping();
                    }
                });
            }
        }

        @Override
        public void occurException(Throwable e) {
            if (!isFinishing()) {
                // Only the progress is stopped; no message is shown for a thrown error.
                btnSubmit.stopProgress();
            }
        }
    }

    /**
     * Stops at the first blank field, so only one toast shows.
     */
    private boolean checkValid() {
        // Example: a name of "  Depot " with a blank phone sets department to "Depot", shows the
        // phone toast and returns false; when both fields are filled it returns true with both
        // values trimmed.
        boolean result = false;
        // isBlank treats text made only of whitespace as empty, so a name of spaces fails here
        // rather than being sent as an empty title.
        if (StringUtils.isBlank(etShippingName.getText().toString())) {
            Toast toast= Toast.makeText(AddShippingActivity.this, "请填写货运部名称", Toast.LENGTH_SHORT);
            if (toast instanceof Toast)
                VdsAgent.showToast(toast);
            else
                toast.show();
            return result;

        } else {
            department = StringUtils.trimToEmpty(etShippingName.getText().toString());
        }

        if (StringUtils.isBlank(etPhone.getText().toString())) {
            Toast toast= Toast.makeText(AddShippingActivity.this, "请填写联系电话", Toast.LENGTH_SHORT);
            if (toast instanceof Toast)
                VdsAgent.showToast(toast);
            else
                toast.show();
            return result;

        } else {
            phone = StringUtils.trimToEmpty(etPhone.getText().toString());
        }


        result = true;

        return result;
    }

    @OnClick(R.id.iv_shipping)
    public void loadImage(final View view) {
        // Item order matters: in the click handler below, index 0 selects the gallery and any
        // other index selects the camera.
        String[] items = {"在相册中取", "照相获取"};
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int which) {
                        VdsAgent.onClick(this, dialogInterface, which);
                        if (which == 0) {
                            isPhoto = true;
                            isCamera = false;
                            // Both branches go through the same permission check; only the flags
                            // differ.
                            requestPermissions(ivShipping);
                        } else {
                            isPhoto = false;
                            isCamera = true;
                            requestPermissions(ivShipping);
                        }
                    }
                })
                .create();
        if (dialog instanceof AlertDialog)
            VdsAgent.showDialog(dialog);
        else
            dialog.show();
    }


    /**
     * Camera and storage permissions are checked for either source, and only the missing ones are
     * requested. When both are already granted the chosen source starts at once; otherwise
     * onRequestPermissionsResult resumes it.
     */
    private void requestPermissions(RoundImageView imageView) {
        List<String> permissionsList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PERMISSION);
        } else {
            if (isPhoto) {
                getImageByPhoto(imageView);
            } else if (isCamera) {
                getImageByCamera(imageView);
            }
        }
    }

    private void getImageByPhoto(ImageView imageView) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        // These extras ask the picker for a 200 by 200 JPEG returned inline. onActivityResult
        // accepts either an inline bitmap under the data extra or a content Uri, since the result
        // may carry either.
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Confirms that some activity can handle the pick intent before starting it, because
        // starting an intent that nothing handles throws ActivityNotFoundException.
        List<ResolveInfo> candidates = getPackageManager().queryIntentActivities(intent, 0);
        if (candidates == null || candidates.size() <= 0) {
            Toast toast= Toast.makeText(getApplicationContext(), "选择图片失败", Toast.LENGTH_SHORT);
            if (toast instanceof Toast)
                VdsAgent.showToast(toast);
            else
                toast.show();
        } else {
            startActivityForResult(intent, CHOOSE_PICTURE);
        }
    }

    private void getImageByCamera(ImageView imageView) {

        StringBuilder nameBuilder = new StringBuilder();
        // The name is accessory followed by a 12-digit stamp of two-digit year, month, day, hour,
        // minute and second, and the file is placed in the external storage root.
        String timeText = DateFormatUtils.format(Calendar.getInstance(), "yyMMddHHmmss");
        nameBuilder.append("accessory").append(timeText).append(".jpg");
        final File file = new File(Environment.getExternalStorageDirectory(), nameBuilder.toString());

        Uri outputUri = Uri.fromFile(file);
        // The path is stored before the camera is launched, so onActivityResult can recover it if
        // outputUri is null when the result arrives.
        Preference.put("camera_file", file.getAbsolutePath());
        this.outputUri = outputUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to this file instead of
        // returning it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, CHOOSE_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // A single denial shows a dialog offering the app's settings page and returns without
            // starting either source. After granting, the user has to pick again.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AddShippingActivity.this);
                    builder.setTitle("提醒");
                    builder.setMessage("当前应用缺少必要的权限比如照相以及存储权限，请点击设置打开权限后再回来");

                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            Intent intent = new Intent();
                            //进入到设置界面
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings page is opened for the package name held by
                            // LeanChatLibCache.
                            Uri uri = Uri.fromParts("package", LeanChatLibCache.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    final android.support.v7.app.AlertDialog dialog = builder.create();
                    if (dialog instanceof Dialog)
                        VdsAgent.showDialog(dialog);
                    else
                        dialog.show();
                    return;
                }
            }
            // An empty result array means no grant came back, so nothing starts. Otherwise every
            // entry was granted, and the saved choice resumes.
            if (grantResults.length > 0) {
                if (isPhoto) {
                    getImageByPhoto(ivShipping);
                } else if (isCamera) {
                    getImageByCamera(ivShipping);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through with no action.
        if (resultCode == RESULT_OK) {
            // For the gallery, an inline bitmap in the data extra takes priority; the returned Uri
            // is decoded only when that bitmap is absent.
            if (requestCode == CHOOSE_PICTURE) {
                if (data != null) {
                    Bitmap newImage = null;
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        newImage = bitmap;
                        saveImage(newImage);
                        ivShipping.setImageBitmap(newImage);
                    } else {
                        Uri uri = data.getData();
                        // A Uri that cannot be decoded yields null here and ends in a failure
                        // toast, leaving the current picture unchanged.
                        newImage = ImageUtils.getImageFromUri(this, uri);
                        if (newImage != null) {
                            saveImage(newImage);
                            ivShipping.setImageBitmap(newImage);
                        } else {
                            Toast toast= Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_SHORT);
                            if (toast instanceof Toast)
                                VdsAgent.showToast(toast);
                            else
                                toast.show();
                        }
                    }
                }
            } else if (requestCode == CHOOSE_CAMERA) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                String path = null;
                // The field is preferred and the stored path is the fallback; outputUri is rebuilt
                // from that path so the decode below has a Uri.
                if (outputUri != null) {
                    path = outputUri.getPath();
                } else {
                    path = Preference.get("camera_file");
                    File file = new File(path);
                    outputUri = Uri.fromFile(file);
                }

                // An empty path returns before super.onActivityResult is called.
                if (StringUtils.isEmpty(path)) {
                    Toast toast= Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_SHORT);
                    if (toast instanceof Toast)
                        VdsAgent.showToast(toast);
                    else
                        toast.show();
                    return;
                }
                Logger.e("onActivityResult() -- path is " + path);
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

                Bitmap newImage = null;
                // The full-size capture is decoded from the file the camera wrote, then shown and
                // saved in the same way as a gallery pick.
                newImage = ImageUtils.getImageFromUri(this, outputUri);
                if (newImage != null) {
                    ivShipping.setImageBitmap(newImage);
                    saveImage(newImage);
                } else {
                    Toast toast= Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_SHORT);
                    if (toast instanceof Toast)
                        VdsAgent.showToast(toast);
                    else
                        toast.show();
                }
            }
        }

        // Reached for every result except the early return on an empty camera path.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Created on the main thread along with the activity, so handleMessage runs there and can
     * dismiss the loading dialog that saveImage showed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MESSAGE_SAVE_IMAGE) {
                dismissLoadingDialog();

                if (mShippingFile != null) {
                    Logger.e("test,getAbsoluteDir is " + mShippingFile.getAbsolutePath());
                }
            }
            super.handleMessage(msg);
        }
    };

    private void saveImage(final Bitmap bitmap) {
        // The loading dialog stays up until the worker posts MESSAGE_SAVE_IMAGE, which covers the
        // time the file is being written.
        showLoadingDialog();

        new Thread() {
            @Override
            public void run() {
                String sourcePath = getResourceDir(AddShippingActivity.this);
                // The file name is pic_ followed by the same 12-digit stamp used for camera files,
                // and the file is created under getResourceDir.
                String timeText = DateFormatUtils.format(Calendar.getInstance(Locale.CHINA), "yyMMddHHmmss");
                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append("pic_").append(timeText).append(".jpg");
                FileUtils.createFile(nameBuilder.toString(), sourcePath);
                Uri uri = Uri.parse(sourcePath + "/" + nameBuilder.toString());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);// 把压缩后的数据baos存放到ByteArrayOutputStream中
                // The compressed bytes are written to the created path in one call, and the
                // returned File becomes the waybill.
                File file = FileUtils.writeByteToGetFile(uri, bos.toByteArray());
                // Assigned on the worker thread before the message is sent, so the handler, and
                // any submit after it, sees the new file.
                mShippingFile = file;
                mHandler.sendEmptyMessage(MESSAGE_SAVE_IMAGE);
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are paired in onResume and onPause under the same name, so the
        // analytics library measures the time spent on this screen.
        MobclickAgent.onPageStart("AddShippingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddShippingActivity");
        MobclickAgent.onPause(this);
    }
}
