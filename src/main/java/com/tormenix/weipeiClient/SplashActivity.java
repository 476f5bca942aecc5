/*
 * Runs the app's startup sequence. After a network check it requests an access token, then an init
 * call whose response fills WeipeiCache and Preference with accessory attributes, evaluation
 * lists, the agreement URL and a promotional image. It then shows an upgrade dialog, opens the
 * agreement page, or posts GotoLoginTask for SPLASH_TIME ms while trying a login with the stored
 * refresh token. Whichever of the timed task and a successful login acts first sets mIsTimeUp, so
 * the other does nothing. onDestroy removes any pending task.
 */
package com.tormenix.weipeiclient;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weipei.library.status.AppUpgradeType;
import com.weipei.library.status.EvaluationClassify;
import com.weipei.library.status.EvaluationType;
import com.weipei.library.utils.AppManager;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.NetworkStatus;
import com.weipei.library.utils.Preference;
import com.tormenix.weipeiClient.Domain.AccessoryAttribute;
import com.tormenix.weipeiClient.Domain.Activities;
import com.tormenix.weipeiClient.Domain.Evaluate;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.InitResponse;
import com.tormenix.weipeiClient.response.WeipeiAccessTokenResponse;
import com.tormenix.weipeiClient.response.WeipeiLoginResponse;
import com.tormenix.weipeiclient.common.AbstractAccessTokenListener;
import com.tormenix.weipeiclient.common.BaseActivity;
import com.tormenix.weipeiclient.user.LoginActivity;
import com.tormenix.weipeiclient.utils.UpdateAgent;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SplashActivity extends BaseActivity {
    /**
     * Preference key for the latest activity image URL. It is written from the init response and
     * read in onCreate on the next launch, so the old image can show before the network replies.
     */
    private static final String SPLASH_ACTIVITY = "splash_activity";
    @Bind(R.id.iv_activity)
    ImageView ivActivity;
    @Bind(R.id.icon)
    ImageView icon;
    private UpdateAgent updateAgent;
    /**
     * Preference key under which the cached Evaluate is stored as JSON.
     */
    public static final String EVALUATION = "evaluation";
    /**
     * Preference key for the AccessoryAttribute JSON. requestLoginByToken is only called once this
     * key holds a value.
     */
    public static final String ATTRIBUTES = "attributes";
    /**
     * Request code for the agreement page, matched in onActivityResult to record acceptance.
     */
    private static final int REQUEST_SHOW_AGREEMENT = 1;

    /**
     * Delay in milliseconds (6000 ms = 6 s) before GotoLoginTask runs.
     */
    private final int SPLASH_TIME = 6000;
    /**
     * Created while the activity is being built on the main thread, so posted runnables run on
     * that thread's looper.
     */
    private Handler mSplashHandler = new Handler();
    /**
     * Set by whichever path leaves the splash first. GotoLoginTask, requestLoginByToken and
     * LoginListener all check it, so only one next screen is started.
     */
    private boolean mIsTimeUp;
    /**
     * The only instance that is posted, so removeCallbacks in LoginListener and onDestroy cancels
     * every pending run.
     */
    private GotoLoginTask mGotoLoginTask = new GotoLoginTask();
    private ConnectivityManager connectivityManager;
    /**
     * Upgrade data from the latest init response, null before it arrives. setUpdate dereferences
     * it, so it must be set first.
     */
    private InitResponse.UpgradeInfo upgradeInfo;
    private Activities activities;
    /**
     * Agreement info from init. When non-null, checkAgreement may open the agreement page.
     */
    private InitResponse.UserAgreement mAgreementInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only touches caches and the update agent, so it can run before the layout is set.
        initData();
        setContentView(R.layout.activity_splash);
        // Must follow setContentView so the bound ids resolve against the inflated layout.
        ButterKnife.bind(this);
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no network, a dialog offers system settings or exit. The token request sits only on
        // the else branch, so it is not issued on this path.
        if (!NetworkStatus.networkStatusOK(this)) {
            connectivityManager.getActiveNetworkInfo();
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
            requestGetAccessToken();
        }
        // Shows the image saved by a previous init response straight away; it is skipped when the
        // activity is already finishing.
        String image = Preference.get(SPLASH_ACTIVITY);
        if (image!=null&&!isFinishing()) {
            ImageLoader.getInstance().displayImage(image, ivActivity);
        }
    }

    private void initData() {
        // Runs before any response arrives, because InitListener reads WeipeiCache.getEvaluate()
        // and appends to its lists.
        WeipeiCache.initEvaluation();

        updateAgent = new UpdateAgent(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Removing the task keeps the delayed run from starting LoginActivity after this activity
        // is gone.
        mSplashHandler.removeCallbacks(mGotoLoginTask);
        super.onDestroy();
    }

    private void requestGetAccessToken() {
        // Sends the current time in whole seconds, e.g. 1700000000123 ms / 1000 = 1700000000.
        repairShopClientServiceAdapter.getAccessToken((int) (System.currentTimeMillis() / 1000), new GetAccessTokenListener());
    }

    public void settingNetWork() {
        // Opens the general system settings screen by its action string.
        Intent intent = new Intent("android.settings.SETTINGS");
        startActivity(intent);
    }


    /**
     * First step of startup. Success stores the token and starts init. A failure or exception
     * shows a dialog offering exit or a fresh token request.
     */
    private class GetAccessTokenListener implements ControllerListener<WeipeiAccessTokenResponse> {
        @Override
        public void succeed(WeipeiAccessTokenResponse response) {
            // The token must be cached before requestInit, which reads it from WeipeiCache.
            WeipeiCache.setAccessToken(response.getAccess_token());
            requestInit();
        }

        @Override
        public void fail(int code, String message, WeipeiAccessTokenResponse response) {
            // Skips the dialog when the activity is closing, so it is never attached to a window
            // that is going away.
            if (!isFinishing()) {
                DialogUtils.showInitFail("错误", "无法连接到服务器，请检查网络后重试", SplashActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getAppManager().appExit(SplashActivity.this);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestGetAccessToken();
                        dialog.dismiss();
                    }
                }, false);
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing()) {
                DialogUtils.showInitFail("错误", "无法连接到服务器，请检查网络后重试", SplashActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getAppManager().appExit(SplashActivity.this);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestGetAccessToken();
                        dialog.dismiss();
                    }
                }, false);
            }
        }

        @Override
        public void accessTokenExpire(WeipeiAccessTokenResponse response) {
        }

        @Override
        public void clientTokenExpire(WeipeiAccessTokenResponse response) {

        }
    }

    /**
     * Turns the init response into cached data and picks the next screen. A retry after failure
     * reissues only requestInit with the stored token. An expired access token fetches a new one
     * and then repeats init.
     */
    private class InitListener implements ControllerListener<InitResponse> {
        @Override
        public void succeed(InitResponse response) {
            if (!isFinishing()) {
                List<InitResponse.Attributes> attributes = response.getAttributes();
                upgradeInfo = response.getUpgradeInfo();
                mAgreementInfo = response.getUserAgreement();
                // The agreement URL is saved only when present; otherwise any earlier value stays.
                if (mAgreementInfo != null) {
                    Preference.put("agreement", mAgreementInfo.getUrl());
                }
                AccessoryAttribute accessoryAttribute = new AccessoryAttribute();
                // Ids 1, 2 and 3 fill the level, guarantee and arrival sub-lists; other ids are
                // ignored. A repeated id overwrites the earlier one, e.g. two entries with id 2
                // leave only the second as guarantee attributes.
                for (InitResponse.Attributes attribute : attributes) {
                    if (attribute.getAttribute_id() == 1) {
                        accessoryAttribute.setLevelAttributes(attribute.getAttribute_sub());
                    } else if (attribute.getAttribute_id() == 2) {
                        accessoryAttribute.setGuaranteeAttributes(attribute.getAttribute_sub());
                    } else if (attribute.getAttribute_id() == 3) {
                        accessoryAttribute.setArrivalAttributes(attribute.getAttribute_sub());
                    }
                }
                WeipeiCache.setAccessoryAttribute(accessoryAttribute);
                // Serializing and saving are posted to the handler, so they run after this
                // callback returns. The Runnable captures accessoryAttribute, which is never
                // reassigned.
                mSplashHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        String quotedList = gson.toJson(accessoryAttribute);
                        Preference.put(ATTRIBUTES, quotedList);
                    }
                });

                // Each matching entry is appended to the list that WeipeiCache.getEvaluate()
                // returns for its bucket, and that list is set back on evaluate. A null evaluation
                // list skips all of this.
                Evaluate evaluate = WeipeiCache.getEvaluate();
                List<InitResponse.EvaluationList> evaluations = response.getEvaluationList();
                if (evaluations != null) {
                    for (InitResponse.EvaluationList evaluation : evaluations) {
                        // CONFIRM entries are split by classify, e.g. one matching
                        // EvaluationClassify.THREE goes to threeStar. A classify outside ONE to
                        // FIVE is dropped. SUSPEND and CLOSE entries go into flat lists, and other
                        // types are ignored.
                        if (evaluation.getType() == EvaluationType.CONFIRM.getType()) {
                            List<InitResponse.Evaluation> evaluationList = evaluation.getList();
                            for (InitResponse.Evaluation evaluating : evaluationList) {
                                if (evaluating.getClassify() == EvaluationClassify.ONE.getClassify()) {
                                    List<InitResponse.Evaluation> ev = WeipeiCache.getEvaluate().getOneStar();
                                    ev.add(evaluating);
                                    evaluate.setOneStar(ev);
                                } else if (evaluating.getClassify() == EvaluationClassify.TWO.getClassify()) {
                                    List<InitResponse.Evaluation> ev = WeipeiCache.getEvaluate().getTwoStar();
                                    ev.add(evaluating);
                                    evaluate.setTwoStar(ev);
                                } else if (evaluating.getClassify() == EvaluationClassify.THREE.getClassify()) {
                                    List<InitResponse.Evaluation> ev = WeipeiCache.getEvaluate().getThreeStar();
                                    ev.add(evaluating);
                                    evaluate.setThreeStar(ev);
                                } else if (evaluating.getClassify() == EvaluationClassify.FOUR.getClassify()) {
                                    List<InitResponse.Evaluation> ev = WeipeiCache.getEvaluate().getFourStar();
                                    ev.add(evaluating);
                                    evaluate.setFourStar(ev);
                                } else if (evaluating.getClassify() == EvaluationClassify.FIVE.getClassify()) {
                                    List<InitResponse.Evaluation> ev = WeipeiCache.getEvaluate().getFiveStar();
                                    ev.add(evaluating);
                                    evaluate.setFiveStar(ev);
                                }
                            }
                        } else if (evaluation.getType() == EvaluationType.SUSPEND.getType()) {
                            List<InitResponse.Evaluation> evaluationList = evaluation.getList();
                            for (InitResponse.Evaluation evaluating : evaluationList) {
                                List<InitResponse.Evaluation> ev = WeipeiCache.getEvaluate().getSuspendList();
                                ev.add(evaluating);
                                evaluate.setSuspendList(ev);
                            }
                        } else if (evaluation.getType() == EvaluationType.CLOSE.getType()) {
                            List<InitResponse.Evaluation> evaluationList = evaluation.getList();
                            for (InitResponse.Evaluation evaluating : evaluationList) {
                                List<InitResponse.Evaluation> ev = WeipeiCache.getEvaluate().getCloseList();
                                ev.add(evaluating);
                                evaluate.setCloseList(ev);
                            }
                        }
                    }
                }
                WeipeiCache.setEvaluate(evaluate);
                // Saved as JSON through the same posted step as the attributes.
                mSplashHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        String evaluation = gson.toJson(evaluate);
                        Preference.put(EVALUATION, evaluation);
                    }
                });

                // A present activity replaces the shown image and is remembered under
                // SPLASH_ACTIVITY for the next launch. When absent, the image from the last launch
                // stays on screen.
                activities = response.getActivity();
                if (activities != null) {
                    String image = activities.getImage();
                    ImageLoader.getInstance().displayImage(image, ivActivity);
                    Preference.put(SPLASH_ACTIVITY, image);
                }
                // Stamps 22 as the current version, then compares getLatest against the same 22.
                // For example, latest 23 opens the upgrade dialog, while 22 or lower goes to the
                // agreement or login step.
                if (upgradeInfo != null) {
                    upgradeInfo.setCurrentVersion(22);
                }
                if (upgradeInfo != null && upgradeInfo.getLatest() > 22) {
                    setUpdate(upgradeInfo.getUpgradeLog());
                } else {
                    // checkAgreement returns true when it opened the agreement page. The timer is
                    // then posted from onActivityResult instead of here.
                    boolean isNeedToGoAgreement = checkAgreement();
                    //如果要往协议页面跳，就不做不做跳转
                    if (!isNeedToGoAgreement) {
                        // The timer is posted before the token login, so LoginActivity still opens
                        // after 6 s if that login has not succeeded by then.
                        mSplashHandler.postDelayed(mGotoLoginTask, SPLASH_TIME);
                        if (Preference.get(ATTRIBUTES) != null) {
                            requestLoginByToken();
                        }
                    }
                }
            }
        }

        @Override
        public void fail(int code, String message, InitResponse response) {
            if (!isFinishing()) {
                // Shows the server's message before offering exit or another init attempt.
                showMessageByToast(message);
                DialogUtils.showInitFail("错误", "无法连接到服务器，请检查网络后重试", SplashActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getAppManager().appExit(SplashActivity.this);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestInit();
                        dialog.dismiss();
                    }
                }, false);
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing()) {
                DialogUtils.showInitFail("错误", "无法连接到服务器，请检查网络后重试", SplashActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getAppManager().appExit(SplashActivity.this);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestInit();
                        dialog.dismiss();
                    }
                }, false);
            }
        }

        /**
         * Fetches a new access token through AbstractAccessTokenListener and runs init again once
         * it succeeds.
         */
        @Override
        public void accessTokenExpire(InitResponse response) {
            if (!isFinishing()) {
                requestAccessToken(new AbstractAccessTokenListener(SplashActivity.this) {
                    @Override
                    public void accessTokenSucceed(WeipeiAccessTokenResponse response) {
                        requestInit();
                    }
                });
            }
        }

        @Override
        public void clientTokenExpire(InitResponse response) {

        }
    }

    private void requestInit() {
        // Uses the token cached by GetAccessTokenListener. The 22 is the same value InitListener
        // compares getLatest against.
        repairShopClientServiceAdapter.init(WeipeiCache.getAccessToken(), 22, 0, new InitListener());
    }

    private boolean checkUpdate() {
        // Returns false when no upgrade data has arrived.
        return upgradeInfo == null ? false : upgradeInfo.isNeedToUpdate();
    }

    /**
     * Chooses the dialog by upgrade type. MUST offers update or exit, UPDATE offers update or
     * skip, and any other type goes straight to the agreement and login step. Requires upgradeInfo
     * to be non-null, which InitListener checks before calling.
     */
    public void setUpdate(String upgradeLog) {
        if (upgradeInfo.getUpgrade() == AppUpgradeType.MUST.getType()) {
            DialogUtils.mustUpdateVersion("发现版本更新", this, upgradeLog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the agreement page first if it is still unaccepted, then hands
                    // upgradeInfo to UpdateAgent. No login timer is posted on this path.
                    checkAgreement();
                    updateAgent.update(upgradeInfo);
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppManager.getAppManager().appExit(SplashActivity.this);
                }
            }, false);
        } else if (upgradeInfo.getUpgrade() == AppUpgradeType.UPDATE.getType()) {
            DialogUtils.updateVersion("发现版本更新", this, upgradeLog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkAgreement();
                    updateAgent.update(upgradeInfo);
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Skipping an optional update continues exactly as when no update is needed.
                    boolean isNeedToGoAgreement = checkAgreement();
                    //如果要往协议页面跳，就不做不做跳转
                    if (!isNeedToGoAgreement) {
                        mSplashHandler.postDelayed(mGotoLoginTask, SPLASH_TIME);
                        if (Preference.get(ATTRIBUTES) != null) {
                            requestLoginByToken();
                        }
                    }
                }
            }, false);
        } else {
            // An upgrade type matching neither MUST nor UPDATE behaves like no update at all.
            boolean isNeedToGoAgreement = checkAgreement();
            //如果要往协议页面跳，就不做不做跳转
            if (!isNeedToGoAgreement) {
                mSplashHandler.postDelayed(mGotoLoginTask, SPLASH_TIME);
                if (Preference.get(ATTRIBUTES) != null) {
                    requestLoginByToken();
                }
            }
        }
    }


    /**
     * Fallback that opens LoginActivity. Setting mIsTimeUp first stops a late LoginListener
     * success from also starting MainActivity. If the task is posted more than once, only the
     * first run acts.
     */
    private class GotoLoginTask implements Runnable {

        public void run() {
            if (!mIsTimeUp) {
                mIsTimeUp = true;

                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);

                // Finishing removes the splash, so back does not return to it.
                finish();
            }
        }

    }


    private void requestLoginByToken() {
        // Uses the token saved by the last successful login. StringUtils.isNotEmpty treats null
        // and "" alike, so with no token nothing is sent and the timer opens LoginActivity.
        String token = Preference.get("token");
        if ((StringUtils.isNotEmpty(token))) {
            // Once the timer has fired, a login request would have no effect, so none is sent.
            if (!mIsTimeUp) {
                repairShopClientServiceAdapter.requestLoginByRefreshToken(token, new LoginListener());
            }
        }
    }

    /**
     * Only success acts. Failures and expiries do nothing, so the pending GotoLoginTask opens
     * LoginActivity when the delay ends.
     */
    private class LoginListener implements ControllerListener<WeipeiLoginResponse> {
        @Override
        public void succeed(WeipeiLoginResponse response) {
            dismissLoadingDialog();
            if (!mIsTimeUp) {
                // Caches the logged-in user and saves the new token for the next launch. It then
                // claims mIsTimeUp and cancels the pending task before opening MainActivity.
                mApplication.checkToUpdateContactTable(response);
                WeipeiCache.setsLoginUser(response);
                registerLeancloud(response.getUser());
                Preference.put("token", response.getToken());
                mIsTimeUp = true;
                mSplashHandler.removeCallbacks(mGotoLoginTask);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);

                finish();
            }
        }

        @Override
        public void fail(int code, String message, WeipeiLoginResponse response) {
        }

        @Override
        public void occurException(Throwable exception) {

        }

        @Override
        public void accessTokenExpire(WeipeiLoginResponse response) {
        }

        @Override
        public void clientTokenExpire(WeipeiLoginResponse response) {

        }
    }

    /**
     * Returns true only when agreement info exists and "is_agree" is still false, after opening
     * WebInfoActivity for a result. Callers then skip posting the timer.
     */
    private boolean checkAgreement() {
        boolean result = false;
        if (mAgreementInfo != null) {
            boolean isAgree = Preference.getBoolean("is_agree", false);
            if (!isAgree) {
                String url = mAgreementInfo.getUrl();
                Intent intent = new Intent(this, WebInfoActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a WebInfoActivity already on top instead of
                // stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("advertisement_url", url);
                intent.putExtra("advertisement_title", mAgreementInfo.getTitle());
                intent.putExtra("is_from_splah", true);
                intent.putExtra("is_show_button", true);
                startActivityForResult(intent, REQUEST_SHOW_AGREEMENT);
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the agreement request records acceptance and posts the timer; any
        // other result records and posts nothing. No token login is attempted here, so
        // LoginActivity opens after 6 s.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SHOW_AGREEMENT) {
            Preference.putBoolean("is_agree", true);
            mSplashHandler.postDelayed(mGotoLoginTask, SPLASH_TIME);
        }
    }
}
