/*
 * Displays a titled web page whose address and title come from the AD_URL and AD_TITLE intent
 * extras. onCreate sets the layout, turns on WebView debugging only for debuggable builds, reads
 * the extras and the cached login user, binds views, then configures and loads the WebView. When
 * the promotion extra is true and a login user is cached, user details are appended as a query
 * string before loading. Both client setup hooks are empty, so the WebView keeps its default
 * clients.
 */
package com.tormenix.weipeiclient;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.weipei.library.utils.Logger;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.base.BaseActivity;
import com.tormenix.weipeiclient.domain.ShareToOthers;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 功能：简单网页信息Activity
 */
public class SimpleWebInfoActivity extends BaseActivity {
    public static final String PUTEXTR_NAME="EXPLAIN_URL";
    public static final String WEBVIEW_TYPE = "WEBVIEW_TYPE";
    public static final String EXTRA_NEW_VERSION = "new_version";
    //处理带参url用的
    public static final String EXTRA_PROMOTION = "promotion";
    public static final String IS_ACTIVITY = "is_activity";
    /**
     * IS_SHOW_BUTTON and EXTRA_IS_SHOW_BUTTON hold the same key, so either constant reads the same
     * extra.
     */
    public static final String IS_SHOW_BUTTON = "is_show_button";

    public static final String AD_TITLE = "advertisement_title";
    public static final String AD_URL = "advertisement_url";
    /**
     * This key string differs from IS_FROM_SPLASH. initData reads only this one, so senders must
     * use EXTRA_IS_FROM_SPLASH for mIsFromSplash to be set.
     */
    public static final String EXTRA_IS_FROM_SPLASH = "is_from_splah";
    public static final String IS_FROM_SPLASH = "is_from_splash";
    public static final String EXTRA_IS_SHOW_BUTTON = "is_show_button";
    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    private String mUrl;
    private boolean isActivity;
    private boolean isPromotion;
    private boolean mIsFromSplash;
    private boolean mIsShowButton;
    private String backTips;
    private String title;
    private UserInfo mUser;
    private ShareToOthers shares;
    @Bind(R.id.li_loading_view)
    LinearLayout liLoadingView;
    @Bind(R.id.iv_menu_web)
    ImageView ivMenuWeb;

    /**
     * WebView.setWebContentsDebuggingEnabled exists only from API 19.
     */
    @RequiresApi(api = 19)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_info);
        // Debugging is enabled only when the app's FLAG_DEBUGGABLE bit is set, and disabled
        // otherwise.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // initData touches only intent extras and the cache, so it can run before views are bound.
        // initView must run after binding.
        initData();
        ButterKnife.bind(this);
        initView();
    }

    private void initData() {
        mUrl = getIntent().getStringExtra(AD_URL);
        title = getIntent().getStringExtra(AD_TITLE);
        isActivity = getIntent().getBooleanExtra(IS_ACTIVITY, false);
        isPromotion = getIntent().getBooleanExtra(EXTRA_PROMOTION, false);
        // If no login is cached, mUser stays null and buildPromotionUrl leaves the URL unchanged.
        LoginResponse user = WeipeiCache.getsLoginUser();
        if (user != null) {
            mUser = user.getUser();
        }
       mIsShowButton=getIntent().getBooleanExtra(IS_SHOW_BUTTON,false);
        mIsFromSplash=getIntent().getBooleanExtra(EXTRA_IS_FROM_SPLASH, false);

    }

    private void initView() {
        tvTitle.setText(title);
        backTips = "您有一次抽奖机会,确定要退出吗?";
        setWebView();


    }

    @SuppressLint({"SetJavaScriptEnabled", "SetJavaScriptEnabled", "SetJavaScriptEnabled"})
    private void setWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setWebViewClient();
        setWebChromeClient();
        // Must run before the load below, because it rewrites mUrl.
        buildPromotionUrl();
        if (!(webView instanceof View)) {webView.loadUrl(mUrl);} else { VdsAgent.loadUrl(webView, mUrl); }

    }

    private void setWebViewClient() {

    }

    private void setWebChromeClient() {

    }

    private void buildPromotionUrl() {
        // Parameters are added only when both the promotion flag and a cached user are present.
        if (isPromotion&&mUser !=null){
            StringBuilder resultBuilder = new StringBuilder();
            try {
                // Only the nickname is URL-encoded. The other values are appended as they are. For
                // example, uuid "u1", mobile "138", real name "Li Na" and avatar "a.png" give
                // third_id=u1&member_name=138&member_nickname=Li+Na&member_logo=a.png&third_type=1.
                resultBuilder.append("third_id=").append(mUser.getUuid())
                        .append("&")
                        .append("member_name=").append(mUser.getMobile())
                        .append("&")
                        .append("member_nickname=").append(urlencode(mUser.getRealName()))
                        .append("&")
                        .append("member_logo=").append(mUser.getAvatarUrl())
                        .append("&")
                        .append("third_type=").append(1);
                Logger.e("buildPromotionUrl() -- resultBuilder is " + resultBuilder.toString());
                String query = resultBuilder.toString();
                Logger.e("buildPromotionUrl() -- query is " + query);
                // The query is joined to the URL with "?".
                mUrl = mUrl + "?" + query;
                Logger.e("buildPromotionUrl() -- mUrl is " + mUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * URLEncoder encodes spaces as "+" and other non-ASCII or reserved characters as %XX UTF-8
     * byte escapes.
     */
    private String urlencode(String str) throws UnsupportedEncodingException {
        return URLEncoder.encode(str, "utf-8");
    }
}
