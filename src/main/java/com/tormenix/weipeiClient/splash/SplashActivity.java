/*
 * Runs the launch screen. onCreate either opens the guide screen or goes straight to doLoad, which
 * checks the network and then asks the presenter for init data, first fetching a client token if
 * none is stored. When init succeeds, the response's attributes, evaluation phrases, activity
 * image and agreement URL are cached in Preference and WeipeiCache, and then an upgrade dialog,
 * the user agreement screen or navigation follows. One Handler carries the delayed retry message,
 * the timed fallback to login and the posted preference writes, and mIsTimeUp keeps GotoLoginTask
 * from navigating after another path has. Navigation goes to MainActivity when a saved login
 * response and token exist, and to LoginActivity otherwise.
 */
package com.tormenix.weipeiclient.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weipei.library.utils.AppManager;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.NetworkStatus;
import com.weipei.library.utils.Preference;
import com.tormenix.weipeiClient.Domain.AccessoryAttribute;
import com.tormenix.weipeiClient.Domain.Activities;
import com.tormenix.weipeiClient.Domain.Evaluate;
import com.tormenix.weipeiClient.Domain.status.AppUpgradeType;
import com.tormenix.weipeiClient.Domain.status.AttributeId;
import com.tormenix.weipeiClient.Domain.status.EvaluationType;
import com.tormenix.weipeiClient.response.InitResponse;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.GuideLineActivity;
import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.base.BaseActivity;
import com.tormenix.weipeiclient.login.LoginActivity;
import com.tormenix.weipeiclient.utils.PermissionDialogUtils;
import com.tormenix.weipeiclient.utils.UpdateAgent;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SplashActivity extends BaseActivity implements ISplashContract.ISplashView, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Preference key holding the last activity image URL, so doLoad can show it on the next launch
     * before init returns.
     */
    private static final String SPLASH_ACTIVITY = "splash_activity";
    @Bind(R.id.iv_activity)
    ImageView ivActivity;
    @Bind(R.id.icon)
    ImageView icon;
    /**
     * Delay in milliseconds (6 s) before GotoLoginTask opens the login screen, unless
     * requestLoginByToken has already navigated.
     */
    private final int SPLASH_TIME = 6000;
    private ISplashContract.ISplashPresenter presenter;
    private UpdateAgent updateAgent;
    /**
     * Preference keys for the JSON of the cached Evaluate and AccessoryAttribute; whether
     * ATTRIBUTES is present also decides whether token login is tried.
     */
    public static final String EVALUATION = "evaluation";
    public static final String ATTRIBUTES = "attributes";
    private InitResponse.UpgradeInfo upgradeInfo;
    private InitResponse.UserAgreement mAgreementInfo;
    /**
     * Request codes that let onActivityResult tell the agreement screen apart from the guide
     * screen.
     */
    private static final int REQUEST_SHOW_AGREEMENT = 1;
    private final int REQUEST_SHOW_GUIDE_LINE = 2;

    /**
     * Message id and 800 ms delay used by sendHandlerMessage to re-run requestInit through
     * mSplashHandler.
     */
    private static final int GET_ACCESS_TOKEN_MESSAGE = 1;
    private static final int REQUEST_ACCESS_TOKEN_TIME = 800;
    /**
     * Set to true once navigation has started, either by GotoLoginTask itself or by
     * requestLoginByToken, so the delayed task does nothing afterwards.
     */
    private boolean mIsTimeUp;
    private Handler mSplashHandler;
    private GotoLoginTask mGotoLoginTask;
    private boolean mIsGetAccessToken = false;




    /**
     * Timed fallback to the login screen; it flips mIsTimeUp before starting LoginActivity, so it
     * navigates at most once and not at all after requestLoginByToken has run.
     */
    private class GotoLoginTask implements Runnable {

        @Override
        public void run() {
            if (!mIsTimeUp) {
                mIsTimeUp = true;
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * The Handler is created while the activity object is constructed, which the framework does on
     * the main thread, so its messages and posted runnables run on the main looper.
     */
    public SplashActivity() {
        mSplashHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // When the delayed retry fires, requestInit reads the stored client token again,
                // so a token saved in the meantime leads to an init request instead of another
                // token request.
                if (msg.what == GET_ACCESS_TOKEN_MESSAGE) {
                        requestInit();
                }
                super.handleMessage(msg);
            }
        };
        mGotoLoginTask = new GotoLoginTask();
    }


    /**
     * Handles a successful init: it stores the agreement URL, groups and saves the attributes,
     * merges evaluations into the cache, updates the activity image, and then decides between the
     * upgrade dialog, the agreement screen or scheduling navigation.
     */
    @Override
    public void initSucceed(InitResponse result) {
        // Skips all work when the screen is already closing, so no preferences or views are
        // touched after finish.
        if (!this.isFinishing()) {
            //响应属性
            List<InitResponse.Attributes> attributesList = result.getAttributes();
            //升级需要
            upgradeInfo = result.getUpgradeInfo();
            //用户协议
            mAgreementInfo = result.getUserAgreement();
            if (mAgreementInfo != null) {
                Preference.put("agreement", mAgreementInfo.getUrl());
            }
            // Groups attributes by id into one AccessoryAttribute; ids other than Level, Guarantee
            // and Arrival are ignored, and a later entry with the same id replaces the earlier
            // sub-list.
            if (attributesList != null && attributesList.size()>0){
                AccessoryAttribute accessoryAttribute = new AccessoryAttribute();
                for (InitResponse.Attributes attribute : attributesList){
                    if (attribute.getAttribute_id() == AttributeId.Level.getId()){//汽配级别
                        accessoryAttribute.setLevelAttributes(attribute.getAttribute_sub());
                    }else if (attribute.getAttribute_id() == AttributeId.Guarantee.getId()){//质保
                        accessoryAttribute.setGuaranteeAttributes(attribute.getAttribute_sub());
                    }else if (attribute.getAttribute_id() == AttributeId.Arrival.getId()){//到货
                        accessoryAttribute.setArrivalAttributes(attribute.getAttribute_sub());
                    }
                }
                // JSON conversion and the preference write are posted to the handler, so they run
                // later on the main queue, after initSucceed returns; the value is stored only
                // when non-empty.
                mSplashHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        String attributes = gson.toJson(accessoryAttribute);
                        if (StringUtils.isNotEmpty(attributes)) {
                            Preference.put(ATTRIBUTES, attributes);
                        }
                    }
                });
            }
            // Appends to the lists of the cached Evaluate, which initData reset through
            // WeipeiCache.initEvaluation; a null evaluation list leaves it unchanged.
            Evaluate evaluate = WeipeiCache.getEvaluate();
            List<InitResponse.EvaluationList> evaluationlist = result.getEvaluationList();
            if (evaluationlist != null) {
                for (InitResponse.EvaluationList evaluationList : evaluationlist) {
                    // CONFIRM entries are split by classify 1 to 5 into the star lists; for
                    // example, classify 3 goes to threeStar, and classify 0 or 6 is dropped.
                    if (evaluationList.getType() == EvaluationType.CONFIRM.getType()) {
                        List<InitResponse.Evaluation> list = evaluationList.getList();
                        List<InitResponse.Evaluation> one = evaluate.getOneStar();
                        List<InitResponse.Evaluation> two = evaluate.getTwoStar();
                        List<InitResponse.Evaluation> three = evaluate.getThreeStar();
                        List<InitResponse.Evaluation> four = evaluate.getFourStar();
                        List<InitResponse.Evaluation> five = evaluate.getFiveStar();
                        for (InitResponse.Evaluation evaluation : list) {
                            if (evaluation.getClassify() == 1) {
                                one.add(evaluation);
                            } else if (evaluation.getClassify() == 2) {
                                two.add(evaluation);
                            } else if (evaluation.getClassify() == 3) {
                                three.add(evaluation);
                            } else if (evaluation.getClassify() == 4) {
                                four.add(evaluation);
                            } else if (evaluation.getClassify() == 5) {
                                five.add(evaluation);
                            }
                        }
                        evaluate.setOneStar(one);
                        evaluate.setTwoStar(two);
                        evaluate.setThreeStar(three);
                        evaluate.setFourStar(four);
                        evaluate.setFiveStar(five);
                    } else if (evaluationList.getType() == EvaluationType.SUSPEND.getType()) {
                        for (InitResponse.Evaluation evaluation : evaluationList.getList()) {
                            List<InitResponse.Evaluation> suspendList = WeipeiCache.getEvaluate().getSuspendList();
                            suspendList.add(evaluation);
                            evaluate.setSuspendList(suspendList);
                        }
                    } else if (evaluationList.getType() == EvaluationType.CLOSE.getType()) {
                        for (InitResponse.Evaluation evaluation : evaluationList.getList()) {
                            List<InitResponse.Evaluation> closeList = WeipeiCache.getEvaluate().getCloseList();
                            closeList.add(evaluation);
                            evaluate.setCloseList(closeList);
                        }
                    }
                }
            }
            // Puts the merged Evaluate back into the cache, then posts its JSON to Preference
            // under EVALUATION.
            WeipeiCache.setEvaluate(evaluate);
            mSplashHandler.post(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    String valuation = gson.toJson(evaluate);
                    Preference.put(EVALUATION, valuation);
                }
            });

            // With an activity image URL, it is shown and remembered for the next launch; with an
            // activity but no image, the view is hidden and the stored URL cleared; with no
            // activity at all, the stored URL stays.
            Activities activities = result.getActivity();
            if (activities != null) {
                String url = activities.getImage();
                if (url != null) {
                    ImageLoader.getInstance().displayImage(url, ivActivity);
                    Preference.put(SPLASH_ACTIVITY, url);
                } else {
                    ivActivity.setVisibility(View.GONE);
                    Preference.clear(SPLASH_ACTIVITY);
                }
            }

            // Sets the current version to 44 on the upgrade info, and the dialog below appears
            // only when the response's latest value is greater than 44.
            if (upgradeInfo != null) {
                upgradeInfo.setCurrentVersion(44);
            }
            if (upgradeInfo != null && upgradeInfo.getLatest() > 44) {

                // Goes through the dispatcher, so setUpdate runs only once both storage
                // permissions are held.
                SplashActivityPermissionsDispatcher.setUpdateWithCheck(SplashActivity.this, upgradeInfo.getUpgradeLog());
            } else {
                // checkAgreement returns true after opening the agreement screen; in that case
                // nothing is scheduled here, and onActivityResult continues the flow.
                if (!checkAgreement()) {
                    mSplashHandler.postDelayed(mGotoLoginTask, SPLASH_TIME);
                    // Token login is tried only when attributes were saved earlier; otherwise the
                    // 6 s GotoLoginTask leads to the login screen.
                    if (Preference.get(ATTRIBUTES) != null) {
                        requestLoginByToken();
                    }
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the presenter and resets the evaluation and token caches before any request can
        // be made.
        initData();
        setContentView(R.layout.activity_splash);
        // Binding must follow setContentView so ivActivity exists when doLoad displays the cached
        // image.
        ButterKnife.bind(this);
        // While the guide is shown, doLoad is deferred until the guide returns RESULT_OK in
        // onActivityResult.
        if (isNeedToDisplayGuideLine()){
            Intent intent = new Intent(this, GuideLineActivity.class);
            startActivityForResult(intent, REQUEST_SHOW_GUIDE_LINE);
        }else {
            doLoad();
        }
    }

    /**
     * Without a network, it shows a dialog whose first button opens system settings and whose
     * second exits the app; otherwise it starts the init request. The cached activity image is
     * shown in both cases.
     */
    private void doLoad(){
        if (!NetworkStatus.networkStatusOK(this)) {
            DialogUtils.noNetWork("没有网络", this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    settingNetWork();

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppManager.getAppManager().appExit(SplashActivity.this);
                }
            }, false);
        } else {
            requestInit();
        }

        // Shows the image URL saved by a previous initSucceed straight away, before new init data
        // arrives.
        String imageUrl = Preference.get(SPLASH_ACTIVITY);
        if (imageUrl != null && !isFinishing()) {
            ImageLoader.getInstance().displayImage(imageUrl, ivActivity);
        }

    }

    /**
     * The guide is needed when the preference flag is true or the stored guide version is below 1;
     * for example, a stored version of 0 gives 1 > 0, so it is shown.
     */
    private boolean isNeedToDisplayGuideLine(){
        boolean isNeedToShowGuideLine = Preference.getBoolean("key_is_need_to_show_guide");
        if (isNeedToShowGuideLine){
            return true;
        }else {
            int guideLineVersion = Preference.getInt("key_guide_line_version");
            if (1 > guideLineVersion){
                return true;
            }
        }
        return false;
    }

    private void initData() {
        presenter = new SplashPresenter(this);
        WeipeiCache.initEvaluation();
        updateAgent = new UpdateAgent(this);
        List<String> tokenList = new ArrayList<>();
        WeipeiCache.setTokenList(tokenList);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending login fallback so it cannot start LoginActivity after this screen is
        // destroyed.
        mSplashHandler.removeCallbacks(mGotoLoginTask);
        super.onDestroy();
    }

    /**
     * With a stored client token, sets it as the access token and requests init data; with a null
     * or empty one, requests a token first.
     */
    private void requestInit() {
        String clientToken = Preference.get("client_token");
        Logger.e("test,hasClientToken:" + StringUtils.isNotEmpty(clientToken));
        if (StringUtils.isNotEmpty(clientToken)) {
            WeipeiCache.setAccessToken(clientToken);
            presenter.requestInit();
        } else {
            presenter.requestGetToken();
        }
    }

    public void settingNetWork() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    /**
     * Returns false when no upgrade info has been received; otherwise it returns the info's own
     * need-to-update flag.
     */
    private boolean checkUpdate(){
        return upgradeInfo == null ? false : upgradeInfo.isNeedToUpdate();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which resumes setUpdate on grant or calls
        // showDenied or onNeverAsk.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * 权限被拒绝
     */
    @OnPermissionDenied({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showDenied() {
        Logger.e("test,OnPermissionDenied--缺少权限");
        PermissionDialogUtils.storagePermissionSetDialog(this);
    }


    /**
     * 不能再请求
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onNeverAsk() {
        Logger.e("test,OnNeverAskAgain--缺少权限");
        PermissionDialogUtils.storagePermissionSetDialog(this);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void setUpdate(final String upgradeLog) {
        if (upgradeInfo.getUpgrade() == AppUpgradeType.MUST.getType()) {
            DialogUtils.mustUpdateVersion("发现版本更新", this, upgradeLog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateAgent.update(upgradeInfo);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppManager.getAppManager().appExit(SplashActivity.this);
                }
            }, false);
        } else if (upgradeInfo.getUpgrade() == AppUpgradeType.UPDATE.getType()) {
            DialogUtils.updateVersion("发现版本更新", this, upgradeLog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateAgent.update(upgradeInfo);

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!checkAgreement()) {
                        mSplashHandler.postDelayed(mGotoLoginTask, SPLASH_TIME);
                        if (Preference.get(ATTRIBUTES) != null) {
                            requestLoginByToken();
                        }
                    }
                }
            }, false);
        } else {
            if (!checkAgreement()) {
                mSplashHandler.postDelayed(mGotoLoginTask, SPLASH_TIME);
                if (Preference.get(ATTRIBUTES) != null) {
                    requestLoginByToken();
                }
            }
        }
    }

    /**
     * Returns true only when agreement info exists and is_agree is not yet stored, after opening
     * WebInfoActivity for a result; the two flags reuse an existing instance on top instead of
     * stacking another.
     */
    private boolean checkAgreement() {
        if (mAgreementInfo != null) {
            boolean isAgree = Preference.getBoolean("is_agree", false);
            if (!isAgree) {
                String url = mAgreementInfo.getUrl();
                Intent intent = new Intent(this, WebInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("advertisement_url", url);
                intent.putExtra("advertisement_title", mAgreementInfo.getTitle());
                intent.putExtra("is_from_splah", true);
                intent.putExtra("is_show_button", true);
                startActivityForResult(intent, REQUEST_SHOW_AGREEMENT);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK do nothing, so the splash screen stays as it is.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == REQUEST_SHOW_AGREEMENT){
                // After the user accepts the agreement, it records is_agree so later launches skip
                // the screen, and schedules only the timed login fallback.
                Preference.putBoolean("is_agree", true);
                mSplashHandler.postDelayed(mGotoLoginTask, SPLASH_TIME);
            }else if(requestCode == REQUEST_SHOW_GUIDE_LINE){
                doLoad();
            }
        }

    }

    /**
     * Sets mIsTimeUp first so the pending GotoLoginTask becomes a no-op. MainActivity opens only
     * when both the stored login response and the token are non-empty; for example, a saved
     * response with an empty token goes to LoginActivity.
     */
    private void requestLoginByToken() {
        mIsTimeUp = true;
        String refreshToken = Preference.get("refresh_token");
        String res = Preference.get("login_response");
        String token = Preference.get("token");
        if (StringUtils.isNotEmpty(res)) {
            Gson gson = new Gson();
            LoginResponse loginResponse = gson.fromJson(res, LoginResponse.class);
            if (StringUtils.isNotEmpty(token)) {
                // The parsed response can be null when the stored JSON is the literal null; the
                // cached user is then null and no token is attached.
                if (loginResponse != null) {
                    loginResponse.setToken(token);
                }
                WeipeiCache.setsLoginUser(loginResponse);
                WeipeiCache.setRefreshToken(refreshToken);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void removeHandlerMessage() {
        // Cancels a pending init retry before it fires.
        mSplashHandler.removeMessages(GET_ACCESS_TOKEN_MESSAGE);
    }

    @Override
    public void sendHandlerMessage() {
        // Schedules requestInit to run again after 800 ms through handleMessage.
        mSplashHandler.sendEmptyMessageDelayed(GET_ACCESS_TOKEN_MESSAGE, REQUEST_ACCESS_TOKEN_TIME);
    }


}
