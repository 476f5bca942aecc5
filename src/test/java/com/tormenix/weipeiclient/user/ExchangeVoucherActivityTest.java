package com.tormenix.weipeiclient.user;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.voucher.MyVoucherActivity;
import com.tormenix.weipeiclient.voucher.adapter.VoucherAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExchangeVoucherActivityTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void exchangeAddsAnUnusedVoucherAndSpendsThePointsSoTheNextIsRefused() {
        // Login comes before buildActivity so the screen is created for a signed-in user.
        rule.login("13800000001");
        ExchangeVoucherActivity activity = Robolectric.buildActivity(ExchangeVoucherActivity.class).setup().get();
        assertEquals("5", ((TextView) activity.findViewById(R.id.tv_cash)).getText().toString());

        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(getMainLooper()).idle();
        // idle() runs only what is already queued, and the popup appears only after the server's
        // answer is handled, so the test keeps waiting for it.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("积分兑换代金券", ((TextView) content.findViewById(R.id.tv_voucher_title)).getText().toString());
        assertEquals("5.00", ((TextView) content.findViewById(R.id.tv_cash)).getText().toString());
        // Unlike the popup shown after a code is redeemed in GetVoucherActivityTest, this one
        // hides the code row.
        assertEquals(View.GONE, content.findViewById(R.id.tv_password).getVisibility());
        content.findViewById(R.id.tv_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(popup.isShowing());

        // 700 points less 500 leave 200: the second exchange is refused with the server's message
        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(getMainLooper()).idle();
        // The refusal shows as a toast, not as a popup.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("积分不足，不能兑换", ShadowToast.getTextOfLatestToast());

        MyVoucherActivity vouchers = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
        ListView unused = vouchers.findViewById(R.id.lv_unused);
        // Waits until the list's header wrapper holds a VoucherAdapter, the point from which its
        // rows can be read.
        idleUntil(() -> unused.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) unused.getAdapter()).getWrappedAdapter() instanceof VoucherAdapter);
        ListAdapter rows = ((HeaderViewListAdapter) unused.getAdapter()).getWrappedAdapter();
        // The same user has 2 unused vouchers in MyVoucherActivityTest, so 3 here is those 2 plus
        // the exchanged one, which is listed first.
        assertEquals(3, rows.getCount());
        assertEquals("积分兑换代金券", ((CashCouponsList) rows.getItem(0)).getTitle());
    }
}
