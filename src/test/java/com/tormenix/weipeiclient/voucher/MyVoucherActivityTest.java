package com.tormenix.weipeiclient.voucher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.common.ListEmptyAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVoucherActivityTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /** The rows a list shows below its headers, once the fragment has set them. */
    private static ListAdapter rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // The list's parent is taken as the page that holds that list's loading row.
        View page = (View) list.getParent();
        // All four conditions must hold: a header wrapper, a wrapped adapter, finished loading and
        // a wrapped adapter that is not isEmpty(). The empty-state test still passes this because
        // a ListEmptyAdapter is not isEmpty() here.
        idleUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null
                && page.findViewById(R.id.li_loading).getVisibility() == View.GONE
                && !(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().isEmpty()));
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String title(ListAdapter rows, int position) {
        return ((CashCouponsList) rows.getItem(position)).getTitle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void unusedAndUsedPagesListWhatTheServerHolds() {
        rule.login("13800000001");
        MyVoucherActivity activity = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();

        ListAdapter unused = rows(activity, R.id.lv_unused);
        // This account has 2 unused vouchers, listed in the order the assertions give.
        assertEquals(2, unused.getCount());
        assertEquals("十元代金券", title(unused, 0));
        assertEquals("五元代金券", title(unused, 1));
        // The li_general header card shows its amount to two decimals with a hint text, and its
        // click target is opened in the third test.
        View header = activity.findViewById(R.id.li_general);
        assertEquals("30.00", text(header, R.id.tv_cash));
        assertEquals("点击查看流水记录", text(header, R.id.tv_deadline));

        ListView usedList = activity.findViewById(R.id.lv_used);
        ListAdapter used = rows(activity, R.id.lv_used);
        assertEquals(1, used.getCount());
        assertEquals("八元代金券", title(used, 0));
        // getView with a null convertView builds a fresh row, so the stamp is checked on a row the
        // adapter itself produces.
        View row = used.getView(0, null, usedList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_stamp).getVisibility());
    }

    @Test
    public void aShopWithoutVouchersSeesTheEmptyStates() {
        // A second seed account, which has no vouchers.
        rule.login("13800000002");
        MyVoucherActivity activity = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
        // The unused page shows emptiness through a ListEmptyAdapter, while the used page below
        // shows its li_empty view instead.
        assertTrue(rows(activity, R.id.lv_unused) instanceof ListEmptyAdapter);
        View usedPage = (View) activity.findViewById(R.id.lv_used).getParent();
        idleUntil(() -> usedPage.findViewById(R.id.li_loading).getVisibility() == View.GONE);
        View empty = usedPage.findViewById(R.id.li_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无代金券", text(empty, R.id.tv_empty));
    }

    @Test
    public void theGeneralVoucherCardOpensItsFlowRecordsAndItsExplanation() {
        rule.login("13800000001");
        MyVoucherActivity activity = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
        // Called only to wait until the page has loaded before the cards are clicked.
        rows(activity, R.id.lv_unused);

        activity.findViewById(R.id.li_chose_voucher).performClick();
        shadowOf(getMainLooper()).idle();
        Intent flowIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckFlowActivity.class.getName(), flowIntent.getComponent().getClassName());
        CheckFlowActivity flow = Robolectric.buildActivity(CheckFlowActivity.class, flowIntent).setup().get();
        ListView flows = flow.findViewById(R.id.lv_flow);
        idleUntil(() -> flows.getAdapter().getCount() > 0);
        // Exactly 2 records are expected, with the newest first: a -20.00 deduction, then a +50.00
        // credit.
        assertEquals(2, flows.getAdapter().getCount());
        View newest = flows.getAdapter().getView(0, null, flows);
        assertEquals("采购单WP2017031500011抵扣", text(newest, R.id.tv_flow_title));
        assertEquals("-20.00", text(newest, R.id.tv_flow_amount));
        assertEquals("+50.00", text(flows.getAdapter().getView(1, null, flows), R.id.tv_flow_amount));

        activity.findViewById(R.id.li_comprehend_voucher).performClick();
        shadowOf(getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebInfoActivity.class.getName(), page.getComponent().getClassName());
        // WebInfoActivity gets its title and page address through these two extras.
        assertEquals("通用代金券", page.getStringExtra(WebInfoActivity.AD_TITLE));
        assertTrue(page.getStringExtra(WebInfoActivity.AD_URL).endsWith("/coupon/UniversalCoupon.html"));
    }

    @Test
    public void anExpiredClientTokenIsRenewedAndTheListsStillLoad() {
        rule.login("13800000001");
        // Expiring the client tokens before the screen opens makes its first requests meet a stale
        // token. Lists that load anyway show that the token was renewed and the requests were
        // answered.
        rule.server().expireClientTokens();
        MyVoucherActivity activity = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
        assertEquals(2, rows(activity, R.id.lv_unused).getCount());
        assertEquals(1, rows(activity, R.id.lv_used).getCount());

        rule.server().expireClientTokens();
        // Built without the card's intent, CheckFlowActivity must still load both records after a
        // second expiry.
        CheckFlowActivity flow = Robolectric.buildActivity(CheckFlowActivity.class).setup().get();
        ListView flows = flow.findViewById(R.id.lv_flow);
        idleUntil(() -> flows.getAdapter().getCount() == 2);
    }
}
