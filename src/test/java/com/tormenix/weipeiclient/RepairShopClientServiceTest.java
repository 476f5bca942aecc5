/*
 * Exercises the repair-shop SDK adapter against the local HTTP server that StandInServerRule
 * starts for each test and points the SDK at through the weipei.api.url system property. Each call
 * is given a Reply listener that records which callback fired. Reply.await idles the Robolectric
 * main looper until a callback has fired, because answers are posted to that looper. The @Before
 * step fetches a client token and installs it on the factory. Each test then logs a seed user in,
 * so the token field holds a user token for the calls that follow.
 */
package com.tormenix.weipeiclient;

import android.app.Application;

import com.tormenix.weipeiClient.Domain.Department;
import com.tormenix.weipeiClient.Domain.PayOrderInfo;
import com.tormenix.weipeiClient.Domain.status.PaymentStatus;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.param.CashCouponPasswordParam;
import com.tormenix.weipeiClient.param.CloseInquiryParam;
import com.tormenix.weipeiClient.param.CreateInquiryParam;
import com.tormenix.weipeiClient.param.CreatePurchaseParam;
import com.tormenix.weipeiClient.param.DepartmentParam;
import com.tormenix.weipeiClient.param.ExChangeCashCouponParam;
import com.tormenix.weipeiClient.response.CloseInquirySheetResponse;
import com.tormenix.weipeiClient.response.CreateInquiryResponse;
import com.tormenix.weipeiClient.response.CreatePurchaseResponse;
import com.tormenix.weipeiClient.response.DepartmentManageResponse;
import com.tormenix.weipeiClient.response.DepartmentsResponse;
import com.tormenix.weipeiClient.response.GetTransactionResponse;
import com.tormenix.weipeiClient.response.InitResponse;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiClient.response.InquiryListResponse;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiClient.response.OrderListDetailResponse;
import com.tormenix.weipeiClient.response.OrderListResponse;
import com.tormenix.weipeiClient.response.QuotedDetailResponse;
import com.tormenix.weipeiClient.response.rCashCoupon.CashCouponResponse;
import com.tormenix.weipeiClient.response.rCashCoupon.ExChangeCashCouponResponse;
import com.tormenix.weipeiClient.response.rCashCoupon.GetCashCouponResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepairShopClientServiceTest {

    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * The factory is a singleton that also holds the client token installed in clientToken and in
     * the refresh step, so every call through this adapter shares that token.
     */
    private final IRepairShopClientServiceAdapter api = WeipeiClientServiceFactory.getInstance().getRepairShopClientService();

    /** Records which callback the SDK made and with what. */
    private static class Reply<T> implements ControllerListener<T> {
        /**
         * Null until a callback fires, then one of "succeed", "fail <code>", "exception
         * <throwable>", "accessTokenExpire" or "clientTokenExpire"; await polls for it to become
         * non-null.
         */
        String how;
        /**
         * Only succeed sets body and only fail sets message, so a test reads message only after
         * checking that a failure was recorded.
         */
        T body;
        String message;

        @Override
        public void succeed(T response) {
            body = response;
            how = "succeed";
        }

        @Override
        public void fail(int code, String message, T response) {
            this.message = message;
            // The code is folded into the string, so a rejected login compares equal to "fail 401"
            // in one assertion.
            how = "fail " + code;
        }

        @Override
        public void occurException(Throwable t) {
            how = "exception " + t;
        }

        @Override
        public void accessTokenExpire(T response) {
            how = "accessTokenExpire";
        }

        @Override
        public void clientTokenExpire(T response) {
            how = "clientTokenExpire";
        }

        /**
         * Returns this so calls chain as r.await().how; idleUntil throws an AssertionError if no
         * callback fires within about 10 s.
         */
        Reply<T> await() {
            idleUntil(() -> how != null);
            return this;
        }

        /**
         * The assertion message shows the recorded outcome, such as "fail 401" or
         * "clientTokenExpire", when the call did not succeed.
         */
        T ok() {
            assertEquals("succeed", await().how);
            return body;
        }
    }

    /**
     * The type argument is inferred from the assignment target, as in Reply<LoginResponse> r =
     * reply().
     */
    private static <T> Reply<T> reply() {
        return new Reply<>();
    }

    /**
     * The user token from the latest login, passed as the first argument to each later API call.
     */
    private String token;

    /**
     * Passing null as the refresh token asks the server for a new client token, which later calls
     * in the test carry.
     */
    @Before
    public void clientToken() {
        Reply<GetTokenResponse> r = reply();
        api.getToken(null, r);
        WeipeiClientServiceFactory.getInstance().setClientToken(r.ok().getAccessToken());
    }

    /**
     * Seed users share the password 123456; only the user token is stored here, and the refresh
     * token remains in the returned response.
     */
    private LoginResponse login(String mobile) {
        Reply<LoginResponse> r = reply();
        api.requestLogin(mobile, "123456", r);
        LoginResponse login = r.ok();
        token = login.getToken();
        return login;
    }

    @Test
    public void loginRefreshAndExpiredTokens() {
        // A wrong password is answered through fail with code 401 and the server's message, not
        // through exception.
        Reply<LoginResponse> wrong = reply();
        api.requestLogin("13800000001", "654321", wrong);
        assertEquals("fail 401", wrong.await().how);
        assertEquals("手机号或密码错误", wrong.message);

        LoginResponse login = login("13800000001");
        assertEquals("王建国", login.getUser().getRealName());
        Reply<LoginResponse> again = reply();
        // The login token is passed as the refresh argument, and the answer must carry a token
        // different from the first one.
        api.requestLoginByRefreshToken(login.getToken(), again);
        assertNotEquals(login.getToken(), again.ok().getToken());

        // After the server expires client tokens, the same stale token is reported differently by
        // endpoint: orderCount calls clientTokenExpire while init calls accessTokenExpire, and the
        // test pins both.
        rule.server().expireClientTokens();
        Reply<OrderListResponse> count = reply();
        api.orderCount(token, 0, count);
        assertEquals("clientTokenExpire", count.await().how);
        Reply<InitResponse> init = reply();
        api.init("", 44, 0, init);
        assertEquals("accessTokenExpire", init.await().how);

        // Recovery path: getToken with the login's refresh token returns a new client token, and
        // once that token is installed the same orderCount call succeeds, reporting a suspend
        // total of 1.
        Reply<GetTokenResponse> fresh = reply();
        api.getToken(login.getRefreshToken(), fresh);
        WeipeiClientServiceFactory.getInstance().setClientToken(fresh.ok().getAccessToken());
        Reply<OrderListResponse> retried = reply();
        api.orderCount(token, 0, retried);
        assertEquals(1, retried.ok().getList().getSuspendTotal());
    }

    /**
     * Lists page 1 in "DESC" order after the lastTime cursor, asserts that the ids match ids
     * exactly in order, and returns the receipts so their last_time can be passed back as the next
     * cursor.
     */
    private InquiryListResponse.InquiryReceipts inquiring(String lastTime, int pageSize, Integer... ids) {
        Reply<InquiryListResponse> r = reply();
        api.inquiryList(token, "", lastTime, 1, pageSize, "DESC", r);
        List<Integer> listed = new ArrayList<>();
        for (InquiryListResponse.InquiryData row : r.ok().getReceipts().getData()) {
            listed.add(row.getId());
        }
        assertEquals(Arrays.asList(ids), listed);
        return r.body.getReceipts();
    }

    @Test
    public void inquiryCreatedListedDetailedAndClosed() {
        login("13800000001");
        CreateInquiryParam param = new CreateInquiryParam();
        param.setAutomobile_brand(4);
        param.setAutomobile_series(401);
        param.setAutomobile_model(4001);
        CreateInquiryParam.Accessories filter = new CreateInquiryParam.Accessories();
        // The first accessory is given by a numeric id and the second by a free-text name; the
        // detail below reports a title for the first and tag 3 for the second.
        filter.setAccessories_id("57");
        CreateInquiryParam.Accessories mats = new CreateInquiryParam.Accessories();
        mats.setAccessories_id("定制脚垫");
        param.setAccessories(Arrays.asList(filter, mats));
        Reply<CreateInquiryResponse> created = reply();
        api.createInquiry(param, token, created);
        int id = created.ok().getInquiry_sheet_id();

        // With page size 1, the first page must hold only the new sheet, and its last_time cursor
        // must lead to a page holding only sheet 1, so the new sheet sorts ahead of sheet 1.
        inquiring(inquiring("", 1, id).getLast_time(), 1, 1);
        Reply<InquiryDetailResponse> detail = reply();
        api.inquiryDetail(token, id, detail);
        InquiryDetailResponse.ProfileEntity profile = detail.ok().getProfile();
        assertEquals("帕萨特 2016款", profile.getAutomobile_model_title());
        assertEquals("机油滤清器", profile.getAccessories().get(0).getAccessories_title());
        assertEquals(3, profile.getAccessories().get(1).getTag());

        CloseInquiryParam close = new CloseInquiryParam();
        close.setInquiry_sheet_id(id);
        Reply<CloseInquirySheetResponse> closed = reply();
        api.closeInquirySheet(token, close, closed);
        closed.ok();
        // After the close, a page of 20 lists only sheet 1, so a closed sheet no longer appears in
        // the list.
        inquiring("", 20, 1);
    }

    /**
     * Returns the departments in the server's order, and the index-based assertions in the
     * department test depend on that order.
     */
    private List<Department> departments() {
        Reply<DepartmentsResponse> r = reply();
        api.departments(token, 0, r);
        return r.ok().getDepartments();
    }

    /**
     * When add is true, id is null and addDepartment is called; otherwise updateDepartment is
     * called for that id. A null isDefault leaves the flag unset in the request, and the telephone
     * is fixed.
     */
    private void manage(boolean add, Integer id, String title, Integer isDefault) {
        DepartmentParam param = new DepartmentParam();
        param.setId(id);
        param.setTitle(title);
        param.setTelephone("010-66668888");
        param.setIsDefault(isDefault);
        Reply<DepartmentManageResponse> r = reply();
        if (add) {
            api.addDepartment(token, param, r);
        } else {
            api.updateDepartment(token, param, r);
        }
        r.ok();
    }

    @Test
    public void departmentAddedUpdatedMadeDefaultAndDeleted() {
        login("13800000002");
        // This account has no departments beforehand, as the single entry left at the end shows;
        // one added with no default flag becomes default, while one added with 0 does not.
        manage(true, null, "顺风货运部", null);
        manage(true, null, "安达货运部", 0);
        List<Department> list = departments();
        assertEquals(1, list.get(0).getIsDefault());
        assertEquals(0, list.get(1).getIsDefault());

        // deliveryId is the key used for both the update and the delete.
        int second = list.get(1).getDeliveryId();
        // Setting isDefault to 1 on the second department also clears the flag on the first, so
        // exactly one department is default after the update.
        manage(false, second, "安达物流", 1);
        list = departments();
        assertEquals("安达物流", list.get(1).getTitle());
        assertEquals(0, list.get(0).getIsDefault());
        assertEquals(1, list.get(1).getIsDefault());

        // Deleting the default department makes the remaining one default.
        Reply<DepartmentManageResponse> deleted = reply();
        api.deleteDepartment(token, second, deleted);
        deleted.ok();
        list = departments();
        assertEquals(1, list.size());
        assertEquals(1, list.get(0).getIsDefault());
    }

    /**
     * Returns the awaited Reply rather than calling ok(), so a caller can read either the body or
     * the failure message.
     */
    private Reply<GetCashCouponResponse> redeem(String password) {
        CashCouponPasswordParam param = new CashCouponPasswordParam();
        param.setPassword(password);
        Reply<GetCashCouponResponse> r = reply();
        api.getCashCoupon(token, param, r);
        return r.await();
    }

    /**
     * Asks to trade 500 points (the credit field) for a voucher and returns the awaited Reply for
     * the same reason as redeem.
     */
    private Reply<ExChangeCashCouponResponse> exchange() {
        ExChangeCashCouponParam param = new ExChangeCashCouponParam();
        param.setCredit(500);
        Reply<ExChangeCashCouponResponse> r = reply();
        api.exchangeCashCoupon(token, param, r);
        return r.await();
    }

    @Test
    public void voucherRedeemedOnceByPasswordAndExchangedForPoints() {
        login("13800000001");
        assertEquals(2000, redeem("WP2017SPRING").ok().getCashCoupon().getAmount());
        // A password can be claimed once: a second redeem fails, and its message differs from the
        // one for an unknown password on the next line.
        assertEquals("该代金券已被领取", redeem("WP2017SPRING").message);
        assertEquals("代金券密码错误", redeem("WP2017").message);
        Reply<CashCouponResponse> unused = reply();
        // Lists the account's vouchers with a page size of 20; the 2000 voucher just redeemed is
        // expected first.
        api.cashCoupon(token, 0, 20, "", unused);
        assertEquals(2000, unused.ok().getList().getCashCoupons().get(0).getAmount());

        // The account's points cover one 500 exchange, and a second exchange fails with a shortage
        // message.
        assertEquals(500, exchange().ok().getCashCoupon().getAmount());
        assertEquals("积分不足，不能兑换", exchange().message);
    }

    @Test
    public void orderCreatedFromQuoteListedByStatusAndPaidWithVoucher() {
        login("13800000001");
        Reply<QuotedDetailResponse> quote = reply();
        api.quotedDetail(token, 1, 101, 1, quote);
        QuotedDetailResponse.QuoteDataEntity data = quote.ok().getQuoteData();
        CreatePurchaseParam.QuotedAccessoriesEntity brakes = new CreatePurchaseParam.QuotedAccessoriesEntity();
        // The order buys two units of the second quoted offer for the first accessory in the
        // quote.
        brakes.setQuotation_sheet_accessories_id(data.getAccessories().get(0).getQuoted().get(1).getId());
        brakes.setNumber(2);
        CreatePurchaseParam param = new CreatePurchaseParam();
        param.setQuotation_sheet_id(data.getId());
        param.setConsignee("王建国");
        param.setQuoted_accessories(Arrays.asList(brakes));
        Reply<CreatePurchaseResponse> created = reply();
        api.createPurchase(token, param, created);
        int id = created.ok().getOrder_id();

        Reply<OrderListResponse> unpaid = reply();
        // Filtered by WAIT_FOR_PAY, the new order is the only entry and the unpaid total is 1.
        api.orderList(token, "", "", PaymentStatus.WAIT_FOR_PAY.getStatus(), "0", unpaid);
        OrderListResponse.OrderList list = unpaid.ok().getList();
        assertEquals(1, list.getData().size());
        assertEquals(1, list.getUnpaidTotal());
        Reply<OrderListDetailResponse> detail = reply();
        api.orderDetail(token, id, detail);
        // A double price is compared with a tolerance of 0.001.
        assertEquals(300.0, detail.ok().getProfile().getPrice(), 0.001);
        assertEquals(2, detail.body.getProfile().getAccessories().get(0).getOrderAccessories().get(0).getNumber());

        PayOrderInfo pay = new PayOrderInfo();
        pay.orderId = id;
        pay.scene = "white_finance";
        // Pays with the "white_finance" scene, voucher 3 and an empty Department; the transaction
        // is expected to report an online fee of 29500.
        pay.voucherId = 3;
        pay.department = new Department();
        Reply<GetTransactionResponse> paid = reply();
        api.requestOnlineTransaction(token, pay, paid);
        assertEquals(29500, paid.ok().getTransaction().getOnlineFee());
        Reply<OrderListResponse> waiting = reply();
        // After payment the order appears under WAIT_FOR_DELIVERY, and the unpaid total drops to
        // 0.
        api.orderList(token, "", "", PaymentStatus.WAIT_FOR_DELIVERY.getStatus(), "0", waiting);
        assertTrue(waiting.ok().getList().getData().size() == 1 && waiting.body.getList().getUnpaidTotal() == 0);
    }
}
