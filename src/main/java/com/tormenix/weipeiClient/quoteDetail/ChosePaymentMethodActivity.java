/*
 * Shows a screen where the user picks one payment method for an order and returns that choice to
 * the caller. onCreate reads the starting method, the order type and three flags from the
 * launching intent, then inflates and binds the layout. It then shows or hides payment rows by
 * order type and marks the starting method. Each row click stores a new code in payMethod and
 * redraws the check icons. Submit sends payMethod back under pay_method and closes the screen.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tormenix.weipeiClient.Domain.status.OrderType;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.status.PayMethod;
import com.tormenix.weipeiclient.widget.ProgressButton;

public class ChosePaymentMethodActivity extends BaseActivity {


    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_online)
    TextView tvOnline;
    @Bind(R.id.iv_chose_online)
    ImageView ivChoseOnline;
    @Bind(R.id.li_online)
    LinearLayout liOnline;
    @Bind(R.id.li_view_interval)
    LinearLayout liViewInterval;
    @Bind(R.id.tv_logistics)
    TextView tvLogistics;
    @Bind(R.id.iv_chose_logistics)
    ImageView ivChoseLogistics;
    @Bind(R.id.li_logistics)
    LinearLayout liLogistics;
    @Bind(R.id.tv_spot_payment)
    TextView tvSpotPayment;
    @Bind(R.id.iv_chose_spot_payment)
    ImageView ivChoseSpotPayment;
    @Bind(R.id.li_spot_payment)
    LinearLayout liSpotPayment;
    @Bind(R.id.tv_monthly)
    TextView tvMonthly;
    @Bind(R.id.iv_chose_monthly)
    ImageView ivChoseMonthly;
    @Bind(R.id.li_monthly)
    LinearLayout liMonthly;
    @Bind(R.id.btn_submit)
    ProgressButton btnSubmit;
    @Bind(R.id.li_offline)
    LinearLayout liOffline;
    /**
     * Holds the currently chosen method code, or -1 when the intent gave none. chosePayMethod
     * reads it on submit.
     */
    private int payMethod;
    private int mOrderType;
    private boolean isReselect;
    /**
     * Filled from the is_support_line extra. Together with isSupportMoto it decides whether direct
     * orders show the offline and monthly rows.
     */
    private boolean isSupportBus;
    private boolean isSupportMoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData only reads intent extras, so it can run before the layout exists. It must come
        // before initView, which uses those values.
        initData();
        setContentView(R.layout.activity_chose_payment_method);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout. initView relies on the fields being set here.
        ButterKnife.bind(this);
        initView();
    }

    private void initData() {
        payMethod = getIntent().getIntExtra("pay_method", -1);
        mOrderType = getIntent().getIntExtra("order_type", -1);
        isReselect = getIntent().getBooleanExtra("is_reselect", false);
        isSupportBus = getIntent().getBooleanExtra("is_support_line", false);
        isSupportMoto = getIntent().getBooleanExtra("is_support_moto", false);
    }

    private void initView() {
        tvTitle.setText("选择支付方式");
        btnSubmit.setText("确认");
        showPaymentMethod();
        // Marks the method passed in by the caller. A -1 or unknown code leaves every icon as the
        // layout draws it.
        chosePaymentMethod(payMethod);
    }

    /**
     * Only NORMAL and DIRECT orders change visibility; any other type, including -1, keeps the
     * layout's own settings. Example: a NORMAL order that is not reselected shows offline,
     * logistics and spot payment and hides monthly. A DIRECT order with isSupportMoto true hides
     * logistics and spot payment and shows offline and monthly.
     */
    private void showPaymentMethod() {
        if (mOrderType == OrderType.NORMAL.getOrderType()) {
            // A reselect hides only the offline group and leaves the other rows as the layout set
            // them.
            if (isReselect) {
                liOffline.setVisibility(View.GONE);
            } else {
                liOffline.setVisibility(View.VISIBLE);
                liLogistics.setVisibility(View.VISIBLE);
                liSpotPayment.setVisibility(View.VISIBLE);
                liMonthly.setVisibility(View.GONE);
            }
        } else if (mOrderType == OrderType.DIRECT.getOrderType()) {
            liLogistics.setVisibility(View.GONE);
            liSpotPayment.setVisibility(View.GONE);
            if (isSupportMoto || isSupportBus) {
                liOffline.setVisibility(View.VISIBLE);
                liMonthly.setVisibility(View.VISIBLE);

            } else {
                // Only the offline group is hidden here; monthly keeps whatever visibility the
                // layout gives it.
                liOffline.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.li_online)
    public void choseOnline(View view) {
        payMethod = PayMethod.ONLINE.getPayMethod();
        chosePaymentMethod(payMethod);
    }

    @OnClick(R.id.li_logistics)
    public void choseLogistics(View view) {
        payMethod = PayMethod.LOGISTICS.getPayMethod();
        chosePaymentMethod(payMethod);
    }

    @OnClick(R.id.li_spot_payment)
    public void choseSpotPayment(View view) {
        payMethod = PayMethod.SPOT_PAYMENT.getPayMethod();
        chosePaymentMethod(payMethod);
    }

    @OnClick(R.id.li_monthly)
    public void choseMonthly(View view) {
        payMethod = PayMethod.MONTHLY.getPayMethod();
        chosePaymentMethod(payMethod);
    }

    /**
     * The parameter shadows the field. The branches are exclusive: each checks one icon and
     * unchecks the other three, and a code matching none of the four changes no icon.
     */
    private void chosePaymentMethod(int payMethod) {
        if (payMethod == PayMethod.ONLINE.getPayMethod()) {
            isCheckOnline(true);
            isCheckLogistics(false);
            isCheckSpotPayment(false);
            isCheckMonthly(false);
        } else if (payMethod == PayMethod.LOGISTICS.getPayMethod()) {
            isCheckOnline(false);
            isCheckLogistics(true);
            isCheckSpotPayment(false);
            isCheckMonthly(false);
        } else if (payMethod == PayMethod.SPOT_PAYMENT.getPayMethod()) {
            isCheckOnline(false);
            isCheckLogistics(false);
            isCheckSpotPayment(true);
            isCheckMonthly(false);
        } else if (payMethod == PayMethod.MONTHLY.getPayMethod()) {
            isCheckOnline(false);
            isCheckLogistics(false);
            isCheckSpotPayment(false);
            isCheckMonthly(true);
        }
    }

    /**
     * Switches between the blue check and the empty oval drawable; the next three helpers do the
     * same for their own rows.
     */
    private void isCheckOnline(boolean isCheck) {
        if (isCheck) {
            ivChoseOnline.setImageResource(R.drawable.check_icon_blue);
        } else {
            ivChoseOnline.setImageResource(R.drawable.oval_copy);
        }
    }

    private void isCheckLogistics(boolean isCheck) {
        if (isCheck) {
            ivChoseLogistics.setImageResource(R.drawable.check_icon_blue);
        } else {
            ivChoseLogistics.setImageResource(R.drawable.oval_copy);
        }
    }

    private void isCheckSpotPayment(boolean isCheck) {
        if (isCheck) {
            ivChoseSpotPayment.setImageResource(R.drawable.check_icon_blue);
        } else {
            ivChoseSpotPayment.setImageResource(R.drawable.oval_copy);
        }
    }

    private void isCheckMonthly(boolean isCheck) {
        if (isCheck) {
            ivChoseMonthly.setImageResource(R.drawable.check_icon_blue);
        } else {
            ivChoseMonthly.setImageResource(R.drawable.oval_copy);
        }
    }

    @OnClick(R.id.btn_submit)
    public void chosePayMethod(View view) {
        Intent intent = new Intent();
        intent.putExtra("pay_method", payMethod);
        // The extra may hold -1 if nothing was chosen.
        setResult(PayOrderActivity.RESULT_OK, intent);
        finish();
    }

}
