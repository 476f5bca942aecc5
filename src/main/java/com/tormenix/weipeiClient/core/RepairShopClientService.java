/*
 * Turns each repair-shop client call into one HTTP request against the factory's base URL and
 * reports the parsed JSON reply to a listener. Public methods pass a key/value map, a param object
 * or a JsonObject to get or post, which add the factory's current client token and go to call.
 * call converts the parameters to a JsonObject on the caller's thread, then runs send on a shared
 * pool of three daemon threads. send builds either a query string, a JSON body or a multipart
 * body. The reply is parsed with the shared Gson into the requested response class and handed back
 * on the Android main thread, where dispatch picks a listener callback by error code. Requests run
 * concurrently, so callbacks can arrive in a different order than the calls.
 */
package com.tormenix.weipeiClient.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RepairShopClientService implements IRepairShopClientServiceAdapter {

    /**
     * One Gson instance is shared by caller threads (parameter conversion) and pool threads (reply
     * parsing); Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();
    /**
     * The same constant goes into the Content-Type header and into every part delimiter, so the
     * two always match.
     */
    private static final String BOUNDARY = "WeipeiFormBoundary7MA4YWxk";

    /**
     * Supplies the base URL and the client token, both read again on every request, so a changed
     * value applies to the next call.
     */
    private final WeipeiClientServiceFactory factory;
    /**
     * At most three requests are in flight at once and further ones wait in the pool's queue;
     * daemon threads do not keep the JVM running.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "weipei-client");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Package-private, so instances can only be created from this package.
     */
    RepairShopClientService(WeipeiClientServiceFactory factory) {
        this.factory = factory;
    }

    @Override
    public void getToken(String refreshToken, ControllerListener<GetTokenResponse> listener) {
        // A JsonObject passes through call unchanged, so the body is exactly {"refresh_token":
        // ...}; with a null token no Authorization header is sent.
        JsonObject body = new JsonObject();
        body.addProperty("refresh_token", refreshToken);
        post("auth/token", null, body, GetTokenResponse.class, listener);
    }

    @Override
    public void getAccessToken(int timestamp, ControllerListener<WeipeiAccessTokenResponse> listener) {
        // The timestamp is sent as a JSON number in the POST body, with no bearer token.
        post("auth/access_token", null, params("timestamp", timestamp), WeipeiAccessTokenResponse.class, listener);
    }

    @Override
    public void init(String accessToken, int version, int platform, ControllerListener<InitResponse> listener) {
        // Calls call directly, so accessToken goes out as X-Client-Token instead of the factory's
        // client token, with no bearer token; being a GET, the fields become a query such as
        // "?version=3&platform=1".
        call("GET", "app/init", null, accessToken, params("version", version, "platform", platform), null, null,
                InitResponse.class, listener);
    }

    @Override
    public void getVerifycode(String mobile, int type, String accessToken, ControllerListener<WeipeiSmsResponse> listener) {
        // Same client-token substitution as init; the fields form the JSON body
        // {"mobile":...,"type":...}.
        call("POST", "sms/verify_code", null, accessToken, params("mobile", mobile, "type", type), null, null,
                WeipeiSmsResponse.class, listener);
    }

    @Override
    public void requestRegister(RegisterParam param, String accessToken, ControllerListener<WeipeiRegisterResponse> listener) {
        // The non-null file key makes this multipart: each field of param becomes a text part,
        // plus an "avatar" file part only when getAvatar() is not null.
        call("POST", "user/register", null, accessToken, param, "avatar", param.getAvatar(),
                WeipeiRegisterResponse.class, listener);
    }

    @Override
    public void requestLogin(String mobile, String password, ControllerListener<? super WeipeiLoginResponse> listener) {
        // The credentials travel in the JSON body; the ? super bound lets a listener written for a
        // supertype of the response be passed.
        post("user/login", null, params("mobile", mobile, "password", password), WeipeiLoginResponse.class, listener);
    }

    @Override
    public void requestLoginByRefreshToken(String token, ControllerListener<? super WeipeiLoginResponse> listener) {
        post("user/login_by_token", null, params("token", token), WeipeiLoginResponse.class, listener);
    }

    @Override
    public void requestSignLoginIn(String token, ControllerListener<WeipeiResponse> listener) {
        // A null body becomes an empty JsonObject, so this POST sends "{}" with only the bearer
        // token.
        post("user/sign_in", token, null, WeipeiResponse.class, listener);
    }

    @Override
    public void statistics(String token, ControllerListener<CornersStatisticResponse> listener) {
        get("repair_shop/statistics", token, null, CornersStatisticResponse.class, listener);
    }

    @Override
    public void orderCount(String token, int status, ControllerListener<OrderListResponse> listener) {
        get("purchase_orders/count", token, params("status", status), OrderListResponse.class, listener);
    }

    @Override
    public void advertisement(String token, ControllerListener<AdvertisementResponse> listener) {
        get("advertisements", token, null, AdvertisementResponse.class, listener);
    }

    /**
     * Gson leaves null map values out of the tree, so a null search, lastTime or sort is omitted
     * from the query, while the ints are always sent, e.g. "status=0".
     */
    @Override
    public void inquiryList(String token, String search, String lastTime, int status, int pageSize, String sort,
                            ControllerListener<InquiryListResponse> listener) {
        get("inquiries", token, params("search", search, "last_time", lastTime, "status", status,
                "page_size", pageSize, "sort", sort), InquiryListResponse.class, listener);
    }

    @Override
    public void createInquiry(CreateInquiryParam param, String token, ControllerListener<CreateInquiryResponse> listener) {
        // The param object is converted to JSON on the calling thread, before the request is
        // queued.
        post("inquiries", token, param, CreateInquiryResponse.class, listener);
    }

    @Override
    public void updateInquiry(String token, UpdateInquiryParam param, ControllerListener<UpdateInquiryResponse> listener) {
        post("inquiries/update", token, param, UpdateInquiryResponse.class, listener);
    }

    @Override
    public void uploadPic(UploadImageParam param, String token, ControllerListener<UploadImageResponse> listener) {
        // Unlike requestRegister this sends both the bearer token and the factory's client token;
        // the "image" part is added only for a non-null file.
        call("POST", "attachments", token, factory.getClientToken(), param, "image", param.getImageFile(),
                UploadImageResponse.class, listener);
    }

    @Override
    public void inquiryDetail(String token, int inquirySheetId, ControllerListener<InquiryDetailResponse> listener) {
        get("inquiries/" + inquirySheetId, token, null, InquiryDetailResponse.class, listener);
    }

    @Override
    public void closeInquirySheet(String token, CloseInquiryParam param, ControllerListener<CloseInquirySheetResponse> listener) {
        post("inquiries/close", token, param, CloseInquirySheetResponse.class, listener);
    }

    @Override
    public void sheetReminder(String token, ControllerListener<SheetReminderResponse> listener) {
        get("inquiries/reminders", token, null, SheetReminderResponse.class, listener);
    }

    @Override
    public void accessoryClassify(String accessToken, ControllerListener<AccessoryClassifyResponse> listener) {
        // Uses accessToken as the client token and sends no query, since params is null.
        call("GET", "accessories/classify", null, accessToken, null, null, null, AccessoryClassifyResponse.class, listener);
    }

    @Override
    public void requestAccessory(String accessToken, int parentId, ControllerListener<ChoseAccessoryResponse> listener) {
        call("GET", "accessories", null, accessToken, params("parent_id", parentId), null, null,
                ChoseAccessoryResponse.class, listener);
    }

    @Override
    public void quotedDetail(String token, int inquirySheetId, int accessoryShopAccountId, int quotationSheetId,
                             ControllerListener<QuotedDetailResponse> listener) {
        get("quotations/detail", token, params("inquiry_sheet_id", inquirySheetId,
                "accessory_shop_account_id", accessoryShopAccountId, "quotation_sheet_id", quotationSheetId),
                QuotedDetailResponse.class, listener);
    }

    @Override
    public void canUrgent(String token, ControllerListener<CanUrgentResponse> listener) {
        get("purchase_orders/can_urgent", token, null, CanUrgentResponse.class, listener);
    }

    @Override
    public void createPurchase(String token, CreatePurchaseParam param, ControllerListener<CreatePurchaseResponse> listener) {
        post("purchase_orders", token, param, CreatePurchaseResponse.class, listener);
    }

    @Override
    public void orderList(String token, String keyword, String lastTime, int status, String isSuspend,
                          ControllerListener<OrderListResponse> listener) {
        get("purchase_orders", token, params("keyword", keyword, "last_time", lastTime, "status", status,
                "is_suspend", isSuspend), OrderListResponse.class, listener);
    }

    @Override
    public void orderDetail(String token, int orderId, ControllerListener<OrderListDetailResponse> listener) {
        get("purchase_orders/" + orderId, token, null, OrderListDetailResponse.class, listener);
    }

    @Override
    public void refreshRecipientCode(String token, ControllerListener<RefreshRecipientCodeResponse> listener) {
        post("recipient_code/refresh", token, null, RefreshRecipientCodeResponse.class, listener);
    }

    @Override
    public void requestSupportWhiteFinance(String token, ControllerListener<WeipeiResponse> listener) {
        get("payment/white_finance", token, null, WeipeiResponse.class, listener);
    }

    @Override
    public void availableCashCoupon(String token, int orderId, ControllerListener<AvailableCashCouponResponse> listener) {
        get("purchase_orders/" + orderId + "/cash_coupons", token, null, AvailableCashCouponResponse.class, listener);
    }

    @Override
    public void requestOnlineTransaction(String token, PayOrderInfo payOrderInfo, ControllerListener<GetTransactionResponse> listener) {
        // use_normal_cashcoupon is true only when no voucher id is chosen and voucherPrice is
        // positive: voucherId 0 with voucherPrice 5 gives true, voucherId 7 gives false whatever
        // the price.
        Map<String, Object> body = params("order_id", payOrderInfo.orderId, "scene", payOrderInfo.scene,
                "payment_method", payOrderInfo.paymentMethod, "voucher_id", payOrderInfo.voucherId,
                "use_normal_cashcoupon", payOrderInfo.voucherId == 0 && payOrderInfo.voucherPrice > 0);
        // Without a department the body holds only the five base keys.
        if (payOrderInfo.department != null) {
            // The delivery keys are appended after the base keys in insertion order; a repeated
            // key would overwrite the earlier value.
            body.putAll(params("delivery_id", payOrderInfo.department.getDeliveryId(),
                    "delivery_type", payOrderInfo.department.getDeliveryType(),
                    "delivery_rate", payOrderInfo.department.getDeliveryRate(),
                    "delivery_other", payOrderInfo.department.getDeliveryOther(),
                    "telephone", payOrderInfo.department.getTelephone()));
        }
        // The order id is sent twice, in the path and as order_id in the body.
        post("purchase_orders/" + payOrderInfo.orderId + "/transaction", token, body, GetTransactionResponse.class, listener);
    }

    @Override
    public void requestOfflineTransaction(String token, OfflineTransactionParam param,
                                          ControllerListener<OfflineTransactionResponse> listener) {
        // The whole param object becomes the JSON body; its orderId field also builds the path.
        post("purchase_orders/" + param.orderId + "/offline", token, param, OfflineTransactionResponse.class, listener);
    }

    @Override
    public void offLinePayment(String token, int orderId, OffLinePaymentParam param, ControllerListener<OffLinePaymentResponse> listener) {
        post("purchase_orders/" + orderId + "/spot_payment", token, param, OffLinePaymentResponse.class, listener);
    }

    @Override
    public void monthly(String token, int orderId, MonthlyParam param, ControllerListener<OffLinePaymentResponse> listener) {
        // Shares its response type with offLinePayment.
        post("purchase_orders/" + orderId + "/monthly", token, param, OffLinePaymentResponse.class, listener);
    }

    @Override
    public void requestPayFeedback(String token, PayFeedbackParam param, ControllerListener<WeipeiResponse> listener) {
        post("payment/feedback", token, param, WeipeiResponse.class, listener);
    }

    @Override
    public void departments(String token, int accessoryShopId, ControllerListener<DepartmentsResponse> listener) {
        get("departments", token, params("accessory_shop_id", accessoryShopId), DepartmentsResponse.class, listener);
    }

    @Override
    public void addDepartment(String token, DepartmentParam param, ControllerListener<DepartmentManageResponse> listener) {
        // Multipart with a "waybill" file part, whereas updateDepartment sends the same param type
        // as plain JSON with no file.
        call("POST", "departments", token, factory.getClientToken(), param, "waybill", param.getWaybill(),
                DepartmentManageResponse.class, listener);
    }

    @Override
    public void updateDepartment(String token, DepartmentParam param, ControllerListener<DepartmentManageResponse> listener) {
        post("departments/" + param.getId() + "/update", token, param, DepartmentManageResponse.class, listener);
    }

    @Override
    public void deleteDepartment(String token, int deliveryId, ControllerListener<DepartmentManageResponse> listener) {
        // No body fields, so the POST carries "{}" and the id only in the path.
        post("departments/" + deliveryId + "/delete", token, null, DepartmentManageResponse.class, listener);
    }

    /**
     * A GET with a param object: its non-null fields become query parameters, so each must be a
     * JSON primitive.
     */
    @Override
    public void requestGetAccessoryShops(String token, GetShopListParam param, ControllerListener<AccessoryShopListResponse> listener) {
        get("accessory_shops", token, param, AccessoryShopListResponse.class, listener);
    }

    @Override
    public void requestGetAccessoryShopInfo(String token, int shopId, ControllerListener<AccessoryShopInfoResponse> listener) {
        get("accessory_shops/" + shopId, token, null, AccessoryShopInfoResponse.class, listener);
    }

    @Override
    public void requestGetRepairShopInfo(String token, int shopId, ControllerListener<ShopInfoResponse> listener) {
        get("repair_shops/" + shopId, token, null, ShopInfoResponse.class, listener);
    }

    @Override
    public void requestGetBrandsAndSpecialAccessories(String token, int province,
                                                      ControllerListener<CarBrandsAndAccessoriesResponse> listener) {
        get("car_brands", token, params("province", province), CarBrandsAndAccessoriesResponse.class, listener);
    }

    @Override
    public void requestNewShopLicense(String token, RequestNewShopLicenceParam param, ControllerListener<WeipeiResponse> listener) {
        post("repair_shop/licence", token, param, WeipeiResponse.class, listener);
    }

    @Override
    public void supportLogistic(String token, ControllerListener<SupportLogisticResponse> listener) {
        get("logistics/support", token, null, SupportLogisticResponse.class, listener);
    }

    @Override
    public void carryingReceipt(String token, ControllerListener<CarryingReceiptResponse> listener) {
        get("logistics/carrying_receipts", token, null, CarryingReceiptResponse.class, listener);
    }

    @Override
    public void cashCoupon(String token, int status, int pageSize, String lastTime, ControllerListener<CashCouponResponse> listener) {
        get("cash_coupons", token, params("status", status, "page_size", pageSize, "last_time", lastTime),
                CashCouponResponse.class, listener);
    }

    @Override
    public void gotCashCoupon(String token, int pageSize, String lastTime, ControllerListener<GotCashCouponResponse> listener) {
        get("cash_coupons/received", token, params("page_size", pageSize, "last_time", lastTime),
                GotCashCouponResponse.class, listener);
    }

    @Override
    public void getCashCoupon(String token, CashCouponPasswordParam param, ControllerListener<GetCashCouponResponse> listener) {
        post("cash_coupons/redeem", token, param, GetCashCouponResponse.class, listener);
    }

    @Override
    public void exchangeCashCoupon(String token, ExChangeCashCouponParam param, ControllerListener<ExChangeCashCouponResponse> listener) {
        post("cash_coupons/exchange", token, param, ExChangeCashCouponResponse.class, listener);
    }

    @Override
    public void reminder(String token, int orderId, ControllerListener<WeipeiResponse> listener) {
        post("purchase_orders/" + orderId + "/reminder", token, null, WeipeiResponse.class, listener);
    }

    @Override
    public void readyReceipts(String token, ControllerListener<ReceiptListResponse> listener) {
        get("logistics/ready_receipts", token, null, ReceiptListResponse.class, listener);
    }

    @Override
    public void historyReceipts(String token, ControllerListener<ReceiptListResponse> listener) {
        get("logistics/history_receipts", token, null, ReceiptListResponse.class, listener);
    }

    @Override
    public void receiptDetail(String token, String receiptNo, ControllerListener<ReceiptDetailResponse> listener) {
        get("logistics/receipts", token, params("receipt_no", receiptNo), ReceiptDetailResponse.class, listener);
    }

    @Override
    public void requestGetCarMakers(String token, int brandId, ControllerListener<CarMakersResponse> listener) {
        get("car_brands/" + brandId + "/makers", token, null, CarMakersResponse.class, listener);
    }

    @Override
    public void requestGetUserInfo(String token, int userId, int role, ControllerListener<UserInfoResponse> listener) {
        get("users/" + userId, token, params("role", role), UserInfoResponse.class, listener);
    }

    /**
     * Expects alternating String keys and values: an odd count throws
     * ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException. The
     * LinkedHashMap keeps argument order in the query or body; a duplicate key keeps its first
     * position but takes the last value.
     */
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Adds the factory's current client token; the params become the query string.
     */
    private <T extends WeipeiResponse> void get(String path, String token, Object params, Class<T> type,
                                                ControllerListener<? super T> listener) {
        call("GET", path, token, factory.getClientToken(), params, null, null, type, listener);
    }

    /**
     * Adds the factory's current client token; the body becomes JSON unless a file key is given.
     */
    private <T extends WeipeiResponse> void post(String path, String token, Object body, Class<T> type,
                                                 ControllerListener<? super T> listener) {
        call("POST", path, token, factory.getClientToken(), body, null, null, type, listener);
    }

    /** A non-null fileKey makes the POST multipart/form-data (the file part only when file is not null). */
    private <T extends WeipeiResponse> void call(String method, String path, String token, String clientToken,
                                                 Object params, String fileKey, File file, Class<T> type,
                                                 ControllerListener<? super T> listener) {
        // Read on the calling thread; the path is appended with no separator, so the URL has to
        // end with one, e.g. ".../api/" + "inquiries".
        String baseUrl = factory.getUrl();
        // Conversion happens before the task is queued, so if Gson turns params into something
        // other than an object, getAsJsonObject throws IllegalStateException straight to the
        // caller instead of reaching the listener.
        JsonObject fields = params instanceof JsonObject ? (JsonObject) params
                : params == null ? new JsonObject() : GSON.toJsonTree(params).getAsJsonObject();
        executor.execute(() -> {
            try {
                // Gson.fromJson returns null for an empty reply, for example the empty body of an
                // HTTP 204.
                T response = GSON.fromJson(send(method, baseUrl + path, token, clientToken, fields, fileKey, file), type);
                if (response == null) {
                    // Turning the null into an IOException routes it to occurException instead of
                    // passing a null response to dispatch.
                    throw new IOException("empty response: " + path);
                }
                // Each request ends in exactly one listener callback, always run on the main
                // thread.
                onMainLooper(() -> dispatch(response, listener));
            } catch (IOException | RuntimeException e) {
                // RuntimeException also covers JSON parse errors from Gson, which are reported the
                // same way as network failures.
                onMainLooper(() -> listener.occurException(e));
            }
        });
    }

    /**
     * Error code 0 means success, 601 an expired access token, 602 an expired client token, and
     * any other code goes to fail with the code and message. It is reached only for HTTP 2xx
     * replies.
     */
    private static <T extends WeipeiResponse> void dispatch(T response, ControllerListener<? super T> listener) {
        switch (response.getError_code()) {
            case 0:
                listener.succeed(response);
                break;
            case 601:
                listener.accessTokenExpire(response);
                break;
            case 602:
                listener.clientTokenExpire(response);
                break;
            default:
                listener.fail(response.getError_code(), response.getError_msg(), response);
        }
    }

    /**
     * A new Handler bound to the main Looper is made for each post; the runnable is queued, not
     * run inline, even when called on the main thread.
     */
    private static void onMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String send(String method, String url, String token, String clientToken, JsonObject fields,
                               String fileKey, File file) throws IOException {
        // Only a GET with at least one field gets a query; e.g. {"status":2,"page_size":20}
        // appends "?status=2&page_size=20".
        if ("GET".equals(method) && fields.size() > 0) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                // The first pair gets '?' and the rest '&'; URLEncoder turns a space into '+', and
                // getAsString needs primitive values.
                query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(field.getValue().getAsString(), "UTF-8"));
            }
            url += query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // A connect timeout of 15 s and a read timeout of 30 s raise SocketTimeoutException,
            // an IOException that reaches occurException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json");
            // Each header is sent only when its token is not null.
            if (clientToken != null) {
                connection.setRequestProperty("X-Client-Token", clientToken);
            }
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if ("POST".equals(method)) {
                // The whole body is built in memory first so its length is known; an empty field
                // set sends "{}".
                byte[] body = fileKey == null ? fields.toString().getBytes("UTF-8") : multipart(fields, fileKey, file);
                connection.setRequestProperty("Content-Type", fileKey == null ? "application/json; charset=utf-8"
                        : "multipart/form-data; boundary=" + BOUNDARY);
                connection.setDoOutput(true);
                // Fixed-length streaming has to be set before getOutputStream is called, and the
                // byte count must match what is written.
                connection.setFixedLengthStreamingMode(body.length);
                connection.getOutputStream().write(body);
            }
            // Sends the request if it has not been sent yet and waits for the status line.
            int code = connection.getResponseCode();
            // Integer division maps 200–299 to 2; e.g. 404 / 100 = 4 throws, so a JSON error body
            // on a non-2xx reply is never parsed or dispatched.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + ": " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(connection.getInputStream(), out);
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on both success and failure, so the connection is released even when an
            // exception is thrown.
            connection.disconnect();
        }
    }

    /**
     * Writes one text part per field, then the optional file part, then the closing delimiter;
     * e.g. {"name":"a"} yields "--" + BOUNDARY + "\r\nContent-Disposition: form-data;
     * name=\"name\"\r\n\r\na\r\n".
     */
    private static byte[] multipart(JsonObject fields, String fileKey, File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                    + field.getValue().getAsString() + "\r\n").getBytes("UTF-8"));
        }
        // Without a file only text parts are sent; with one, the whole file is read into memory.
        if (file != null) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // copy closes the FileInputStream when it finishes or fails.
            copy(new FileInputStream(file), out);
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The delimiter ending in "--" marks the last part and is written even when there are no
        // fields and no file.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * Reads until read returns -1 and closes only the input; the caller keeps ownership of the
     * output stream.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    /**
     * A plain GET with no query, using the bearer token and the factory's client token.
     */
    @Override
    public void normalCashCouponFlow(String token, ControllerListener<CashCouponFlowResponse> listener) {
        get("cash_coupons/normal/flows", token, null, CashCouponFlowResponse.class, listener);
    }
}
