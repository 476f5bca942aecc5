/*
 * Shows one receipt: the receipt and order numbers arrive as intent extras and are shown at once,
 * then the receipt number is used to fetch the full detail, which fills the status, shop, type,
 * notes and money fields and overwrites the order number. Result callbacks skip view work once the
 * activity is finishing; an expired client token is refreshed and the same request repeated.
 */
package com.tormenix.weipeiclient.logistics;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tormenix.weipeiClient.Domain.status.ReceiptType;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.CarryingReceiptResponse;
import com.tormenix.weipeiClient.response.ReceiptDetailResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

/**
 * 货单详情
 */
public class ReceiptsDetailActivity extends BaseActivity {

    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_receipt_no)
    TextView tvReceiptNo;
    @Bind(R.id.tv_order_no)
    TextView tvOrderNo;
    @Bind(R.id.tv_status_string)
    TextView tvStatusString;
    @Bind(R.id.tv_accessory_shop_name)
    TextView tvAccessoryShopName;
    @Bind(R.id.tv_receipt_type)
    TextView tvReceiptType;
    @Bind(R.id.tv_notes)
    TextView tvNotes;
    @Bind(R.id.tv_carriage)
    TextView tvCarriage;
    @Bind(R.id.tv_receivable_charge)
    TextView tvReceivableCharge;

    /**
     * The request key, kept so the retry after a token refresh asks for the same receipt.
     */
    private String receiptNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipts_detail);
        ButterKnife.bind(this);
        receiptNo = getIntent().getStringExtra("receipt_no");
        tvBack.setText("返回");
        tvTitle.setText("货单详情");
        tvReceiptNo.setText(receiptNo);
        // Filled from the extra so it shows before the request returns; success replaces it with
        // the server's value.
        tvOrderNo.setText(getIntent().getStringExtra("order_no"));
        requestReceiptDetail();
    }

    private void requestReceiptDetail() {
        showLoadingDialog();
        repairShopClientServiceAdapter.receiptDetail(WeipeiCache.getsLoginUser().getToken(), receiptNo, new ReceiptDetailListener());
    }

    @OnClick(R.id.tv_back)
    public void back(View view) {
        finish();
    }

    private class ReceiptDetailListener implements ControllerListener<ReceiptDetailResponse> {

        @Override
        public void succeed(ReceiptDetailResponse response) {
            if (!isFinishing()) {
                dismissLoadingDialog();
                CarryingReceiptResponse.TripDeliveryReceiptsEntity receipt = response.getReceipt();
                // A null receipt leaves the screen with only the two numbers from the intent.
                if (receipt != null) {
                    tvOrderNo.setText(receipt.getOrderNo());
                    tvStatusString.setText(receipt.getStatus_string());
                    tvAccessoryShopName.setText(receipt.getAccessoryShopName());
                    // Compared on the SELF constant, so a null type shows as a platform receipt
                    // without throwing.
                    tvReceiptType.setText(ReceiptType.SELF.getReceiptType().equals(receipt.getReceiptType()) ? "自主货单" : "平台货单");
                    tvNotes.setText(receipt.getNote());
                    // Amounts are concatenated as they are, after a yuan sign; no formatting or
                    // rounding is applied here.
                    tvCarriage.setText("¥" + receipt.getCarriage());
                    tvReceivableCharge.setText("¥" + receipt.getReceivable_collection_charge());
                }
            }
        }

        @Override
        public void fail(int errorCode, String message, ReceiptDetailResponse response) {
            if (!isFinishing()) {
                // Failure shows only a toast; the fields keep the intent values.
                showMessageByToast(message);
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing()) {
                showMessageByToast(null);
            }
        }

        @Override
        public void accessTokenExpire(ReceiptDetailResponse response) {

        }

        @Override
        public void clientTokenExpire(ReceiptDetailResponse response) {
            refreshToken(new RefreshTokenListener(ReceiptsDetailActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    // Repeats the request with the same receiptNo after a new token is obtained.
                    requestReceiptDetail();
                }
            });
        }
    }
}
