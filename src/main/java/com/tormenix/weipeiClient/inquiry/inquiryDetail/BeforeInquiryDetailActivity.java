/*
 * Shows the details of one inquiry and acts as the view half of a presenter contract. init reads
 * the sheet id from the intent and creates the presenter, the three list adapters and the slider
 * animations. onCreate binds the views and sets up the list, the tabs and pull-to-refresh.
 * onResume and a pull both ask the presenter for the detail; the presenter then calls the set,
 * show and hide methods back to fill the header, toggle the loading and empty views and put an
 * adapter on the list. Three radio tabs share one RecyclerView, and currentChecked, currentIndex
 * and lastIndex track the selected tab to drive the slider animation.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.WebInfoActivity;
import com.tormenix.weipeiclient.base.BaseRecyclerViewAdapter;
import com.tormenix.weipeiclient.baseOld.BaseViewActivity;
import com.tormenix.weipeiclient.event.NewInquiryEvent;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter.AccessoryListAdapter;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter.QuotePriceAdapter;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter.WhoLookedAdapter;
import com.tormenix.weipeiclient.utils.DisplayUtils;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class BeforeInquiryDetailActivity extends BaseViewActivity implements IInquiryDetailContract.IInquiryDetailView {
    /**
     * Bundle key for profileEntity in onSaveInstanceState; nothing in this class reads it back.
     */
    private static final String INQUIRY_DETAIL = "inquiry_detail";
    /**
     * Starts InquiryDetailActivity, not this class, and stores the sheet id under the key that
     * initPresenter reads. It sets no "is_new_inquiry" extra, so a screen opened this way gets
     * isNewInquiry false.
     */
    public static void actionIntent(Context context, int inquirySheetId) {
        Intent intent = new Intent(context, InquiryDetailActivity.class);
        intent.putExtra("inquiry_sheet_id", inquirySheetId);
        context.startActivity(intent);
    }

    @Bind(R.id.li_root_layout)
    LinearLayout liRootLayout;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.li_sub_header)
    LinearLayout liSubHeader;

    @Bind(R.id.ci_avatar)
    CircleImageView ciAvatar;
    @Bind(R.id.tv_car_name)
    TextView tvCarName;
    @Bind(R.id.tv_car_type)
    TextView tvCarType;
    @Bind(R.id.iv_order_state)
    ImageView ivOrderState;
    @Bind(R.id.btn_close_inquiry)
    Button btnCloseInquiry;

    @Bind(R.id.iv_car_photo)
    RoundImageView ivCarPhoto;
    @Bind(R.id.iv_car_vin)
    RoundImageView ivCarVin;
    @Bind(R.id.tv_accessory_count)
    TextView tvAccessoryCount;
    @Bind(R.id.tv_car_accessory)
    TextView tvCarAccessory;
    @Bind(R.id.tv_remarks)
    TextView tvRemarks;
    @Bind(R.id.tv_commercial)
    TextView tvCommercial;

    @Bind(R.id.tv_update_enquiry)
    TextView tvUpdateEnquiry;

    @Bind(R.id.ctl_enquiry_detail)
    CollapsingToolbarLayout ctlEnquiryDetail;

    @Bind(R.id.view_line)
    View viewLine;

    @Bind(R.id.rb_quoted_price)
    RadioButton rbQuotedPrice;
    @Bind(R.id.rb_who_looked)
    RadioButton rbWhoLooked;
    @Bind(R.id.rb_accessory_list)
    RadioButton rbAccessoryList;
    @Bind(R.id.rg_enquiry_detail_list)
    RadioGroup rgEnquiryDetailList;
    @Bind(R.id.view_translation)
    View viewTranslation;
    @Bind(R.id.app_bar)
    AppBarLayout appBar;
    @Bind(R.id.rv_enquiry_detail_list)
    RecyclerView rvEnquiryDetailList;
    @Bind(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefreshWidget;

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

    @Bind(R.id.tv_expire_desc)
    TextView tvExpireDesc;

    /**
     * Created in init; listener(), onResume and the refresh callback all call it, so init must
     * have run before any of them.
     */
    private IInquiryDetailContract.IInquiryDetailPresenter presenter;

    private QuotePriceAdapter quotePriceAdapter;
    private WhoLookedAdapter lookedAdapter;
    private AccessoryListAdapter accessoryListAdapter;

    /**
     * These two animations are rebuilt by translateSlider on each tab change. The instances built
     * in initAnimation are replaced before they are ever started.
     */
    private TranslateAnimation toRightTranslate;
    private TranslateAnimation toLeftTranslate;
    private Transition.TransitionListener mListener;

    private InquiryDetailResponse.ProfileEntity profileEntity;
    private PopupWindow popupWindow;

    /**
     * Sent back in a NewInquiryEvent when the user presses back.
     */
    private boolean isNewInquiry;
    /**
     * Holds the resource id of the selected radio button, not a position. The presenter uses it to
     * pick which list to deliver.
     */
    private int currentChecked = 0;
    /**
     * Tab position from 0 to 2; lastIndex keeps the previous value so translateSlider can tell the
     * direction and the distance of a move.
     */
    private int currentIndex = 0;
    private int lastIndex = 0;
    private boolean isRefresh = false;

    @Override
    public void init() {
        super.init();
        // Defaults to false when the extra is absent.
        isNewInquiry = getIntent().getBooleanExtra("is_new_inquiry", false);
        initPresenter();
        initAdapter();
        initAnimation();
    }

    private void initPresenter() {
        presenter = new InquiryDetailPresenter(this, this);
        // A missing extra gives 0, which is passed to the presenter unchanged.
        int inquirySheetId = getIntent().getIntExtra("inquiry_sheet_id", 0);
        presenter.setInquirySheetId(inquirySheetId);
    }

    private void initAdapter() {
        quotePriceAdapter = new QuotePriceAdapter(this);
        lookedAdapter = new WhoLookedAdapter(this);
        accessoryListAdapter = new AccessoryListAdapter(this);
    }

    /**
     * Builds default slide animations that move from 0 to 1 of the slider's own width over 500 ms.
     * On API levels strictly above LOLLIPOP, that is 22 and up, it also installs a ChangeBounds
     * shared-element enter transition whose listener only logs when the transition starts.
     */
    private void initAnimation() {
        float fromX = 0F;
        float toX = 1f;
        toRightTranslate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromX,
                TranslateAnimation.RELATIVE_TO_SELF, toX, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0F);
        toRightTranslate.setFillAfter(true);
        toRightTranslate.setDuration(500);

        toLeftTranslate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromX,
                TranslateAnimation.RELATIVE_TO_SELF, toX, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0F);
        toLeftTranslate.setFillAfter(true);
        toLeftTranslate.setDuration(500);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mListener = new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    Log.d("maat", "xingfeifei");
                }

                @Override
                public void onTransitionEnd(Transition transition) {

                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            };
            getWindow().setSharedElementEnterTransition(new ChangeBounds());
            getWindow().getSharedElementEnterTransition().addListener(mListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because the binder requires every
        // id to be present.
        setContentView(R.layout.activity_inquiry_detail);
        ButterKnife.bind(this);
        initView();
    }

    protected void initView() {
        popupWindow = new PopupWindow();
        // Starting on the quoted-price tab's id means the first setAccessories callback loads the
        // quote list.
        currentChecked = R.id.rb_quoted_price;
        tvTitle.setText("询价详情");
        tvBack.setText("返回");
        setSliderWidth();
        rvEnquiryDetailList.setLayoutManager(new LinearLayoutManager(this));
        rvEnquiryDetailList.setItemAnimator(new DefaultItemAnimator());

        initSwipeRefreshWidget();
        listener();
    }

    /**
     * Sizes the slider to one third of the screen width minus 16 dp, with a height of 3 dp. For
     * example, a 1080 px wide screen at density 3 loses 48 px, leaving 1032 px, so the slider is
     * 344 px wide. A translation of 1f relative to itself then moves it exactly one tab.
     */
    private void setSliderWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int cut = DisplayUtils.dp2pix(this, 16);
        int width = screenWidth - cut;
        int cursorWidth = width / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cursorWidth, DisplayUtils.dp2pix(this, 3));
        viewTranslation.setLayoutParams(lp);
    }

    private void initSwipeRefreshWidget() {
        swipeRefreshWidget.setColorSchemeResources(R.color.blue_main);
        swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reuses the same presenter request as onResume.
                isRefresh = true;
                presenter.requestInquiryDetail();
            }
        });

        // Places the refresh spinner between the top edge and 24 dp below it.
        swipeRefreshWidget.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 only when the app bar is fully expanded and negative once it
                // starts to collapse. Refresh is therefore enabled only when expanded, so a
                // downward scroll that expands the bar does not start a refresh.
                if (verticalOffset >= 0) {
                    swipeRefreshWidget.setEnabled(true);
                } else {
                    swipeRefreshWidget.setEnabled(false);
                }
            }
        });
    }

    private void listener() {
        rgEnquiryDetailList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case records the tab id, asks the presenter for that tab's list, shifts the
                // index history and then animates the slider. For example, going from tab 0 to tab
                // 2 sets lastIndex to 0 and currentIndex to 2, which is a difference of -2, so the
                // slider slides from 0 to 2.
                switch (checkedId) {
                    case R.id.rb_quoted_price:
                        currentChecked = R.id.rb_quoted_price;
                        setListData(rbQuotedPrice, currentChecked);
                        lastIndex = currentIndex;
                        currentIndex = 0;
                        translateSlider(lastIndex, currentIndex);
                        break;
                    case R.id.rb_who_looked:
                        currentChecked = R.id.rb_who_looked;
                        setListData(rbWhoLooked, currentChecked);
                        lastIndex = currentIndex;
                        currentIndex = 1;
                        translateSlider(lastIndex, currentIndex);
                        break;
                    case R.id.rb_accessory_list:
                        currentChecked = R.id.rb_accessory_list;
                        setListData(rbAccessoryList, currentChecked);
                        lastIndex = currentIndex;
                        currentIndex = 2;
                        translateSlider(lastIndex, currentIndex);
                        break;
                }
            }
        });
        // Only the position is forwarded; the presenter maps it to the item it delivered.
        quotePriceAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.gotoQuotedDetail(position);
            }
        });
        lookedAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.gotoContactDetail(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and every time the activity returns to the foreground, so the
        // detail is reloaded each time.
        presenter.requestInquiryDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page analytics are recorded under InquiryDetailActivity's simple name.
        MobclickAgent.onPageEnd(InquiryDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * 滑动条的动画
     *
     * @param currentIndex
     */
    private void translateSlider(int lastIndex, int currentIndex) {
        // The sign of lastIndex minus currentIndex gives the direction and its size gives the
        // number of tabs moved. X positions are multiples of the slider's own width, and
        // setFillAfter keeps the slider where it ends up. A difference of 0 matches no branch, so
        // reselecting the same tab does not animate.
        if ((lastIndex - currentIndex) == -1) {
            // A one-tab move to the right goes from 0 to 1 when it lands on the who-looked tab and
            // from 1 to 2 when it lands on the accessory tab.
            if (currentChecked == R.id.rb_who_looked) {
                toRightTranslate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0F,
                        TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0F);
            } else if (currentChecked == R.id.rb_accessory_list) {
                toRightTranslate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 2f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0F);
            }
            toRightTranslate.setFillAfter(true);
            toRightTranslate.setDuration(100);
            viewTranslation.startAnimation(toRightTranslate);
        } else if ((lastIndex - currentIndex) == -2) {
            toRightTranslate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0F,
                    TranslateAnimation.RELATIVE_TO_SELF, 2f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0F);
            toRightTranslate.setFillAfter(true);
            toRightTranslate.setDuration(100);
            viewTranslation.startAnimation(toRightTranslate);
        } else if ((lastIndex - currentIndex) == 1) {
            // A one-tab move to the left goes from 2 to 1 when it lands on the who-looked tab and
            // from 1 to 0 when it lands on the quoted-price tab.
            if (currentChecked == R.id.rb_who_looked) {
                toLeftTranslate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 2f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0F);
            } else if (currentChecked == R.id.rb_quoted_price) {
                toLeftTranslate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0F);
            }
            toLeftTranslate.setFillAfter(true);
            toLeftTranslate.setDuration(100);
            viewTranslation.startAnimation(toLeftTranslate);
        } else if ((lastIndex - currentIndex) == 2) {
            toLeftTranslate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 2f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0F);
            toLeftTranslate.setFillAfter(true);
            toLeftTranslate.setDuration(100);
            viewTranslation.startAnimation(toLeftTranslate);
        }
    }

    /**
     * 给每个item设置选定状态
     *
     * @param radioButton
     */
    private void setListData(RadioButton radioButton, int currentChecked) {
        // When called from the group listener, the button is already checked, so CompoundButton
        // skips the change and no second checked-change callback fires.
        radioButton.setChecked(true);
        presenter.setListData(currentChecked);
    }

    @OnClick(R.id.tv_update_enquiry)
    public void updateEnquiry() {
        presenter.gotoUpdateInquiry();
    }

    @OnClick(R.id.btn_close_inquiry)
    public void closeInquiry(View view) {
        DialogUtils.showConfirmCancelDialog("结束询价", "是否结束此询价", this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading view is shown before the close request is sent, so the user
                        // sees progress while it is in flight.
                        BeforeInquiryDetailActivity.this.showLoadingView();
                        presenter.requestCloseInquiry();
                    }
                }, false);
    }

    @OnClick(R.id.iv_car_photo)
    public void browserAppearance(View view) {
        // The view id tells the presenter which image to open.
        presenter.gotoBrowser(R.id.iv_car_photo);
    }

    @OnClick(R.id.iv_car_vin)
    public void browserVin(View view) {
        presenter.gotoBrowser(R.id.iv_car_vin);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The detail is saved only if it has been set.
        if (profileEntity != null) {
            outState.putSerializable(INQUIRY_DETAIL, profileEntity);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event carries isNewInquiry, so subscribers know whether this screen came from a
        // newly created inquiry. On API 21 and up, finishAfterTransition is used so the
        // shared-element return transition can run.
        EventBus.getDefault().post(new NewInquiryEvent(isNewInquiry));
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void showLoadingView() {
        // Every view toggle in this class is skipped while the activity is finishing.
        // showLoadingView shows the container with the spinner and hides the empty state;
        // hideLoadingView keeps the container visible but swaps the spinner for the empty state.
        if (!isFinishing()) {
            liEmptyView.setVisibility(View.VISIBLE);
            liLoading.setVisibility(View.VISIBLE);
            liEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoadingView() {
        if (!isFinishing()) {
            liEmptyView.setVisibility(View.VISIBLE);
            liLoading.setVisibility(View.GONE);
            liEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setQuotedListData(List<InquiryDetailResponse.QuotedList> quotedLists) {
        // Each of these three methods fills its adapter and then swaps it onto the single list, so
        // the list shows whichever tab's data the presenter delivered last.
        quotePriceAdapter.setData(quotedLists);
        rvEnquiryDetailList.setAdapter(quotePriceAdapter);
    }

    @Override
    public void setViewerListData(List<InquiryDetailResponse.ViewerList> viewerLists) {
        lookedAdapter.setData(viewerLists);
        rvEnquiryDetailList.setAdapter(lookedAdapter);
    }

    @Override
    public void setAccessoryListData(List<InquiryDetailResponse.AccessoriesList> accessoriesLists) {
        accessoryListAdapter.setData(accessoriesLists);
        rvEnquiryDetailList.setAdapter(accessoryListAdapter);
    }

    @Override
    public void setEmptyAdapter(RecyclerView.Adapter adapter) {
        rvEnquiryDetailList.setAdapter(adapter);
    }

    @Override
    public void setAccessories(CharSequence accessoryNum, StringBuilder accessoryTitles, ArrayList<String> imageList) {
        tvAccessoryCount.setText(accessoryNum);
        tvCarAccessory.setText(accessoryTitles);
        accessoryListAdapter.setImageList(imageList);

        // Once the detail has loaded, this asks the presenter for the list of the currently
        // selected tab, so that tab's contents refresh along with the header.
        presenter.setListData(currentChecked);

    }

    @Override
    public void setBrandAndSeries(String brand, String series, String model) {
        // Joins brand and series with a hyphen. Brand "A" with series "B" gives "A-B", an empty
        // brand with series "B" gives "-B", and both empty gives empty text.
        StringBuilder carBrandAndSeries = new StringBuilder();
        if (StringUtils.isNotEmpty(brand)) {
            carBrandAndSeries.append(brand);
        }
        if (StringUtils.isNotEmpty(series)) {
            carBrandAndSeries.append("-").append(series);
        }
        tvCarName.setText(carBrandAndSeries);
        // An empty model leaves the car type text as it was.
        if (StringUtils.isNotEmpty(model)) {
            tvCarType.setText(model);
        }
    }

    @Override
    public void setCarImages(String appearance, String vin) {
        showImage(ivCarPhoto, appearance, carImageWidth);
        showImage(ivCarVin, vin, carImageWidth);
    }

    @Override
    public void setRepairShopAccountAvatar(String avatar) {
        // An empty avatar leaves the current image in place.
        if (StringUtils.isNotEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, ciAvatar, mDisplayImageOptions);
        }
    }

    @Override
    public void setComments(CharSequence remarks) {
        tvCommercial.setText(remarks);
    }

    @Override
    public void showUpdateInquiryBtn() {
        tvUpdateEnquiry.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUpdateInquiryBtn() {
        tvUpdateEnquiry.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
    }

    @Override
    public void showInquiryNotes(String notes) {
        tvRemarks.setVisibility(View.VISIBLE);
        tvRemarks.setText(new StringBuilder().append("询价备注:").append(notes));
    }

    @Override
    public void hideInquiryNotes() {
        tvRemarks.setVisibility(View.GONE);
    }

    @Override
    public void showCloseBtn() {
        btnCloseInquiry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloseBtn() {
        btnCloseInquiry.setVisibility(View.GONE);
    }

    @Override
    public void setExpireDesc(CharSequence expireDesc) {
        tvExpireDesc.setText(expireDesc);
    }

    @Override
    public void hideEmptyView() {
        if (!isFinishing()) {
            liEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCurrentTime(long currentTime) {
        lookedAdapter.setCurrentTime(currentTime);
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removes the listener that initAnimation added to the shared-element transition.
            getWindow().getSharedElementEnterTransition().removeListener(mListener);
        }
        super.onDestroy();
    }

    @Override
    public void showActivityPopupWindow(final String lotteryUrl) {
        // Builds fresh content on each call and shows it in the one PopupWindow created in
        // initView. The lottery button opens the URL in a web page and then dismisses the popup,
        // and the close button only dismisses it.
        View view = getLayoutInflater().inflate(R.layout.window_red_packet, null);

        ImageView ivGotoLottery = (ImageView) view.findViewById(R.id.iv_goto_lottery);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

        ivGotoLottery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebInfoActivity.actionIntent(BeforeInquiryDetailActivity.this, lotteryUrl, "询价活动");
                popupWindow.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the window alpha to 0.6 while the popup is up; the dismiss listener sets it back to
        // 1.
        lp.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_voucher);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a popup that is still showing when the activity is stopped without finishing.
        if (!isFinishing() && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void showLoadSuccess() {
        // Stops the refresh spinner and hides the whole loading and empty container.
        if (!isFinishing()) {
            swipeRefreshWidget.setRefreshing(false);
            hideEmptyView();
        }
    }

    @Override
    public void showLoadFailToast(String message) {
        if (!isFinishing()) {
            // On failure, the empty state is shown, a toast shows the message and the refresh
            // spinner stops.
            hideLoadingView();
            showMessageByToast(message);
            swipeRefreshWidget.setRefreshing(false);
        }
    }
}
