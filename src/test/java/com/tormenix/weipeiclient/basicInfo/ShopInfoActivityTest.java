/*
 * Exercises ShopInfoActivity against the rule's server data. Each screen is opened by a shop type
 * and id passed as intent extras. The tests check the profile fields and visibilities for each
 * kind of shop, a photo tap that opens ImageBrowserActivity, and the phone icon's popup with its
 * inquiry, confirmed-call and permission paths. Each test logs in as 13800000001 first, and
 * afterwards the chat manager is reset to no user, so a chat user set by one test does not leak
 * into the next.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.utils.CustomMessageType;
import com.tormenix.weipeiClient.Domain.status.ShopType;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.inquiry.createInquiryList.NewInquiryActivity;
import com.tormenix.weipeiclient.inquiryDetail.ImageBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopInfoActivityTest {
    @Rule
    public StandInServerRule rule = new StandInServerRule();

    @Before
    public void login() {
        rule.login("13800000001");
    }

    @After
    public void leaveChat() {
        ChatManager.getInstance().setupManagerWithUserId(null);
    }

    /**
     * The type goes in as a serializable extra and the id as an int, under the keys shop_type and
     * shop_id. setup() drives the activity through creation to a resumed state before it is
     * returned.
     */
    private ShopInfoActivity open(ShopType type, int shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class);
        intent.putExtra("shop_type", type);
        intent.putExtra("shop_id", shopId);
        return Robolectric.buildActivity(ShopInfoActivity.class, intent).setup().get();
    }

    private static String text(ShopInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A non-empty shop name is taken as the sign that the profile answer has arrived and been
     * bound. Checks made before this would see empty fields.
     */
    private static void loaded(ShopInfoActivity activity) {
        idleUntil(() -> !text(activity, R.id.tv_shop_name).isEmpty());
    }

    @Test
    public void theProfileShowsPhotosAndAPhotoOpensTheBrowserAtItsIndex() {
        ShopInfoActivity activity = open(ShopType.ACCESSORY_SHOP, 1);
        loaded(activity);
        assertEquals("恒通汽配", text(activity, R.id.tv_shop_name));
        assertEquals("张伟(13900000101)", text(activity, R.id.tv_contact_name));
        assertEquals("奥迪，大众", text(activity, R.id.tv_brand_name));
        assertEquals("北京市-北京市-丰台区", text(activity, R.id.tv_distrct));
        assertEquals("南四环西路188号", text(activity, R.id.tv_address));
        // For a parts dealer the counter is titled 询报价交易数; the repair shop below shows 询价数
        // instead.
        assertEquals("询报价交易数", text(activity, R.id.tv_left_count_title));
        assertEquals("1", text(activity, R.id.tv_left_count));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_profile).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_wp_cert).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_access_layout).getVisibility());

        RecyclerView photos = activity.findViewById(R.id.rv_store_image_list);
        // The RecyclerView lays out its children only after its data arrives, so the test waits
        // for both photos.
        idleUntil(() -> photos.getChildCount() == 2);
        // Tapping the second photo must start the browser at image_index 1 with the full list of
        // both URLs, not just the tapped one.
        photos.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("image_index", -1));
        ArrayList<String> urls = intent.getStringArrayListExtra("image_list");
        assertEquals(2, urls.size());
        // Only the end of the URL is compared; the failure message prints the actual value.
        assertTrue(urls.get(1), urls.get(1).endsWith("img/store1b.png"));
    }

    @Test
    public void theProfileFollowsServiceTypeCertificationAndShopType() {
        // parts dealer without platform certification: its parts, no profile, no photos
        ShopInfoActivity dealer = open(ShopType.ACCESSORY_SHOP, 2);
        loaded(dealer);
        // For this dealer the brand field holds its part names instead of car brands.
        assertEquals("空气滤清器，火花塞，前刹车片，刹车油", text(dealer, R.id.tv_brand_name));
        assertEquals(View.GONE, dealer.findViewById(R.id.rl_profile).getVisibility());
        assertEquals(View.GONE, dealer.findViewById(R.id.rl_storage_photo).getVisibility());
        assertEquals(View.GONE, dealer.findViewById(R.id.rl_access_layout).getVisibility());
        // The two certificate badges follow separate flags: this dealer shows the invoice badge
        // but not the express one.
        assertEquals(View.GONE, dealer.findViewById(R.id.iv_express_cert).getVisibility());
        assertEquals(View.VISIBLE, dealer.findViewById(R.id.iv_invoice_cert).getVisibility());

        // a repair shop comes from its own call and counts inquiries
        ShopInfoActivity repairShop = open(ShopType.REPAIR_SHOP, 1);
        loaded(repairShop);
        assertEquals("建国汽车修理厂", text(repairShop, R.id.tv_shop_name));
        assertEquals("询价数", text(repairShop, R.id.tv_left_count_title));
        assertEquals("1", text(repairShop, R.id.tv_left_count));
        // The major-business row is hidden for a repair shop.
        assertEquals(View.GONE, repairShop.findViewById(R.id.rl_major_layout).getVisibility());

        // an unknown shop: the server's message
        open(ShopType.ACCESSORY_SHOP, 99);
        idleUntil(() -> "配件商不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCallPopupGoesToInquiryAndAConfirmedLocalCallDialsTheShopAndIsReported() {
        // Gives the chat manager a user id, so the call report checked at the end can be sent and
        // fetched; leaveChat clears it after the test.
        ChatManager.getInstance().setupManagerWithUserId("rs-0001");
        // With CALL_PHONE granted, the phone icon opens the popup directly. The last test shows
        // that without it a permission request comes first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ShopInfoActivity activity = open(ShopType.ACCESSORY_SHOP, 1);
        loaded(activity);

        activity.findViewById(R.id.iv_phone_icon).performClick();
        shadowOf(getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // The same popup is used twice. The inquiry item starts NewInquiryActivity flagged
        // is_from_yellow_page, and the popup's self-call item is clicked next.
        popup.getContentView().findViewById(R.id.li_goto_inquiry).performClick();
        shadowOf(getMainLooper()).idle();
        Intent inquiry = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewInquiryActivity.class.getName(), inquiry.getComponent().getClassName());
        assertTrue(inquiry.getBooleanExtra("is_from_yellow_page", false));

        popup.getContentView().findViewById(R.id.tv_self_call).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您要拨打的电话是：13900000101", shadowOf(confirm).getMessage().toString());
        // getNextStartedActivity removes each intent it returns, so null here means nothing was
        // started after the inquiry intent: no call is dialled until the dialog is confirmed.
        assertNull(shadowOf(activity).getNextStartedActivity());

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the contact number shown on the profile, 13900000101.
        assertEquals("tel:13900000101", call.getDataString());

        List<AVIMMessage> sent = new ArrayList<>();
        // Opens the conversation with the shop's chat id and copies out its messages in the
        // callback. The test then waits until at least one message is there.
        ChatManager.getInstance().fetchConversationWithUserId("as-0101", new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                sent.addAll(conversation.getMessages());
            }
        });
        idleUntil(() -> !sent.isEmpty());
        // The newest message is taken as the report. It must be of the local-phone type and carry
        // the caller's login number as its title.
        AVIMTextMessage report = (AVIMTextMessage) sent.get(sent.size() - 1);
        assertEquals(CustomMessageType.LOCAL_PHONE.getType(), report.getAttrs().get("type"));
        assertEquals("13800000001", report.getAttrs().get("title"));
    }

    @Test
    public void noCallToOneselfAndADeniedPermissionOffersTheSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Repair shop 1 belongs to the logged-in number, so tapping its phone gives the "cannot
        // call yourself" toast and no popup.
        ShopInfoActivity self = open(ShopType.REPAIR_SHOP, 1);
        loaded(self);
        self.findViewById(R.id.iv_phone_icon).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("您不能给自己打电话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Denied only now, so the first part above ran with the permission and the second shop
        // must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        ShopInfoActivity shop = open(ShopType.ACCESSORY_SHOP, 1);
        loaded(shop);
        shop.findViewById(R.id.iv_phone_icon).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(shop).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Robolectric does not answer the request itself, so the denial is delivered by calling
        // the callback with request code 1. The dialog that follows carries the missing-permission
        // message.
        shop.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前应用缺少必要的权限比如电话权限",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
