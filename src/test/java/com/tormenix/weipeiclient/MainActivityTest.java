/*
 * Runs Robolectric tests of the main screen. In each test the rule logs a user in, server data is
 * changed through awaited API calls, and then the activity is created, focused and idled. The
 * tests check the tab badges, the to-do popup and its return on resume, each entry on the "me"
 * tab, the certification status after a submit, logout, and leaving by pressing back twice. Helper
 * state is reset before every test.
 */
package com.tormenix.weipeiclient;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tormenix.weipeiClient.param.CreatePurchaseParam;
import com.tormenix.weipeiClient.param.RequestNewShopLicenceParam;
import com.tormenix.weipeiClient.response.CreatePurchaseResponse;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiClient.response.WeipeiResponse;
import com.tormenix.weipeiclient.basicInfo.YellowPageActivity;
import com.tormenix.weipeiclient.inquiry.UnderwayInquiryActivity;
import com.tormenix.weipeiclient.login.LoginActivity;
import com.tormenix.weipeiclient.orderList.OrderListFragmentTest;
import com.tormenix.weipeiclient.shippingDepartment.ShippingActivity;
import com.tormenix.weipeiclient.user.ApplyLicenceActivity;
import com.tormenix.weipeiclient.user.ExchangeVoucherActivity;
import com.tormenix.weipeiclient.user.LoginUserInfoFragment;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.voucher.GetVoucherActivity;
import com.tormenix.weipeiclient.voucher.MyVoucherActivity;
import com.weipei.library.utils.Preference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The rule's login returns the signed-in user, whose token the tests pass to API calls.
     */
    @Rule
    public StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the helpers' reset state.
        Screens.reset();
        OrderListFragmentTest.resetEventBus();
    }

    /** The home screen, started and focused as Android would. */
    private static MainActivity home() {
        // setup runs create, start, postCreate and resume, and makes the activity visible; window
        // focus is delivered separately, and idling the main looper runs the tasks the screen
        // posted.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    private static BadgeView badge(MainActivity home, int tab) {
        // Finds the BadgeView inside the custom view of the given tab.
        return Screens.first(((TabLayout) home.findViewById(R.id.tb_main)).getTabAt(tab).getCustomView(), BadgeView.class);
    }

    private static String nextStarted(Activity activity) {
        // Robolectric removes the returned intent from its queue, so successive calls see
        // successive starts; if nothing was started, the call fails the test with a
        // NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** An unpaid order beside the seeded ones: one awaiting receipt, one suspended. */
    private static void orderUnpaid(LoginResponse user) {
        CreatePurchaseParam order = new CreatePurchaseParam();
        order.setQuotation_sheet_id(1);
        order.setConsignee("王建国");
        order.setMobile("13800000001");
        order.setAddress("建国路88号");
        CreatePurchaseParam.QuotedAccessoriesEntity item = new CreatePurchaseParam.QuotedAccessoriesEntity();
        item.setQuotation_sheet_accessories_id(13);
        item.setNumber(1);
        order.setQuoted_accessories(Collections.singletonList(item));
        // The order is created before the activity is built, so the screen's first requests
        // already include it.
        StandInServerRule.<CreatePurchaseResponse>await(l -> Screens.api().createPurchase(user.getToken(), order, l));
    }

    @Test
    public void theBadgesShowTheServersCountsAndTheDayIsSignedIn() {
        orderUnpaid(rule.login("13800000001"));
        MainActivity home = home();
        // Counts arrive asynchronously, so the test idles until the second badge is shown before
        // reading either one.
        idleUntil(() -> badge(home, 1).isShown());
        assertEquals("1", badge(home, 0).getText().toString());
        // unpaid 1 + awaiting receipt 1; the suspended order is not counted
        assertEquals("2", badge(home, 1).getText().toString());
        assertTrue(WeipeiCache.isSigned());
    }

    @Test
    public void theTodoPopupOpensTheRunningInquiries() {
        orderUnpaid(rule.login("13800000001"));
        MainActivity home = home();
        // The to-do popup appears only after the screen's requests complete, so the test idles
        // until one exists.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View todo = popup.getContentView();
        assertEquals("1", ((TextView) todo.findViewById(R.id.tv_inquiring_total)).getText().toString());
        assertEquals("1", ((TextView) todo.findViewById(R.id.tv_unpaid_total)).getText().toString());
        // the shop has a shipping department already
        assertEquals(View.GONE, todo.findViewById(R.id.li_confirm_receive_layout).getVisibility());
        // A mask is shown behind the popup; choosing an entry must both dismiss the popup and hide
        // the mask.
        assertEquals(View.VISIBLE, home.findViewById(R.id.fr_mask).getVisibility());

        todo.findViewById(R.id.li_going_inquiry).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(UnderwayInquiryActivity.class.getName(), nextStarted(home));
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, home.findViewById(R.id.fr_mask).getVisibility());
    }

    @Test
    public void theTodoPopupShowsAgainWhenTheAppComesBack() {
        rule.login("13800000001");
        // The controller is kept so the test can later drive the activity through the background
        // and back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.bt_submit).performClick();
        assertFalse(popup.isShowing());

        // Stopping and restarting the activity brings the same popup instance back on screen.
        controller.pause().stop().restart().start().resume();
        assertTrue(popup.isShowing());
    }

    @Test
    public void theMeTabShowsTheUserAndEachEntryOpensItsScreen() {
        rule.login("13800000001");
        MainActivity home = home();
        ((ViewPager) home.findViewById(R.id.vp_main)).setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        View me = meTab(home).getView();
        // The tab must show the user's name, phone, shop name and certified status.
        assertTrue(Screens.texts(me).containsAll(Arrays.asList("王建国", "13800000001", "建国汽车修理厂", "已认证")));

        // LinkedHashMap keeps the click order, and each click's started activity is taken from the
        // queue in that same order.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.li_yellow_page, YellowPageActivity.class);
        entries.put(R.id.li_my_voucher, MyVoucherActivity.class);
        entries.put(R.id.li_get_voucher, GetVoucherActivity.class);
        entries.put(R.id.li_exchange_voucher, ExchangeVoucherActivity.class);
        entries.put(R.id.li_shipping, ShippingActivity.class);
        entries.put(R.id.li_apply_licence, ApplyLicenceActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            me.findViewById(entry.getKey()).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(entry.getValue().getName(), nextStarted(home));
        }
    }

    @Test
    public void afterACertificationSubmitTheMeTabShowsItUnderReview() {
        LoginResponse user = rule.login("13800000002");
        MainActivity home = home();
        RequestNewShopLicenceParam licence = new RequestNewShopLicenceParam();
        licence.setMerchant("明辉汽修");
        licence.setFacade(1);
        licence.setLicense(2);
        licence.setContact("李明");
        licence.setContactNumber("13800000002");
        licence.setAddress("南四环西路12号");
        // The certification request is sent straight through the API rather than through the
        // screen.
        StandInServerRule.<WeipeiResponse>await(l -> Screens.api().requestNewShopLicense(user.getToken(), licence, l));

        OrderListFragmentTest.showTab(home, 3);
        // The tab must pick up the under-review status once shown.
        idleUntil(() -> Screens.texts(meTab(home).getView()).contains("审核中"));
        // The stored login response must be updated with the new application state too.
        assertTrue(Preference.get("login_response").contains("\"application\":1"));
    }

    @Test
    public void logoutReturnsToLogin() {
        rule.login("13800000001");
        MainActivity home = home();
        ((ViewPager) home.findViewById(R.id.vp_main)).setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        // Logout must start the login screen, finish this one and clear both the cached user and
        // the stored token and login response.
        meTab(home).getView().findViewById(R.id.btn_logout).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(home));
        assertTrue(home.isFinishing());
        assertNull(WeipeiCache.getsLoginUser());
        assertNull(Preference.get("token"));
        assertNull(Preference.get("login_response"));
    }

    @Test
    public void backTwiceWithinFiveSecondsLeaves() {
        rule.login("13800000001");
        MainActivity home = home();
        home.onBackPressed();
        assertEquals("再按一次返回键将退出应用", ShadowToast.getTextOfLatestToast());
        // Six seconds pass the five-second window, so the next press again counts as a first press
        // and only shows the toast; the press right after it exits.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private static LoginUserInfoFragment meTab(MainActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginUserInfoFragment) {
                return (LoginUserInfoFragment) fragment;
            }
        }
        // Fails the test if no fragment of the "me" tab type is attached.
        throw new AssertionError("no \"me\" tab");
    }
}
