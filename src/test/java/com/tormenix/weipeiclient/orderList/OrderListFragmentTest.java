/*
 * Checks the orders tab of the home screen under Robolectric against the server run by the JUnit
 * rule. It covers the status badges, the order rows, the collection code (sharing, copying,
 * caching and refresh), the fallback to a cached first page when requests fail, and a pull-up
 * after the client token expires. Each test logs in through the rule, opens the tab with
 * openOrdersTab, then polls with idleUntil, because server answers fill the views on later turns
 * of the main looper. The before-method clears the default EventBus first. The helpers are static
 * methods that share no state.
 */
package com.tormenix.weipeiclient.orderList;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tormenix.weipeiClient.Domain.status.OrderListSuspend;
import com.tormenix.weipeiClient.Domain.status.PaymentStatus;
import com.tormenix.weipeiClient.response.OrderListResponse;
import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.weipei.library.utils.DateUtils;
import com.weipei.library.utils.Preference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

    private static final String SHOP = "13800000001";

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /** The screens of earlier tests stay registered on the static default bus: start each test with a new bus. */
    @Before
    public void newEventBus() throws ReflectiveOperationException {
        resetEventBus();
    }

    /**
     * Nulls the private static field behind EventBus.getDefault(), so the next caller builds a new
     * bus. The target argument of set is null because the field is static. If the library has no
     * field of that name, getDeclaredField throws and setup fails before the test body runs.
     */
    public static void resetEventBus() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Starts the home screen of the logged-in user and taps its tab 1, the orders tab. */
    public static MainActivity openOrdersTab() {
        // setup() takes the activity through create, start, resume and visible before tab 1 is
        // selected.
        return openOrdersTab(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /**
     * Takes a controller so that a test can keep it and later pause and stop that same activity.
     */
    private static MainActivity openOrdersTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        showTab(main, 1);
        return main;
    }

    /** Selects a tab and lets the pager settle, whereupon MainActivity posts that tab's event. */
    public static void showTab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tb_main)).getTabAt(index).select();
        ViewPager pager = main.findViewById(R.id.vp_main);
        // nothing draws under Robolectric: run the scroll frames that drawing would run
        for (int frame = 0; frame < 20; frame++) {
            // Twenty frames of 50 ms give the pager one second of looper time. Calling
            // computeScroll after each step moves its scroller toward the selected page.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * under root has the id.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Intent clickAndGetStarted(View view) {
        // Clearing first means the returned intent is the one this click started, or null if it
        // started none.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int rows(ListView list) {
        // Counts data rows only. With one header, one order and no footer, getCount is 2 and this
        // returns 1. A list with no adapter yet counts 0, so polls can begin before the first
        // load.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list) {
        // The first child after the headers is the first data row on screen. It is null until the
        // list has laid out its children, which is why tests also wait for a non-null row.
        return list.getChildAt(list.getHeaderViewsCount());
    }

    /** The text of the badge laid over an image, or null when none shows. */
    private static String badge(MainActivity main, int imageId) {
        // Relies on the badge being the second child of the image's parent layout; a different
        // child order there breaks the cast or reads the wrong view.
        ViewGroup frame = (ViewGroup) main.findViewById(imageId).getParent();
        TextView badge = (TextView) frame.getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    @Test
    public void theOrdersTabShowsTheServersCountsOrdersAndCollectionCode() {
        rule.login(SHOP);
        MainActivity main = openOrdersTab();
        ListView orders = main.findViewById(R.id.lv_order_list);
        // Both conditions are needed because the order list and the collection code come from
        // separate answers that can land in either order.
        idleUntil(() -> rows(orders) == 1 && text(main.getWindow().getDecorView(), R.id.tv_recipient_code).length() > 0);

        View screen = main.getWindow().getDecorView();
        // The rule's server records the code it issued for the shop, so the screen must show
        // exactly that number.
        assertEquals(String.valueOf(rule.server().recipientCode(SHOP)), text(screen, R.id.tv_recipient_code));
        // The unpaid and awaiting-delivery images carry no visible badge, while the
        // wait_for_receive and wait_for_service badges each read 1.
        assertNull(badge(main, R.id.iv_without_payment));
        assertNull(badge(main, R.id.iv_wait_for_delivery));
        assertEquals("1", badge(main, R.id.iv_wait_for_receive));
        assertEquals("1", badge(main, R.id.iv_wait_for_service));
        // the overview lists the orders that are not in after-sale
        assertEquals("待收货", text(row(orders), R.id.tv_order_status));
        assertEquals("恒通汽配", text(row(orders), R.id.tv_shop_name));
    }

    @Test
    public void aTileOpensThatStatusListWhoseRowOpensTheOrdersDetail() {
        rule.login(SHOP);
        MainActivity main = openOrdersTab();
        idleUntil(() -> rows(main.findViewById(R.id.lv_order_list)) == 1);

        Intent toReceive = clickAndGetStarted(main.findViewById(R.id.li_without_take_delivery));
        // The tile passes the status as order_status. The default of 0 makes a missing extra fail,
        // unless that status itself is 0.
        assertEquals(PaymentStatus.ALREADY_SEND.getStatus(), toReceive.getIntExtra("order_status", 0));
        OrderListStatusActivity received = Robolectric.buildActivity(OrderListStatusActivity.class, toReceive).setup().get();
        ListView receivedList = received.findViewById(R.id.lv_order_list);
        // Waits for the row view as well as the count, since reading tv_order_no needs a laid-out
        // child.
        idleUntil(() -> rows(receivedList) == 1 && row(receivedList) != null);
        assertEquals("待收货", text(received.getWindow().getDecorView(), R.id.tv_title));
        // Keeps the row's order number to compare with the detail screen and with the after-sale
        // row.
        String number = text(row(receivedList), R.id.tv_order_no);

        Intent detail = clickAndGetStarted(row(receivedList));
        OrderListDetailActivity order = Robolectric.buildActivity(OrderListDetailActivity.class, detail).setup().get();
        // The detail screen loads the order asynchronously, so the test waits until its number
        // matches the row that was tapped.
        idleUntil(() -> number.equals(text(order.getWindow().getDecorView(), R.id.tv_order_number)));

        // after-sale lists the suspended orders of every payment status
        Intent afterSale = clickAndGetStarted(main.findViewById(R.id.li_after_sale));
        // The after-sale list is chosen by the is_suspend extra rather than by a payment status.
        assertEquals(OrderListSuspend.YES.getIsSuspend(), afterSale.getStringExtra("is_suspend"));
        OrderListStatusActivity suspended = Robolectric.buildActivity(OrderListStatusActivity.class, afterSale).setup().get();
        ListView suspendedList = suspended.findViewById(R.id.lv_order_list);
        idleUntil(() -> rows(suspendedList) == 1 && row(suspendedList) != null);
        assertEquals("售后中", text(row(suspendedList), R.id.tv_order_status));
        // The suspended order is a different order from the one awaiting receipt, so the single
        // rows of the two lists differ.
        assertNotEquals(number, text(row(suspendedList), R.id.tv_order_no));
    }

    @Test
    public void theCollectionCodeIsSharedAsTextAndExplainedByTheGuide() {
        rule.login(SHOP);
        MainActivity main = openOrdersTab();
        View screen = main.getWindow().getDecorView();
        idleUntil(() -> text(screen, R.id.tv_recipient_code).length() > 0);
        String code = text(screen, R.id.tv_recipient_code);

        // Item 1 of the share dialog wraps a text intent in a chooser; the code travels as
        // EXTRA_TEXT of the inner intent.
        Intent weixin = share(main, 1);
        assertEquals(Intent.ACTION_CHOOSER, weixin.getAction());
        assertEquals(code, ((Intent) weixin.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Item 2 sends an SMS through ACTION_SENDTO, with the code in sms_body.
        Intent sms = share(main, 2);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(code, sms.getStringExtra("sms_body"));

        // The iv_know_recipient_code image opens WebInfoActivity, passing the guide's title under
        // AD_TITLE.
        Intent guide = clickAndGetStarted(main.findViewById(R.id.iv_know_recipient_code));
        assertEquals(WebInfoActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("关于宜代收", guide.getStringExtra(WebInfoActivity.AD_TITLE));
    }

    @Test
    public void copyingTheCollectionCodePutsItOnTheClipboard() {
        rule.login(SHOP);
        MainActivity main = openOrdersTab();
        idleUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_recipient_code).length() > 0);

        // Item 0 starts no activity, so the test checks its effects on the clipboard and the
        // latest toast instead.
        share(main, 0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(main.getWindow().getDecorView(), R.id.tv_recipient_code), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("代收码已复制", ShadowToast.getTextOfLatestToast());
    }

    private static Intent share(MainActivity main, int item) {
        // The click opens an AlertDialog whose list items choose how the code is shared.
        main.findViewById(R.id.iv_recipient_code).performClick();
        shadowOf(getMainLooper()).idle();
        // Cleared after the dialog shows and before the item click, so the result is the activity
        // that item started, or null.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aStoredCodeServesUntilItsDayIsOverThenANewOneIsFetched() {
        rule.login(SHOP);
        // Seeds a cached code whose expiry is getDayEndTime() + 3600, which lies past the end of
        // the day, so the tab must use it.
        Preference.putInt("recipient_code", 4321);
        Preference.putLong("recipient_expire_time", DateUtils.getDayEndTime() + 3600);
        MainActivity main = openOrdersTab();
        View screen = main.getWindow().getDecorView();
        idleUntil(() -> rows(main.findViewById(R.id.lv_order_list)) == 1);
        // The cached 4321 shows, and recipientCode still reads 0, so the server issued no code for
        // the shop.
        assertEquals("4321", text(screen, R.id.tv_recipient_code));
        assertEquals(0, rule.server().recipientCode(SHOP));

        // Moving the expiry 86400 before getDayEndTime() makes the cached code stale.
        Preference.putLong("recipient_expire_time", DateUtils.getDayEndTime() - 86400);
        // Leaving and re-entering the tab posts its event again, so the cached code is checked
        // once more.
        showTab(main, 0);
        showTab(main, 1);
        // Waits first for the server to issue a code, then for the screen to show that value. The
        // last assertion checks that the new code also replaced the cached one.
        idleUntil(() -> rule.server().recipientCode(SHOP) != 0);
        idleUntil(() -> text(screen, R.id.tv_recipient_code).equals(String.valueOf(rule.server().recipientCode(SHOP))));
        assertEquals(rule.server().recipientCode(SHOP), Preference.getInt("recipient_code"));
    }

    @Test
    public void theFirstPageIsKeptAndShownWhenTheServerCannotBeReached() {
        rule.login(SHOP);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        openOrdersTab(first);
        // Also waits for the cache key, since the list can show rows before the page is written to
        // preferences.
        idleUntil(() -> rows(first.get().findViewById(R.id.lv_order_list)) == 1 && Preference.get("key_order_list") != null);
        // The cached page is the JSON of an OrderListResponse.OrderList. Decoding it with Gson
        // gives the order that the offline screen must show.
        OrderListResponse.OrderList kept = new Gson().fromJson(Preference.get("key_order_list"), OrderListResponse.OrderList.class);
        assertEquals(1, kept.getData().size());
        first.pause().stop();

        // Points the API URL property at port 1 on the loopback address, so the new screen's
        // requests fail; the network-failure toast awaited below confirms they did.
        System.setProperty("weipei.api.url", "http://127.0.0.1:1/");
        // Reset so that the wait below cannot match a toast left over from the first screen.
        ShadowToast.reset();
        MainActivity again = openOrdersTab();
        idleUntil(() -> "因网络原因，请求失败".equals(ShadowToast.getTextOfLatestToast()));
        ListView orders = again.findViewById(R.id.lv_order_list);
        idleUntil(() -> rows(orders) == 1 && row(orders) != null);
        // The offline screen's row shows the cached order's number after the label prefix.
        assertEquals("采购单号：" + kept.getData().get(0).getNo(), text(row(orders), R.id.tv_order_no));
    }

    @Test
    public void aPullUpWhoseClientTokenExpiredAddsNoOrderTwice() {
        rule.login(SHOP);
        MainActivity main = openOrdersTab();
        ListView orders = main.findViewById(R.id.lv_order_list);
        idleUntil(() -> rows(orders) == 1);

        // From here the server rejects the client token, so the next page request first gets a
        // client-token-expired answer.
        rule.server().expireClientTokens();
        ViewGroup scroll = main.findViewById(R.id.scroll_order_list);
        // Child 1 of the scroll layout is the list content and child 2 its load-more footer, by
        // the view order this test relies on.
        View footer = scroll.getChildAt(2);
        ViewGroup content = (ViewGroup) scroll.getChildAt(1);
        // Scrolls the content to its bottom so that the swipe below counts as a pull-up rather
        // than a plain scroll.
        content.scrollTo(0, content.getChildAt(0).getHeight());
        long start = SystemClock.uptimeMillis();
        float x = scroll.getWidth() / 2f;
        // Down at 90% of the height, a move to 50%, and up at 10%, all within 20 ms: an upward
        // drag across most of the view.
        scroll.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, scroll.getHeight() * 0.9f, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, x, scroll.getHeight() * 0.5f, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, x, scroll.getHeight() * 0.1f, 0));
        // A non-zero footer height shows that the pull-up started loading the next page.
        assertNotEquals(0, footer.getLayoutParams().height);
        // the footer closes when the page asked again after the token refresh has answered
        idleUntil(() -> footer.getLayoutParams().height == 0);
        // Still one row, so neither the rejected request nor the retry after the refresh added an
        // order twice.
        assertEquals(1, rows(orders));
    }
}
