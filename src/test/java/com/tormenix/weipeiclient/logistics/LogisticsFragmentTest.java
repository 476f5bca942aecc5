/*
 * Robolectric tests for the logistics page, the second tab inside the orders screen. openLogistics
 * logs in, opens the orders tab with a helper from OrderListFragmentTest, selects the logistics
 * tab and returns the view that holds both the supported content and the empty notice. The page
 * shows a pager with one page per delivery line and, below it, the receipts of the current line.
 * The tests check their texts, swiping to another line, the unsupported-area notice, token
 * renewal, receipt details and the sorting and history lists.
 */
package com.tormenix.weipeiclient.logistics;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static com.tormenix.weipeiclient.orderList.OrderListFragmentTest.clickAndGetStarted;
import static com.tormenix.weipeiclient.orderList.OrderListFragmentTest.openOrdersTab;
import static com.tormenix.weipeiclient.orderList.OrderListFragmentTest.resetEventBus;
import static com.tormenix.weipeiclient.orderList.OrderListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogisticsFragmentTest {

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    @Before
    public void newEventBus() throws ReflectiveOperationException {
        // The helper works by reflection, which is why this method declares
        // ReflectiveOperationException. It runs before every test.
        resetEventBus();
    }

    /** Opens the orders tab of the user and taps its second page, the logistics page; returns that page. */
    private View openLogistics(String mobile) {
        rule.login(mobile);
        MainActivity main = openOrdersTab();
        ((TabLayout) main.findViewById(R.id.tb_purchase_order)).getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        // The parent of scroll_support is returned so that both the supported content and
        // li_empty, shown in its place, can be found from one root.
        return (View) main.findViewById(R.id.scroll_support).getParent();
    }

    /**
     * Collects every TextView's text depth-first in child order. A TextView is not searched
     * further, and views that are neither a TextView nor a ViewGroup add nothing.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static int count(ListView list) {
        // Counts 0 until an adapter is set, so wait conditions can be polled before the list
        // loads.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void aSupportedShopSeesAPagePerDriverLineAndTheReceiptsOfTheFirst() {
        View page = openLogistics("13800000001");
        ViewPager lines = page.findViewById(R.id.vp_delivery_track);
        ListView receipts = page.findViewById(R.id.lv_receipt_list);
        // User 13800000001 has two lines and three receipts on the first line.
        idleUntil(() -> lines.getAdapter().getCount() == 2 && count(receipts) == 3);

        // Once loaded, the loading view is gone. The first pager child is the line on its way,
        // with driver, plate and current stop, and the second is a line with no driver yet.
        assertEquals(View.GONE, page.findViewById(R.id.li_loading_view).getVisibility());
        List<String> onTrack = texts(lines.getChildAt(0), new ArrayList<>());
        assertTrue(onTrack.toString(), onTrack.containsAll(Arrays.asList("丰台-朝阳线", "在途中", "赵师傅", "京A12345",
                "师傅离开丰台配送中心(1)前往建国路站(5)", "您所在站:  建国路站(5)")));
        List<String> stopped = texts(lines.getChildAt(1), new ArrayList<>());
        assertTrue(stopped.toString(), stopped.containsAll(Arrays.asList("丰台-海淀线", "未发车", "还未分配司机", "当前线路暂未开始今天的派送")));
        // Position 1 is the second receipt of the first line: R10002, awaiting signature, for
        // 190.00.
        List<String> receipt = texts(receipts.getAdapter().getView(1, null, receipts), new ArrayList<>());
        assertTrue(receipt.toString(), receipt.containsAll(Arrays.asList("R10002", "待签收", "诚信汽配城", "货款：¥190.00")));
    }

    @Test
    public void swipingToTheSecondLineShowsItsReceipts() {
        View page = openLogistics("13800000001");
        ViewPager lines = page.findViewById(R.id.vp_delivery_track);
        ListView receipts = page.findViewById(R.id.lv_receipt_list);
        idleUntil(() -> count(receipts) == 3);

        long start = SystemClock.uptimeMillis();
        float y = lines.getHeight() / 2f;
        lines.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, lines.getWidth() * 0.9f, y, 0));
        for (int step = 1; step <= 8; step++) {
            lines.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * step, MotionEvent.ACTION_MOVE, lines.getWidth() * (0.9f - 0.1f * step), y, 0));
        }
        lines.dispatchTouchEvent(MotionEvent.obtain(start, start + 90, MotionEvent.ACTION_UP, lines.getWidth() * 0.1f, y, 0));
        shadowOf(getMainLooper()).idle();

        assertEquals(1, lines.getCurrentItem());
        // The receipts list follows the pager, and the second line has one receipt, R10005.
        assertEquals(1, count(receipts));
        assertEquals("R10005", text(receipts.getAdapter().getView(0, null, receipts), R.id.tv_receipt_no));
    }

    /**
     * User 13800000002's area has no logistics. The page shows the empty notice, hides the
     * supported content and toasts the reason.
     */
    @Test
    public void aShopThatLogisticsDoesNotServeIsToldSo() {
        View page = openLogistics("13800000002");
        idleUntil(() -> text(page, R.id.tv_empty).startsWith("暂不支持"));

        assertEquals(View.GONE, page.findViewById(R.id.scroll_support).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.li_empty).getVisibility());
        assertEquals("您所在的地区暂未开通物流服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredClientTokenIsRenewedAndTheLinesStillLoad() {
        rule.login("13800000001");
        // Client tokens expire before the orders tab opens, so the first line request must renew
        // them and still load both lines.
        rule.server().expireClientTokens();
        MainActivity main = openOrdersTab();
        ((TabLayout) main.findViewById(R.id.tb_purchase_order)).getTabAt(1).select();
        ViewPager lines = main.findViewById(R.id.vp_delivery_track);
        idleUntil(() -> lines.getAdapter().getCount() == 2);
    }

    @Test
    public void aReceiptOpensItsDetail() {
        View page = openLogistics("13800000001");
        ListView receipts = page.findViewById(R.id.lv_receipt_list);
        idleUntil(() -> count(receipts) == 3);

        // Clears earlier launches so the next started activity is the one from this click.
        // Position 1 is receipt R10002.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        receipts.performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("R10002", intent.getStringExtra("receipt_no"));
        assertDetail(intent, "WP2017031500012", "待签收", "诚信汽配城", "¥190.00");
    }

    /**
     * Checks that the intent targets ReceiptsDetailActivity and builds that screen from it. It
     * then waits for the status text, which appears once the detail has loaded, before comparing
     * the receipt number from the intent and the order number, shop and charge shown.
     */
    private static void assertDetail(Intent intent, String orderNo, String status, String shop, String charge) {
        assertEquals(ReceiptsDetailActivity.class.getName(), intent.getComponent().getClassName());
        View detail = Robolectric.buildActivity(ReceiptsDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        idleUntil(() -> status.equals(text(detail, R.id.tv_status_string)));
        assertEquals(intent.getStringExtra("receipt_no"), text(detail, R.id.tv_receipt_no));
        assertEquals(orderNo, text(detail, R.id.tv_order_no));
        assertEquals(shop, text(detail, R.id.tv_accessory_shop_name));
        assertEquals(charge, text(detail, R.id.tv_receivable_charge));
    }

    @Test
    public void theSortingAndHistorySheetsListTheirOwnReceipts() {
        View page = openLogistics("13800000001");
        idleUntil(() -> count(page.findViewById(R.id.lv_receipt_list)) == 3);

        // The sorting sheet lists one receipt, R10004, under its own title, and the history sheet
        // lists two.
        Intent sorting = clickAndGetStarted(page.findViewById(R.id.li_sorting_sheet));
        assertEquals(ReadyReceiptsActivity.class.getName(), sorting.getComponent().getClassName());
        ReadyReceiptsActivity ready = Robolectric.buildActivity(ReadyReceiptsActivity.class, sorting).setup().get();
        ListView readyList = ready.findViewById(R.id.lv_receipt_list);
        idleUntil(() -> count(readyList) == 1);
        assertEquals("待分拣货单", text(ready.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("R10004", text(readyList.getAdapter().getView(0, null, readyList), R.id.tv_receipt_no));

        Intent history = clickAndGetStarted(page.findViewById(R.id.li_express_history));
        assertEquals(HistoryReceiptsActivity.class.getName(), history.getComponent().getClassName());
        HistoryReceiptsActivity past = Robolectric.buildActivity(HistoryReceiptsActivity.class, history).setup().get();
        ListView pastList = past.findViewById(R.id.lv_receipt_list);
        idleUntil(() -> count(pastList) == 2);
        assertEquals("历史货单", text(past.getWindow().getDecorView(), R.id.tv_title));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The second history receipt opens a returned order with 0.00 to collect.
        pastList.performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        assertDetail(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                "WP2017031000022", "已退件", "诚信汽配城", "¥0.00");
    }
}
