/*
 * Shows a list of receipts for the logged-in user: onCreate binds views, sets the adapter and
 * empty view, then requests data through requestReceipts, which subclasses override together with
 * getTitleText. Results fill the adapter; a row tap opens ReceiptsDetailActivity with that row's
 * receipt and order numbers. An expired client token is refreshed and the overridable request
 * reissued.
 */
package com.tormenix.weipeiclient.logistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.weipei.library.common.BaseListAdapter;
import com.tormenix.weipeiClient.Domain.status.ReceiptType;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.CarryingReceiptResponse;
import com.tormenix.weipeiClient.response.ReceiptListResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

/**
 * 待分拣货单，点击一行进入货单详情
 */
public class ReadyReceiptsActivity extends BaseActivity {

    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.lv_receipt_list)
    ListView lvReceiptList;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;

    private ReceiptListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_receipts);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        tvBack.setText("返回");
        tvTitle.setText(getTitleText());
        adapter = new ReceiptListAdapter(this);
        lvReceiptList.setAdapter(adapter);
        // Until data arrives tvEmpty shows whatever the layout gives it; the listener sets its
        // text once a result or failure comes in.
        lvReceiptList.setEmptyView(tvEmpty);
        requestReceipts();
    }

    /**
     * Overridden by HistoryReceiptsActivity; read once in onCreate.
     */
    protected String getTitleText() {
        return "待分拣货单";
    }

    protected void requestReceipts() {
        showLoadingDialog();
        repairShopClientServiceAdapter.readyReceipts(WeipeiCache.getsLoginUser().getToken(), new ReceiptsListener());
    }

    @OnClick(R.id.tv_back)
    public void back(View view) {
        finish();
    }

    @OnItemClick(R.id.lv_receipt_list)
    public void clickItem(int position) {
        // ReceiptsDetailActivity reads these two extras by the same keys; receipt_no is its
        // request key.
        CarryingReceiptResponse.TripDeliveryReceiptsEntity item = adapter.getItem(position);
        Intent intent = new Intent(this, ReceiptsDetailActivity.class);
        intent.putExtra("receipt_no", item.getReceiptNo());
        intent.putExtra("order_no", item.getOrderNo());
        startActivity(intent);
    }

    /**
     * Protected so HistoryReceiptsActivity can create it; each result callback checks isFinishing
     * first, so a closing screen ignores late responses.
     */
    protected class ReceiptsListener implements ControllerListener<ReceiptListResponse> {

        @Override
        public void succeed(ReceiptListResponse response) {
            if (!isFinishing()) {
                dismissLoadingDialog();
                // The empty text changes only on success, so an empty result reads as no receipts
                // rather than a failure.
                tvEmpty.setText("暂无货单");
                adapter.setData(response.getReceipts());
            }
        }

        @Override
        public void fail(int errorCode, String message, ReceiptListResponse response) {
            if (!isFinishing()) {
                tvEmpty.setText("获取数据失败");
                showMessageByToast(message);
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing()) {
                tvEmpty.setText("获取数据失败");
                showMessageByToast(null);
            }
        }

        @Override
        public void accessTokenExpire(ReceiptListResponse response) {

        }

        @Override
        public void clientTokenExpire(ReceiptListResponse response) {
            // requestReceipts is overridable, so a subclass retries its own request after the
            // refresh.
            refreshToken(new RefreshTokenListener(ReadyReceiptsActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestReceipts();
                }
            });
        }
    }

    private static class ReceiptListAdapter extends BaseListAdapter<CarryingReceiptResponse.TripDeliveryReceiptsEntity> {

        public ReceiptListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when convertView is null, and every
            // field is set each time so no stale text remains.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_logistics_list, parent, false);
            }
            // Receipt type compares on the SELF constant, so a null type shows as a platform
            // receipt instead of throwing; any other value does too.
            CarryingReceiptResponse.TripDeliveryReceiptsEntity item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_receipt_no)).setText(item.getReceiptNo());
            ((TextView) convertView.findViewById(R.id.tv_status_string)).setText(item.getStatus_string());
            ((TextView) convertView.findViewById(R.id.tv_accessory_shop_name)).setText(item.getAccessoryShopName());
            ((TextView) convertView.findViewById(R.id.tv_notes)).setText(item.getNote());
            ((TextView) convertView.findViewById(R.id.tv_receipt_type)).setText(ReceiptType.SELF.getReceiptType().equals(item.getReceiptType()) ? "自主货单" : "平台货单");
            ((TextView) convertView.findViewById(R.id.tv_carriage)).setText("运费:¥" + item.getCarriage());
            ((TextView) convertView.findViewById(R.id.tv_receivable_charge)).setText("货款：¥" + item.getReceivable_collection_charge());
            return convertView;
        }
    }
}
