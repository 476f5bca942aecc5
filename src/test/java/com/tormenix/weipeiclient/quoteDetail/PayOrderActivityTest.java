/*
 * Drives PayOrderActivity, opened from an order's detail screen, against the rule's server. It
 * covers online payment, voucher discounts, the shipping department, logistics collection, and a
 * spot payment after a client-token refresh. openPay creates a fresh unpaid order, opens its
 * detail and pay screens, and keeps the detail controller and order id in fields. choose runs a
 * chooser activity and feeds its result back. Tests then read the order from the server with
 * Orders.order. BCPay.setNextPayResult decides whether an online attempt succeeds; without it, the
 * attempts here end in the cancel toast.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiClient.response.OrderListDetailResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.orderList.OrderListDetailActivity;
import com.tormenix.weipeiclient.voucher.CheckFlowActivity;
import com.tormenix.weipeiclient.voucher.MyVoucherActivity;
import com.weipei.library.utils.Preference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static com.tormenix.weipeiclient.quoteDetail.Orders.click;
import static com.tormenix.weipeiclient.quoteDetail.Orders.newOrder;
import static com.tormenix.weipeiclient.quoteDetail.Orders.open;
import static com.tormenix.weipeiclient.quoteDetail.Orders.order;
import static com.tormenix.weipeiclient.quoteDetail.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /**
     * Kept so that tests can deliver the pay screen's follow-up intent to the same detail activity
     * through newIntent.
     */
    private ActivityController<OrderListDetailActivity> detail;
    /**
     * Set by openPay, so each test works on its own new order.
     */
    private int orderId;

    /** A new unpaid order's detail screen, and its pay button pressed. */
    private PayOrderActivity openPay() {
        rule.login("13800000001");
        orderId = newOrder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListDetailActivity.class);
        intent.putExtra("order_id", orderId);
        detail = Robolectric.buildActivity(OrderListDetailActivity.class, intent).setup();
        // The pay state text fills once the order detail has loaded, and only then is submit
        // pressed.
        idleUntil(() -> text(detail.get(), R.id.tv_pay_state).length() > 0);
        click(detail.get(), R.id.btn_submit);
        // The pay screen is started from the detail activity, so its intent is read from that
        // activity's shadow and built with Orders.open.
        PayOrderActivity pay = open(shadowOf(detail.get()).getNextStartedActivity());
        // The ¥ sign appears once the pay screen has loaded its prices.
        idleUntil(() -> text(pay, R.id.tv_show_cash_coupon).contains("¥"));
        return pay;
    }

    private static void payByWeChat(PayOrderActivity pay) {
        click(pay, R.id.btn_submit);
        // Submit opens a PopupWindow of payment channels, and the tv_we_chat item is found in its
        // content view.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(window.getContentView().findViewById(R.id.tv_we_chat));
    }

    /** Opens the chooser the pay screen asked for, lets pick() act on it, and hands its answer back. */
    private static <T extends Activity> void choose(PayOrderActivity pay, int row, Consumer<T> pick) {
        click(pay, row);
        // Reads the intent the pay screen started for a result, so the chooser gets exactly the
        // extras the pay screen sent.
        ShadowActivity.IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
        T chooser = open(request.intent);
        pick.accept(chooser);
        // Each chooser must finish with result code 200 before its result is handed back.
        assertEquals(200, shadowOf(chooser).getResultCode());
        // receiveResult calls the pay screen's onActivityResult with the chooser's code and data,
        // and idling then runs whatever that posts.
        shadowOf(pay).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void onlinePaymentStaysUnpaidUnlessTheBillingAnswersPaid() {
        PayOrderActivity pay = openPay();
        payByWeChat(pay);
        idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // With no result queued, the attempt is cancelled, the order keeps status 1 and no screen
        // is started.
        assertEquals(1, order(orderId).getStatus());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Queues a successful result for the next BCPay call.
        BCPay.setNextPayResult(new BCPayResult(BCPayResult.RESULT_SUCCESS, 0, "", "", "bc-1"));
        payByWeChat(pay);
        // The order reaches status 2 once the server has recorded the payment.
        idleUntil(() -> order(orderId).getStatus() == 2);
        // Advances the looper 500 ms so that work the pay screen posts with a delay runs before
        // the started intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent back = shadowOf(pay).getNextStartedActivity();
        assertEquals(orderId, back.getIntExtra("order_id", 0));
        // Delivers the intent to the existing detail activity, which must then show the paid
        // state.
        detail.newIntent(back);
        idleUntil(() -> "已支付".equals(text(detail.get(), R.id.tv_pay_state)));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGeneralVoucherLowersTheChargeAndItsBalanceAndLeavesAFlowRecord() {
        PayOrderActivity pay = openPay();
        PayOrderActivityTest.<ChoseVoucherActivity>choose(pay, R.id.li_chose_cash_coupon,
                chooser -> click(chooser, R.id.li_chose_voucher));
        // The general voucher takes 7.50 off the 150.00 order: 150.00 − 7.50 = 142.50.
        assertEquals("¥ 142.50", text(pay, R.id.tv_price));
        BCPay.setNextPayResult(new BCPayResult(BCPayResult.RESULT_SUCCESS, 0, "", "", "bc-1"));
        payByWeChat(pay);
        idleUntil(() -> order(orderId).getStatus() == 2);
        // The server holds amounts in cents, so 142.50 reads as 14250.
        assertEquals(14250, order(orderId).getPayPrice());

        MyVoucherActivity vouchers = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
        // The balance falls by the 7.50 used, so it stood at 30.00 before this payment.
        idleUntil(() -> "22.50".equals(text(vouchers, R.id.tv_cash)));
        click(vouchers, R.id.li_chose_voucher);
        CheckFlowActivity flow = open(shadowOf(vouchers).getNextStartedActivity());
        ListView flows = flow.findViewById(R.id.lv_flow);
        // Three flow records are expected, and the newest is at position 0.
        idleUntil(() -> flows.getAdapter().getCount() == 3);
        // Builds the row view straight from the adapter, which needs no layout pass.
        View newest = flows.getAdapter().getView(0, null, flows);
        assertEquals("采购单" + order(orderId).getNo() + "抵扣", ((TextView) newest.findViewById(R.id.tv_flow_title)).getText().toString());
        // The deduction shows as a negative amount equal to the discount.
        assertEquals("-7.50", ((TextView) newest.findViewById(R.id.tv_flow_amount)).getText().toString());
    }

    @Test
    public void chosenVoucherAndDepartmentReachTheServerAndOfflinePayNeedsADepartment() {
        PayOrderActivity pay = openPay();
        PayOrderActivityTest.<ChoseVoucherActivity>choose(pay, R.id.li_chose_cash_coupon, chooser -> {
            ListView vouchers = (ListView) chooser.findViewById(R.id.lv_voucher);
            for (int i = 0; i < vouchers.getCount(); i++) {
                // Finds the voucher with id 4 by scanning the list's items; performItemClick with
                // a null view still runs the item listener.
                if (((CashCouponsList) vouchers.getItemAtPosition(i)).getId() == 4) {
                    vouchers.performItemClick(null, i, i);
                }
            }
        });
        PayOrderActivityTest.<ChoseShippingActivity>choose(pay, R.id.li_chose_department,
                chooser -> click(chooser, R.id.li_chose_sangou_bus));
        // The chosen bus line adds 8.00 carriage.
        assertEquals("¥ 8.00", text(pay, R.id.tv_carriage));
        // Voucher 4 is worth 10.00, so the charge is 150.00 − 10.00 + 8.00 = 148.00.
        assertEquals("¥ 148.00", text(pay, R.id.tv_price));

        // This attempt is cancelled, yet the server already holds the chosen delivery and voucher.
        payByWeChat(pay);
        idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        OrderListDetailResponse.OrderDetailProfile held = order(orderId);
        assertEquals(1, held.getDelivery().getDeliveryType());
        assertEquals(800, held.getDelivery().getDeliveryRate());
        assertEquals(1000, held.getVoucherPrice());
        // In cents: the 8.00 carriage is 800, the 10.00 voucher is 1000 and the 148.00 charge is
        // 14800.
        assertEquals(14800, held.getPayPrice());

        PayOrderActivityTest.<ChosePaymentMethodActivity>choose(pay, R.id.li_chose_payment_method, chooser -> {
            click(chooser, R.id.li_logistics);
            click(chooser, R.id.btn_submit);
        });
        assertEquals("物流代收", text(pay, R.id.tv_show_payment_method));
        // Logistics collection rules out the voucher, and submitting without a department only
        // shows a toast.
        assertEquals("无法使用代金券", text(pay, R.id.tv_show_cash_coupon));
        click(pay, R.id.btn_submit);
        assertEquals("请选择货运部", ShadowToast.getTextOfLatestToast());

        PayOrderActivityTest.<ChoseShippingActivity>choose(pay, R.id.li_chose_department, chooser -> {
            ListView saved = (ListView) chooser.findViewById(R.id.lv_shipping);
            // Takes the first saved department row.
            saved.performItemClick(null, 0, 0);
        });
        assertEquals("顺达货运部(010-67001111)", text(pay, R.id.tv_show_department));
        click(pay, R.id.btn_submit);
        idleUntil(() -> order(orderId).getStatus() == 2);
        held = order(orderId);
        assertEquals(1, held.getPaymentMethod());
        assertEquals("顺达货运部", held.getDelivery().getTitle());
        // The paid order carries method 1 and no voucher amount, since logistics collection
        // dropped the voucher.
        assertEquals(0, held.getVoucherPrice());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Passes the intent the pay screen started after paying to the detail activity, which
        // refreshes to the paid state.
        detail.newIntent(shadowOf(pay).getNextStartedActivity());
        idleUntil(() -> "已支付".equals(text(detail.get(), R.id.tv_pay_state)));
        assertEquals("物流代收", text(detail.get(), R.id.tv_offline));
    }

    @Test
    public void aSpotPaymentWhoseClientTokenExpiredIsMadeAfterTheRefresh() {
        PayOrderActivity pay = openPay();
        PayOrderActivityTest.<ChosePaymentMethodActivity>choose(pay, R.id.li_chose_payment_method, chooser -> {
            click(chooser, R.id.li_spot_payment);
            click(chooser, R.id.btn_submit);
        });
        assertEquals("当面付(自提)", text(pay, R.id.tv_show_payment_method));

        // Keeps the current client token so that its replacement can be detected.
        String expired = Preference.get("client_token");
        rule.server().expireClientTokens();
        click(pay, R.id.btn_submit);
        // The submit first meets an expired client token; this wait passes once the stored token
        // has changed.
        idleUntil(() -> !expired.equals(Preference.get("client_token")));
        idleUntil(() -> order(orderId).getStatus() == 2);
        // The spot payment goes through after the refresh, and the server records method 2.
        assertEquals(2, order(orderId).getPaymentMethod());
    }
}
