/*
 * Drives WebInfoActivity in Robolectric through its intent extras, its WebView client and the
 * JavaScript bridges it registers. open builds an activity through setup and records its
 * controller so close can destroy it after the test. It then idles the main looper so work posted
 * during setup has run. The payment and share bridges are called directly on the objects the
 * shadow WebView holds by name, and BCPay is given its next result in advance. In the share test
 * the test instance subscribes to EventBus to collect ShareSuccessEvents.
 */
package com.tormenix.weipeiclient;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;

import com.tormenix.weipeiclient.activity.ActivityJs;
import com.tormenix.weipeiclient.activity.PromotionJs;
import com.tormenix.weipeiclient.domain.ShareToOthers;
import com.tormenix.weipeiclient.event.ShareSuccessEvent;
import com.tormenix.weipeiclient.wxapi.WXEntryActivity;
import com.weipei.library.utils.Preference;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebInfoActivityTest {

    private static final String PAGE = "http://127.0.0.1/agreement.html";

    /**
     * Filled only while this instance is registered on the default EventBus.
     */
    private final List<ShareSuccessEvent> shared = new ArrayList<>();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroyed screens leave the event bus, so no later test's events reach them. */
    @After
    public void close() {
        // Covers activities opened through open and the one the back test builds and adds by hand.
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        // Only the share test registers this instance, so the registration is checked first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Idles so work the activity posted during setup has run before the test asserts.
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /**
     * EventBus in the de.greenrobot package finds subscriber methods by the name onEvent, so this
     * method must stay public and keep that name.
     */
    public void onEvent(ShareSuccessEvent event) {
        shared.add(event);
    }

    /** As the splash screen opens the user agreement. */
    private WebInfoActivity openAgreement() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebInfoActivity.class);
        intent.putExtra("advertisement_url", PAGE);
        intent.putExtra("advertisement_title", "用户协议");
        // The "is_from_splah" extra, spelled as it stands, together with is_show_button makes the
        // agreement bar visible; a page opened without them hides it.
        intent.putExtra("is_from_splah", true);
        intent.putExtra("is_show_button", true);
        return open(WebInfoActivity.class, intent);
    }

    @Test
    public void showsThePageWithItsTitleAndAgreeReturnsOk() {
        WebInfoActivity activity = openAgreement();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_agreement).getVisibility());

        // Agree finishes the screen with RESULT_OK and stores is_agree as true in Preference.
        activity.findViewById(R.id.btn_agree).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(Preference.getBoolean("is_agree", false));
    }

    @Test
    public void aPageOpenedFromTheAppHasNoAgreeButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebInfoActivity.class);
        intent.putExtra("advertisement_url", PAGE);
        intent.putExtra("advertisement_title", "抽奖");
        WebInfoActivity activity = open(WebInfoActivity.class, intent);
        assertEquals(View.GONE, activity.findViewById(R.id.li_agreement).getVisibility());
    }

    @Test
    public void inPagePayCallsThePageBackWithTheBillingResult() {
        WebInfoActivity activity = openAgreement();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        // PromotionJs is registered on the WebView under the name "objApp".
        PromotionJs objApp = (PromotionJs) webView.getJavascriptInterface("objApp");

        // The queued success result is expected to call the page back with 1; a second pay with
        // nothing queued is expected to call back with 0.
        BCPay.setNextPayResult(new BCPayResult(BCPayResult.RESULT_SUCCESS, 0, "OK", "支付成功", "bill1"));
        objApp.wxPay("{\"appid\":\"wx-app\"}");
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:wxCallback(1)", webView.getLastEvaluatedJavascript());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        objApp.wxPay("{\"appid\":\"wx-app\"}");
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:wxCallback(0)", webView.getLastEvaluatedJavascript());
    }

    @Test
    public void aFailedInPagePayCallsThePageBackWithAnError() {
        WebInfoActivity activity = openAgreement();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        PromotionJs objApp = (PromotionJs) webView.getJavascriptInterface("objApp");

        // A failed result is expected to call the page back with 2.
        BCPay.setNextPayResult(new BCPayResult(BCPayResult.RESULT_FAIL, -11, "FAIL", "支付失败", "bill2"));
        objApp.wxPay("{\"appid\":\"wx-app\"}");
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:wxCallback(2)", webView.getLastEvaluatedJavascript());
    }

    @Test
    public void telLinkOpensTheDialerWithTheNumber() {
        // CALL_PHONE is granted before the screen opens; the tel: link then starts ACTION_DIAL
        // with the number kept as the intent data.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        WebInfoActivity activity = openAgreement();
        WebView webView = activity.findViewById(R.id.webView);

        // Calls the client's hook directly, as the WebView would when the page follows a link.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:13800000009");

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000009", call.getDataString());
    }

    @Test
    public void theAppBridgesServeOnlyTheOpenedHostAndNoMixedContent() {
        WebInfoActivity activity = openAgreement();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // After a link on the same host the WPJSSDK bridge is present. A link on another host
        // still loads, but both bridges are then gone.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/lottery.html");
        assertNotNull(shadowOf(webView).getJavascriptInterface("WPJSSDK"));

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/page.html");
        assertEquals("http://other.example/page.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(webView).getJavascriptInterface("WPJSSDK"));
        assertNull(shadowOf(webView).getJavascriptInterface("objApp"));
    }

    @Test
    public void backGoesToThePreviousPageAndANewIntentShowsItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebInfoActivity.class);
        intent.putExtra("advertisement_url", PAGE);
        intent.putExtra("advertisement_title", "抽奖");
        // Built directly rather than through open so the controller is at hand for newIntent; it
        // is added to opened so close still destroys it.
        ActivityController<WebInfoActivity> controller = Robolectric.buildActivity(WebInfoActivity.class, intent).setup();
        opened.add(controller);
        WebInfoActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webView);
        // Two history entries let the WebView go back, so KEYCODE_BACK calls goBack once instead
        // of finishing the screen.
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/lottery.html");

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        Intent next = new Intent(intent).putExtra("advertisement_url", "http://127.0.0.1/spring.html").putExtra("advertisement_title", "春季活动");
        // newIntent reuses the same activity and WebView, replacing both the title and the loaded
        // URL.
        controller.newIntent(next);
        assertEquals("春季活动", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://127.0.0.1/spring.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void shareFromThePageGoesToWeChatFriendsAndReportsSuccess() {
        // Registers before the screen opens so the event that WXEntryActivity posts later reaches
        // this instance.
        EventBus.getDefault().register(this);
        WebInfoActivity activity = openAgreement();
        ActivityJs wpJsSdk = (ActivityJs) shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("WPJSSDK");

        wpJsSdk.share("{\"title\":\"春季活动\",\"sub_title\":\"领代金券\",\"url\":\"http://127.0.0.1/spring\"}");
        shadowOf(getMainLooper()).idle();
        // Item 1, the second entry of the share dialog, leads to WXEntryActivity with
        // activity_sub_title set to true and the ShareToOthers stored under "url".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(getMainLooper()).idle();

        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toWeChat.getComponent().getClassName());
        assertTrue(toWeChat.getBooleanExtra("activity_sub_title", false));
        assertEquals("春季活动", ((ShareToOthers) toWeChat.getSerializableExtra("url")).getTitle());

        WXEntryActivity entry = open(WXEntryActivity.class, toWeChat);
        ShadowActivity.IntentForResult chooser = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The sent text is the title, sub_title and url of the page's JSON joined by newlines.
        assertEquals("春季活动\n领代金券\nhttp://127.0.0.1/spring", send.getStringExtra(Intent.EXTRA_TEXT));
        // Nothing is reported and the entry screen stays open until the chooser returns; a
        // RESULT_OK return then posts exactly one event and finishes the screen.
        assertTrue(shared.isEmpty());
        assertFalse(entry.isFinishing());

        shadowOf(entry).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, shared.size());
        assertTrue(entry.isFinishing());
    }
}
