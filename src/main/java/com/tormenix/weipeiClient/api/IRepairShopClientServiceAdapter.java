/*
 * Declares the asynchronous client calls to the service. Every method returns void and reports its
 * outcome only through the ControllerListener it is given, typed to that call's response class.
 * Most calls take a token string, and many also take a param object or plain ids. Token-expiry
 * callbacks on the listener let callers refresh and retry, as SpecialAccessoryFragment does with
 * RefreshTokenListener. Argument order is not uniform: some methods put the param object before
 * the token, and others put the token first.
 */
package com.tormenix.weipeiClient.api;

import com.tormenix.weipeiClient.Domain.PayOrderInfo;
import com.tormenix.weipeiClient.param.CashCouponPasswordParam;
import com.tormenix.weipeiClient.param.CloseInquiryParam;
import com.tormenix.weipeiClient.param.CreateInquiryParam;
import com.tormenix.weipeiClient.param.CreatePurchaseParam;
import com.tormenix.weipeiClient.param.DepartmentParam;
import com.tormenix.weipeiClient.param.ExChangeCashCouponParam;
import com.tormenix.weipeiClient.param.GetShopListParam;
import com.tormenix.weipeiClient.param.MonthlyParam;
import com.tormenix.weipeiClient.param.OffLinePaymentParam;
import com.tormenix.weipeiClient.param.OfflineTransactionParam;
import com.tormenix.weipeiClient.param.PayFeedbackParam;
import com.tormenix.weipeiClient.param.RegisterParam;
import com.tormenix.weipeiClient.param.RequestNewShopLicenceParam;
import com.tormenix.weipeiClient.param.UpdateInquiryParam;
import com.tormenix.weipeiClient.param.UploadImageParam;
import com.tormenix.weipeiClient.response.AccessoryClassifyResponse;
import com.tormenix.weipeiClient.response.AccessoryShopInfoResponse;
import com.tormenix.weipeiClient.response.AccessoryShopListResponse;
import com.tormenix.weipeiClient.response.AdvertisementResponse;
import com.tormenix.weipeiClient.response.CanUrgentResponse;
import com.tormenix.weipeiClient.response.CarryingReceiptResponse;
import com.tormenix.weipeiClient.response.ChoseAccessoryResponse;
import com.tormenix.weipeiClient.response.CloseInquirySheetResponse;
import com.tormenix.weipeiClient.response.CornersStatisticResponse;
import com.tormenix.weipeiClient.response.CreateInquiryResponse;
import com.tormenix.weipeiClient.response.CreatePurchaseResponse;
import com.tormenix.weipeiClient.response.DepartmentManageResponse;
import com.tormenix.weipeiClient.response.DepartmentsResponse;
import com.tormenix.weipeiClient.response.GetTransactionResponse;
import com.tormenix.weipeiClient.response.InitResponse;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiClient.response.InquiryListResponse;
import com.tormenix.weipeiClient.response.OffLinePaymentResponse;
import com.tormenix.weipeiClient.response.OfflineTransactionResponse;
import com.tormenix.weipeiClient.response.OrderListDetailResponse;
import com.tormenix.weipeiClient.response.OrderListResponse;
import com.tormenix.weipeiClient.response.QuotedDetailResponse;
import com.tormenix.weipeiClient.response.ReceiptDetailResponse;
import com.tormenix.weipeiClient.response.ReceiptListResponse;
import com.tormenix.weipeiClient.response.RefreshRecipientCodeResponse;
import com.tormenix.weipeiClient.response.SheetReminderResponse;
import com.tormenix.weipeiClient.response.ShopInfoResponse;
import com.tormenix.weipeiClient.response.SupportLogisticResponse;
import com.tormenix.weipeiClient.response.UpdateInquiryResponse;
import com.tormenix.weipeiClient.response.UploadImageResponse;
import com.tormenix.weipeiClient.response.UserInfoResponse;
import com.tormenix.weipeiClient.response.WeipeiAccessTokenResponse;
import com.tormenix.weipeiClient.response.WeipeiLoginResponse;
import com.tormenix.weipeiClient.response.WeipeiRegisterResponse;
import com.tormenix.weipeiClient.response.WeipeiResponse;
import com.tormenix.weipeiClient.response.WeipeiSmsResponse;
import com.tormenix.weipeiClient.response.carInfo.CarBrandsAndAccessoriesResponse;
import com.tormenix.weipeiClient.response.carInfo.CarMakersResponse;
import com.tormenix.weipeiClient.response.rCashCoupon.AvailableCashCouponResponse;
import com.tormenix.weipeiClient.response.rCashCoupon.CashCouponFlowResponse;
import com.tormenix.weipeiClient.response.rCashCoupon.CashCouponResponse;
import com.tormenix.weipeiClient.response.rCashCoupon.ExChangeCashCouponResponse;
import com.tormenix.weipeiClient.response.rCashCoupon.GetCashCouponResponse;
import com.tormenix.weipeiClient.response.rCashCoupon.GotCashCouponResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;

public interface IRepairShopClientServiceAdapter {

    /**
     * Exchanges a refresh token for a GetTokenResponse. RefreshTokenListener is a
     * ControllerListener<GetTokenResponse>, so it fits this call. Its succeed() caches
     * response.getAccessToken() in WeipeiCache and in Preference under "client_token".
     */
    void getToken(String refreshToken, ControllerListener<GetTokenResponse> listener);

    /**
     * Unlike most calls, this one takes no token argument, only an int timestamp.
     */
    void getAccessToken(int timestamp, ControllerListener<WeipeiAccessTokenResponse> listener);

    /**
     * init, getVerifycode, requestRegister, accessoryClassify and requestAccessory name their
     * token parameter accessToken. Most other calls name it token. SpecialAccessoryFragment
     * supplies the login user's token to the token-named calls.
     */
    void init(String accessToken, int version, int platform, ControllerListener<InitResponse> listener);

    void getVerifycode(String mobile, int type, String accessToken, ControllerListener<WeipeiSmsResponse> listener);

    void requestRegister(RegisterParam param, String accessToken, ControllerListener<WeipeiRegisterResponse> listener);

    /**
     * The wildcard ? super lets a listener typed for WeipeiLoginResponse or any supertype of it
     * receive the result. The two login methods are the only ones declared this way.
     */
    void requestLogin(String mobile, String password, ControllerListener<? super WeipeiLoginResponse> listener);

    void requestLoginByRefreshToken(String token, ControllerListener<? super WeipeiLoginResponse> listener);

    void requestSignLoginIn(String token, ControllerListener<WeipeiResponse> listener);

    void statistics(String token, ControllerListener<CornersStatisticResponse> listener);

    /**
     * Delivers the same OrderListResponse type as orderList. status is an int, the same type
     * PaymentStatus.getStatus() returns.
     */
    void orderCount(String token, int status, ControllerListener<OrderListResponse> listener);

    void advertisement(String token, ControllerListener<AdvertisementResponse> listener);

    /**
     * Paging uses a pageSize count plus a lastTime string rather than a page number. cashCoupon
     * and gotCashCoupon take the same pair.
     */
    void inquiryList(String token, String search, String lastTime, int status, int pageSize, String sort,
                     ControllerListener<InquiryListResponse> listener);

    /**
     * Here the param object precedes the token, as in requestRegister and uploadPic, while
     * updateInquiry and closeInquirySheet take the token first.
     */
    void createInquiry(CreateInquiryParam param, String token, ControllerListener<CreateInquiryResponse> listener);

    void updateInquiry(String token, UpdateInquiryParam param, ControllerListener<UpdateInquiryResponse> listener);

    void uploadPic(UploadImageParam param, String token, ControllerListener<UploadImageResponse> listener);

    void inquiryDetail(String token, int inquirySheetId, ControllerListener<InquiryDetailResponse> listener);

    void closeInquirySheet(String token, CloseInquiryParam param, ControllerListener<CloseInquirySheetResponse> listener);

    void sheetReminder(String token, ControllerListener<SheetReminderResponse> listener);

    void accessoryClassify(String accessToken, ControllerListener<AccessoryClassifyResponse> listener);

    void requestAccessory(String accessToken, int parentId, ControllerListener<ChoseAccessoryResponse> listener);

    /**
     * Needs three separate int ids: the inquiry sheet, the accessory shop account and the
     * quotation sheet.
     */
    void quotedDetail(String token, int inquirySheetId, int accessoryShopAccountId, int quotationSheetId,
                      ControllerListener<QuotedDetailResponse> listener);

    void canUrgent(String token, ControllerListener<CanUrgentResponse> listener);

    void createPurchase(String token, CreatePurchaseParam param, ControllerListener<CreatePurchaseResponse> listener);

    /**
     * isSuspend is a String, the same type OrderListSuspend.getIsSuspend() yields ("0" or "1").
     * status is an int.
     */
    void orderList(String token, String keyword, String lastTime, int status, String isSuspend,
                   ControllerListener<OrderListResponse> listener);

    void orderDetail(String token, int orderId, ControllerListener<OrderListDetailResponse> listener);

    void refreshRecipientCode(String token, ControllerListener<RefreshRecipientCodeResponse> listener);

    void requestSupportWhiteFinance(String token, ControllerListener<WeipeiResponse> listener);

    void availableCashCoupon(String token, int orderId, ControllerListener<AvailableCashCouponResponse> listener);

    /**
     * Takes the domain object PayOrderInfo directly instead of a param class.
     */
    void requestOnlineTransaction(String token, PayOrderInfo payOrderInfo, ControllerListener<GetTransactionResponse> listener);

    void requestOfflineTransaction(String token, OfflineTransactionParam param,
                                   ControllerListener<OfflineTransactionResponse> listener);

    /**
     * offLinePayment and monthly both deliver OffLinePaymentResponse, so one listener class can
     * serve either call. Each takes the order id separately from its param object.
     */
    void offLinePayment(String token, int orderId, OffLinePaymentParam param, ControllerListener<OffLinePaymentResponse> listener);

    void monthly(String token, int orderId, MonthlyParam param, ControllerListener<OffLinePaymentResponse> listener);

    void requestPayFeedback(String token, PayFeedbackParam param, ControllerListener<WeipeiResponse> listener);

    void departments(String token, int accessoryShopId, ControllerListener<DepartmentsResponse> listener);

    /**
     * Add and update share DepartmentParam and DepartmentManageResponse. Delete takes only an int
     * id, named deliveryId.
     */
    void addDepartment(String token, DepartmentParam param, ControllerListener<DepartmentManageResponse> listener);

    void updateDepartment(String token, DepartmentParam param, ControllerListener<DepartmentManageResponse> listener);

    void deleteDepartment(String token, int deliveryId, ControllerListener<DepartmentManageResponse> listener);

    void requestGetAccessoryShops(String token, GetShopListParam param, ControllerListener<AccessoryShopListResponse> listener);

    void requestGetAccessoryShopInfo(String token, int shopId, ControllerListener<AccessoryShopInfoResponse> listener);

    void requestGetRepairShopInfo(String token, int shopId, ControllerListener<ShopInfoResponse> listener);

    /**
     * province is an int. SpecialAccessoryFragment passes the logged-in merchant's getProvince()
     * value here.
     */
    void requestGetBrandsAndSpecialAccessories(String token, int province,
                                               ControllerListener<CarBrandsAndAccessoriesResponse> listener);

    void requestNewShopLicense(String token, RequestNewShopLicenceParam param, ControllerListener<WeipeiResponse> listener);

    void supportLogistic(String token, ControllerListener<SupportLogisticResponse> listener);

    void carryingReceipt(String token, ControllerListener<CarryingReceiptResponse> listener);

    void cashCoupon(String token, int status, int pageSize, String lastTime, ControllerListener<CashCouponResponse> listener);

    void gotCashCoupon(String token, int pageSize, String lastTime, ControllerListener<GotCashCouponResponse> listener);

    void getCashCoupon(String token, CashCouponPasswordParam param, ControllerListener<GetCashCouponResponse> listener);

    void exchangeCashCoupon(String token, ExChangeCashCouponParam param, ControllerListener<ExChangeCashCouponResponse> listener);

    void normalCashCouponFlow(String token, ControllerListener<CashCouponFlowResponse> listener);

    /**
     * Like requestSignLoginIn, requestSupportWhiteFinance, requestPayFeedback and
     * requestNewShopLicense, this call delivers the bare WeipeiResponse with no specialised body.
     */
    void reminder(String token, int orderId, ControllerListener<WeipeiResponse> listener);

    /**
     * readyReceipts and historyReceipts share ReceiptListResponse. receiptDetail is keyed by a
     * String receiptNo rather than an int id.
     */
    void readyReceipts(String token, ControllerListener<ReceiptListResponse> listener);

    void historyReceipts(String token, ControllerListener<ReceiptListResponse> listener);

    void receiptDetail(String token, String receiptNo, ControllerListener<ReceiptDetailResponse> listener);

    void requestGetCarMakers(String token, int brandId, ControllerListener<CarMakersResponse> listener);

    /**
     * role is an int, the same type LoginRole.getRole() returns.
     */
    void requestGetUserInfo(String token, int userId, int role, ControllerListener<UserInfoResponse> listener);
}
