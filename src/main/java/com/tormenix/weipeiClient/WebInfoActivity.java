/*
 * Shows a web page in a WebView for detail, advertisement and agreement screens, with a loading
 * overlay, a refresh menu and an optional agreement button. Extras read in initData drive initView
 * and setWebView. Those two configure the WebView, attach the JS bridges only for pages on the
 * host of the opened URL, and load mUrl; onNewIntent repeats the same sequence for a reused
 * instance. The WebViewClient intercepts every navigation: payment links go to external apps, tel:
 * links go to the dialer, and all other URLs are loaded here while isLoad switches the overlay.
 * EventBus events change the back-confirmation text, open a share chooser or send a payment result
 * back to the page, so registering in onCreate is paired with unregistering in onDestroy.
 */
package com.tormenix.weipeiclient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.beecloud.BCPay;

import com.avoscloud.leanchatlib.utils.LeanChatLibCache;
import com.github.ybq.android.spinkit.SpinKitView;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.Preference;
import com.weipei.library.widget.AppManager;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.activity.ActivityJs;
import com.tormenix.weipeiclient.activity.PayResult;
import com.tormenix.weipeiclient.activity.PromotionJs;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.domain.ShareToOthers;
import com.tormenix.weipeiclient.event.ActivityBackTipsEvent;
import com.tormenix.weipeiclient.event.ActivityShareEvent;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 详情页面以及广告页面
 */

public class WebInfoActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String EXTRA_REFERER = "REFERER";

    /**
     * Uses the same key string as EXTRA_IS_SHOW_BUTTON, so both names address the one extra that
     * decides whether the agreement bar is shown.
     */
    public static final String IS_SHOW_BUTTON = "is_show_button";

    public static final String IS_FROM_SPLASH = "is_from_splash";

    public static final String WEBVIEW_TYPE = "WEBVIEW_TYPE";

    /**
     * Extra holding the URL to open. Besides being loaded first, it fixes the host that
     * isOpenedHost compares against for as long as this intent is current.
     */
    public static final String AD_URL = "advertisement_url";

    public static final String AD_TITLE = "advertisement_title";

    /**
     * When true, the back key asks for confirmation with backTips before finishing with result
     * code 3.
     */
    public static final String IS_ACTIVITY = "is_activity";

    /**
     * initData reads the splash flag under this key, whose string differs from IS_FROM_SPLASH. A
     * caller must use this constant for back to exit the app.
     */
    public static final String EXTRA_IS_FROM_SPLASH = "is_from_splah";

    public static final String EXTRA_IS_SHOW_BUTTON = "is_show_button";

    public final static String PUTEXTR_NAME = "EXPLAIN_URL";

    public final static String EXTRA_NEW_VERSION = "new_version";

    /**
     * When true, every page load this activity starts sends an extra fixed Referer header.
     */
    public static final String EXTRA_PROMOTION = "promotion";
    /**
     * Request code for the CALL_PHONE prompt; onRequestPermissionsResult only handles this code.
     */
    private static final int REQUEST_CALL_PERMISSION = 1;

    /**
     * Opens the page with only a URL and a title, so every boolean extra defaults to false: no
     * agreement bar, no splash exit, no promotion header. CLEAR_TOP plus SINGLE_TOP reuse an
     * existing instance, which then receives the extras through onNewIntent.
     */
    public static void actionIntent(Context context, String url, String title){
        Intent actionIntent = new Intent(context, WebInfoActivity.class);
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        actionIntent.putExtra(AD_URL, url);
        actionIntent.putExtra(AD_TITLE, title);
        context.startActivity(actionIntent);
    }

    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    @Bind(R.id.li_loading_view)
    LinearLayout liEmptyView;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.btn_agree) Button btnAgree;
    @Bind(R.id.li_agreement) LinearLayout liAgreement;
    @Bind(R.id.iv_menu_web) ImageView ivMenuWeb;
    /**
     * Current page address. It starts from AD_URL, and every URL the WebViewClient intercepts
     * overwrites it, so refresh reloads the last intercepted address.
     */
    private String mUrl;
    private String title;
    private boolean isActivity;
    /**
     * Message for the back confirmation. initView resets it to a default and ActivityBackTipsEvent
     * replaces it; an empty value makes back skip the dialog.
     */
    private String backTips;
    /**
     * Latest share payload from ActivityShareEvent, passed to the share screen when the user picks
     * an option.
     */
    private ShareToOthers shares;

    private String referer;

    private boolean isPromotion;

    /**
     * Logged-in user from the login cache. When the cache is empty it keeps its previous value,
     * which is null on first creation.
     */
    private UserInfo mUser;

    private boolean                    mIsShowButton;

    private boolean                    mIsFromSplash;

    /**
     * Holds the tel: URL while the CALL_PHONE prompt is open, so the result callback can dial it.
     */
    private String mPhoneUrl;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remote debugging of WebView contents is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // initData only reads the intent, so it can run before the layout. initView needs the
        // bound views and must come after ButterKnife.bind.
        initData();
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        initView();
        // Registered last, after the views exist, because the onEvent handlers touch the WebView
        // and dialogs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initData and isOpenedHost read getIntent(). Without it
        // they would see the old extras, and the bridge host check would compare against the
        // previous URL.
        setIntent(intent);
        initData();
        initView();
    }

    private void initData() {
        mUrl = getIntent().getStringExtra(AD_URL);
        title = getIntent().getStringExtra(AD_TITLE);
        isActivity = getIntent().getBooleanExtra(IS_ACTIVITY, false);
        isPromotion = getIntent().getBooleanExtra(EXTRA_PROMOTION, false);
        LoginResponse response = WeipeiCache.getsLoginUser();
        referer = getIntent().getStringExtra(EXTRA_REFERER);
        if (response != null){
            mUser = response.getUser();
        }
        // Missing booleans read as false: no agreement bar and normal back handling.
        mIsShowButton = getIntent().getBooleanExtra(EXTRA_IS_SHOW_BUTTON, false);
        mIsFromSplash = getIntent().getBooleanExtra(EXTRA_IS_FROM_SPLASH, false);
    }

    private void initView() {
        tvTitle.setText(title);
        // The default tip is restored on each initView, so a tip set by an earlier page does not
        // carry over to a new intent.
        backTips = "您有一次抽奖机会,确定要退出吗?";
        setWebView();
        if (mIsShowButton){
            liAgreement.setVisibility(View.VISIBLE);
        } else {
            liAgreement.setVisibility(View.GONE);
        }
        // The popup menu is built anew on each tap of the menu icon.
        ivMenuWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(WebInfoActivity.this, ivMenuWeb);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_web_view, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_refresh:
                                // Refresh re-runs the whole setWebView setup, then reloads mUrl.
                                setWebView();
                                Toast.makeText(WebInfoActivity.this, "刷新", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // Every item counts as handled, including ids other than refresh.
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Applies the settings and clients, attaches bridges when the host matches, then loads mUrl.
     * It runs at start, on a new intent and on refresh, and repeats the whole setup each time.
     */
    @SuppressLint("JavascriptInterface")
    private void setWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // With caching off, each load and each refresh fetches from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        if(Build.VERSION.SDK_INT>=11){
            webView.removeJavascriptInterface("searchBoxJavaBredge_");
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, HTTP subresources on HTTPS pages are blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        setWebViewClient();
        setWebChromeClient();
        // Bridges are added only when mUrl's host equals the host of the intent's AD_URL. On a
        // first load both are the same URL, so the check passes whenever that URL has a host.
        if (isOpenedHost(mUrl)) {
            webView.addJavascriptInterface(new ActivityJs(this), "WPJSSDK");
            PromotionJs promotionJs = PromotionJs.getInstance(getApplicationContext());
            // The same PromotionJs instance becomes the BCPay pay callback and the page's objApp
            // object.
            BCPay.payCallback = promotionJs;
            webView.addJavascriptInterface(promotionJs, "objApp");
        }
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "http://mall.example/");
        // Only promotion pages send the fixed Referer header; other pages load with the WebView's
        // default headers.
        if (isPromotion){
            webView.loadUrl(mUrl,extraHeaders);
        } else {
            webView.loadUrl(mUrl);
        }
    }

    /**
     * The app's JS bridges serve only pages on the host of the page that the app opened.
     */
    private boolean isOpenedHost(String url) {
        String openedHost = Uri.parse(getIntent().getStringExtra(AD_URL)).getHost();
        return openedHost != null && openedHost.equals(Uri.parse(url).getHost());
    }

    private void buildPromotionUrl(){
        if (isPromotion && mUser != null){
            StringBuilder resultBuilder = new StringBuilder();
            try {
                resultBuilder.append("third_id=").append(mUser.getUuid()).append("&")
                             .append("member_name=").append(mUser.getMobile()).append("&")
                             .append("member_nickname=").append(urlencode(mUser.getRealName())).append("&")
                             .append("member_logo=").append(mUser.getAvatarUrl()).append("&")
                             .append("third_type=").append("1");
                Logger.e("buildPromotionUrl() -- resultBuilder is " + resultBuilder.toString());
                String query = resultBuilder.toString();
                Logger.e("buildPromotionUrl() -- query is " + query);
                // Assigned only after every append has succeeded, so an encoding failure leaves
                // mUrl unchanged.
                mUrl = mUrl + "?" +query;
                Logger.e("buildPromotionUrl() -- mUrl is " + mUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private String urlencode(String url) throws java.io.UnsupportedEncodingException{
        // URLEncoder applies form encoding: a space becomes "+" and non-ASCII characters become
        // UTF-8 percent escapes.
        String result = java.net.URLEncoder.encode(url, "utf-8");
        return result;
    }

    private void setWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "http://mall.example/");
                if (!isFinishing()){
                    // Stored before branching, including for payment and tel: links, so it always
                    // holds the latest intercepted URL.
                    mUrl = url;
                    Logger.e("shouldOverrideUrlLoading() -- url is " + url);
                    // Payment-app schemes go to an external app through ACTION_VIEW. If no app
                    // handles the link, a toast asks the user to install one and the current page
                    // stays.
                    if(url.startsWith("alipays://")){
                        try{
                            Intent intent=new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }catch(ActivityNotFoundException e){
                            e.printStackTrace();
                            showMessageByToast("请安装支付宝！");
                        }
                    } else if(url.startsWith("weixin://wap/pay?")){
                        try {
                            Intent intent=new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }catch(ActivityNotFoundException e){
                            e.printStackTrace();
                            showMessageByToast("请安装最新版微信！");
                        }
                    } else if (url.startsWith("tel:")){
                        // Kept so the dial can happen after the permission prompt answers
                        // asynchronously.
                        mPhoneUrl = url;
                        requestCallPermissions(url);
                    } else {
                        // Leaving the opened host removes both bridges before the load. They
                        // return only when setWebView runs again, not when navigation comes back
                        // to the same host.
                        if (!isOpenedHost(url)) {
                            view.removeJavascriptInterface("WPJSSDK");
                            view.removeJavascriptInterface("objApp");
                        }
                        if (isPromotion) {
                            view.loadUrl(url,extraHeaders);
                        } else {
                            view.loadUrl(url);
                        }
                        // Shows the loading spinner right away; onPageFinished or onReceivedError
                        // hides it again.
                        isLoad(true, true);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!isFinishing()){
                    // Errors hide the overlay the same way a finished load does, leaving whatever
                    // the WebView shows.
                    isLoad(false,false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isFinishing()){
                    isLoad(false, false);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isFinishing()){
                    // Each page start, redirects included, turns the spinner back on.
                    isLoad(true, true);
                }
            }
        });
    }

    private void setWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result){

                // The alert is shown as a native dialog built on the WebView's context, with the
                // page's message and a single confirm button.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(message).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                result.confirm();
                            }
                        });
                // Consumes every key, back included, so only the button closes the dialog and
                // confirms the JsResult; until then the page's alert call keeps waiting.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();

                // Returning true tells the WebView this code handles the alert, so it shows no
                // default dialog.
                return true;
            }
        });
    }

    @OnClick(R.id.btn_agree)
    public void agree(View view){
        // Stores agreement in preferences before returning RESULT_OK, so a caller that checks
        // "is_agree" sees it even if the result is lost.
        Preference.putBoolean("is_agree", true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back steps through pages. onBackPressed runs only once no
        // page is left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void showLoadingView() {
        // Replaces the base loading view with the shared loading dialog; closeLoadingView
        // dismisses it.
        showLoadingDialog("正在加载");
    }

    private void closeLoadingView() {
        dismissLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        // From the splash screen, back exits the whole app through AppManager instead of returning
        // to an earlier screen.
        if (mIsFromSplash == true){
            AppManager.getAppManager().appExit(getApplicationContext());
        } else {
            if (isActivity) {
                // The dialog's cancel button only dismisses it. Confirming finishes with result
                // code 3 and pay_tag false, which tells the caller no payment finished.
                if (StringUtils.isNotEmpty(backTips)) {
                    DialogUtils.showDoubleChoseDialog(this, backTips, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("pay_tag",false);
                            setResult(3,intent);
                            WebInfoActivity.this.finish();
                        }
                    }, false);
                } else {
                    super.onBackPressed();
                    finish();
                }
            }else {
                super.onBackPressed();
                finish();
            }
        }
    }

    /**
     * 网页返回部分的加载动画
     * @param isShow 是否显示 加载动画
     * @param isLoading 是否在加载中,
     */
    private void isLoad(boolean isShow, boolean isLoading){
        // (true, true) shows the spinner, (true, false) shows the empty view, and any call with
        // isShow false hides the whole overlay. Calls made while the activity is finishing are
        // ignored.
        if (!isFinishing()){
            if (isShow){
                liEmptyView.setVisibility(View.VISIBLE);
                if (isLoading){
                    liLoading.setVisibility(View.VISIBLE);
                    liEmpty.setVisibility(View.GONE);
                } else {
                    liLoading.setVisibility(View.GONE);
                    liEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                liEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here is paired with page end in onPause, so analytics time each visible
        // stretch.
        MobclickAgent.onPageStart("WebInfoActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * eventbus 传回 返回时候的提示语
     */
    public void onEvent(ActivityBackTipsEvent event){
        backTips = event.getTips();
    }

    /**
     * eventbus 传回 分享
     */
    public void onEvent(ActivityShareEvent event){
        // Keeps the payload, then offers two options. Index 0 opens WXEntryActivity with the
        // payload under "url". Index 1 does the same and adds activity_sub_title true, which
        // distinguishes the friend share from the timeline share.
        shares = event.getShares();
        final String[] optionArray = {"分享到微信朋友圈","分享给微信好友"};
        final Context mContext = this;
        DialogUtils.showSelectDialog(this, optionArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0){
                    Toast.makeText(mContext, "分享到微信朋友圈", Toast.LENGTH_SHORT).show();
                    Intent shareIntent = new Intent(WebInfoActivity.this,WXEntryActivity.class);
                    shareIntent.putExtra("url",shares);
                    startActivity(shareIntent);
                }else if (which == 1){
                    Toast.makeText(mContext, "分享到微信朋友", Toast.LENGTH_SHORT).show();
                    Intent shareIntent = new Intent(WebInfoActivity.this,WXEntryActivity.class);
                    shareIntent.putExtra("url",shares);
                    shareIntent.putExtra("activity_sub_title",true);
                    startActivity(shareIntent);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebInfoActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * eventbus 传回 支付结果,回调给网页
     * @param resp 支付结果
     */
    public void onEvent(PayResult resp) {
        Logger.e("onEvent() -- onEvent is start");
        // The page gets the code first through the JavaScript call, then the user sees the detail
        // text as a toast.
        doPayCallback(resp.code);
        showMessageByToast(resp.detail);
    }

    private void doPayCallback(int code){
        // Holds the SDK level despite its name. A code of 0 builds "javascript:wxCallback(0)";
        // below level 18 it runs through loadUrl, otherwise through evaluateJavascript, whose
        // returned value is ignored.
        int timeOut = Build.VERSION.SDK_INT;
        StringBuilder methodText = new StringBuilder();
        methodText.append("javascript:wxCallback(");
        methodText.append(code);
        methodText.append(")");
        if( timeOut < 18){
            webView.loadUrl(methodText.toString());
        } else {
            webView.evaluateJavascript(methodText.toString(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    private void requestCallPermissions(String url) {
        List<String> permissionsList = new ArrayList<>();
        // Only CALL_PHONE is checked, so the list holds at most one entry.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CALL_PHONE);
        }
        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CALL_PERMISSION);
        } else {
            // With the permission already granted, the dialer opens at once without a prompt.
            requestCall(url);
        }
    }

    private void requestCall(String url) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PERMISSION: {
                // Each denied entry shows a dialog that links to the app's settings page, and each
                // granted entry dials mPhoneUrl. An empty array, as after a dismissed prompt, does
                // neither.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        builder.setTitle("提醒");
                        builder.setMessage("当前应用缺少必要的权限比如电话权限");
                        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到应用设置界面
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", LeanChatLibCache.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消",null);
                        android.support.v7.app.AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        requestCall(mPhoneUrl);
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so that no event reaches the activity after its views and
        // WebView are torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
