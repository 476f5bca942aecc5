/*
 * Shows a fixed credit-for-voucher offer and, when the user confirms, sends an exchange request
 * for 500 credits with the cached login token. A successful response stores the returned coupon in
 * list and opens a popup built from that coupon: its background image, creator avatar, title and
 * amount, plus a share button and a confirm button. Every listener callback that touches the UI
 * first checks isFinishing. When the client token has expired, the token is refreshed and the same
 * request is sent again.
 */
package com.tormenix.weipeiclient.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.utils.QiniuImageUtils;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.ExChangeCashCouponParam;
import com.tormenix.weipeiClient.response.rCashCoupon.ExChangeCashCouponResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.utils.DisplayUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;
import com.tormenix.weipeiclient.widget.popupWindow.PromptPopupWindow;
import com.tormenix.weipeiclient.wxapi.WXEntryActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang3.StringUtils;

public class ExchangeVoucherActivity extends BaseActivity {

    @Bind(R.id.iv_credit_icon) ImageView ivCreditIcon;
    @Bind(R.id.iv_exchange_icon) ImageView ivExchangeIcon;
    @Bind(R.id.tv_cash) TextView tvCash;
    @Bind(R.id.tv_shop) TextView tvShop;
    @Bind(R.id.tv_explain) TextView tvExplain;
    @Bind(R.id.tv_deadline) TextView tvDeadline;
    @Bind(R.id.iv_stamp) ImageView ivUsed;
    @Bind(R.id.btn_submit) ProgressButton btnSubmit;
    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.li_chose_voucher) LinearLayout liVoucher;
    /**
     * Background image height in the popup, 160dp in pixels.
     */
    private int shopImageHeight;
    /**
     * Screen width minus 16dp. It sets both the popup width and the requested background image
     * width.
     */
    private int width;
    /**
     * Coupon from the latest successful exchange. It stays null until succeed runs, and
     * showPopupWindow reads it without a null check.
     */
    private CashCouponsList list;
    /**
     * Side length of the square avatar image, 120dp in pixels.
     */
    private int avatarWidth;
    private PromptPopupWindow popupWindow;


    /**
     * ButterKnife.bind must follow setContentView, and initView must follow bind, because the
     * bound fields are null until bind has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_exchange_voucher);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * For example, on a 1080px-wide screen where 16dp is 48px, width becomes 1032.
     */
    private void initData(){
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int space = DisplayUtils.dp2pix(this, 16);
        width = widthPixels-space;
        shopImageHeight = DisplayUtils.dp2pix(this,160);
        avatarWidth =  DisplayUtils.dp2pix(this, 120);
    }

    /**
     * The card's values are hard-coded text, not read from the server, so they must be edited here
     * if the offer changes.
     */
    private void initView(){
        tvTitle.setText("积分兑换");
        btnSubmit.setText("确认兑换");
        tvCash.setText("5");
        tvShop.setText("不限商户");
        tvDeadline.setText("有效期：即日起3个月");
        tvExplain.setText("满50元可用");
        liVoucher.setBackgroundResource(R.drawable.card_orange_android);
    }

    @OnClick(R.id.btn_submit)
    public void submit(View view){
        requestExchangeCashCoupon();
    }

    /**
     * The credit cost is fixed at 500. Each call creates a new listener, so a retry after a token
     * refresh gets its own callbacks.
     */
    private void requestExchangeCashCoupon() {
        ExChangeCashCouponParam param = new ExChangeCashCouponParam();
        param.setCredit(500);
        repairShopClientServiceAdapter.exchangeCashCoupon(WeipeiCache.getsLoginUser().getToken(), param,
                new GetExchangeCashCouponListener());
    }

    /**
     * Must only run after list is set; succeed assigns it before calling here. All child views are
     * found before the popup is created, and the password row is hidden.
     */
    private void showPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.window_get_voucher_success, null);
        TextView tvVoucherTitle = (TextView) view.findViewById(R.id.tv_voucher_title);
        ImageView ivBg = (ImageView) view.findViewById(R.id.iv_shop_bg);
        CircleImageView ivPhoto = (CircleImageView) view.findViewById(R.id.iv_shop_photo);
        TextView tvCash = (TextView) view.findViewById(R.id.tv_cash);
        TextView tvPassword = (TextView) view.findViewById(R.id.tv_password);
        ProgressButton btnShare = (ProgressButton) view.findViewById(R.id.btn_share);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        popupWindow = new PromptPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, this);
        btnShare.setText("点此分享");
        tvPassword.setVisibility(View.GONE);
        // The image URL is requested at the popup's own pixel size. An empty result shows the
        // default background instead of loading anything.
        String urlImagePath = QiniuImageUtils.generateTargetSizeImage(list.getImage(), width, shopImageHeight);
        if (StringUtils.isNotEmpty(urlImagePath)) {
            ivBg.setTag(urlImagePath);
            ImageLoader.getInstance().loadImage(urlImagePath, mDisplayImageOptions
                    , new BaseActivityImageLoader(ivBg, urlImagePath));
        } else {
            ivBg.setImageResource(R.drawable.default_bg);
        }

        // The avatar is requested as an avatarWidth-by-avatarWidth square, with the same empty-URL
        // fallback.
        String imagePath = QiniuImageUtils.generateTargetSizeImage(list.getCreatorAvatar(), avatarWidth, avatarWidth);
        if (StringUtils.isNotEmpty(imagePath)) {
            ivPhoto.setTag(imagePath);
            ImageLoader.getInstance().loadImage(imagePath, mDisplayImageOptions
                    , new BaseActivityImageLoader(ivPhoto, imagePath));
        } else {
            ivPhoto.setImageResource(R.drawable.default_avatar);
        }

        if (StringUtils.isNotEmpty(list.getTitle())) {
            tvVoucherTitle.setText(list.getTitle());
        }
        // The amount is divided by 100 as a double, so an amount of 500 shows as 5 after
        // formatting.
        double cash = list.getAmount() / 100.0;
        tvCash.setText(DecimalFormat.formatFloatNumber(cash)+"");

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("test,click");
                // Opens WXEntryActivity with the coupon's notes under the "text" extra.
                Intent intent = new Intent(ExchangeVoucherActivity.this, WXEntryActivity.class);
                intent.putExtra("text", list.getNotes());
                startActivity(intent);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtCenter();
    }

    /**
     * All three UI callbacks, succeed, fail and occurException, skip their UI work once the
     * activity is finishing, so no popup or toast appears after it is closing.
     */
    private class GetExchangeCashCouponListener implements ControllerListener<ExChangeCashCouponResponse> {
        @Override
        public void succeed(ExChangeCashCouponResponse listResponse) {
            // The coupon is stored even when the activity is finishing; only the popup is skipped.
            list = listResponse.getCashCoupon();
            if (!isFinishing()) {
                showPopupWindow();
            }
        }

        @Override
        public void fail(int statusCode, String resultDesc,ExChangeCashCouponResponse listResponse) {
            if (!isFinishing()) {
                Toast.makeText(ExchangeVoucherActivity.this, resultDesc,
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void occurException(Throwable throwable) {
            if (!isFinishing()) {
                showMessageByToast(null);
            }
        }

        @Override
        public void accessTokenExpire(ExChangeCashCouponResponse listResponse) {

        }

        @Override
        public void clientTokenExpire(ExChangeCashCouponResponse listResponse) {
            if (!isFinishing()) {
                // After a successful refresh, the exchange request is repeated once with a new
                // listener.
                refreshToken(new RefreshTokenListener(ExchangeVoucherActivity.this) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse getTokenResponse) {
                        requestExchangeCashCoupon();
                    }
                });
            }
        }
    }

    /**
     * The page name must match the one passed to onPageEnd in onPause, so that both calls refer to
     * the same page.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExchangeVoucherActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExchangeVoucherActivity");
        MobclickAgent.onPause(this);
    }
}
