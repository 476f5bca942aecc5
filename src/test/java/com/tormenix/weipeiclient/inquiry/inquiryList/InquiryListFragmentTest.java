/*
 * Robolectric tests for the inquiry tab of the home screen, run against the server that
 * StandInServerRule provides. Each test first calls rule.login, may add inquiries through
 * createInquiry, which sends them straight through the client API with the logged-in token, and
 * then opens MainActivity with openList, which sets the host and list fields that every other
 * helper reads. The helpers reach into the live view tree: fragment finds the tab's fragment,
 * adapter unwraps the list's header wrapper, rowText renders one row and badge reads the count on
 * the inquiring header. Assertions cover row text, paging, the badge, started screens and the
 * tokens kept in Preference after a refresh.
 */
package com.tormenix.weipeiclient.inquiry.inquiryList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.param.CreateInquiryParam;
import com.tormenix.weipeiClient.response.CreateInquiryResponse;
import com.tormenix.weipeiclient.MainActivity;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.StandInServerRule;
import com.tormenix.weipeiclient.inquiry.SearchInquiryActivity;
import com.tormenix.weipeiclient.inquiry.UnderwayInquiryActivity;
import com.tormenix.weipeiclient.inquiry.adapter.InquiryListAdapter;
import com.tormenix.weipeiclient.inquiry.createInquiryList.NewInquiryActivity;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.InquiryDetailActivity;
import com.tormenix.weipeiclient.login.LoginActivity;
import com.tormenix.weipeiclient.user.ApplyLicenceActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.weipei.library.utils.Preference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InquiryListFragmentTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Set by openList. fragment, adapter, rows and badge all read it, so they only work after
     * openList has run.
     */
    private MainActivity host;
    private ListView list;

    /** Tab 0 of the home screen, as the app shows it after login. */
    private void openList() {
        // the home screen posts the first tab's event when its window gains focus
        host = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        // The tab's list and its adapter appear only after queued work runs, so the looper is
        // idled until both exist. The && keeps adapter from being called while the view is still
        // missing, because it would then call getAdapter on null.
        idleUntil(() -> host.findViewById(R.id.lv_inquiry_list) != null && adapter() != null);
        list = (ListView) host.findViewById(R.id.lv_inquiry_list);
    }

    /**
     * Returns the first InquiryListFragment the activity's fragment manager holds. Throwing an
     * AssertionError turns a missing tab into a plain test failure.
     */
    private InquiryListFragment fragment() {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InquiryListFragment) {
                return (InquiryListFragment) fragment;
            }
        }
        throw new AssertionError("no inquiry list tab");
    }

    private ListAdapter adapter() {
        ListAdapter adapter = ((ListView) host.findViewById(R.id.lv_inquiry_list)).getAdapter();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter.
        // Unwrapping it reaches the app's own adapter, whose positions count only the data rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private InquiryListAdapter rows() {
        return (InquiryListAdapter) adapter();
    }

    /**
     * Finds the first BadgeView under the inquiring header and returns its text, or an empty
     * string while it is hidden, so a test can compare it as text in both cases.
     */
    private String badge() {
        BadgeView badge = find(host.findViewById(R.id.li_inquiring));
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /**
     * Depth-first search that returns the first BadgeView in child order, or null when the subtree
     * has none.
     */
    private static BadgeView find(View view) {
        if (view instanceof BadgeView) {
            return (BadgeView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BadgeView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a fresh row with no recycled view and joins the car name, status and accessories
     * texts with one space each. An expected string must therefore also carry any spacing inside
     * those texts.
     */
    private static String rowText(InquiryListAdapter adapter, int position) {
        View row = adapter.getView(position, null, null);
        return ((TextView) row.findViewById(R.id.tv_car_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_status)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_accessories)).getText();
    }

    /**
     * Creates one inquiry on the server as the logged-in user, with brand 1, series 101, model
     * 1001 and a single accessory with the given id. It needs rule.login first, because it reads
     * the token from WeipeiCache.
     */
    private void createInquiry(String accessoryId) {
        IRepairShopClientServiceAdapter api = WeipeiClientServiceFactory.getInstance().getRepairShopClientService();
        CreateInquiryParam param = new CreateInquiryParam();
        param.setAutomobile_brand(1);
        param.setAutomobile_series(101);
        param.setAutomobile_model(1001);
        CreateInquiryParam.Accessories accessory = new CreateInquiryParam.Accessories();
        accessory.setAccessories_id(accessoryId);
        param.setAccessories(Collections.singletonList(accessory));
        final AtomicReference<CreateInquiryResponse> created = new AtomicReference<>();
        api.createInquiry(param, WeipeiCache.getsLoginUser().getToken(), new ControllerListener<CreateInquiryResponse>() {
            @Override
            public void succeed(CreateInquiryResponse response) {
                created.set(response);
            }

            @Override
            public void fail(int code, String message, CreateInquiryResponse response) {
                // A refused or failed create ends the test with the server's message or the thrown
                // cause.
                throw new AssertionError(message);
            }

            @Override
            public void occurException(Throwable t) {
                throw new AssertionError(t);
            }

            // Token expiry is not handled here, so only succeed sets the response that the wait
            // below looks for.
            @Override
            public void accessTokenExpire(CreateInquiryResponse response) {
            }

            @Override
            public void clientTokenExpire(CreateInquiryResponse response) {
            }
        });
        // The reply arrives through the looper, so this idles until succeed has stored it. After
        // that the inquiry exists on the server before the list is opened or refreshed.
        idleUntil(() -> created.get() != null);
    }

    /**
     * User 13800000001 starts with one inquiry and a badge of 1. After one more is created and
     * onRefresh reloads, the list holds 2 rows with the new inquiry at position 0, and the badge
     * reads 2.
     */
    @Test
    public void listShowsTheServersInquiriesAndCountAndRefreshBringsANewOne() {
        rule.login("13800000001");
        openList();
        assertEquals(1, rows().getCount());
        assertEquals("大众-上汽大众 帕萨特 2016款 询价中  2家报价 前刹车片、左前大灯", rowText(rows(), 0));
        assertEquals("1", badge());

        createInquiry("空气滤清器");
        fragment().onRefresh();
        idleUntil(() -> rows().getCount() == 2);
        assertEquals("奥迪-一汽奥迪 A4L 2016款 询价中  0家报价 空气滤清器", rowText(rows(), 0));
        assertEquals("2", badge());
    }

    @Test
    public void listPagesByLastTime() {
        rule.login("13800000001");
        // The 20 created here plus the one the user already had make 21 inquiries, one more than a
        // first page shows.
        for (int i = 0; i < 20; i++) {
            createInquiry("配件" + i);
        }
        openList();
        assertEquals(20, rows().getCount());
        // A full first page of 20 keeps the load-more footer. onLoad fetches the next page, which
        // holds only the oldest inquiry (the headlight one) at position 20, and the footer is
        // removed once nothing is left.
        assertEquals(1, list.getFooterViewsCount());
        fragment().onLoad();
        idleUntil(() -> rows().getCount() == 21);
        assertTrue(rowText(rows(), 20).contains("左前大灯"));
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void aSecondLoadMoreWhileThePageIsPendingAddsNoRowTwice() {
        rule.login("13800000001");
        for (int i = 0; i < 20; i++) {
            createInquiry("配件" + i);
        }
        openList();
        // Two loads are requested before the first reply arrives. The count must settle at 21, not
        // 22.
        fragment().onLoad();
        fragment().onLoad();
        idleUntil(() -> rows().getCount() >= 21);
        // Idles for one more second of wall-clock time, so a second reply, if one was sent, would
        // already have been added when the count is checked.
        final long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(21, rows().getCount());
    }

    /**
     * User 13800000002 has no inquiries and no bound shop. The adapter shows one placeholder row,
     * and the new-inquiry header opens a dialog whose positive button starts ApplyLicenceActivity
     * instead of the form.
     */
    @Test
    public void uncertifiedShopGetsTheBindPromptInsteadOfTheForm() {
        rule.login("13800000002");
        openList();
        assertEquals("暂无询价单", ((TextView) adapter().getView(0, null, list).findViewById(R.id.tv_null_info)).getText().toString());
        host.findViewById(R.id.li_new_inquiry).performClick();
        // The dialog is shown through posted work, so the looper must idle before the dialog can
        // be read.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未绑定商户,无法使用此功能", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(ApplyLicenceActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerAndRowsOpenTheirScreens() {
        rule.login("13800000001");
        openList();
        host.findViewById(R.id.li_new_inquiry).performClick();
        assertEquals(NewInquiryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.li_inquiring).performClick();
        assertEquals(UnderwayInquiryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.li_search).performClick();
        assertEquals(SearchInquiryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Position 2 of the ListView, header rows included, opens the detail of the user's
        // existing inquiry, whose id is 1.
        list.performItemClick(null, 2, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(InquiryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("inquiry_sheet_id", 0));
    }

    /**
     * An inquiry is created before the token expires, so the reload has a second row to show. With
     * expireLoginTokens(false) the refresh is expected to renew the login: the stored token must
     * change, and the cache, the preferences and the saved login response must all agree on the
     * new pair.
     */
    @Test
    public void anExpiredLoginIsRenewedWithTheRefreshTokenAndTheListReloads() {
        rule.login("13800000001");
        openList();
        String oldToken = Preference.get("token");
        createInquiry("空气滤清器");
        rule.server().expireLoginTokens(false);
        fragment().onRefresh();
        idleUntil(() -> rows().getCount() == 2);
        assertNotEquals(oldToken, Preference.get("token"));
        assertEquals(WeipeiCache.getsLoginUser().getToken(), Preference.get("token"));
        assertEquals(WeipeiCache.getRefreshToken(), Preference.get("refresh_token"));
        assertTrue(Preference.get("login_response").contains(Preference.get("refresh_token")));
    }

    /**
     * With expireLoginTokens(true) the refresh cannot renew. The logged-in user is cleared, the
     * login screen is started, and the token, refresh token and saved login response are removed
     * from Preference.
     */
    @Test
    public void aForgottenLoginClearsTheSessionAndOpensTheLoginScreen() {
        rule.login("13800000001");
        openList();
        rule.server().expireLoginTokens(true);
        fragment().onRefresh();
        idleUntil(() -> WeipeiCache.getsLoginUser() == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(Preference.get("token"));
        assertNull(Preference.get("refresh_token"));
        assertNull(Preference.get("login_response"));
    }
}
