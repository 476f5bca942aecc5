/*
 * Lets the user pick a voucher to apply to a payment and sends the choice back to the screen that
 * started this one. onCreate reads a general voucher and a list of vouchers from the intent
 * extras, inflates and binds the layout, then fills the general-voucher card and the list. Tapping
 * a list item, the general card or the no-voucher text builds a result intent with the same three
 * extras (voucher_price, voucher_id, voucher_marks), sets RESULT_OK and finishes. The help row
 * opens a web page instead and leaves this screen open.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.widget.NoScrollListView;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiClient.Domain.NormalCashCoupon;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.voucher.adapter.VoucherAdapter;

import java.util.ArrayList;

public class ChoseVoucherActivity extends BaseActivity{

    @Bind(R.id.li_chose_voucher)
    LinearLayout liVoucher;
    @Bind(R.id.tv_nonuse_voucher)
    TextView tvNonuseVoucher;
    @Bind(R.id.tv_cash)
    TextView tvCash;
    @Bind(R.id.tv_shop)
    TextView tvShop;
    @Bind(R.id.tv_explain)
    TextView tvExplain;
    @Bind(R.id.tv_deadline)
    TextView tvDeadline;
    @Bind(R.id.li_comprehend_voucher)
    LinearLayout liComprehendVoucher;
    @Bind(R.id.lv_voucher)
    NoScrollListView lvVoucher;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    @Bind(R.id.li_loading_view)
    LinearLayout liEmptyView;
    @Bind(R.id.iv_stamp)
    ImageView ivStamp;
    @Bind(R.id.li_sub_header)
    LinearLayout liSubHeader;
    @Bind(R.id.li_general)
    LinearLayout liGeneral;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    /**
     * cashCoupon may be absent from the intent; in that case setData hides the general card.
     */
    private NormalCashCoupon cashCoupon;
    private ArrayList<CashCouponsList> lists;
    private VoucherAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, which installs the adapter it creates.
        // ButterKnife.bind must follow setContentView so the views exist to be found, and setData
        // needs both.
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_chose_voucher);
        ButterKnife.bind(this);
        initView();
        setData();
    }
    /**
     * Both values come from serializable extras with the keys normal_voucher and vouchers. The
     * adapter is built here, before any views exist.
     */
    private void initData() {
        cashCoupon = (NormalCashCoupon)getIntent().getSerializableExtra("normal_voucher");
        lists = (ArrayList<CashCouponsList>)getIntent().getSerializableExtra("vouchers");
        adapter = new VoucherAdapter(this);
        adapter.setStatus(0);
    }

    private void initView() {
        lvVoucher.setAdapter(adapter);
        tvTitle.setText("选择代金券");
        tvNonuseVoucher.setVisibility(View.VISIBLE);
        // This loading/empty container starts hidden, since every value shown comes from the
        // intent and nothing is fetched in this class.
        liEmptyView.setVisibility(View.GONE);
        lvVoucher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The item is read through parent.getItemAtPosition, so the position resolves
                // through the adapter's own getItem.
                CashCouponsList item = (CashCouponsList) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("voucher_price", item.getAmount());
                intent.putExtra("voucher_id", item.getId());
                intent.putExtra("voucher_marks", "（普通代金券）");
                // PayOrderActivity.RESULT_OK resolves to Activity's inherited constant, so the
                // caller sees an ordinary OK result.
                setResult(PayOrderActivity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setData(){
        // A null coupon, or an amount of zero or less, hides the card. For example, an amount of
        // 1250 becomes 12.5, and that value is passed to the formatter.
        if(cashCoupon!=null && cashCoupon.getAmount()>0){
            liGeneral.setVisibility(View.VISIBLE);
            // amount is stored in cents
            double number = ((double)cashCoupon.getAmount())/100;
            // Concatenating with the empty string turns the formatter's result into text, whatever
            // type it returns.
            tvCash.setText(""+DecimalFormat.formatFloatNumber(number));
            tvShop.setText(cashCoupon.getTitle());
            tvExplain.setText(cashCoupon.getNotes());
            tvDeadline.setText("永久有效，未使用金额可继续使用");
        }else {
            liGeneral.setVisibility(View.GONE);
        }
        // With an empty list the adapter is given no data, so the list stays blank.
        if(lists.size()>0){
            adapter.setData(lists);
        }
        // Scrolls back to the top once the card and the list are filled.
        scrollView.smoothScrollTo(0,0);
    }
    /**
     * Sends the undivided stored amount, not the divided value shown in tvCash, with id 0.
     */
    @OnClick(R.id.li_chose_voucher)
    public void choseNormalVoucher(){
        Intent intent = new Intent();
        intent.putExtra("voucher_price", cashCoupon.getAmount());
        intent.putExtra("voucher_id", 0);
        intent.putExtra("voucher_marks", "（通用代金券）");
        setResult(PayOrderActivity.RESULT_OK, intent);
        finish();
    }
    @OnClick(R.id.tv_nonuse_voucher)
    public void nonuseVoucher(){
        Intent intent = new Intent();
        intent.putExtra("voucher_price", 0);
        intent.putExtra("voucher_id", 0);
        intent.putExtra("voucher_marks", "不使用代金券");
        setResult(PayOrderActivity.RESULT_OK, intent);
        finish();
    }
    @OnClick(R.id.li_comprehend_voucher)
    public void aboutVoucher(){
        Intent intent = new Intent(ChoseVoucherActivity.this, WebInfoActivity.class);
        intent.putExtra("advertisement_url", "http://shopapp.example/app/UniversalCoupon.html");
        intent.putExtra("advertisement_title", "通用代金券");
        this.startActivity(intent);
    }
}
