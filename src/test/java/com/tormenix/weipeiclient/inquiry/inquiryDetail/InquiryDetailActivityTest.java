package com.tormenix.weipeiclient.inquiry.inquiryDetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.conversation.ContactDetailActivity;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter.QuotePriceAdapter;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter.WhoLookedAdapter;
import com.tormenix.weipeiclient.quoteDetail.QuoteDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InquiryDetailActivityTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Builds the activity for the given sheet id and blocks until li_loading_view is GONE.
     */
    private InquiryDetailActivity open(int inquirySheetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InquiryDetailActivity.class);
        intent.putExtra("inquiry_sheet_id", inquirySheetId);
        final InquiryDetailActivity activity = Robolectric.buildActivity(InquiryDetailActivity.class, intent).setup().get();
        idleUntil(() -> activity.findViewById(R.id.li_loading_view).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(InquiryDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void seededInquiryListsItsQuotesViewersAndAccessories() {
        rule.login("13800000001");
        InquiryDetailActivity activity = open(1);
        assertEquals("大众-上汽大众", text(activity, R.id.tv_car_name));
        assertEquals("帕萨特 2016款", text(activity, R.id.tv_car_type));
        assertTrue(text(activity, R.id.tv_car_accessory).contains("左前大灯"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_enquiry_detail_list);
        assertTrue(list.getAdapter() instanceof QuotePriceAdapter);
        // The quote adapter shows two rows. rb_who_looked then swaps the same RecyclerView to
        // WhoLookedAdapter, which must also show two rows.
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.rb_who_looked).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(list.getAdapter() instanceof WhoLookedAdapter);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void quoteOpensQuoteDetailAndViewerOpensContactCard() {
        rule.login("13800000001");
        InquiryDetailActivity activity = open(1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_enquiry_detail_list);
        // RecyclerView creates children only in layout, so it is measured and laid out at a fixed
        // size before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Clicks the second quote row, whose intent must carry shop 201, sheet 1 and quotation 2.
        list.getChildAt(1).findViewById(R.id.li_detail_quoted).performClick();
        shadowOf(getMainLooper()).idle();
        Intent quote = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuoteDetailActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals(201, quote.getIntExtra("accessory_shop_id", 0));
        assertEquals(1, quote.getIntExtra("inquiry_sheet_id", 0));
        assertEquals(2, quote.getIntExtra("quotation_sheet_id", 0));

        activity.findViewById(R.id.rb_who_looked).performClick();
        shadowOf(getMainLooper()).idle();
        // The list is laid out again after the adapter swap, so its children are viewer rows.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.li_detail_viewer).performClick();
        shadowOf(getMainLooper()).idle();
        Intent contact = shadowOf(activity).getNextStartedActivity();
        final ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, contact).setup().get();
        // The card loads the contact asynchronously, so the test waits until the name is
        // non-empty.
        idleUntil(() -> ((TextView) card.findViewById(R.id.tv_contact_name)).getText().length() > 0);
        assertEquals("张伟", ((TextView) card.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals("恒通汽配", ((TextView) card.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("13900000101", ((TextView) card.findViewById(R.id.tv_contact_number)).getText().toString());
        card.findViewById(R.id.tv_send_message).performClick();
        shadowOf(getMainLooper()).idle();
        // The send-message button starts a chat whose member_id is the viewer's id.
        assertEquals("as-0101", shadowOf(card).getNextStartedActivity().getStringExtra("member_id"));
    }

    @Test
    public void closingEndsTheInquiry() {
        rule.login("13800000001");
        final InquiryDetailActivity activity = open(1);
        View close = activity.findViewById(R.id.btn_close_inquiry);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the close. The wait then ends once tv_expire_desc shows the
        // ended text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        idleUntil(() -> text(activity, R.id.tv_expire_desc).contains("已于"));
        assertEquals(View.GONE, close.getVisibility());

        // the server keeps it ended: a reload shows it ended too
        InquiryDetailActivity reopened = open(1);
        assertTrue(text(reopened, R.id.tv_expire_desc).contains("已于"));
        assertEquals(View.GONE, reopened.findViewById(R.id.btn_close_inquiry).getVisibility());
    }
}
