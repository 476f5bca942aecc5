/*
 * Runs the new-user registration screen: it requests an SMS code, counts down 60 seconds on the
 * send button, and lets the user pick an avatar from the gallery or the camera (with an optional
 * crop step). The chosen image is saved as a JPEG on a background thread. The form is then
 * validated and submitted, and a successful registration logs in with the returned token and opens
 * the main screen. mOperation records whether the SMS or the register request was last sent, so
 * GetAccessTokenListener can repeat that request after an expired access token is refreshed.
 * isPhoto and isCamera carry the avatar choice across the permission request. outputUri and the
 * "camera_file" preference carry the camera file across the camera activity. mAvatarFile, set by
 * the save thread, is what requestRegister attaches.
 */
package com.tormenix.weipeiclient.user;

import android.Manifest;
import android.app.Activity;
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
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.utils.LeanChatLibCache;
import com.github.ybq.android.spinkit.SpinKitView;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.FileUtils;
import com.weipei.library.utils.ImageUtils;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.Preference;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.RegisterParam;
import com.tormenix.weipeiClient.response.WeipeiAccessTokenResponse;
import com.tormenix.weipeiClient.response.WeipeiLoginResponse;
import com.tormenix.weipeiClient.response.WeipeiRegisterResponse;
import com.tormenix.weipeiClient.response.WeipeiSmsResponse;
import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.login.LoginActivity;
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

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request codes for startActivityForResult, used by onActivityResult to branch. CHOOSE_CAMERA
     * leads to a crop request under CROP_CAMERA when a crop app exists.
     */
    private static final int CHOOSE_PICTURE = 1;
    private static final int CHOOSE_CAMERA = 2;
    private static final int CROP_CAMERA = 3;

    /**
     * Only compared in onRequestPermissionsResult, so sharing the value 1 with CHOOSE_PICTURE does
     * not clash.
     */
    private static final int REQUEST_PERMISSION = 1;

    /**
     * A single instance serves both the first SMS request and the repeat that
     * GetAccessTokenListener sends after a token refresh.
     */
    private SendVerifyCodeListener mSendVerifyCodeListener = new SendVerifyCodeListener();


    /**
     * Null until saveImage's thread finishes writing a file. It is passed to RegisterParam as it
     * is, so registering without an avatar sends null.
     */
    private File mAvatarFile;
    /**
     * Seconds left before the send button is re-enabled. It is set to 60 in startToCountDown and
     * lowered by one on each CountDownTask tick.
     */
    private int countDownSecond;
    /**
     * Set as a pair in the image-source dialog, so exactly one is true once a choice is made. They
     * are read again after permissions are granted.
     */
    private boolean isPhoto, isCamera;

    private RegisterParam mRegisterParam;

    /**
     * Trimmed form values that checkInvalidation fills in order. requestRegister reads them only
     * when it returns true.
     */
    private String mMobile, mSms, mRealName, mPassword;

    /**
     * The what-code the save thread posts to mHandler. It travels through the Handler, not
     * activity results, so its value may repeat a request code.
     */
    private static final int MESSAGE_SAVE_IMAGE = 1;
    /**
     * Kept as one instance so that onDestroy can remove a pending tick with removeCallbacks.
     */
    private CountDownTask task = new CountDownTask();
    /**
     * File URI of the photo the camera app is told to write. If it is null when the result arrives
     * (for example, in a new instance of the activity), the path saved under "camera_file" is used
     * instead.
     */
    private Uri outputUri;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.mobile_edit)
    EditText mobileEdit;

    @Bind(R.id.verifycode_edit)
    EditText verifycodeEdit;

    @Bind(R.id.send_verifycode_button)
    Button sendVerifycodeButton;

    @Bind(R.id.iv_avatar)
    RoundImageView ivAvatar;

    @Bind(R.id.et_real_name)
    EditText etRealName;

    @Bind(R.id.et_password)
    EditText etPassword;

    @Bind(R.id.li_loading)
    LinearLayout liLoading;

    @Bind(R.id.li_empty_view)
    LinearLayout liEmptyView;

    @Bind(R.id.btn_submit)
    ProgressButton btnSubmit;

    @Bind(R.id.spin_kit)
    SpinKitView spinKit;

    /**
     * ButterKnife.bind must follow setContentView because it looks the views up in the inflated
     * layout, and initView must follow bind because it uses those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        initView();

    }

    private void initView() {
        tvTitle.setText("新用户注册");
        btnSubmit.setText("注册");
        btnSubmit.setLoadingText("正在注册");
    }

    /**
     * Created with the activity on the main thread, so handleMessage and the posted CountDownTask
     * run there. This lets the background save thread reach the UI through it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only the save-finished message is handled: it closes the loading dialog that
            // saveImage opened. Any other message goes straight to the superclass.
            if (msg.what == MESSAGE_SAVE_IMAGE) {
                dismissLoadingDialog();
                if (mAvatarFile != null)
                    Logger.e("handleMessage() -- mAvatarFile.getAbsoluteDir is " + mAvatarFile.getAbsolutePath());
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 发送验证码
     */
    @OnClick(R.id.send_verifycode_button)
    protected void sendVerifyCode(View view) {
        // Trimming first means a field holding only spaces counts as empty.
        String mobile = StringUtils.trimToEmpty(mobileEdit.getText().toString());

        if (StringUtils.isEmpty(mobile)) {
            Toast.makeText(getApplicationContext(), "请填手机号码", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(WeipeiCache.getAccessToken())) {
            Toast.makeText(getApplicationContext(), "发送验证码失败", Toast.LENGTH_SHORT).show();
        } else {
            showLoadingView();

            mOperation = Operation.SMS;
            repairShopClientServiceAdapter.getVerifycode(mobile, 1, WeipeiCache.getAccessToken(), mSendVerifyCodeListener);
        }
    }

    /**
     * Collects whichever of the camera and external-storage permissions are not yet granted. If
     * either is missing, the flow pauses here and resumes in onRequestPermissionsResult. With both
     * granted, it opens the gallery or camera right away according to isPhoto or isCamera.
     */
    private void requestPermissions(RoundImageView ivAvatar) {
        List<String> permissionsList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.
                CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.
                WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // For example, with camera granted and storage not, a one-element array containing
        // WRITE_EXTERNAL_STORAGE is requested.
        if (permissionsList.size() > 0){
            ActivityCompat.requestPermissions(this,
                    permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_PERMISSION);
        } else {
            if (isPhoto){
                getImageByPhoto(ivAvatar);
            } else if (isCamera){
                getImageByCamera(ivAvatar);
            }
        }
    }

    /**
     * Asks a picker app for an image, with extras requesting a 200x200 square returned as a bitmap
     * in "data". Whether the picker honours them is up to that app, which is why the
     * CHOOSE_PICTURE branch falls back to the returned URI.
     */
    private void getImageByPhoto(ImageView ivAvatar) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(
                intent, 0);

        // Checking for a matching activity first avoids starting an intent that no app can handle;
        // only a toast is shown in that case.
        if (list == null || list.size() <= 0){
            Toast.makeText(getApplicationContext(), "选择图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, CHOOSE_PICTURE);
    }

    /**
     * Names the capture "accessory" plus a yyMMddHHmmss timestamp plus ".jpg" in the external
     * storage root. The path is stored both in outputUri and in the "camera_file" preference, so
     * the CHOOSE_CAMERA branch can find it even if the field is lost.
     */
    private void getImageByCamera(ImageView ivAvatar) {

        StringBuilder filePath = new StringBuilder();
        filePath.append("accessory")
                .append(DateFormatUtils.format(Calendar.getInstance(), "yyMMddHHmmss"))
                .append(".jpg");
        File file = new File(Environment.getExternalStorageDirectory(), filePath.toString());
        Uri imageUri = Uri.fromFile(file);
        Preference.put("camera_file", file.getAbsolutePath());
        outputUri = imageUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to that file, so the result is read
        // from outputUri rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CHOOSE_CAMERA);
    }

    /**
     * 头像获取
     */
    @OnClick(R.id.iv_avatar)
    protected void requestGetImage(View view) {
        final CharSequence[] options = {"在相册中取", "照相获取"};
        new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        if (index == 0) {
                            isPhoto = true;
                            isCamera = false;
                            requestPermissions(ivAvatar);
                        } else {
                            isPhoto = false;
                            isCamera = true;
                            requestPermissions(ivAvatar);
                        }
                    }
                }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION){
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    //"用户拒绝"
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
                    builder.setNegativeButton("取消",null);
                    builder.create().show();
                    return;
                }
            }
            // Reached only when every result is granted; the avatar flow then continues with the
            // source chosen before the request.
            if (grantResults.length > 0) {
                if (isPhoto){
                    getImageByPhoto(ivAvatar);
                } else if (isCamera){
                    getImageByCamera(ivAvatar);
                }
            }
        }
    }

    /**
     * 注册请求
     */
    @OnClick(R.id.btn_submit)
    protected void requestRegister(View view) {
        if (checkInvalidation()) {
            btnSubmit.startProgress();

            mOperation = Operation.REGISTER;
            RegisterParam registerParam = new RegisterParam();
            registerParam.setAvatar(mAvatarFile);
            registerParam.setMobile(mMobile);
            registerParam.setRealname(mRealName);
            registerParam.setPassword(mPassword);
            registerParam.setSms_code(mSms);
            mRegisterParam = registerParam;

            repairShopClientServiceAdapter.requestRegister(registerParam, WeipeiCache.getAccessToken(), new RegisterListener());
        }
    }

    /**
     * finish removes the registration screen from the back stack, so Back from the login page does
     * not return here.
     */
    private void gotoLoginPage() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Does nothing when the token is null or empty. Otherwise it shows a login dialog, which
     * LoginListener closes.
     */
    private void requestLoginByToken(String token) {
        if (StringUtils.isNotEmpty(token)) {
            showLoadingDialog("正在登录");
            repairShopClientServiceAdapter.requestLoginByRefreshToken(token, new LoginListener());
        }
    }

    /**
     * Checks mobile, code, real name and password in that order, stops at the first empty one with
     * a toast, and stores each trimmed value once its check passes. The length rule applies to the
     * trimmed password: " 12345 " becomes "12345", whose length of 5 is under 6 and is rejected.
     */
    private boolean checkInvalidation() {
        boolean isValidation = false;
        if (StringUtils.isEmpty(mobileEdit.getText().toString())) {
            showMessageByToast("请填入手机号码");
        } else {
            mMobile = StringUtils.trimToEmpty(mobileEdit.getText().toString());
            if (StringUtils.isEmpty(verifycodeEdit.getText().toString())) {
                showMessageByToast("请填入验证码");
            } else {
                mSms = StringUtils.trimToEmpty(verifycodeEdit.getText().toString());
                if (StringUtils.isEmpty(etRealName.getText().toString())) {
                    showMessageByToast("请填入真实姓名");
                } else {
                    mRealName = StringUtils.trimToEmpty(etRealName.getText().toString());
                    if (StringUtils.isEmpty(etPassword.getText().toString())) {
                        showMessageByToast("请填入密码");
                    } else {
                        mPassword = StringUtils.trimToEmpty(etPassword.getText().toString());
                        if (mPassword.length() < 6) {
                            showMessageByToast("密码长度至少为6位");
                        } else {
                            isValidation = true;
                        }
                    }
                }
            }
        }

        return isValidation;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOOSE_PICTURE) {
                // Prefers the small bitmap in "data". When it is absent, the full image is decoded
                // from the returned URI. Either way the bitmap is shown at once and saved in the
                // background.
                if (data != null) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        // 取出截图时保存的图片
                        saveImage(bitmap);
                        ivAvatar.setImageBitmap(bitmap);
                    } else {
                        // 未返回图片数据则从uri中取出原始尺寸的图片
                        Uri uri = data.getData();
                        Bitmap image = ImageUtils.getImageFromUri(this, uri);
                        if (image != null) {
                            saveImage(image);
                            ivAvatar.setImageBitmap(image);
                        } else {
                            Toast.makeText(getApplicationContext(), "获取图片失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (requestCode == CHOOSE_CAMERA){

                // This crop action is not a platform action, so it works only if an installed app
                // handles it; otherwise the uncropped photo is used further down.
                Intent intent = new Intent("com.android.camera.action.CROP");

                String path;
                // The field is used when present; otherwise the preference path rebuilds outputUri
                // so the crop and fallback steps have a URI.
                if (outputUri != null) {
                    path = outputUri.getPath();
                } else {
                    path = Preference.get("camera_file");
                    File file = new File(path);
                    outputUri = Uri.fromFile(file);
                }
                if (StringUtils.isEmpty(path)) {
                    Toast.makeText(getApplicationContext(), "获取图片失败",
                            Toast.LENGTH_SHORT).show();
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
                intent.putExtra("noFaceDetection", true); // no face detection
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(
                        intent, 0);

                // With no crop app, the captured photo is decoded straight from outputUri, shown
                // and saved, and no CROP_CAMERA request is made.
                if (list == null || list.isEmpty()) {
                    Bitmap image = ImageUtils.getImageFromUri(this, outputUri);
                    if (image != null) {
                        ivAvatar.setImageBitmap(image);
                        // 保存头像
                        saveImage(image);
                    } else {
                        Toast.makeText(getApplicationContext(), "获取图片失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                startActivityForResult(intent, CROP_CAMERA);
            } else if (requestCode == CROP_CAMERA){

                // The crop request set return-data, so the cropped bitmap is read from the "data"
                // extra; a missing intent or bitmap ends with a toast.
                Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "获取图片失败",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // 取出截图时保存的图片
                if (bitmap != null) {
                    ivAvatar.setImageBitmap(bitmap);
                    // 保存头像
                    saveImage(bitmap);
                } else {
                    Toast.makeText(getApplicationContext(), "获取图片失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the loading dialog, then on a new thread names the file "pic_" plus a yyMMddHHmmss
     * timestamp plus ".jpg" under getResourceDir. It creates the file, compresses the bitmap to
     * JPEG at quality 75 in memory, writes the bytes, and stores the result in mAvatarFile. Two
     * saves within the same second get the same name. Until MESSAGE_SAVE_IMAGE reaches mHandler,
     * mAvatarFile still holds the earlier file or null.
     */
    private void saveImage(final Bitmap photo) {
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                Context context = RegisterActivity.this;
                String resourceDir = getResourceDir(context);

                String imageName = DateFormatUtils.format(Calendar.getInstance(Locale.CHINA), "yyMMddHHmmss");
                StringBuilder iconUrlPath = new StringBuilder();
                iconUrlPath.append("pic_").append(imageName).append(".jpg");
                FileUtils.createFile(iconUrlPath.toString(), resourceDir);

                // Parsing a plain path gives a URI with no scheme whose path is resourceDir/pic_…
                // .jpg.
                Uri corpUri = Uri.parse(resourceDir + "/" + iconUrlPath);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                File file = FileUtils.writeByteToGetFile(corpUri, baos.toByteArray());

                mAvatarFile = file;

                mHandler.sendEmptyMessage(MESSAGE_SAVE_IMAGE);
            }
        }.start();
    }

    /**
     * Overrides the BaseActivity hook with the bound liLoading layout.
     */
    @Override
    protected View getLoadingView() {
        return liLoading;
    }

    /**
     * Tells the token-refresh callback which request to repeat; it is set just before each of the
     * two requests.
     */
    private enum Operation {
        SMS, REGISTER;
    }

    private Operation mOperation;

    /**
     * On success the loading view is closed and the 60-second countdown starts. On an expired
     * access token nothing is shown; a new token is fetched and GetAccessTokenListener resends the
     * code request.
     */
    private class SendVerifyCodeListener implements ControllerListener<WeipeiSmsResponse> {

        @Override
        public void succeed(WeipeiSmsResponse response) {
            dismissLoadingDialog();
            stopLoadingView();
            startToCountDown();
        }

        @Override
        public void fail(int status, String message, WeipeiSmsResponse response) {
            stopLoadingView();
            showMessageByToast(message);
        }

        @Override
        public void occurException(Throwable t) {
            stopLoadingView();
            showMessageByToast(null);
        }

        @Override
        public void accessTokenExpire(WeipeiSmsResponse response) {
            // 获取accessToken
            repairShopClientServiceAdapter.getAccessToken((int) (System.currentTimeMillis() / 1000), new GetAccessTokenListener());
        }

        @Override
        public void clientTokenExpire(WeipeiSmsResponse response) {
            showMessageByToast(response.getError_msg());
        }
    }

    /**
     * The button is disabled at once, but its text first changes on the tick one second later,
     * which shows 59. Traced through: 60 becomes 59, 58 … 1 on later ticks, and the tick that
     * reaches 0 re-enables the button and restores its text, about 60 seconds after sending.
     */
    private void startToCountDown() {
        sendVerifycodeButton.setEnabled(false);
        countDownSecond = 60;
        mHandler.postDelayed(task, 1000);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(task);
        super.onDestroy();
    }

    private class CountDownTask implements Runnable {

        @Override
        public void run() {
            // Once the activity is finishing, the tick neither updates the button nor schedules
            // another tick, which ends the chain.
            if (!isFinishing()) {
                countDownSecond--;
                if (countDownSecond > 0) {
                    sendVerifycodeButton.setEnabled(false);
                    StringBuilder verifycodeText = new StringBuilder();
                    verifycodeText.append("倒数").append(countDownSecond);
                    sendVerifycodeButton.setText(verifycodeText);
                    mHandler.postDelayed(this, 1000);
                } else {
                    sendVerifycodeButton.setEnabled(true);
                    sendVerifycodeButton.setText(R.string.send_verifycode_text);
                }
            }
        }

    }

    // 注册回调
    private class RegisterListener implements ControllerListener<WeipeiRegisterResponse> {

        @Override
        public void succeed(WeipeiRegisterResponse response) {
            dismissLoadingDialog();
            showMessageByToast("注册成功");
            Preference.put("token", response.getToken());
            requestLoginByToken(response.getToken());//登录
        }

        @Override
        public void fail(int status, String message, WeipeiRegisterResponse response) {
            dismissLoadingDialog();
            btnSubmit.stopProgress();
            showMessageByToast(message);
        }

        @Override
        public void occurException(Throwable t) {
            dismissLoadingDialog();
            btnSubmit.stopProgress();
            showMessageByToast(null);
        }

        @Override
        public void accessTokenExpire(WeipeiRegisterResponse response) {
            repairShopClientServiceAdapter.getAccessToken((int) (System.currentTimeMillis() / 1000), new GetAccessTokenListener());
        }

        @Override
        public void clientTokenExpire(WeipeiRegisterResponse response) {
            dismissLoadingDialog();
            showMessageByToast(response.getMessage());
        }
    }

    // 获取accessToken的回调
    private class GetAccessTokenListener implements ControllerListener<WeipeiAccessTokenResponse> {

        @Override
        public void succeed(WeipeiAccessTokenResponse response) {
            dismissLoadingDialog();
            WeipeiCache.setAccessToken(response.getAccess_token());
            if (mOperation == Operation.SMS) {
                String mobile = StringUtils.trimToEmpty(mobileEdit.getText().toString());
                repairShopClientServiceAdapter.getVerifycode(mobile, 1, WeipeiCache.getAccessToken(), mSendVerifyCodeListener);
            } else if (mOperation == Operation.REGISTER) {
                requestRegister(null);
            }
        }

        @Override
        public void fail(int status, String message, WeipeiAccessTokenResponse response) {
            stopLoadingView();
            btnSubmit.stopProgress();
            showMessageByToast(message);
        }

        @Override
        public void occurException(Throwable t) {
            stopLoadingView();
            btnSubmit.stopProgress();
            showMessageByToast(null);
        }

        /**
         * An expiry reported by the token request itself only shows the error; it starts no
         * further refresh, so the retries cannot loop.
         */
        @Override
        public void accessTokenExpire(WeipeiAccessTokenResponse response) {
            showMessageByToast(response.getError_msg());
        }

        @Override
        public void clientTokenExpire(WeipeiAccessTokenResponse response) {
            showMessageByToast(response.getError_msg());
        }
    }

    // 自动登录回调
    private class LoginListener implements ControllerListener<WeipeiLoginResponse> {

        @Override
        public void succeed(WeipeiLoginResponse loginResponse) {
            dismissLoadingDialog();
            btnSubmit.stopProgress();

            // The login is kept as the login page keeps it (the launcher reads it on the next
            // start) before the chat registration and before the main screen starts.
            WeipeiCache.keepLogin(loginResponse);

            WeipeiCache.setIsSyncContactTable(true);

            registerLeancloud(loginResponse.getUser());

            Intent mainIntent = new Intent(RegisterActivity.this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }

        @Override
        public void fail(int status, String message, WeipeiLoginResponse response) {
            dismissLoadingDialog();
            btnSubmit.stopProgress();
            gotoLoginPage();
        }

        @Override
        public void occurException(Throwable t) {
            dismissLoadingDialog();
            btnSubmit.stopProgress();
            gotoLoginPage();
        }

        @Override
        public void accessTokenExpire(WeipeiLoginResponse response) {
            dismissLoadingDialog();
            gotoLoginPage();
        }

        @Override
        public void clientTokenExpire(WeipeiLoginResponse response) {
            dismissLoadingDialog();
            gotoLoginPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegisterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterActivity");
        MobclickAgent.onPause(this);
    }
}
