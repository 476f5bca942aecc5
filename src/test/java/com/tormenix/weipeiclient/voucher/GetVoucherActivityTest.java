package com.tormenix.weipeiclient.voucher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetVoucherActivityTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void login() {
        rule.login("13800000001");
    }

    /** Opens the screen as the "me" tab does and waits for the redeemed list (the seed user holds 3). */
    private GetVoucherActivity open(ActivityController<GetVoucherActivity> controller) {
        GetVoucherActivity activity = controller.setup().get();
        // The loading row turning GONE is the sign that the first answer has been shown.
        idleUntil(() -> activity.findViewById(R.id.li_loading).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Submit is clicked first, and the code is typed only after the main looper has run that
     * click.
     */
    private void redeem(Activity activity, String code) {
        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(getMainLooper()).idle();
        enter(activity, code);
    }

    private void enter(Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_voucher_pwd)).setText(code);
        activity.findViewById(R.id.btn_submit_pwd).performClick();
        // This idle runs the click's posted work but not the server's answer, so callers wait for
        // that answer themselves.
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void redeemedCodeShowsInPopupThenInListAndTheSameCodeFailsAfterSharing() {
        GetVoucherActivity activity = open(Robolectric.buildActivity(GetVoucherActivity.class));
        ListView list = activity.findViewById(R.id.lv_voucher_list);
        assertEquals(3, list.getAdapter().getCount());

        // The popup below shows the code without the surrounding spaces, so they are dropped.
        redeem(activity, " WP2017SPRING ");
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("春季保养券", text(content, R.id.tv_voucher_title));
        // This popup shows 20.0, while the exchange popup shows 5.00, so the two format amounts
        // differently.
        assertEquals("20.0", text(content, R.id.tv_cash));
        assertEquals("「WP2017SPRING」", text(content, R.id.tv_password));
        // the entry is locked behind the share box, which counts down
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_share).getVisibility());
        // A reminder already at 09: means the lock runs for under ten minutes from the redeem, and
        // the last test follows it to the end.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tv_reminder).startsWith("输入券码(09:"));

        content.findViewById(R.id.tv_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // Confirming adds the voucher to this screen's list: 3 becomes 4, with the newest first.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("春季保养券", ((CashCouponsList) list.getAdapter().getItem(0)).getTitle());

        // sharing (the share screen reports back) unlocks the entry
        activity.findViewById(R.id.btn_share).performClick();
        shadowOf(getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the redeemed voucher's text as the "text" extra.
        assertEquals("满200元可用", share.getStringExtra("text"));
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
        // The result is fed to WXEntryActivity for the activity it started itself, in place of the
        // share app reporting success. GetVoucherActivity hides the box afterwards, so the result
        // must travel back to it.
        shadowOf(wx).receiveResult(shadowOf(wx).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.li_share).getVisibility());

        enter(activity, "WP2017SPRING");
        // A second use of the same code is refused by the server, and the list stays at 4.
        idleUntil(() -> activity.findViewById(R.id.li_error).getVisibility() == View.VISIBLE);
        assertEquals("该代金券已被领取", text(activity.getWindow().getDecorView(), R.id.tv_error));
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void wrongCodeShowsTheErrorRowForTwoSecondsThenTheInputAgain() {
        GetVoucherActivity activity = open(Robolectric.buildActivity(GetVoucherActivity.class));
        redeem(activity, "WP0000");
        idleUntil(() -> activity.findViewById(R.id.li_error).getVisibility() == View.VISIBLE);
        assertEquals("代金券密码错误", text(activity.getWindow().getDecorView(), R.id.tv_error));
        // A wrong code shows the error row and the loading row together, and no popup is opened.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_input_loading).getVisibility());
        // This holds because each Robolectric test starts with a fresh application that has shown
        // no popup yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // After 2 s the loading row hides and the code entry returns.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.li_input_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_input_pwd).getVisibility());
    }

    @Test
    public void lockHoldsWhenTheScreenIsReopenedUntilTheCountdownEnds() {
        ActivityController<GetVoucherActivity> first = Robolectric.buildActivity(GetVoucherActivity.class);
        GetVoucherActivity activity = open(first);
        redeem(activity, "WP2017NEW");
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // Tearing the first screen fully down shows that the lock is kept outside the activity
        // instance.
        first.pause().stop().destroy();

        GetVoucherActivity again = open(Robolectric.buildActivity(GetVoucherActivity.class));
        assertEquals(View.VISIBLE, again.findViewById(R.id.li_share).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.li_input_pwd).getVisibility());
        // While locked, both the code entry and the submit button stay hidden.
        assertEquals(View.GONE, again.findViewById(R.id.btn_submit).getVisibility());
        String before = text(again.getWindow().getDecorView(), R.id.tv_reminder);
        assertTrue(before, before.startsWith("输入券码(09:"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        String after = text(again.getWindow().getDecorView(), R.id.tv_reminder);
        // String order checks the clock: 60 s after a reminder of 09:5x, the text must sort below
        // it and above 输入券码(08:5, as a 08:5x reading does.
        assertTrue(after, after.compareTo(before) < 0 && after.compareTo("输入券码(08:5") > 0);

        // 660 s in total passes the under-ten-minute lock, so the share box and the code entry
        // swap back.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(600));
        assertEquals(View.GONE, again.findViewById(R.id.li_share).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.li_input_pwd).getVisibility());
    }
}
