/*
 * Robolectric tests for OrderListDetailActivity, opened by order id. Orders helpers create an
 * order on the server, pay it offline, read its server state, and click or read views. open waits
 * until the pay state text is filled. The first test walks an unshipped order through urging, the
 * delivery and shipping dialogs, the links to the inquiry, both shops and the activity page,
 * closing the reminder and going back. The second test checks a suspended order.
 */
package com.tormenix.weipeiclient.orderList;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.tormenix.weipeiClient.Domain.status.ShopType;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.basicInfo.ShopInfoActivity;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.InquiryDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static com.tormenix.weipeiclient.quoteDetail.Orders.click;
import static com.tormenix.weipeiclient.quoteDetail.Orders.newOrder;
import static com.tormenix.weipeiclient.quoteDetail.Orders.order;
import static com.tormenix.weipeiclient.quoteDetail.Orders.payOffline;
import static com.tormenix.weipeiclient.quoteDetail.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListDetailActivityTest {

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /**
     * Puts the id under order_id and waits for a non-empty pay state, since the views fill in only
     * after the server replies.
     */
    private OrderListDetailActivity open(int orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListDetailActivity.class);
        intent.putExtra("order_id", orderId);
        OrderListDetailActivity detail = Robolectric.buildActivity(OrderListDetailActivity.class, intent).setup().get();
        idleUntil(() -> text(detail, R.id.tv_pay_state).length() > 0);
        return detail;
    }

    @Test
    public void urgesTheShopShowsTheDeliveryAndOpensTheInquiryAndTheShops() {
        rule.login("13800000001");
        int orderId = newOrder();
        // A new order paid offline shows as awaiting shipment, with collection by logistics.
        payOffline(orderId);
        OrderListDetailActivity detail = open(orderId);
        assertEquals("待发货", text(detail, R.id.tv_order_list_state));
        assertEquals("物流代收", text(detail, R.id.tv_offline));

        click(detail, R.id.btn_reminder);
        // The button turns to 已催单 only after the server accepts. The order on the server must then
        // be marked as reminded.
        idleUntil(() -> "已催单".equals(text(detail, R.id.btn_reminder)));
        assertEquals("已提醒配件商尽快发货", ShadowToast.getTextOfLatestToast());
        assertTrue(order(orderId).isReminded());

        click(detail, R.id.li_express);
        // The latest dialog is the one opened by the click, and its message names the carrier.
        AlertDialog delivery = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(delivery).getMessage().toString().contains("顺达货运部"));
        click(detail, R.id.li_shipping_method);
        assertEquals("拨打自带电话", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());

        click(detail, R.id.tv_check_inquiry);
        // Each getNextStartedActivity takes one launch off the queue, so every check sees the
        // screen from the click just before it.
        Intent inquiry = shadowOf(detail).getNextStartedActivity();
        assertEquals(InquiryDetailActivity.class.getName(), inquiry.getComponent().getClassName());
        assertEquals(1, inquiry.getIntExtra("inquiry_sheet_id", 0));
        click(detail, R.id.iv_accessory_shop_avatar);
        Intent shop = shadowOf(detail).getNextStartedActivity();
        // The shop screen gets its type and id as extras: the accessory shop with id 1, and the
        // repair shop with REPAIR_SHOP.
        assertEquals(ShopType.ACCESSORY_SHOP, shop.getSerializableExtra(ShopInfoActivity.EXTRA_SHOP_TYPE));
        assertEquals(1, shop.getIntExtra(ShopInfoActivity.EXTRA_SHOP_ID, 0));
        click(detail, R.id.iv_repair_shop_avatar);
        assertEquals(ShopType.REPAIR_SHOP, shadowOf(detail).getNextStartedActivity().getSerializableExtra(ShopInfoActivity.EXTRA_SHOP_TYPE));

        click(detail, R.id.iv_activity);
        Intent activity = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebInfoActivity.class.getName(), activity.getComponent().getClassName());
        assertTrue(activity.getStringExtra(WebInfoActivity.AD_URL).endsWith("pages/activity"));

        click(detail, R.id.tv_close_trace);
        // Closing the trace hides li_reminder. Back starts nothing and finishes the screen.
        assertEquals(View.GONE, detail.findViewById(R.id.li_reminder).getVisibility());
        click(detail, R.id.tv_back);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void suspendedOrderShowsWhyAndCannotBeUrged() {
        rule.login("13800000001");
        // Order 1001 is already suspended on the server. It shows the reason, and both li_reminder
        // and li_without_pay are hidden.
        OrderListDetailActivity detail = open(1001);
        assertEquals("已暂停", text(detail, R.id.tv_order_list_state));
        assertEquals("暂停原因：配件缺货，等待调货", text(detail, R.id.tv_pause_reason));
        assertEquals(View.GONE, detail.findViewById(R.id.li_reminder).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.li_without_pay).getVisibility());
    }
}
