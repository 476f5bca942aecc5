package com.tormenix.weipeiclient.inquiry;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.param.CloseInquiryParam;
import com.tormenix.weipeiClient.param.CreateInquiryParam;
import com.tormenix.weipeiClient.response.CloseInquirySheetResponse;
import com.tormenix.weipeiClient.response.CreateInquiryResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.inquiry.adapter.InquiryListAdapter;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.InquiryDetailActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The running-inquiries list and the search screen, both reached from the inquiry list. */
@RunWith(RobolectricTestRunner.class)
public class InquiryScreensTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Calls through this adapter pass the token that the rule's login stored in WeipeiCache, so it
     * is only used after login.
     */
    private final IRepairShopClientServiceAdapter api = WeipeiClientServiceFactory.getInstance().getRepairShopClientService();

    /**
     * Builds an inquiry with fixed brand, series and model ids and the single accessory id "58".
     * It blocks on await until the server answers and returns the new sheet id.
     */
    private int createInquiry(String notes) {
        final CreateInquiryParam param = new CreateInquiryParam();
        param.setAutomobile_brand(3);
        param.setAutomobile_series(301);
        param.setAutomobile_model(3001);
        param.setNotes(notes);
        CreateInquiryParam.Accessories accessory = new CreateInquiryParam.Accessories();
        accessory.setAccessories_id("58");
        param.setAccessories(Collections.singletonList(accessory));
        return StandInServerRule.<CreateInquiryResponse>await(l -> api.createInquiry(param, WeipeiCache.getsLoginUser().getToken(), l)).getInquiry_sheet_id();
    }

    @Test
    public void runningInquiriesListsOnlyTheRunningOnes() {
        rule.login("13800000001");
        int running = createInquiry("雅阁保养");
        final CloseInquiryParam close = new CloseInquiryParam();
        // Closes sheet 1, not the one just created. The test then expects the new sheet to be the
        // only running row.
        close.setInquiry_sheet_id(1);
        StandInServerRule.<CloseInquirySheetResponse>await(l -> api.closeInquirySheet(WeipeiCache.getsLoginUser().getToken(), close, l));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnderwayInquiryActivity.class);
        // The currentTime extra is set to 0 here; the load-more test starts the same activity
        // without it.
        intent.putExtra("currentTime", 0L);
        UnderwayInquiryActivity activity = Robolectric.buildActivity(UnderwayInquiryActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_inquiry_list);
        final InquiryListAdapter rows = (InquiryListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The loading view turning GONE marks the first page as delivered, so the count can be
        // read.
        idleUntil(() -> activity.findViewById(R.id.li_loading).getVisibility() == View.GONE);
        assertEquals(1, rows.getCount());
        assertEquals(running, rows.getItem(0).getId());
        // Position 1 is the first data row, because position 0 of the wrapped list belongs to the
        // header. The click must start InquiryDetailActivity for the running sheet.
        list.performItemClick(null, 1, 0);
        shadowOf(getMainLooper()).idle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(InquiryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(running, detail.getIntExtra("inquiry_sheet_id", 0));
    }

    @Test
    public void aSecondLoadMoreWhileThePageIsPendingAddsNoRowTwice() {
        rule.login("13800000001");
        // Twenty created inquiries fill the first page, so a second page has to be fetched by
        // onLoad.
        for (int i = 0; i < 20; i++) {
            createInquiry("保养" + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnderwayInquiryActivity.class);
        UnderwayInquiryActivity activity = Robolectric.buildActivity(UnderwayInquiryActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_inquiry_list);
        final InquiryListAdapter rows = (InquiryListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        idleUntil(() -> rows.getCount() == 20);
        // The two onLoad calls are back to back, so the second one arrives while the first page
        // request is still pending.
        activity.onLoad();
        activity.onLoad();
        idleUntil(() -> rows.getCount() >= 21);
        // Once the count reaches 21, a further second of idling gives a duplicated page time to
        // arrive. The count must then still be exactly 21.
        final long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(21, rows.getCount());
    }

    @Test
    public void searchFindsAnInquiryByKeyword() {
        rule.login("13800000001");
        int id = createInquiry("右后视镜破损");
        SearchInquiryActivity activity = Robolectric.buildActivity(SearchInquiryActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_search_result);
        final TextView empty = (TextView) activity.findViewById(R.id.tv_empty);

        ((EditText) activity.findViewById(R.id.et_search)).setText("后视镜");
        activity.findViewById(R.id.btn_search).performClick();
        // The keyword is a substring of the created notes. Exactly one result is expected, and the
        // empty view stays hidden.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(id, ((InquiryListAdapter) list.getAdapter()).getItem(0).getId());
        assertEquals(View.GONE, empty.getVisibility());

        ((EditText) activity.findViewById(R.id.et_search)).setText("变速箱");
        activity.findViewById(R.id.btn_search).performClick();
        // A keyword that matches nothing empties the adapter, and tv_empty must become visible.
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
