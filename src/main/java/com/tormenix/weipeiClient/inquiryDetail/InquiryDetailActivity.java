/*
 * Shows one inquiry sheet, identified by the id passed in the intent, and reloads it from the
 * server on every resume and on pull-to-refresh. If no login user is cached, the request first
 * refreshes the token. On a reply, GetInquiryDetail stores the server time and profile, and
 * setData fills the header, expiry text, images and three tab lists. The radio group switches
 * which adapter the shared RecyclerView uses and slides an indicator under the chosen tab. The
 * owner can close the sheet after a confirmation dialog. The close result lands in
 * GetCloseInquiry, which rewrites the expiry text. initData must run before initView, because
 * initView attaches item listeners to adapters that initData creates.
 */
package com.tormenix.weipeiclient.inquiryDetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.DateUtils;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiClient.Domain.LoginRole;
import com.tormenix.weipeiClient.Domain.RepairShopAccount;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.CloseInquiryParam;
import com.tormenix.weipeiClient.response.CloseInquirySheetResponse;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiClient.response.InquiryDetailResponse.AccessoriesList;
import com.tormenix.weipeiClient.response.InquiryDetailResponse.QuotedList;
import com.tormenix.weipeiClient.response.InquiryDetailResponse.ViewerList;
import com.tormenix.weipeiClient.response.WeipeiLoginResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.common.AbstractRefreshTokenListener;
import com.tormenix.weipeiclient.common.BaseActivity;
import com.tormenix.weipeiclient.conversation.ContactDetailActivity;
import com.tormenix.weipeiclient.event.NewInquiryEvent;
import com.tormenix.weipeiclient.inquiry.NewInquiryActivity;
import com.tormenix.weipeiclient.inquiryDetail.adapter.AccessoryAdapter;
import com.tormenix.weipeiclient.inquiryDetail.adapter.AccessoryListAdapter;
import com.tormenix.weipeiclient.inquiryDetail.adapter.BaseRecyclerViewAdapter;
import com.tormenix.weipeiclient.inquiryDetail.adapter.EmptyAdapter;
import com.tormenix.weipeiclient.inquiryDetail.adapter.QuotePriceAdapter;
import com.tormenix.weipeiclient.inquiryDetail.adapter.QuotedAdapter;
import com.tormenix.weipeiclient.inquiryDetail.adapter.ViewerAdapter;
import com.tormenix.weipeiclient.inquiryDetail.adapter.WhoLookedAdapter;
import com.tormenix.weipeiclient.quoteDetail.QuoteDetailActivity;
import com.tormenix.weipeiclient.utils.DisplayUtils;
import com.tormenix.weipeiclient.utils.SetTextColorUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InquiryDetailActivity extends BaseActivity {

    /**
     * The key is used both for saving profileEntity across recreation and as the extra name when
     * passing the profile to NewInquiryActivity.
     */
    private static final String INQUIRY_DETAIL = "inquiry_detail";
    @Bind(R.id.ci_avatar)
    CircleImageView ciAvatar;
    @Bind(R.id.tv_car_name)
    TextView tvCarName;
    @Bind(R.id.tv_car_type)
    TextView tvCarType;
    @Bind(R.id.tv_car_accessory)
    TextView tvCarAccessory;
    @Bind(R.id.tv_commercial)
    TextView tvCommercial;
    @Bind(R.id.tv_update_enquiry)
    TextView tvUpdateEnquiry;
    @Bind(R.id.ctl_enquiry_detail)
    CollapsingToolbarLayout ctlEnquiryDetail;
    @Bind(R.id.rg_enquiry_detail_list)
    RadioGroup rgEnquiryDetailList;
    @Bind(R.id.rb_quoted_price)
    RadioButton btnQuotedPrice;
    @Bind(R.id.rb_who_looked)
    RadioButton btnWhoLooked;
    @Bind(R.id.rb_accessory_list)
    RadioButton btnAccessoryList;
    @Bind(R.id.app_bar)
    AppBarLayout appBar;
    @Bind(R.id.rv_enquiry_detail_list)
    RecyclerView rvEnquiryDetailList;
    @Bind(R.id.iv_car_vin)
    ImageView ivCarVin;
    @Bind(R.id.btn_close_inquiry)
    Button btnCloseInquiry;
    @Bind(R.id.tv_expire_desc)
    TextView tvExpireDesc;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_accessory_count)
    TextView tvAccessoryCount;
    @Bind(R.id.tv_remarks)
    TextView tvRemarks;
    @Bind(R.id.view_translation)
    View viewTranslation;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    @Bind(R.id.li_empty_view)
    LinearLayout liEmptyView;
    @Bind(R.id.iv_order_state)
    ImageView ivOrderState;
    @Bind(R.id.iv_car_photo)
    RoundImageView ivCarPhoto;
    @Bind(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefreshWidget;
    @Bind(R.id.view_line)
    View viewLine;
    private AccessoryAdapter accessoryAdapter;
    private AccessoryListAdapter accessoryListAdapter;
    private QuotePriceAdapter quotePriceAdapter;
    private WhoLookedAdapter lookedAdapter;
    private QuotedAdapter quotedAdapter;
    //配件列表
    private List<AccessoriesList> accessoriesLists = new ArrayList<>();
    //报价列表
    private List<QuotedList> quotedLists = new ArrayList<>();
    //浏览列表
    private List<ViewerList> viewerLists = new ArrayList<>();
    /**
     * Holds the last profile loaded, or the one restored from saved state. It is null until then.
     * setData, browserAppearance and browserVin check for null. updateEnquiry and the quote item
     * click read it directly.
     */
    private InquiryDetailResponse.ProfileEntity profileEntity;
    //询价单id
    private int inquirySheetId;
    //接受图片url待传
    private ArrayList<String> imageList = new ArrayList<>();
    private boolean isClosed = false;
    /**
     * Both animations are built in initData from fromX and toX. translate replaces them with new
     * instances before starting them.
     */
    private TranslateAnimation toLeftTranslate;
    private TranslateAnimation toRightTranslate;
    private float fromX = 0.0f;
    private float toX = 1.0f;
    /**
     * Holds the resource id of the selected tab's radio button. initData sets it to the
     * quoted-price tab. setData re-applies it after every reload, so the chosen tab survives a
     * refresh.
     */
    private int currentChecked = 0;
    /**
     * Tab positions are 0 for quotes, 1 for viewers and 2 for accessories. The difference between
     * lastIndex and currentIndex decides how far the indicator slides in translate.
     */
    private int currentIndex = 0;
    private int lastIndex = 0;
    private ViewerAdapter viewerAdapter;
    /**
     * A new EmptyAdapter is created each time the selected quote or viewer list is empty.
     */
    private EmptyAdapter adapter;
    /**
     * This holds a single placeholder item, built in initView, so the EmptyAdapter draws exactly
     * one row.
     */
    private List<String> emptyList;
    private boolean mIsBind;
    /**
     * Stores the server's time from the last response. It serves as "now" both when formatting
     * dates and when deciding whether the inquiry has expired.
     */
    private long currentTime;
    /**
     * Read from the intent and posted in a NewInquiryEvent on back press. actionIntent never sets
     * it, so it is false for sheets opened through that helper.
     */
    private boolean isNewInquiry;
    /**
     * Set to true only by pull-to-refresh, so the full-screen loading overlay stays hidden while
     * the swipe spinner shows. onResume resets it to false.
     */
    private boolean isRefresh = false;

    /**
     * Only the sheet id is put in the intent. initData falls back to 0 when the extra is missing.
     */
    public static void actionIntent(Context context, int inquirySheetId) {
        Intent intent = new Intent(context, InquiryDetailActivity.class);
        intent.putExtra("inquiry_sheet_id", inquirySheetId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before setContentView and binding because it only reads the intent and
        // builds adapters and animations. No views are needed at this point.
        initData();
        setContentView(R.layout.activity_enquiry_detail);
        if (savedInstanceState != null) {
            // The restored profile is not displayed here. It only serves updateEnquiry and the
            // image browser until onResume's request replaces it.
            profileEntity = (InquiryDetailResponse.ProfileEntity) savedInstanceState.getSerializable(INQUIRY_DETAIL);
        }
        // Views must be bound before initView, which configures them directly.
        ButterKnife.bind(this);
        mIsBind = true;
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isRefresh = false;
        // The request runs on every resume, not just the first, so returning from the edit screen
        // or a quote shows fresh data.
        requestInquiryDetail();
        MobclickAgent.onPageStart("InquiryDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InquiryDetailActivity");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        Intent intent = getIntent();
        inquirySheetId = intent.getIntExtra("inquiry_sheet_id", 0);
        isNewInquiry = intent.getBooleanExtra("is_new_inquiry", false);
        quotePriceAdapter = new QuotePriceAdapter(this);
        lookedAdapter = new WhoLookedAdapter(this);
        accessoryListAdapter = new AccessoryListAdapter(this);
        quotedAdapter = new QuotedAdapter(this);
        viewerAdapter = new ViewerAdapter(this);
        accessoryAdapter = new AccessoryAdapter(this);
        toRightTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        toRightTranslate.setFillAfter(true);
        toRightTranslate.setDuration(500);
        toLeftTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        toLeftTranslate.setFillAfter(true);
        toLeftTranslate.setDuration(500);
        currentChecked = R.id.rb_quoted_price;
    }

    /**
     * With no cached login user, only the token refresh runs here; the callback sets the loading
     * state and issues the detail request again. Otherwise the detail request is sent with the
     * cached token.
     */
    private void requestInquiryDetail() {
        // The isFinishing guard keeps a token-refresh callback that arrives after finish from
        // touching views or sending another request.
        if (!isFinishing()) {
            if (WeipeiCache.getsLoginUser() == null) {
                requestRefreshToken(new AbstractRefreshTokenListener(this) {

                    @Override
                    public void refreshTokenSucceed(WeipeiLoginResponse response) {
                        if (isRefresh) {
                            isLoad(false, false);
                        } else {
                            isLoad(true, true);
                        }
                        // The method re-enters itself after the refresh, which takes the
                        // cached-user branch if the refresh stored a user. If the cache is still
                        // empty, it requests another refresh.
                        requestInquiryDetail();

                    }
                });
            } else {
                if (isRefresh) {
                    isLoad(false, false);
                } else {
                    isLoad(true, true);
                }
                // setData appends the photo URLs to imageList on every successful load. The list
                // is cleared here so a reload does not add the same URLs a second time.
                if (imageList != null) {
                    imageList.clear();
                }
                // The result is delivered to GetInquiryDetail, which calls setData and hides the
                // overlay.
                repairShopClientServiceAdapter.inquiryDetail(WeipeiCache.getsLoginUser().getToken(), inquirySheetId, new GetInquiryDetail());
            }
        }
    }

    /**
     * The token is read from the cached user with no refresh step. This method is reached from the
     * close button, which setData only shows after a load that had a cached user.
     */
    private void getCloseInquiry() {
        if (!isFinishing()) {
            // The loading overlay covers the screen until GetCloseInquiry hides it on success or
            // switches it to the empty state on failure.
            isLoad(true, true);
        }
        CloseInquiryParam param = new CloseInquiryParam();
        param.setInquiry_sheet_id(inquirySheetId);
        repairShopClientServiceAdapter.closeInquirySheet(WeipeiCache.getsLoginUser().getToken(), param, new GetCloseInquiry());
    }

    /**
     * Fills every header view from profileEntity and then re-attaches the selected tab's list.
     * Ownership is decided by comparing the sheet's repair-shop account id with the logged-in
     * user's id. That check controls the edit link with its divider line, and, for a sheet that
     * has not expired, the close button.
     */
    private void setData() {
        if (profileEntity != null) {
            //如果是自己发起的询价，显示修改询价
            if (profileEntity.getRepair_shop_account().getId() == WeipeiCache.getsLoginUser().getUser().getId()) {
                tvUpdateEnquiry.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
            } else {
                tvUpdateEnquiry.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
            String name = profileEntity.getRepair_shop_account().getName();
            String times = profileEntity.getCreated_at();//创建时间
            // The creation time string is parsed with the pattern shown, then formatted relative
            // to the server time rather than the device clock.
            long timestamp = DateUtils.getTime(times, "yyyy-MM-dd HH:mm:ss");
            String time = DateUtils.dateFormat(currentTime, timestamp);
            if (name != null && time != null) {
                // The sentence reads "由 name 于 time 发起". setRepairColor receives the whole text
                // along with the name and time substrings.
                String text = "由 " + name + " 于 " + time + " 发起";
                if (StringUtils.isNotEmpty(text)) {
                    tvCommercial.setText(SetTextColorUtils.setRepairColor(this, text, name, time));
                }
            }
            ivOrderState.setVisibility(View.GONE);
            long expireTime = profileEntity.getExipiry_time();//过期时间
            String expireDate = DateUtils.dateFormat(currentTime, expireTime);//过期时间
            //判断是否有备注
            if (StringUtils.isNotEmpty(profileEntity.getNotes())) {
                tvRemarks.setVisibility(View.VISIBLE);
                tvRemarks.setText("备注:" + profileEntity.getNotes());
            } else {
                tvRemarks.setVisibility(View.GONE);
            }
            //过期或者完成时间
            if (expireDate != null) {
                //过期文字
                String close = "下采购单后";
                String unfinished = "本次询价将于 " + expireDate + " \n或 " + close + "自动结束";
                String finished = "本次询价已于 " + expireDate + " 结束";
                // Expiry is decided by server time. For example, with expireTime 1000 and
                // currentTime 1200, the finished text is shown and the close button hidden. With
                // currentTime 900, the unfinished text is shown and the button appears only for
                // the owner.
                if (currentTime > expireTime) {
                    btnCloseInquiry.setVisibility(View.GONE);
                    tvExpireDesc.setText(SetTextColorUtils.setFinished(this, finished, expireDate));
                    isClosed = true;
                } else {
                    if (profileEntity.getRepair_shop_account().getId() == WeipeiCache.getsLoginUser().getUser().getId()) {
                        btnCloseInquiry.setVisibility(View.VISIBLE);
                    } else {
                        btnCloseInquiry.setVisibility(View.GONE);
                    }
                    tvExpireDesc.setText(SetTextColorUtils.setUnFinished(this, unfinished, expireDate, close));
                }
            }
            StringBuilder carBrandAndSeries = new StringBuilder();
            // Brand and series are joined with a hyphen. For example, brand A and series B show as
            // "A-B".
            carBrandAndSeries.append(profileEntity.getAutomobile_brand_title()).append("-").append(profileEntity.getAutomobile_series_title());
            tvCarName.setText(carBrandAndSeries);
            tvCarType.setText(profileEntity.getAutomobile_model_title());
            //中心头像
            RepairShopAccount repairShopAccount = profileEntity.getRepair_shop_account();
            if (repairShopAccount != null) {
                ImageLoader.getInstance().displayImage(repairShopAccount.getAvatar(), ciAvatar, mDisplayImageOptions);
            }
            showImage(ivCarPhoto, profileEntity.getAppearance_original(), carImageWidth);
            showImage(ivCarVin, profileEntity.getVin_original(), carImageWidth);
            // The appearance photo is added before the VIN photo. When both exist, the appearance
            // is at index 0 and the VIN at index 1, which are the start indices the two browser
            // handlers pass on.
            if (StringUtils.isNotEmpty(profileEntity.getAppearance_original())) {
                imageList.add(profileEntity.getAppearance_original());
            }
            if (StringUtils.isNotEmpty(profileEntity.getVin_original())) {
                imageList.add(profileEntity.getVin_original());
            }
            // The three tab lists are replaced with what the profile returns. setListData then
            // re-attaches whichever tab is selected, so the visible list reflects the new data.
            accessoriesLists = profileEntity.getAccessories();
            quotedLists = profileEntity.getQuoted();
            viewerLists = profileEntity.getViewer();
            setListData(currentChecked);

            // The count text and the accessory title block are only written when at least one
            // accessory exists.
            if (accessoriesLists.size() > 0) {
                int count = accessoriesLists.size();
                String text = "共询 " + count + " 件配件";
                tvAccessoryCount.setText(SetTextColorUtils.setAccessoryCount(this, String.valueOf(count), text));
                //设置配件
                StringBuilder accessoryTitles = new StringBuilder();
                for (AccessoriesList accessoriesList : accessoriesLists) {
                    String accessoryName = accessoriesList.getAccessories_title();
                    // Each title is followed by a newline. For example, titles X and Y give
                    // "X\nY\n".
                    accessoryTitles.append(accessoryName + "\n");
                }
                tvCarAccessory.setText(accessoryTitles);
            }
        }

    }

    /**
     * Slides the indicator by whole multiples of its own width, because every animation uses
     * RELATIVE_TO_SELF with tab positions 0, 1 and 2. For example, going from viewers (1) to
     * accessories (2) gives lastIndex − currentIndex = −1. Since currentChecked is already the
     * accessory tab, the animation runs from 1.0 to 2.0. A difference of 0 starts no animation.
     * setFillAfter keeps the indicator at its end position after the 100 ms run.
     */
    private void translate(int lastIndex, int currentIndex) {
        if (lastIndex - currentIndex == -1) {
            // A difference of −1 has only two possible targets, viewers (0→1) or accessories
            // (1→2). currentChecked, set by the listener before this call, tells them apart.
            if (currentChecked == R.id.rb_who_looked) {
                toRightTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            } else if (currentChecked == R.id.rb_accessory_list) {
                toRightTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 2.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            }
            toRightTranslate.setFillAfter(true);
            toRightTranslate.setDuration(100);
            viewTranslation.startAnimation(toRightTranslate);
        } else if (lastIndex - currentIndex == -2) {
            toRightTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            toRightTranslate.setFillAfter(true);
            toRightTranslate.setDuration(100);
            viewTranslation.startAnimation(toRightTranslate);
        } else if (lastIndex - currentIndex == 1) {
            // A difference of 1 moves left by one width, ending on viewers (2→1) or on quotes
            // (1→0).
            if (currentChecked == R.id.rb_who_looked) {
                toLeftTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            } else if (currentChecked == R.id.rb_quoted_price) {
                toLeftTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            }
            toLeftTranslate.setFillAfter(true);
            toLeftTranslate.setDuration(100);
            viewTranslation.startAnimation(toLeftTranslate);
        } else if (lastIndex - currentIndex == 2) {
            toLeftTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            toLeftTranslate.setFillAfter(true);
            toLeftTranslate.setDuration(100);
            viewTranslation.startAnimation(toLeftTranslate);
        }
    }

    /**
     * Puts the adapter for the given tab on the shared RecyclerView and checks its button. An
     * empty quote or viewer list gets an EmptyAdapter over the one-item placeholder list; the two
     * booleans select which empty state it draws. An empty accessory list gives an empty
     * accessory adapter.
     */
    private void setListData(int currentChecked) {
        if (currentChecked == R.id.rb_quoted_price) {
            // Checking a button that is already checked fires no change event. So when this is
            // called from the radio group's own listener, or when setData re-applies the same tab,
            // it does not re-enter the listener.
            btnQuotedPrice.setChecked(true);
            if (quotedLists.size() == 0) {
                adapter = new EmptyAdapter(this, true, false);
                adapter.setData(emptyList);
                rvEnquiryDetailList.setAdapter(adapter);
            } else {
                quotePriceAdapter.setData(quotedLists);
                rvEnquiryDetailList.setAdapter(quotePriceAdapter);
            }
        } else if (currentChecked == R.id.rb_who_looked) {
            btnWhoLooked.setChecked(true);
            if (viewerLists.size() == 0) {
                adapter = new EmptyAdapter(this, false, true);
                adapter.setData(emptyList);
                rvEnquiryDetailList.setAdapter(adapter);
            } else {
                lookedAdapter.setData(viewerLists);
                rvEnquiryDetailList.setAdapter(lookedAdapter);
            }
        } else if (currentChecked == R.id.rb_accessory_list) {
            btnAccessoryList.setChecked(true);
            if (accessoriesLists != null) {
                accessoryListAdapter.setData(accessoriesLists);
                rvEnquiryDetailList.setAdapter(accessoryListAdapter);
            }
        }
    }

    /**
     * Sizes the tab indicator to one third of the screen width minus a 16 dp margin, at 3 dp high.
     * For example, a 1080 px screen where the margin is 48 px gives (1080 − 48) / 3 = 344 px.
     */
    protected void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int cut = DisplayUtils.dp2pix(this, 16.0f);
        int width = screenWidth - cut;
        int cursorWidth = width / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cursorWidth, DisplayUtils.dp2pix(this, 3.0f));
        viewTranslation.setLayoutParams(params);
        tvTitle.setText("询价详情");
        tvBack.setText("返回");
        emptyList = new ArrayList<>();
        emptyList.add("empty");
        rvEnquiryDetailList.setLayoutManager(new LinearLayoutManager(this));
        rvEnquiryDetailList.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshWidget.setColorSchemeResources(R.color.blue_main);
        // Marking the request as a refresh means requestInquiryDetail hides the overlay instead of
        // showing the loading state. The success and failure callbacks stop the spinner.
        swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestInquiryDetail();
            }
        });
        swipeRefreshWidget.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0). When the
        // bar is partly collapsed, a downward drag expands it instead of starting a refresh.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    swipeRefreshWidget.setEnabled(true);
                } else {
                    swipeRefreshWidget.setEnabled(false);
                }
            }
        });
        // Each case follows the same order. It records the tab, swaps the adapter, shifts
        // currentIndex into lastIndex, sets the new index and then animates. translate relies on
        // currentChecked already holding the destination.
        rgEnquiryDetailList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_quoted_price:
                        currentChecked = R.id.rb_quoted_price;
                        setListData(currentChecked);
                        lastIndex = currentIndex;
                        currentIndex = 0;
                        translate(lastIndex, currentIndex);
                        break;
                    case R.id.rb_who_looked:
                        currentChecked = R.id.rb_who_looked;
                        setListData(currentChecked);
                        lastIndex = currentIndex;
                        currentIndex = 1;
                        translate(lastIndex, currentIndex);
                        break;
                    case R.id.rb_accessory_list:
                        currentChecked = R.id.rb_accessory_list;
                        setListData(currentChecked);
                        lastIndex = currentIndex;
                        currentIndex = 2;
                        translate(lastIndex, currentIndex);
                        break;
                }

            }
        });
        quotePriceAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes quotedLists, the same list handed to quotePriceAdapter.
                // That adapter is only attached when the list is non-empty.
                QuotedList quotedList = quotedLists.get(position);
                Intent intent = new Intent(InquiryDetailActivity.this, QuoteDetailActivity.class);
                intent.putExtra("accessory_shop_id", quotedList.getId());
                intent.putExtra("inquiry_sheet_id", inquirySheetId);
                // The extra named quotation_sheet_id carries the profile's own id.
                intent.putExtra("quotation_sheet_id", profileEntity.getId());
                startActivity(intent);
            }
        });
        lookedAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ViewerList viewerList = viewerLists.get(position);
                Intent intent = new Intent(InquiryDetailActivity.this, ContactDetailActivity.class);
                // With CLEAR_TOP and SINGLE_TOP together, an existing ContactDetailActivity in the
                // task is brought forward and handed the new intent, rather than a second copy
                // being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("user_role", LoginRole.ACCESSORY_SHOP_USER.getRole());
                intent.putExtra("user_id", viewerList.getId());
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.tv_back)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.tv_update_enquiry)
    public void updateEnquiry() {
        Intent intent = new Intent(this, NewInquiryActivity.class);
        intent.putExtra("update_inquiry_info", true);
        // The whole profile is passed so NewInquiryActivity can prefill its form. The extra flag
        // marks the launch as an update. This link is only visible to the sheet's owner.
        intent.putExtra(INQUIRY_DETAIL, profileEntity);
        startActivity(intent);
    }

    @OnClick(R.id.btn_close_inquiry)
    public void closeInquiry(View view) {
        // The close request is sent only from the dialog's confirming button. Cancelling leaves
        // the sheet untouched.
        DialogUtils.showConfirmCancelDialog("是否结束此询价", "", this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getCloseInquiry();
            }
        }, false);
    }

    @OnClick(R.id.iv_car_photo)
    public void browserAppearance(View view) {
        if (profileEntity != null && profileEntity.getAppearance_original() != null) {
            String appearance = profileEntity.getAppearance_original();
            if (StringUtils.isNotEmpty(appearance)) {
                Intent intent = new Intent(this, ImageBrowserActivity.class);
                intent.putExtra("image_list", imageList);
                // The browser opens at the appearance image's index in imageList. That index is 0
                // whenever the appearance URL is non-empty.
                intent.putExtra("image_index", imageList.indexOf(appearance));
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.iv_car_vin)
    public void browserVin(View view) {
        if (profileEntity != null && profileEntity.getVin_original() != null) {
            String vin = profileEntity.getVin_original();
            if (StringUtils.isNotEmpty(vin)) {
                Intent intent = new Intent(this, ImageBrowserActivity.class);
                intent.putExtra("image_list", imageList);
                // The VIN's start index is 1 when an appearance image exists, and 0 otherwise.
                intent.putExtra("image_index", imageList.indexOf(vin));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (profileEntity != null) {
            // Saved so a recreated activity still has the profile for editing and image browsing
            // before the next load completes.
            outState.putSerializable(INQUIRY_DETAIL, profileEntity);
        }
    }

    @Override
    public void onBackPressed() {
        // The event is posted before the activity finishes. Leaving through tvBack calls finish
        // directly and posts no event.
        EventBus.getDefault().post(new NewInquiryEvent(isNewInquiry));
        super.onBackPressed();
    }

    /**
     * This controls a three-state overlay. (true, true) shows the overlay with the loading view.
     * (true, false) shows the overlay with the empty view. When visible is false, the overlay is
     * hidden and the second argument is ignored.
     */
    private void isLoad(boolean visible, boolean isLoad) {
        if (!isFinishing()) {
            if (visible) {
                liEmptyView.setVisibility(View.VISIBLE);
                if (isLoad) {
                    liLoading.setVisibility(View.VISIBLE);
                    liEmpty.setVisibility(View.GONE);
                } else {
                    liLoading.setVisibility(View.GONE);
                    liEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                liEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the detail request's outcome. Success and failure both end the swipe spinner. A
     * client-token expiry refreshes the token and repeats the request.
     */
    private class GetInquiryDetail implements ControllerListener<InquiryDetailResponse> {
        @Override
        public void succeed(InquiryDetailResponse response) {
            if (!isFinishing()) {
                // The server time is stored before setData, which uses it for all date formatting
                // and for the expiry comparison.
                currentTime = response.getServer_time();
                profileEntity = response.getProfile();
                // The viewer adapter gets the server time before setData may attach it to the
                // list.
                lookedAdapter.setCurrentTime(currentTime);
                setData();
                isLoad(false, false);
                swipeRefreshWidget.setRefreshing(false);
            }

        }

        @Override
        public void fail(int code, String message, InquiryDetailResponse response) {
            if (!isFinishing()) {
                showMessageByToast(message);
                // finish only schedules the close, so the lines after it still run and update the
                // overlay and spinner.
                finish();
                isLoad(true, false);
                swipeRefreshWidget.setRefreshing(false);
            }

        }

        @Override
        public void accessTokenExpire(InquiryDetailResponse response) {

        }

        @Override
        public void clientTokenExpire(InquiryDetailResponse response) {
            if (!isFinishing()) {
                // After a successful refresh, requestInquiryDetail runs again. It shows the
                // loading state itself, because the cached user is now expected to be present.
                requestRefreshToken(new AbstractRefreshTokenListener(InquiryDetailActivity.this) {
                    @Override
                    public void refreshTokenSucceed(WeipeiLoginResponse response) {
                        requestInquiryDetail();
                    }
                });
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing()) {
                showMessageByToast(null);
                // An exception leaves the overlay in its empty state, covering the content, until
                // a later request succeeds.
                isLoad(true, false);
                swipeRefreshWidget.setRefreshing(false);
            }

        }
    }

    /**
     * Receives the close request's outcome. On success, it rewrites the expiry text so the screen
     * shows the sheet as ended.
     */
    private class GetCloseInquiry implements ControllerListener<CloseInquirySheetResponse> {
        @Override
        public void succeed(CloseInquirySheetResponse response) {
            if (!isFinishing()) {
                currentTime = response.getServer_time();
                // The server time is passed as both the reference time and the end time, so the
                // text names the moment of closing.
                String timeData = DateUtils.dateFormat(currentTime, currentTime);
                String finished = "本次询价已于 " + timeData + " 结束";
                btnCloseInquiry.setVisibility(View.GONE);
                tvExpireDesc.setText(SetTextColorUtils.setFinished(InquiryDetailActivity.this, finished, timeData));
                isClosed = true;
                isLoad(false, false);
            }

        }

        @Override
        public void fail(int code, String message, CloseInquirySheetResponse response) {
            if (!isFinishing()) {
                // A failed close leaves the overlay in its empty state and shows the server's
                // message.
                isLoad(true, false);
                showMessageByToast(message);
            }

        }

        @Override
        public void accessTokenExpire(CloseInquirySheetResponse response) {

        }

        @Override
        public void clientTokenExpire(CloseInquirySheetResponse response) {

        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing()) {
                isLoad(true, false);
                showMessageByToast(null);
            }

        }
    }
}
