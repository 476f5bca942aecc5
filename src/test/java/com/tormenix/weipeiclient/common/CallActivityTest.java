/*
 * Follows a free in-app call started from a shop profile. The test logs in, grants CALL_PHONE,
 * opens accessory shop 1 and waits for its name. It then chooses the popup's tv_weipei_call item.
 * The CallActivity is built from the intent the shop started, its callee name, role and mobile are
 * checked, and hang-up must finish it.
 */
package com.tormenix.weipeiclient.common;

import android.Manifest;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormenix.weipeiClient.Domain.status.ShopType;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.basicInfo.ShopInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    private static String text(CallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void freeCallFromAShopShowsTheCalleeAndHangsUp() {
        rule.login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class);
        // Uses the activity's own extra key constants rather than literal keys.
        intent.putExtra(ShopInfoActivity.EXTRA_SHOP_TYPE, ShopType.ACCESSORY_SHOP);
        intent.putExtra(ShopInfoActivity.EXTRA_SHOP_ID, 1);
        // The controller is kept so the shop screen can be destroyed at the end, after the call
        // screen is done.
        ActivityController<ShopInfoActivity> shopController = Robolectric.buildActivity(ShopInfoActivity.class, intent).setup();
        ShopInfoActivity shop = shopController.get();
        TextView shopName = shop.findViewById(R.id.tv_shop_name);
        idleUntil(() -> shopName.getText().length() > 0);

        shop.findViewById(R.id.iv_phone_icon).performClick();
        shadowOf(getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing the in-app call item does not dial directly; it starts CallActivity instead.
        popup.getContentView().findViewById(R.id.tv_weipei_call).performClick();
        shadowOf(getMainLooper()).idle();

        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // Built from the exact intent the shop screen started, so what it shows derives from that
        // launch: here the contact 张伟, the 配件商 role and the shop's number.
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        assertEquals("张伟", text(activity, R.id.tv_called_name));
        assertEquals("配件商", text(activity, R.id.tv_called_role));
        assertEquals("13900000101", text(activity, R.id.tv_called_mobile));

        // The main looper is idled after the click so that the finish has run before isFinishing
        // is checked.
        activity.findViewById(R.id.btn_hang_up).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        shopController.destroy();
    }
}
