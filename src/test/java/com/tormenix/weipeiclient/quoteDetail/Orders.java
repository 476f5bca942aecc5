/*
 * Static helpers for the quoteDetail tests: clicks that run the main looper afterwards, text
 * reads, starting the activity an intent names, and client SDK requests turned into blocking
 * calls. call wraps one SDK request in a listener and polls the looper until it answers. newOrder,
 * payOffline and order go through call with the token of the logged-in user, so a user must be
 * logged in through the rule before they run.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.param.CreatePurchaseParam;
import com.tormenix.weipeiClient.param.OfflineTransactionParam;
import com.tormenix.weipeiClient.response.CreatePurchaseResponse;
import com.tormenix.weipeiClient.response.OfflineTransactionResponse;
import com.tormenix.weipeiClient.response.OrderListDetailResponse;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static android.os.Looper.getMainLooper;
import static com.tormenix.weipeiclient.StandInServerRule.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: clicks that let ButterKnife's debounce settle, and orders made and read through the SDK. */
public final class Orders {

    /**
     * Private, so the class is only a holder of static methods.
     */
    private Orders() {
    }

    public static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted before the caller looks at the
        // outcome.
        shadowOf(getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the activity an intent names, as Android would for the screen that sent it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // Works only for explicit intents: a null component throws NullPointerException, and a
            // class name that cannot be loaded becomes an AssertionError.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T> T call(Consumer<ControllerListener<T>> request) {
        // Atomic references let the anonymous listener store results that the polling lambda below
        // then reads.
        AtomicReference<T> answer = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();
        request.accept(new ControllerListener<T>() {
            @Override
            public void succeed(T response) {
                answer.set(response);
            }

            @Override
            public void fail(int code, String message, T response) {
                // Each failure path stores a message, so the wait ends and the call fails with
                // that text.
                failure.set(message);
            }

            @Override
            public void occurException(Throwable t) {
                failure.set(String.valueOf(t));
            }

            @Override
            public void accessTokenExpire(T response) {
                failure.set("access token expired");
            }

            @Override
            public void clientTokenExpire(T response) {
                failure.set("client token expired");
            }
        });
        // Polls the looper until either kind of callback has fired.
        idleUntil(() -> answer.get() != null || failure.get() != null);
        // Any failure becomes an AssertionError and is not retried, including an expired access or
        // client token.
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        return answer.get();
    }

    static IRepairShopClientServiceAdapter api() {
        return WeipeiClientServiceFactory.getInstance().getRepairShopClientService();
    }

    static String token() {
        // Needs a logged-in user in WeipeiCache; without one, this throws.
        return WeipeiCache.getsLoginUser().getToken();
    }

    /** An unpaid order of the seeded quotation 1 for one piece of quote entry 12 (150 yuan). */
    public static int newOrder() {
        CreatePurchaseParam.QuotedAccessoriesEntity entry = new CreatePurchaseParam.QuotedAccessoriesEntity();
        entry.setQuotation_sheet_accessories_id(12);
        entry.setNumber(1);
        CreatePurchaseParam param = new CreatePurchaseParam();
        param.setQuotation_sheet_id(1);
        param.setConsignee("建国汽车修理厂");
        param.setMobile("13800000001");
        param.setAddress("建国路88号");
        param.setShipping_method(2);
        param.setQuoted_accessories(Collections.singletonList(entry));
        // The explicit type argument gives the lambda a listener typed for CreatePurchaseResponse,
        // and the answer's order id identifies the new order.
        return Orders.<CreatePurchaseResponse>call(l -> api().createPurchase(token(), param, l)).getOrder_id();
    }

    /** Pays an order by logistics collection through the saved department 1. */
    public static void payOffline(int orderId) {
        OfflineTransactionParam param = new OfflineTransactionParam();
        param.orderId = orderId;
        param.deliveryId = 1;
        param.telephone = "010-67001111";
        // The response is discarded, but call still throws if the request fails.
        Orders.<OfflineTransactionResponse>call(l -> api().requestOfflineTransaction(token(), param, l));
    }

    /** The order as the stand-in server holds it. */
    public static OrderListDetailResponse.OrderDetailProfile order(int orderId) {
        // Returns only the profile part of the detail answer.
        return Orders.<OrderListDetailResponse>call(l -> api().orderDetail(token(), orderId, l)).getProfile();
    }
}
