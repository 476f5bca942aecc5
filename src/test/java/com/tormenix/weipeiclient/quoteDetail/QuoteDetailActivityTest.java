/*
 * Robolectric tests drive QuoteDetailActivity against the server held by StandInServerRule, then
 * follow each started intent into the confirm, order detail, chat, contact card and shop screens.
 * Each test logs in and opens quotation 1 of inquiry 1 from shop 101 through openQuote. The
 * helpers row and addOne let the list lay itself out, then press the add button inside one quote
 * row. The click, text and open helpers come from Orders. Submit is always pressed once before any
 * count is added, and the second press only moves on to confirmation if at least one count was
 * added.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avoscloud.leanchatlib.activity.AVChatActivity;
import com.avoscloud.leanchatlib.utils.Constants;
import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.basicInfo.ShopInfoActivity;
import com.tormenix.weipeiclient.conversation.ContactDetailActivity;
import com.tormenix.weipeiclient.orderList.OrderListDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static com.tormenix.weipeiclient.quoteDetail.Orders.click;
import static com.tormenix.weipeiclient.quoteDetail.Orders.open;
import static com.tormenix.weipeiclient.quoteDetail.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuoteDetailActivityTest {

    /**
     * Each test gets a new rule, which handles the login and the server it answers from.
     */
    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /** The seeded inquiry's quote from shop account 101, as the inquiry detail opens it. */
    private QuoteDetailActivity openQuote() {
        // The login comes before the activity is built, so the requests started during setup carry
        // this account.
        rule.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteDetailActivity.class);
        intent.putExtra("inquiry_sheet_id", 1);
        intent.putExtra("accessory_shop_id", 101);
        intent.putExtra("quotation_sheet_id", 1);
        QuoteDetailActivity quote = Robolectric.buildActivity(QuoteDetailActivity.class, intent).setup().get();
        // Setup returns before the quote has loaded, so the test waits until the shop user's name
        // is filled in.
        idleUntil(() -> text(quote, R.id.tv_repair_shop_user_name).length() > 0);
        return quote;
    }

    /**
     * Advances the main looper by 100 ms so the ListView lays out its children. getChildAt counts
     * from the first visible child, so the position matches the adapter position only while the
     * list is scrolled to the top.
     */
    private static View row(ListView list, int position) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position);
    }

    /**
     * Finds the nested quote list inside accessory row `accessory` and taps the add button of
     * quote row `quote` once. Each accessory row holds its own quote list.
     */
    private static void addOne(ListView accessories, int accessory, int quote) {
        ListView quotes = (ListView) row(accessories, accessory).findViewById(R.id.lv_accessory_quality_list);
        click(row(quotes, quote).findViewById(R.id.iv_add));
    }

    @Test
    public void ordersTwoChosenQuotesAndTheOrderDetailShowsThemWithTheirTotal() {
        QuoteDetailActivity quote = openQuote();
        assertEquals("恒通汽配", text(quote, R.id.tv_repair_shop));
        // The first submit press comes before any count is added; the third test shows that
        // pressing submit again with no count only shows a toast.
        click(quote, R.id.btn_submit);
        ListView accessories = (ListView) quote.findViewById(R.id.lv_purchase);
        // One of the first quote for accessory 0 and one of the first quote for accessory 1. The
        // confirm screen adds them to ￥1100.00.
        addOne(accessories, 0, 0);
        addOne(accessories, 1, 0);
        click(quote, R.id.btn_submit);

        ConfirmOrderActivity confirm = open(shadowOf(quote).getNextStartedActivity());
        assertEquals("￥1100.00", confirm.tvTotalPrice.getText().toString());
        // The urgent prompt arrives with a server answer, so the urgent option's visibility is
        // checked only after the prompt is filled in.
        idleUntil(() -> text(confirm, R.id.tv_urgent_prompt).length() > 0);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rb_urgent).getVisibility());
        click(confirm, R.id.rb_urgent);
        click(confirm, R.id.btn_submit);
        // Submitting the order waits for a server reply before the detail screen starts, and the
        // confirm screen finishes once it has opened the detail screen.
        idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertTrue(confirm.isFinishing());

        OrderListDetailActivity detail = open(shadowOf(confirm).getNextStartedActivity());
        idleUntil(() -> text(detail, R.id.tv_order_number).length() > 0);
        ListView items = (ListView) detail.findViewById(R.id.lv_purchase_accessory_list);
        assertEquals("前刹车片", ((TextView) row(items, 0).findViewById(R.id.tv_accessory_name)).getText().toString());
        assertEquals("左前大灯", ((TextView) row(items, 1).findViewById(R.id.tv_accessory_name)).getText().toString());
        // The count check makes sure the two named rows are the only items in the order.
        assertEquals(2, items.getAdapter().getCount());
        // The detail screen writes the price with a different yen character and a space, so its
        // expected string differs from the confirm screen's.
        assertEquals("¥ 1100.00", text(detail, R.id.tv_original_price));
        assertEquals("未支付", text(detail, R.id.tv_pay_state));
        // The urgent seal is shown because the urgent option was chosen before submitting.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_urgent_seal).getVisibility());

        // Going back from the order detail starts MainActivity with the isOrderDetailActivity flag
        // and finishes the detail screen.
        click(detail, R.id.tv_back);
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isOrderDetailActivity", false));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void contactsTheShopByChatCardShopPageAndCall() {
        QuoteDetailActivity quote = openQuote();
        click(quote, R.id.tv_send_message);
        Intent chat = shadowOf(quote).getNextStartedActivity();
        assertEquals(AVChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat member id is the string form the app builds for shop account 101.
        assertEquals("as-0101", chat.getStringExtra(Constants.MEMBER_ID));
        click(quote, R.id.iv_repair_shop_user_avatar);
        Intent card = shadowOf(quote).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(101, card.getIntExtra("user_id", 0));
        click(quote, R.id.li_accessory_shop_detail);
        Intent shop = shadowOf(quote).getNextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
        // The shop page is opened with shop id 1, while the contact card uses account id 101, so
        // the two extras carry different ids.
        assertEquals(1, shop.getIntExtra(ShopInfoActivity.EXTRA_SHOP_ID, 0));

        // CALL_PHONE is granted before the tap, and the test then expects a list dialog with the
        // free call first and the local call second.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(quote, R.id.tv_call_him);
        CharSequence[] ways = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals("免费电话", ways[0].toString());
        assertEquals("打本地电话", ways[1].toString());
    }

    @Test
    public void quoteNeedsACountAndConfirmNeedsAPhone() {
        QuoteDetailActivity quote = openQuote();
        click(quote, R.id.btn_submit);
        // The second press with no count added shows the toast asking for an accessory count and
        // starts nothing.
        click(quote, R.id.btn_submit);
        assertEquals("请添加配件数量", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(quote).getNextStartedActivity());

        ListView accessories = (ListView) quote.findViewById(R.id.lv_purchase);
        // One of the second quote for accessory 0 alone gives the ￥150.00 total.
        addOne(accessories, 0, 1);
        click(quote, R.id.btn_submit);
        ConfirmOrderActivity confirm = open(shadowOf(quote).getNextStartedActivity());
        assertEquals("￥150.00", confirm.tvTotalPrice.getText().toString());
        ((EditText) confirm.findViewById(R.id.et_order_phone_number)).setText("");
        // An empty contact phone is refused with a toast. The submit button stays clickable and
        // the screen stays open, so the user can fix the phone and retry.
        click(confirm, R.id.btn_submit);
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.findViewById(R.id.btn_submit).isClickable());
        assertFalse(confirm.isFinishing());
    }
}
