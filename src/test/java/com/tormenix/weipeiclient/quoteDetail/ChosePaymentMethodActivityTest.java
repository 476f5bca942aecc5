/*
 * Checks which payment choices ChosePaymentMethodActivity shows for each order type and flag, and
 * that submitting a choice returns it to the caller. Each case builds a new screen with open and
 * reads visibility with shown; the last case clicks through with Orders.click.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.content.Intent;
import android.view.View;

import com.tormenix.weipeiClient.Domain.status.OrderType;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.status.PayMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.tormenix.weipeiclient.quoteDetail.Orders.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChosePaymentMethodActivityTest {

    /** Opened as the pay screen opens it. */
    private static ChosePaymentMethodActivity open(OrderType type, boolean reselect, boolean busLine) {
        // Always passes ONLINE as the current method and no moto support; only the type, the
        // reselect flag and the line flag vary.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChosePaymentMethodActivity.class);
        intent.putExtra(PayOrderActivity.EXTRA_ORDER_TYPE, type.getOrderType());
        intent.putExtra(PayOrderActivity.PAY_METHOD, PayMethod.ONLINE.getPayMethod());
        intent.putExtra(PayOrderActivity.IS_RESELECT, reselect);
        intent.putExtra(PayOrderActivity.IS_SUPPORT_LINE, busLine);
        intent.putExtra(PayOrderActivity.IS_SUPPORT_MOTO, false);
        return Robolectric.buildActivity(ChosePaymentMethodActivity.class, intent).setup().get();
    }

    private static int shown(ChosePaymentMethodActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void offersTheWaysTheOrderAllows() {
        ChosePaymentMethodActivity normal = open(OrderType.NORMAL, false, true);
        assertEquals(View.VISIBLE, shown(normal, R.id.li_logistics));
        assertEquals(View.VISIBLE, shown(normal, R.id.li_spot_payment));
        // A NORMAL order offers logistics and spot payment but not monthly, and reselecting hides
        // the offline choice.
        assertEquals(View.GONE, shown(normal, R.id.li_monthly));
        assertEquals(View.GONE, shown(open(OrderType.NORMAL, true, true), R.id.li_offline));

        ChosePaymentMethodActivity direct = open(OrderType.DIRECT, false, true);
        assertEquals(View.GONE, shown(direct, R.id.li_logistics));
        assertEquals(View.VISIBLE, shown(direct, R.id.li_monthly));
        // A DIRECT order hides logistics and offers monthly. Without line support it hides the
        // offline choice too.
        assertEquals(View.GONE, shown(open(OrderType.DIRECT, false, false), R.id.li_offline));

        click(direct, R.id.li_monthly);
        click(direct, R.id.btn_submit);
        // Submitting sets result code 200 and puts the chosen method in the pay_method extra; the
        // default of -1 makes a missing extra fail.
        assertEquals(200, shadowOf(direct).getResultCode());
        assertEquals(PayMethod.MONTHLY.getPayMethod(), shadowOf(direct).getResultIntent().getIntExtra("pay_method", -1));
    }
}
