/*
 * Loads the user's cash-coupon flow records from the server and lists them. A loading panel shows
 * while the request runs, and an empty panel shows when no records come back. onCreate binds the
 * views, sets the adapter and starts requestFlow. GetFlowListener handles each outcome; on a
 * client-token expiry it refreshes the token and calls requestFlow again.
 */
package com.tormenix.weipeiclient.voucher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.DecimalFormat;
import com.tormenix.weipeiClient.Domain.CashCouponFlow;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.rCashCoupon.CashCouponFlowResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 通用代金券的流水记录，金额为正是获得，为负是抵扣
 */
public class CheckFlowActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.lv_flow)
    ListView lvFlow;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;

    private FlowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_flow);
        // Views must be bound before the lines below touch tvTitle, tvEmpty and lvFlow, or those
        // fields are still null.
        ButterKnife.bind(this);
        tvTitle.setText("流水记录");
        tvEmpty.setText("暂无流水记录");
        adapter = new FlowAdapter(this);
        lvFlow.setAdapter(adapter);
        requestFlow();
    }

    private void requestFlow() {
        // Shown before every request, including the retry after a token refresh; succeed, fail and
        // occurException hide it again.
        liLoading.setVisibility(View.VISIBLE);
        // Needs a logged-in user: getsLoginUser is dereferenced directly, so a null user throws
        // here.
        repairShopClientServiceAdapter.normalCashCouponFlow(WeipeiCache.getsLoginUser().getToken(), new GetFlowListener());
    }

    private class GetFlowListener implements ControllerListener<CashCouponFlowResponse> {

        @Override
        public void succeed(CashCouponFlowResponse response) {
            // Callbacks can arrive after the user has left the screen; this check keeps them from
            // updating views of a closing activity.
            if (!isFinishing()) {
                liLoading.setVisibility(View.GONE);
                List<CashCouponFlow> flows = response.getFlows();
                // A null list is treated as empty, so the adapter and the size check below always
                // get a list.
                if (flows == null) {
                    flows = new ArrayList<CashCouponFlow>();
                }
                adapter.setData(flows);
                // For example, three records hide the empty panel and zero records show it.
                liEmpty.setVisibility(flows.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void fail(int code, String message, CashCouponFlowResponse response) {
            if (!isFinishing()) {
                liLoading.setVisibility(View.GONE);
                // Prefers the server's message; a null or empty one falls back to a fixed text.
                Toast.makeText(CheckFlowActivity.this, StringUtils.isNotEmpty(message) ? message : "获取流水记录失败",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void occurException(Throwable throwable) {
            if (!isFinishing()) {
                liLoading.setVisibility(View.GONE);
                Toast.makeText(CheckFlowActivity.this, "获取流水记录失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void accessTokenExpire(CashCouponFlowResponse response) {

        }

        @Override
        public void clientTokenExpire(CashCouponFlowResponse response) {
            if (!isFinishing()) {
                // After a successful refresh the same request is sent again, which shows the
                // loading panel once more.
                refreshToken(new RefreshTokenListener(CheckFlowActivity.this) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse response) {
                        requestFlow();
                    }
                });
            }
        }
    }

    private class FlowAdapter extends BaseListAdapter<CashCouponFlow> {

        public FlowAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused through convertView, but no holder is kept, so the three views
                // are looked up by id on every call.
                convertView = inflater.inflate(R.layout.item_check_flow, null);
            }
            CashCouponFlow flow = getItem(position);
            TextView tvFlowTitle = (TextView) convertView.findViewById(R.id.tv_flow_title);
            TextView tvFlowTime = (TextView) convertView.findViewById(R.id.tv_flow_time);
            TextView tvFlowAmount = (TextView) convertView.findViewById(R.id.tv_flow_amount);
            tvFlowTitle.setText(flow.getTitle());
            tvFlowTime.setText(flow.getCreated_at());
            // 金额以分为单位，获得的金额前加“+”
            String amount = DecimalFormat.formatFloatNumber(flow.getAmount() / 100d);
            // Only positive amounts get a plus sign; zero and negative amounts are shown as
            // formatted.
            tvFlowAmount.setText(flow.getAmount() > 0 ? "+" + amount : amount);
            return convertView;
        }
    }
}
