/*
 * Shows one inquiry sheet: a collapsing header with vehicle, photos, accessories, notes and
 * expiry, above a three-tab list of quotes, viewers and accessories with a sliding indicator. The
 * activity is the passive view of a presenter built in init from the sheet id in the intent.
 * onResume and pull-to-refresh ask the presenter to reload, and results come back through the
 * IInquiryDetailView methods below, most of which do nothing once the activity is finishing. A tab
 * change stores the checked id in currentChecked, asks the presenter for that list and animates
 * the indicator from lastIndex to currentIndex. Back navigation posts a NewInquiryEvent and then
 * either returns to MainActivity or finishes.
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
import android.view.animation.Animation;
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.DialogUtils;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiclient.MainActivity;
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

public class InquiryDetailActivity extends BaseViewActivity
        implements IInquiryDetailContract.IInquiryDetailView {
    /**
     * Bundle key under which onSaveInstanceState stores profileEntity.
     */
    private static final String INQUIRY_DETAIL = "inquiry_detail";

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
    //询价备注
    @Bind(R.id.tv_remarks)
    TextView tvRemarks;
    @Bind(R.id.tv_commercial)
    TextView tvCommercial;
    //修改询价按钮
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
     * The three adapters are created once in initAdapter and swapped into the single RecyclerView
     * by the set*ListData methods.
     */
    private IInquiryDetailContract.IInquiryDetailPresenter presenter;
    private QuotePriceAdapter quotePriceAdapter;
    private WhoLookedAdapter lookedAdapter;
    private AccessoryListAdapter accessoryListAdapter;
    //动画
    private TranslateAnimation toRightTranslate, toLeftTranslate;
    /**
     * Created empty in initView and reused by showActivityPopupWindow, which replaces its content
     * on each call; onStop dismisses it.
     */
    private PopupWindow popupWindow;
    private InquiryDetailResponse.ProfileEntity profileEntity;
    /**
     * Holds the view id of the selected tab, not a position. initView starts it at the
     * quoted-price button, and it is handed to presenter.setListData to choose the list.
     */
    private int currentChecked = 0;
    /**
     * Tab positions 0, 1 and 2 for quotes, viewers and accessories; lastIndex keeps the previous
     * position so translateSlider knows where the indicator starts.
     */
    private int currentIndex = 0, lastIndex = 0;
    private Transition.TransitionListener mListener;
    /**
     * Set to true when the user pulls to refresh.
     */
    private boolean isRefresh = false;
    // 是否是询价成功,是询价成功跳转
    private boolean isNewInquiry;
    // 是否从黄页过来的询价
    private boolean isFromYellowPage;

    /**
     * Passes only the sheet id, so is_new_inquiry and is_from_yellow_page read as false and back
     * navigation simply finishes.
     */
    public static void actionIntent(Context context, int inquirySheetId) {
        Intent intent = new Intent(context, InquiryDetailActivity.class);
        intent.putExtra("inquiry_sheet_id", inquirySheetId);
        context.startActivity(intent);
    }

    /**
     * Reads the two flags before building the presenter, adapters and animations. The adapters
     * must exist before listener() in initView attaches item click handlers to them.
     */
    @Override
    public void init() {
        super.init();
        isNewInquiry = getIntent().getBooleanExtra("is_new_inquiry", false);
        isFromYellowPage = getIntent().getBooleanExtra("is_from_yellow_page", false);
        initPresenter();
        initAdapter();
        initAnimation();
    }

    private void initPresenter() {
        presenter = new InquiryDetailPresenter(this, this);
        // A missing extra gives sheet id 0, which is passed to the presenter unchanged.
        int inquirySheetId = getIntent().getIntExtra("inquiry_sheet_id", 0);
        presenter.setInquirySheetId(inquirySheetId);
    }

    private void initAdapter() {
        quotePriceAdapter = new QuotePriceAdapter(this);
        lookedAdapter = new WhoLookedAdapter(this);
        accessoryListAdapter = new AccessoryListAdapter(this);
    }

    /**
     * Prepares default slider animations and, above API 21, a ChangeBounds shared-element enter
     * transition whose listener logs its start. Both defaults move the indicator one of its own
     * widths to the right. translateSlider builds a new instance for every tab change.
     */
    private void initAnimation() {
        //平移动画
        toRightTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        //将动画保持在动画结束后的状态
        toRightTranslate.setFillAfter(true);
        toRightTranslate.setDuration(500);
        toLeftTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        toLeftTranslate.setFillAfter(true);
        toLeftTranslate.setDuration(500);
        //回调
        if (Build.VERSION.SDK_INT > 21) {
            // Kept in mListener so onDestroy can remove the same listener from the transition.
            mListener = new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    Log.d("maat","xingfeifei");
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
            // The listener is added to the transition read back from the window after it has been
            // set.
            getWindow().setSharedElementEnterTransition(new ChangeBounds());
            getWindow().getSharedElementEnterTransition().addListener(mListener);
        }
    }

    /**
     * Views are bound before initView because initView uses bound fields such as tvTitle,
     * viewTranslation and rvEnquiryDetailList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_detail);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Starts on the quoted-price tab, matching currentIndex 0, and creates the empty popup that
     * showActivityPopupWindow later fills.
     */
    protected void initView() {
        popupWindow = new PopupWindow();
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
     * 设置滑动条的宽度
     */
    private void setSliderWidth() {
        // The indicator is one third of the screen width less 16dp, so one RELATIVE_TO_SELF unit
        // in translateSlider moves it exactly one tab. For example, if dp2pix returns 48 pixels on
        // a 1080-pixel screen, the width is (1080 - 48) / 3 = 344 pixels with integer division.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;// 获取分辨率宽度
        int cut = DisplayUtils.dp2pix(this, 16);
        screenWidth = screenWidth - cut;
        int move = (screenWidth) / 3;
        // LinearLayout params, matching a LinearLayout parent; the height is 3dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(move, DisplayUtils.dp2pix(this, 3));
        viewTranslation.setLayoutParams(lp);
    }

    /**
     * Pull-to-refresh reloads the whole detail. The app bar listener allows the gesture only at
     * offset 0, when the bar is fully expanded; a negative offset means it is partly collapsed,
     * and a downward drag should then expand it instead of refreshing.
     */
    private void initSwipeRefreshWidget() {
        swipeRefreshWidget.setColorSchemeResources(R.color.blue_main);
        swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                presenter.requestInquiryDetail();
            }
        });
        // The spinner travels from 0 to 24dp below the top; TypedValue converts the 24dp to pixels
        // with the current display metrics.
        swipeRefreshWidget.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));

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
    }

    private void listener() {
        // Every branch keeps the same order: record the checked id, request that tab's list, move
        // currentIndex into lastIndex, set the new position, then animate. translateSlider reads
        // currentChecked, so currentChecked must be updated before it is called.
        rgEnquiryDetailList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Forwards the change to the VdsAgent tracking call before handling it.
                VdsAgent.onCheckedChanged(this, radioGroup, checkedId);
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

        // Quote and viewer rows send only the row position, which the presenter resolves against
        // its own list. The accessory adapter gets no click handler here.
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

    /**
     * Reloads on every return to the screen, so changes made on a screen opened from here show
     * when coming back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.requestInquiryDetail();
    }

    /**
     * Reports the page end and the pause to MobclickAgent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InquiryDetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Chooses the animation from the signed distance lastIndex - currentIndex, with positions
     * measured in indicator widths: a negative distance moves right, a positive one moves left,
     * and 0 (reselecting the same tab) does nothing. For example, viewers (1) to accessories (2)
     * gives -1 with currentChecked on accessories, so the indicator slides from 1.0 to 2.0 widths.
     * setFillAfter holds the end position because the animation does not move the layout, and each
     * new animation starts from its own absolute from-value.
     */
    private void translateSlider(int lastIndex, int currentIndex) {
        if (lastIndex - currentIndex == -1) {
            if (currentChecked == R.id.rb_who_looked) {
                toRightTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            } else if (currentChecked == R.id.rb_accessory_list) {
                toRightTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            }
            toRightTranslate.setFillAfter(true);
            toRightTranslate.setDuration(100);
            viewTranslation.startAnimation(toRightTranslate);
        } else if (lastIndex - currentIndex == -2) {
            // Quotes (0) straight to accessories (2), two widths to the right.
            toRightTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            toRightTranslate.setFillAfter(true);
            toRightTranslate.setDuration(100);
            viewTranslation.startAnimation(toRightTranslate);
        } else if (lastIndex - currentIndex == 1) {
            // One width to the left: 2 to 1 when arriving at viewers, 1 to 0 when arriving at
            // quotes.
            if (currentChecked == R.id.rb_who_looked) {
                toLeftTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            } else if (currentChecked == R.id.rb_quoted_price) {
                toLeftTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            }
            toLeftTranslate.setFillAfter(true);
            toLeftTranslate.setDuration(100);
            viewTranslation.startAnimation(toLeftTranslate);
        } else if (lastIndex - currentIndex == 2) {
            // Accessories (2) back to quotes (0), two widths to the left.
            toLeftTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            toLeftTranslate.setFillAfter(true);
            toLeftTranslate.setDuration(100);
            viewTranslation.startAnimation(toLeftTranslate);
        }
    }

    /**
     * Re-checks the button, then lets the presenter fill the list for the given tab id.
     */
    private void setListData(RadioButton radioButton, int currentChecked) {
        radioButton.setChecked(true);
        presenter.setListData(currentChecked);
    }

    @OnClick(R.id.tv_update_enquiry)
    public void updateEnquiry() {
        presenter.gotoUpdateInquiry();
    }

    /**
     * Asks for confirmation first; only the confirming button shows the loading overlay and sends
     * the close request.
     */
    @OnClick(R.id.btn_close_inquiry)
    public void closeInquiry(View view) {
        DialogUtils.showConfirmCancelDialog("结束询价", "是否结束此询价", this, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                showLoadingView();
                presenter.requestCloseInquiry();
            }
        }, false);
    }

    /**
     * The view id tells the presenter which picture to open, the car photo here or the VIN in
     * browserVin.
     */
    @OnClick(R.id.iv_car_photo)
    public void browserAppearance(View view) {
        presenter.gotoBrowser(R.id.iv_car_photo);
    }

    @OnClick(R.id.iv_car_vin)
    public void browserVin(View view) {
        presenter.gotoBrowser(R.id.iv_car_vin);
    }

    /**
     * Writes profileEntity only when it is non-null; otherwise nothing is stored under the key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (profileEntity != null) {
            outState.putSerializable(INQUIRY_DETAIL, profileEntity);
        }
    }

    /**
     * Posts NewInquiryEvent with the flag in every case. For a new inquiry it brings back
     * MainActivity: CLEAR_TOP removes the activities above an existing MainActivity, and
     * SINGLE_TOP delivers the intent to that instance instead of creating another, carrying both
     * flags.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new NewInquiryEvent(isNewInquiry));
        if (isNewInquiry) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("is_new_inquiry", isNewInquiry);
            intent.putExtra("is_from_yellow_page", isFromYellowPage);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= 21) {
            //如果安卓系统尾棒棒糖及以上采用转场动画
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * liEmptyView is the overlay holding both the spinner and the empty panel; loading shows the
     * spinner and hides the panel. The isFinishing guard here and in the other view methods skips
     * UI updates that arrive while the activity is closing.
     */
    @Override
    public void showLoadingView() {
        if (isFinishing()) {
            return;
        }
        liEmptyView.setVisibility(View.VISIBLE);
        liLoading.setVisibility(View.VISIBLE);
        liEmpty.setVisibility(View.GONE);
    }

    /**
     * Keeps the overlay visible but swaps the spinner for the empty panel; hideEmptyView removes
     * the overlay entirely.
     */
    @Override
    public void hideLoadingView() {
        if (isFinishing()) {
            return;
        }
        liEmptyView.setVisibility(View.VISIBLE);
        liLoading.setVisibility(View.GONE);
        liEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Each list setter fills its adapter and installs it, so the RecyclerView shows only the list
     * set last.
     */
    @Override
    public void setQuotedListData(List<InquiryDetailResponse.QuotedList> quotedLists) {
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

    /**
     * Installs whatever adapter is supplied, replacing the one the current tab set.
     */
    @Override
    public void setEmptyAdapter(RecyclerView.Adapter adapter) {
        rvEnquiryDetailList.setAdapter(adapter);
    }

    /**
     * Only the text updates are skipped while finishing. The image list is always stored, and the
     * current tab is redrawn through presenter.setListData so an open accessory tab picks up the
     * new images.
     */
    @Override
    public void setAccessories(CharSequence accessoryNum, StringBuilder accessoryTitles, ArrayList<String> image_list) {
        if (!isFinishing()) {
            tvAccessoryCount.setText(accessoryNum);
            tvCarAccessory.setText(accessoryTitles);
        }
        accessoryListAdapter.setImageList(image_list);
        presenter.setListData(currentChecked);
    }

    /**
     * Joins brand and series with a hyphen: "A" and "B" give "A-B", an empty brand with "B" gives
     * "-B", and two empty values clear the text. An empty car_model leaves tvCarType as it was.
     */
    @Override
    public void setBrandAndSeries(String brand, String series, String car_model) {
        if (isFinishing()) {
            return;
        }
        StringBuilder carBrandAndSeries = new StringBuilder();
        if (StringUtils.isNotEmpty(brand)) {
            carBrandAndSeries.append(brand);
        }
        if (StringUtils.isNotEmpty(series)) {
            carBrandAndSeries.append("-").append(series);
        }
        tvCarName.setText(carBrandAndSeries);
        if (StringUtils.isNotEmpty(car_model)) {
            tvCarType.setText(car_model);
        }
    }

    /**
     * Both images are drawn by showImage at carImageWidth, both inherited from the base activity.
     */
    @Override
    public void setCarImages(String appearance, String vin) {
        if (isFinishing()) {
            return;
        }
        showImage(ivCarPhoto, appearance, carImageWidth);
        showImage(ivCarVin, vin, carImageWidth);
    }

    /**
     * An empty avatar URL leaves the current image in place.
     */
    @Override
    public void setRepairShopAccountAvatar(String avatar) {
        if (isFinishing()) {
            return;
        }
        if (StringUtils.isNotEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, ciAvatar, mDisplayImageOptions);
        }
    }

    /**
     * Writes the remarks into tvCommercial; tvRemarks is reserved for the inquiry notes.
     */
    @Override
    public void setComments(CharSequence remarks) {
        if (isFinishing()) {
            return;
        }
        tvCommercial.setText(remarks);
    }

    /**
     * The divider line is shown and hidden together with the update button.
     */
    @Override
    public void showUpdateInquiryBtn() {
        if (isFinishing()) {
            return;
        }
        tvUpdateEnquiry.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUpdateInquiryBtn() {
        if (isFinishing()) {
            return;
        }
        tvUpdateEnquiry.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
    }

    /**
     * Prefixes the notes with the label and makes tvRemarks visible; hideInquiryNotes removes it
     * again.
     */
    @Override
    public void showInquiryNotes(String notes) {
        if (isFinishing()) {
            return;
        }
        tvRemarks.setVisibility(View.VISIBLE);
        tvRemarks.setText(new StringBuilder().append("询价备注:").append(notes));
    }

    @Override
    public void hideInquiryNotes() {
        if (isFinishing()) {
            return;
        }
        tvRemarks.setVisibility(View.GONE);
    }

    @Override
    public void showCloseBtn() {
        if (isFinishing()) {
            return;
        }
        btnCloseInquiry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloseBtn() {
        if (isFinishing()) {
            return;
        }
        btnCloseInquiry.setVisibility(View.GONE);
    }

    @Override
    public void setExpireDesc(CharSequence expireDesc) {
        if (isFinishing()) {
            return;
        }
        tvExpireDesc.setText(expireDesc);
    }

    @Override
    public void hideEmptyView() {
        if (isFinishing()) {
            return;
        }
        liEmptyView.setVisibility(View.GONE);
    }

    /**
     * Hands the time to the viewer adapter; unlike most setters it runs even while finishing.
     */
    @Override
    public void setCurrentTime(long currentTime) {
        lookedAdapter.setCurrentTime(currentTime);
    }

    /**
     * Removes the transition listener before super.onDestroy so the shared transition stops
     * referring to this activity.
     */
    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getSharedElementEnterTransition().removeListener(mListener);
        }
        super.onDestroy();
    }

    /**
     * Shows a full-screen popup over a dimmed window. The lottery image opens the URL in
     * WebInfoActivity, both images dismiss the popup, and dismissal restores full window alpha.
     * The single popupWindow is reused, so each call replaces its content and listeners.
     */
    @Override
    public void showActivityPopupWindow(final String lotteryUrl) {
        View view = this.getLayoutInflater().inflate(R.layout.window_red_packet, null);
        ImageView ivGotoLottery = (ImageView) view.findViewById(R.id.iv_goto_lottery);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

        ivGotoLottery.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                WebInfoActivity.actionIntent(InquiryDetailActivity.this, lotteryUrl, "询价活动");
                popupWindow.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Lowering the window alpha to 0.6 darkens the activity behind the popup; the dismiss
        // listener sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_voucher);
        // After initView popupWindow is a non-null PopupWindow, so the VdsAgent branch is the one
        // that runs, showing it centred.
        if (!(popupWindow instanceof PopupWindow)) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            VdsAgent.showAtLocation(popupWindow, view, Gravity.CENTER, 0, 0);
        }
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

    /**
     * Dismisses a visible popup when the activity is stopped without finishing; the dismiss
     * listener then restores the window alpha.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!this.isFinishing() && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Ends the pull-to-refresh spinner and removes the whole loading overlay.
     */
    @Override
    public void showLoadSuccess() {
        if (isFinishing()) {
            return;
        }
        swipeRefreshWidget.setRefreshing(false);
        hideEmptyView();
    }

    /**
     * On failure the overlay switches to the empty panel, the message is shown as a toast and the
     * refresh spinner stops.
     */
    @Override
    public void showLoadFailToast(String message) {
        if (isFinishing()) {
            return;
        }
        hideLoadingView();
        showMessageByToast(message);
        swipeRefreshWidget.setRefreshing(false);
    }
}
