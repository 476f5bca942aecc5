/*
 * Shows the vouchers the logged-in user has already received, fetched PAGE_SIZE at a time with a
 * lastTime cursor, and lets the user claim a new voucher by typing its code. The list fields,
 * mLastTime, mCurrentPage and the two loading flags are shared between onLoad and the list
 * response observer, which decides whether a load-more footer is shown. A successful claim stores
 * an unlock time in Preference under GET_VOUCHER_TIME. It then runs a CountDownTask on mHandler
 * that keeps the code input hidden until the count reaches zero or a ShareSuccessEvent clears the
 * stored time. onCreate has to fill the data, set the layout and bind the views before initView,
 * because initView reads the adapter and the bound fields.
 */
package com.tormenix.weipeiclient.voucher;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.DateUtils;
import com.weipei.library.utils.Preference;
import com.weipei.library.utils.QiniuImageUtils;
import com.weipei.library.widget.NoScrollListView;
import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.CashCouponPasswordParam;
import com.tormenix.weipeiClient.response.rCashCoupon.GetCashCouponResponse;
import com.tormenix.weipeiClient.response.rCashCoupon.GotCashCouponResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.event.ShareSuccessEvent;
import com.tormenix.weipeiclient.utils.DisplayUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.voucher.adapter.GotVoucherAdapter;
import com.tormenix.weipeiclient.widget.ProgressButton;
import com.tormenix.weipeiclient.widget.popupWindow.PromptPopupWindow;
import com.tormenix.weipeiclient.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The list view calls onLoad when it wants the next page. The observer removes this listener once
 * a short page shows that no more pages exist.
 */
public class GetVoucherActivity extends BaseActivity implements PullToRefreshListView.OnLoadListener {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.lv_voucher_list)
    NoScrollListView lvVoucherList;
    @Bind(R.id.iv_loading)
    ImageView ivLoading;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.tv_reminder)
    TextView tvReminder;
    @Bind(R.id.li_share)
    LinearLayout liShare;
    @Bind(R.id.li_none_voucher)
    LinearLayout liNoneVoucher;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.li_input_pwd)
    LinearLayout liInputPwd;
    @Bind(R.id.et_voucher_pwd)
    EditText etVoucherPwd;
    @Bind(R.id.btn_submit_pwd)
    Button btnSubmitPwd;
    @Bind(R.id.iv_error)
    ImageView ivError;
    @Bind(R.id.tv_error)
    TextView tvError;
    @Bind(R.id.li_error)
    LinearLayout liError;
    @Bind(R.id.li_input_loading)
    FrameLayout liInputLoading;
    @Bind(R.id.li_loading_view)
    LinearLayout liEmptyView;
    @Bind(R.id.btn_share)
    Button btnShare;

    /**
     * A value of zero means no page has arrived yet. The failure handlers use it to choose between
     * the footer error text and the full empty state.
     */
    private int mCurrentPage;
    /**
     * Holds the cursor returned with the last page. It is only updated when the response body is
     * non-null.
     */
    private String mLastTime;
    /**
     * Blocks a second page request while one is running. onLoad sets it, and every list callback
     * clears it.
     */
    private boolean mIsLoadingList;
    /**
     * Stays true while a later page is loading, so that startCountDown runs only after the first
     * page arrives.
     */
    private boolean mIsLoadingMore;
    private View mLoadMoreView;
    private ProgressBar mLoadMoreProgressBar;
    private TextView mLoadMoreTextView;
    private GotVoucherAdapter adapter;
    private Circle loadingCircle;
    private int screenWidth;
    private int cutWidth;
    /**
     * Equals the screen width minus 16dp. The adapter's image width and the popup width both use
     * it.
     */
    private int width;
    private int avatarWidth;
    private int shopImageHeight;
    private String getInputText;
    private PromptPopupWindow popupWindow;
    private GotCashCouponResponse.GotCashCoupon gotCashCoupon;
    /**
     * Holds the voucher from the last successful claim. The popup and its share and confirm
     * handlers read it after the request returns.
     */
    private CashCouponsList list;

    /**
     * Milliseconds the claim error stays visible before SleepTask shows the input again.
     */
    private final int SLEEP_TIME = 2000;
    /**
     * Milliseconds between countdown ticks. Each tick lowers countDownTime by one.
     */
    private final int PAUSE_TIME = 1000;

    private Handler mHandler = new Handler();
    /**
     * Number of ticks left before the input is shown again.
     */
    private long countDownTime = 0;
    /**
     * A single instance is kept so removeCallbacks can cancel a countdown that is pending.
     */
    private CountDownTask task = new CountDownTask();
    private SleepTask sleepTask = new SleepTask();

    /**
     * Preference key for the time until which code entry is locked. Because the value is stored,
     * startCountDown can resume the countdown on the next open.
     */
    public static final String GET_VOUCHER_TIME = "get_voucher_time";
    /**
     * Preference key for the share text taken from the last claimed voucher's notes.
     */
    public static final String SHARE_CASH_COUPON = "share_cash_coupon";
    /**
     * Collects every page in the order received and is handed whole to the adapter after each
     * page.
     */
    private List<CashCouponsList> lists = new ArrayList<CashCouponsList>();

    /**
     * A page that comes back with exactly this many items signals that another page may exist.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * initData has to come before initView because initView sets the adapter that initData
     * creates. ButterKnife.bind has to come before initView because initView uses the bound
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_get_voucher);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initView();
        // A null cursor asks for the first page and resets mCurrentPage.
        requestGotVoucherList(null);
    }

    /**
     * Worked example: on a 1080px screen where 16dp is 48px, width is 1080 - 48 = 1032. That value
     * sizes the adapter's shop images and the claim popup.
     */
    private void initData() {
        adapter = new GotVoucherAdapter(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        cutWidth = DisplayUtils.dp2pix(this, 16);
        width = screenWidth - cutWidth;
        adapter.setShopImageWidth(width);
        shopImageHeight = DisplayUtils.dp2pix(this, 160);
        avatarWidth = DisplayUtils.dp2pix(this, 120);
    }

    private void initView() {
        tvTitle.setText("领取代金券");
        btnSubmit.setText("输入券码");
        loadingCircle = new Circle();
        loadingCircle.setColor(getResources().getColor(R.color.blue_main));
        ivLoading.setImageDrawable(loadingCircle);
        lvVoucherList.setAdapter(adapter);
        lvVoucherList.setonLoadListener(this);
        // The footer is only inflated here. It is added to the list later, when a full page
        // arrives.
        mLoadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more_list_footer_view, null);
        mLoadMoreProgressBar = (ProgressBar) mLoadMoreView.findViewById(R.id.progressbar);
        mLoadMoreTextView = (TextView) mLoadMoreView.findViewById(R.id.foot_message);
        mLoadMoreView.setOnClickListener(mLoadMoreOnClickListener);
        etVoucherPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // After trim, text made only of spaces counts as empty, so the button stays dimmed
                // and cannot be clicked.
                boolean showBtn = charSequence.toString().trim().length() > 0 ? true : false;
                btnSubmitPwd.setAlpha(showBtn ? 1 : 0.6f);
                btnSubmitPwd.setBackgroundResource(showBtn ? R.drawable.selector_submit_button :
                        R.drawable.shape_button_un_clickable_blue);
                // confirm also checks for empty text, so the claim is guarded twice.
                btnSubmitPwd.setClickable(showBtn);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * lastTime is the paging cursor, and null asks for the first page. onLoad passes mLastTime as
     * the argument, so a retry after a failed page asks for that page again.
     */
    private void requestGotVoucherList(String lastTime) {
        // Recording the cursor first means a retry through onLoad asks for the same page again.
        mLastTime = lastTime;
        if (lastTime == null) {
            mCurrentPage = 0;
        }
        // The request is skipped if the activity is closing, so no callback arrives for a dead
        // screen.
        if (!isFinishing()) {
            showLoading();
            repairShopClientServiceAdapter.gotCashCoupon(WeipeiCache.getsLoginUser().getToken(),
                    PAGE_SIZE, lastTime, new GetVoucherListObserver());
        }
    }

    @OnClick(R.id.btn_submit)
    public void clickAndInput(View view) {
        // The input panel slides down from 104dp above its place while the button fades out
        // underneath it.
        showInputTranslation();
        hideButton();
    }

    @OnClick(R.id.btn_submit_pwd)
    public void confirm(View view) {
        // The trimmed code is kept in a field so that requestGetVoucher can resend it after a
        // token refresh and the popup can show it.
        getInputText = etVoucherPwd.getText().toString().trim();
        if (StringUtils.isNotEmpty(getInputText)) {
            showInputLoading();
            requestGetVoucher();
        }
    }

    private void requestGetVoucher() {
        // Cancels any countdown tick that is pending, so a running countdown stops before the
        // claim result starts a new one.
        mHandler.removeCallbacks(task);
        CashCouponPasswordParam param = new CashCouponPasswordParam();
        param.setPassword(getInputText);
        repairShopClientServiceAdapter.getCashCoupon(WeipeiCache.getsLoginUser().getToken(),
                param, new RequestNewVoucherObserver());
    }

    @OnClick(R.id.btn_share)
    public void share() {
        Intent intent = new Intent(GetVoucherActivity.this, WXEntryActivity.class);
        // The text is read from Preference, which holds the notes of the last voucher that had
        // any.
        intent.putExtra("text", Preference.get(SHARE_CASH_COUPON));
        startActivity(intent);
    }

    /**
     * Worked example: if the stored time is 1600 and the current time is 1000, countDownTime
     * becomes 600 and the task runs at once. When the current time has reached the stored time,
     * the entry button comes back and the share area is hidden.
     */
    private void startCountDown() {
        long currentTime = DateUtils.getCurrentTime();
        if (currentTime < Preference.getLong(GET_VOUCHER_TIME)) {
            liShare.setVisibility(View.VISIBLE);
            hideInputEt();
            countDownTime = Preference.getLong(GET_VOUCHER_TIME) - currentTime;
            mHandler.post(task);
        } else {
            mHandler.removeCallbacks(task);
            btnSubmit.setVisibility(View.VISIBLE);
            liShare.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the whole accumulated list to the adapter. An empty list shows the no-voucher view
     * instead.
     */
    private void displayVoucherList() {
        if (lists.size() > 0) {
            adapter.setData(lists);
            showListView();
        } else {
            hideListView();
        }
    }

    /**
     * Runs SLEEP_TIME after showInputError. It removes the loading overlay that was covering the
     * input and fades the input back in.
     */
    private class SleepTask implements Runnable {
        @Override
        public void run() {
            hideInputLoading();
            showInputAlpha();
            mHandler.removeCallbacks(sleepTask);
        }
    }

    /**
     * Worked example: with countDownTime at 2, the first run lowers it to 1, shows it and posts
     * again. The second run lowers it to 0, hides the share area and shows the input. A zero is
     * therefore never displayed.
     */
    private class CountDownTask implements Runnable {
        @Override
        public void run() {
            if (!isFinishing()) {
                countDownTime--;
                if (countDownTime > 0) {
                    String time = DateUtils.countDown(countDownTime);
                    StringBuilder textBuilder = new StringBuilder();
                    textBuilder.append("输入券码").append("(").append(time).append(")");
                    tvReminder.setText(textBuilder);
                    mHandler.postDelayed(task, PAUSE_TIME);
                } else {
                    liShare.setVisibility(View.GONE);
                    showInputEt();
                }
            }
        }
    }

    /**
     * Handles the result of claiming a voucher with the typed code.
     */
    private class RequestNewVoucherObserver implements ControllerListener<GetCashCouponResponse> {

        @Override
        public void succeed(GetCashCouponResponse response) {
            if (!isFinishing()) {
                hideInputLoading();
                // Clearing the text also makes the TextWatcher dim and disable the confirm button.
                etVoucherPwd.setText(null);
                liShare.setVisibility(View.VISIBLE);
                // next code entry is locked for 600 until the countdown ends or the user shares
                long currentTime = DateUtils.getCurrentTime();
                long time = currentTime + 600;
                // Passes the server's time to the adapter with each response.
                adapter.setCurrentTime(response.getServerTime());
                Preference.putLong(GET_VOUCHER_TIME, time);
                countDownTime = 600;
                // Starts the countdown right away instead of after PAUSE_TIME.
                mHandler.post(task);
                list = response.getCashCoupon();
                if (list != null) {
                    showPopupWindow();
                    // The share text is overwritten only when the new voucher has notes, so
                    // otherwise the earlier text is kept.
                    if (StringUtils.isNotEmpty(list.getNotes())) {
                        Preference.put(SHARE_CASH_COUPON, list.getNotes());
                    }
                }
                // Scrolls to the top so the share area and reminder come into view.
                scrollView.smoothScrollTo(0, 0);
            }
        }

        @Override
        public void fail(int code, String message, GetCashCouponResponse response) {
            if (!isFinishing()) {
                tvError.setText(message);
                showInputError();
            }
        }

        @Override
        public void occurException(Throwable throwable) {
            if (!isFinishing()) {
                hideInputLoading();
                showInputEt();
            }
        }

        @Override
        public void accessTokenExpire(GetCashCouponResponse response) {

        }

        @Override
        public void clientTokenExpire(GetCashCouponResponse response) {
            if (!isFinishing()) {
                refreshToken(new RefreshTokenListener(GetVoucherActivity.this) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse response) {
                        requestGetVoucher();
                    }
                });
            }
        }
    }


    /**
     * Handles each page of received vouchers, for both the first load and later pages.
     */
    private class GetVoucherListObserver implements ControllerListener<GotCashCouponResponse> {

        @Override
        public void succeed(GotCashCouponResponse response) {
            if (!isFinishing()) {
                hideLoading();
                gotCashCoupon = response.getList();
                // This local variable hides the lists field, so the field is reached through
                // GetVoucherActivity.this.
                List<CashCouponsList> lists = null;
                // A missing body or a missing voucher list is treated as an empty page, so the
                // size checks below still work.
                if (gotCashCoupon == null) {
                    lists = new ArrayList<CashCouponsList>();
                } else {
                    mLastTime = gotCashCoupon.getLastTime();
                    lists = gotCashCoupon.getCashCoupon();
                    if (lists == null) {
                        lists = new ArrayList<CashCouponsList>();
                    }
                }
                GetVoucherActivity.this.lists.addAll(lists);
                adapter.setCurrentTime(response.getServerTime());
                displayVoucherList();
                // Only the first page's response checks the stored lock time. Later pages leave
                // the countdown unchanged.
                if (!mIsLoadingMore) {
                    startCountDown();
                }
                mCurrentPage++;
                // listSize is the size of this page, not the total. For example, 20 items add the
                // footer and keep onLoad active, while 7 items remove both.
                int listSize = lists.size();
                if (listSize == PAGE_SIZE) {
                    lvVoucherList.setonLoadListener(GetVoucherActivity.this);
                    // The footer count check stops the footer from being added twice.
                    if (lvVoucherList.getFooterViewsCount() == 0) {
                        lvVoucherList.addFooterView(mLoadMoreView);
                    }
                }
                if (listSize < PAGE_SIZE) {
                    lvVoucherList.setonLoadListener(null);
                    if (lvVoucherList.getFooterViewsCount() > 0) {
                        lvVoucherList.removeFooterView(mLoadMoreView);
                    }
                }
                // Both flags are cleared only on success, so the next onLoad can run.
                mIsLoadingList = false;
                mIsLoadingMore = false;
            }
        }

        @Override
        public void fail(int code, String message, GotCashCouponResponse response) {
            if (!isFinishing()) {
                hideLoading();
                mIsLoadingList = false;
                if (mCurrentPage != 0 && lvVoucherList.getFooterViewsCount() > 0) {
                    mLoadMoreProgressBar.setVisibility(View.GONE);
                    mLoadMoreTextView.setText(R.string.foot_view_request_fail);
                } else {
                    showEmpty(message);
                    if (StringUtils.isNotEmpty(message)) {
                        Toast.makeText(GetVoucherActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GetVoucherActivity.this, "获取代金券列表失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void occurException(Throwable throwable) {
            if (!isFinishing()) {
                hideLoading();
                mIsLoadingList = false;
                if (mCurrentPage != 0 && lvVoucherList.getFooterViewsCount() > 0) {
                    mLoadMoreProgressBar.setVisibility(View.GONE);
                    mLoadMoreTextView.setText(R.string.foot_view_request_fail);
                } else {
                    showEmpty(null);
                    Toast.makeText(GetVoucherActivity.this, "获取代金券列表失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void accessTokenExpire(GotCashCouponResponse response) {
            mIsLoadingList = false;
        }

        @Override
        public void clientTokenExpire(GotCashCouponResponse response) {
            if (!isFinishing()) {
                refreshToken(new RefreshTokenListener(GetVoucherActivity.this) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse response) {
                        requestGotVoucherList(null);
                    }
                });
            }
        }
    }

    /**
     * Runs from the list's load callback or from a tap on the footer. The request is skipped while
     * another is in flight or when there is no footer. mIsLoadingMore is set even when no request
     * is made.
     */
    @Override
    public void onLoad() {
        mIsLoadingMore = true;
        if (!mIsLoadingList) {
            if (lvVoucherList.getFooterViewsCount() > 0) {
                mLoadMoreProgressBar.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setText(R.string.foot_view_loading_text);
                mIsLoadingList = true;
                // The saved cursor asks for the page after the last one received.
                requestGotVoucherList(mLastTime);
            }
        }
    }

    private View.OnClickListener mLoadMoreOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoad();
        }
    };

    private void showListView() {
        lvVoucherList.setVisibility(View.VISIBLE);
        liNoneVoucher.setVisibility(View.GONE);
    }

    private void hideListView() {
        liNoneVoucher.setVisibility(View.VISIBLE);
        lvVoucherList.setVisibility(View.GONE);
    }

    /**
     * Builds the success popup from list. The caller shows it only when list is non-null.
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
        // The popup has the same width as the list images and the height of its content.
        popupWindow = new PromptPopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT, this);
        btnShare.setText("点此分享，即可立即再次输入券码");
        tvPassword.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(list.getImage())) {
            // The image URL is built for the popup width by shopImageHeight, so the server returns
            // an image of that size.
            String shopImage = QiniuImageUtils.generateTargetSizeImage(list.getImage(), width, shopImageHeight);
            ivBg.setTag(shopImage);
            ImageLoader.getInstance().loadImage(shopImage, mDisplayImageOptions, new BaseActivity.BaseActivityImageLoader(ivBg, shopImage));
        } else {
            ivBg.setImageResource(R.drawable.default_bg);
        }
        // The avatar URL is built before the emptiness check. If the built URL is empty, the
        // default avatar is used.
        String avatarUrl = QiniuImageUtils.generateTargetSizeImage(list.getCreatorAvatar(), avatarWidth, avatarWidth);
        if (StringUtils.isNotEmpty(avatarUrl)) {
            ivPhoto.setTag(avatarUrl);
            ImageLoader.getInstance().loadImage(avatarUrl, mDisplayImageOptions, new BaseActivity.BaseActivityImageLoader(ivPhoto, avatarUrl));
        } else {
            ivPhoto.setImageResource(R.drawable.default_avatar);
        }
        if (StringUtils.isNotEmpty(list.getTitle())) {
            tvVoucherTitle.setText(list.getTitle());
        }
        // The amount is stored in hundredths. For example, 1250 displays as "12.5" and 1200 as
        // "12.0", following Java's double-to-string conversion.
        double amount = (double) list.getAmount() / 100;
        tvCash.setText(amount + "");
        StringBuilder password = new StringBuilder();
        // Shows the code the user typed, in brackets, rather than a value from the response.
        password.append("「").append(getInputText).append("」");
        tvPassword.setText(password);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GetVoucherActivity.this, WXEntryActivity.class);
                // Shares this voucher's notes directly rather than the text stored in Preference.
                intent.putExtra("text", list.getNotes());
                startActivity(intent);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Adds the claimed voucher to the adapter and shows the list, which may have been
                // hidden if it was empty.
                adapter.addData(list);
                showListView();
            }
        });
        popupWindow.showAtCenter();
    }

    @Override
    protected void onDestroy() {
        // Removes the countdown tick and undoes the EventBus registration made in onCreate.
        super.onDestroy();
        mHandler.removeCallbacks(task);
        EventBus.getDefault().unregister(this);
    }

    private void hideButton() {
        if (!isFinishing()) {
            btnSubmit.setClickable(false);
            // The button fades to zero alpha over 200ms but stays VISIBLE. Setting it unclickable
            // keeps the hidden button from taking taps.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(btnSubmit, "alpha", 1, 0);
            alpha.setDuration(200);
            alpha.start();
        }
    }

    private void showInputEt() {
        if (!isFinishing()) {
            liInputPwd.setVisibility(View.VISIBLE);
        }
    }

    private void showInputTranslation() {
        if (!isFinishing()) {
            // The slide starts 104dp above the panel's resting position.
            int height = DisplayUtils.dp2pix(GetVoucherActivity.this, 104);
            ObjectAnimator animator = ObjectAnimator.ofFloat(liInputPwd, "translationY", -height, 0);
            animator.setDuration(500);
            animator.start();
            showInputEt();
        }
    }

    private void showInputAlpha() {
        if (!isFinishing()) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(liInputPwd, "alpha", 0, 1);
            alpha.setDuration(200);
            alpha.start();
            showInputEt();
        }
    }

    /**
     * Clearing the text makes the TextWatcher disable the confirm button as well.
     */
    private void hideInputEt() {
        if (!isFinishing()) {
            etVoucherPwd.setText(null);
            liInputPwd.setVisibility(View.GONE);
        }
    }

    /**
     * Hides any earlier error so only the spinner shows while the claim runs.
     */
    private void showInputLoading() {
        if (!isFinishing()) {
            liInputLoading.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.VISIBLE);
            liError.setVisibility(View.GONE);
            loadingCircle.start();
        }
    }

    private void hideInputLoading() {
        if (!isFinishing()) {
            liInputLoading.setVisibility(View.GONE);
            loadingCircle.stop();
        }
    }

    /**
     * Schedules SleepTask, which removes the error and overlay after SLEEP_TIME milliseconds.
     */
    private void showInputError() {
        if (!isFinishing()) {
            loadingCircle.stop();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(liError, "alpha", 0, 1);
            alpha.setDuration(200);
            alpha.start();
            ivLoading.setVisibility(View.GONE);
            liError.setVisibility(View.VISIBLE);
            mHandler.postDelayed(sleepTask, SLEEP_TIME);
        }
    }

    /**
     * A null errorText leaves the text empty while the empty image is still shown.
     */
    private void showEmpty(String errorText) {
        if (!isFinishing()) {
            liEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(errorText);
        }
    }

    /**
     * Also hides the empty view, so a retry does not show both at once.
     */
    private void showLoading() {
        if (!isFinishing()) {
            liLoading.setVisibility(View.VISIBLE);
            liEmpty.setVisibility(View.GONE);
        }
    }

    private void hideLoading() {
        if (!isFinishing()) {
            liLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GetVoucherActivity");
        MobclickAgent.onResume(this);
        // Scrolls to the top each time the screen returns to the foreground.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * EventBus calls this after a share succeeds. Setting the stored time to 0 makes
     * startCountDown take its unlocked branch, which cancels the countdown, brings back the entry
     * button and hides the share area.
     */
    public void onEvent(ShareSuccessEvent event) {
        Preference.clear(GET_VOUCHER_TIME);
        Preference.putLong(GET_VOUCHER_TIME, 0);
        startCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page session started with onPageStart in onResume.
        MobclickAgent.onPageEnd("GetVoucherActivity");
        MobclickAgent.onPause(this);
    }
}
