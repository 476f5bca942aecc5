/*
 * Shows one accessory shop's quotation for an inquiry, and lets the user pick quantities and go on
 * to order. onCreate reads the sheet ids from the intent, sets up image loading and a background
 * parse of the cached attribute table, and binds views; requestQuotedDetail then fetches the
 * quote. GetQuotedDetailListener stores the result in profile, and setData fills the shop header,
 * badges, expiry state and list. Each accessory row holds an inner adapter whose plus and minus
 * buttons change counts and pass them to getSelectedAccessory, which keeps selectedList current.
 * isOrder switches between browsing and picking, and the picked copies go to ConfirmOrderActivity.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.activity.AVChatActivity;
import com.avoscloud.leanchatlib.utils.Constants;
import com.avoscloud.leanchatlib.utils.LeanChatLibCache;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.DateUtils;
import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.utils.DisplayUtils;
import com.weipei.library.utils.Preference;
import com.weipei.library.utils.QiniuImageUtils;
import com.weipei.library.widget.NoScrollListView;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiClient.Domain.AccessoryAttribute;
import com.tormenix.weipeiClient.Domain.AccessoryShopAccount;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.Domain.status.LoginRole;
import com.tormenix.weipeiClient.Domain.status.ShopType;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.InitResponse;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiClient.response.QuotedDetailResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.basicInfo.ShopInfoActivity;
import com.tormenix.weipeiclient.conversation.ContactDetailActivity;
import com.tormenix.weipeiclient.utils.SetTextColorUtils;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QuoteDetailActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult, so only
     * the call-permission result is handled there.
     */
    private static final int REQUEST_CALL_PERMISSION = 1;
    private Context context = this;

    @Bind(R.id.tv_call_him)
    TextView callHim;
    @Bind(R.id.iv_repair_shop_user_avatar)
    CircleImageView repairShopUserAvatar;
    @Bind(R.id.tv_repair_shop_user_name)
    TextView repairShopUserName;

    @Bind(R.id.tv_send_message)
    TextView sendMessage;
    @Bind(R.id.tv_repair_shop)
    TextView repairShop;
    @Bind(R.id.li_accessory_shop_detail)
    LinearLayout accessoryShopDetail;

    @Bind(R.id.lv_purchase)
    NoScrollListView purchaseList;
    @Bind(R.id.tv_info)
    TextView tvInfo;
    @Bind(R.id.btn_submit)
    Button submitButton;
    @Bind(R.id.tv_back)
    TextView tvBack;

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.li_info)
    LinearLayout liInfo;

    @Bind(R.id.iv_shop_photo)
    RoundImageView ivShopPhoto;
    @Bind(R.id.rl_end_time)
    RelativeLayout rlEndTime;

    @Bind(R.id.btn_cancel)
    Button btnCancel;
    @Bind(R.id.iv_real_name_certification)
    ImageView ivRealNameCertification;
    @Bind(R.id.iv_logistics_certification)
    ImageView ivLogisticsCertification;
    @Bind(R.id.iv_weipei_certification)
    ImageView ivWeipeiCertification;
    @Bind(R.id.iv_invoice_certification)
    ImageView ivInvoiceCertification;

    /**
     * Holds whichever row holder an inner adapter bound last, because inner getView writes to this
     * shared field; cancelQuote hides that row's count controls directly.
     */
    private QuoteListDetailViewHolder viewHolder;
    /**
     * false while browsing, true while picking quantities; inner getView reads it to show the
     * count controls, and while it is false it resets each drawn row's count to 0.
     */
    private boolean isOrder = false;
    /**
     * Holds clones of accessories, each keeping only the quoted entries whose count is above zero;
     * it is passed whole to ConfirmOrderActivity.
     */
    private ArrayList<QuotedDetailResponse.QuotedAccessories> selectedList = new ArrayList<>();

    @Bind(R.id.scroll_quote_detail)
    ScrollView scrollQuoteDetail;

    /**
     * Built in requestCallPermission and kept here so onRequestPermissionsResult can place the
     * call once the permission is granted.
     */
    private UserInfo userInfo;//用于拨号
    private int inquirySheetId;
    private int accessoryShopId;
    private int accessoryShopAccountId;
    /**
     * Written by GetListTask on the background thread and read by inner getView; it stays null
     * until that parse finishes, or when nothing was stored.
     */
    private AccessoryAttribute accessoryAttribute;
    /**
     * Server time from the detail response, compared with the quote's expiry time in setData, so
     * the device clock plays no part.
     */
    private long currentTime;
    private int quotationSheetId;

    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    @Bind(R.id.li_loading_view)
    LinearLayout liEmptyView;

    @Bind(R.id.tv_end)
    TextView tvEnd;
    @Bind(R.id.li_end)
    LinearLayout liEnd;

    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Background thread that runs GetListTask; it is started in initData and quit in onDestroy.
     */
    private HandlerThread mAsyncTaskThread = new HandlerThread("this", 5);
    /**
     * null until the detail request succeeds, so each click handler that needs it checks for null
     * first.
     */
    private QuotedDetailResponse.QuoteDataEntity profile;

    /**
     * Pixel sizes for the account avatar and the shop photo, passed to the image URL builder so
     * images are fetched at display size.
     */
    private int userAvatarWidth, shopAvatarWidth;
    private QuoteListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData only reads the intent, sets up image loading, starts the thread and measures
        // sizes, so it can run before the layout exists.
        initData();
        setContentView(R.layout.activity_quote_detail);
        // Views must be bound before initView and the loading panel used in requestQuotedDetail
        // touch them.
        ButterKnife.bind(this);
        initView();
        requestQuotedDetail();
    }

    private void initData() {
        Intent intent = getIntent();
        // Each id defaults to 0 when its extra is missing, and that 0 is sent as-is in the detail
        // request.
        inquirySheetId = intent.getIntExtra("inquiry_sheet_id", 0);
        // The "accessory_shop_id" extra is stored as the account id and sent in that position of
        // quotedDetail; the shop's own id comes later from the response.
        accessoryShopAccountId = intent.getIntExtra("accessory_shop_id", 0);
        quotationSheetId = intent.getIntExtra("quotation_sheet_id", 0);

        // Sets up the process-wide ImageLoader singleton, using MD5 file names for the disk cache
        // and loading the most recently queued image first.
        ImageLoaderConfiguration mConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();

        ImageLoader mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(mConfiguration);
        // The car_photo drawable stands in while an image loads, when its URL is empty and when
        // loading fails; images are decoded as RGB_565, sampled down, and cached on disk but not
        // in memory.
        BitmapDrawable mPlaceHolderDrawable = (BitmapDrawable) getResources()
                .getDrawable(R.drawable.car_photo);
        //缓存
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(mPlaceHolderDrawable)
                .showImageForEmptyUri(mPlaceHolderDrawable)
                .showImageOnFail(mPlaceHolderDrawable)
                .showImageOnLoading(mPlaceHolderDrawable)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        // The thread has to be started before getLooper, which returns null for a thread that has
        // not started.
        mAsyncTaskThread.start();
        Handler mAsyncHandler = new Handler(mAsyncTaskThread.getLooper());
        // Parsing the stored attribute JSON runs here, off the main thread, while the layout is
        // set up.
        mAsyncHandler.post(new GetListTask());

        userAvatarWidth = DisplayUtils.dp2pix(this, 60f);
        shopAvatarWidth = DisplayUtils.dp2pix(this, 40f);

    }

    /**
     * With no logged-in user it refreshes the token and then calls itself again; otherwise it
     * shows the loading panel and sends the request.
     */
    private void requestQuotedDetail() {
        if (WeipeiCache.getsLoginUser() == null) {
            refreshToken(new RefreshTokenListener(this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestQuotedDetail();
                }
            });
        } else {
            if (!isFinishing())
                isLoad(true, true);
            // Without a non-empty token no request is sent, so no callback of
            // GetQuotedDetailListener will run.
            if (WeipeiCache.getsLoginUser() != null && StringUtils.isNotEmpty(WeipeiCache.getsLoginUser().getToken())) {
                repairShopClientServiceAdapter.quotedDetail(WeipeiCache.getsLoginUser().getToken(), inquirySheetId, accessoryShopAccountId, quotationSheetId, new GetQuotedDetailListener());
            }
        }
    }

    /**
     * Does nothing until profile is set; each part of the header is filled only when its part of
     * the response is present.
     */
    private void setData() {
        if (profile != null) {
            AccessoryShopAccount accessoryShopAccount = profile.getAccessory_shop_account();
            if (accessoryShopAccount != null) {
                String avatar = null;

                // An empty avatar leaves the URL null, and the loader then shows the placeholder
                // it was given for empty URIs.
                if (StringUtils.isNotEmpty(accessoryShopAccount.getAvatar())) {
                    avatar = QiniuImageUtils.generateTargetSizeImage(accessoryShopAccount.getAvatar(), userAvatarWidth, userAvatarWidth);
                }
                // The view's tag and the callback are given the same URL, so both carry the image
                // this view asked for.
                repairShopUserAvatar.setTag(avatar);
                ImageLoader.getInstance().loadImage(avatar, mDisplayImageOptions, new BaseActivityImageLoader(repairShopUserAvatar, avatar));
                repairShopUserName.setText(profile.getAccessory_shop_account().getTitle());
            }

            QuotedDetailResponse.AccessoryShop accessoryShop = profile.getAccessory_shop();
            if (accessoryShop != null) {
                repairShop.setText(accessoryShop.getTitle());
                // Stored for shopDetail and in WeipeiCache; until this runs, shopDetail sends 0.
                accessoryShopId = accessoryShop.getId();
                WeipeiCache.setAccessoryShopId(accessoryShopId);

                String shopAvatar = QiniuImageUtils.generateTargetSizeImage(accessoryShop.getOriginal_image(), shopAvatarWidth, shopAvatarWidth);
                ivShopPhoto.setTag(shopAvatar);
                ImageLoader.getInstance().loadImage(shopAvatar, mDisplayImageOptions, new BaseActivityImageLoader(ivShopPhoto, shopAvatar));
                // Each of the four badges is shown only when its certification flag is true, and
                // removed from the layout otherwise.
                if (accessoryShop.isInvoice_certification()) {
                    ivInvoiceCertification.setVisibility(View.VISIBLE);
                } else {
                    ivInvoiceCertification.setVisibility(View.GONE);
                }
                if (accessoryShop.isLogistics_certification()) {
                    ivLogisticsCertification.setVisibility(View.VISIBLE);
                } else {
                    ivLogisticsCertification.setVisibility(View.GONE);
                }
                if (accessoryShop.isReal_name_certification()) {
                    ivRealNameCertification.setVisibility(View.VISIBLE);
                } else {
                    ivRealNameCertification.setVisibility(View.GONE);
                }
                if (accessoryShop.isWeipei_certification()) {
                    ivWeipeiCertification.setVisibility(View.VISIBLE);
                } else {
                    ivWeipeiCertification.setVisibility(View.GONE);
                }
            }

            List<QuotedDetailResponse.QuotedAccessories> quotedAccessoriesList = profile.getAccessories();
            adapter.setData(quotedAccessoriesList);

            // An empty formatted date skips the whole block, leaving the buttons and panels as the
            // layout and initView set them.
            long expireTime = profile.getExpiryTime();
            String expireDate = DateUtils.dateFormat(currentTime, expireTime);
            if (!expireDate.isEmpty()) {
                String unfinished = "本次报价将于\n" + expireDate + "失效";
                String finished = "本次报价已于" + expireDate + " 失效";
                // Example: server time 1000 and expiry 900 means the quote has lapsed, so
                // purchase, cancel and the expiry row are hidden and the "expired" line is shown;
                // with expiry 1100 the purchase button and the expiry row are shown instead.
                if (currentTime > expireTime) {
                    submitButton.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.GONE);
                    rlEndTime.setVisibility(View.GONE);
                    liEnd.setVisibility(View.VISIBLE);
                    tvEnd.setText(SetTextColorUtils.setFinished(this, finished, expireDate));
                } else {
                    rlEndTime.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.GONE);
                    liEnd.setVisibility(View.GONE);
                    tvInfo.setText(SetTextColorUtils.setUnFinished(this, unfinished, expireDate));
                }
            }
        }
    }


    private void initView() {
        // The outer adapter is created once here; setData later gives it the accessories.
        adapter = new QuoteListAdapter(context);
        purchaseList.setAdapter(adapter);
        // Sets the browsing-mode label, which submitQuote replaces and cancelQuote restores.
        submitButton.setText(R.string.purchase);
        tvTitle.setText("报价详情");
        tvBack.setText("返回");
        btnCancel.setText("取消");
        scrollQuoteDetail.smoothScrollTo(0, 0);
    }

    @OnClick(R.id.iv_repair_shop_user_avatar)
    public void checkUserDetailInfo(View view) {
        // Opens the contact screen with the account's id and the accessory-shop user role.
        if (profile != null && profile.getAccessory_shop_account() != null) {
            Intent intent = new Intent(this, ContactDetailActivity.class);
            intent.putExtra("user_id", profile.getAccessory_shop_account().getId());
            intent.putExtra("user_role", LoginRole.ACCESSORY_SHOP_USER.getRole());
            startActivity(intent);
        }
    }

    @OnClick(R.id.li_accessory_shop_detail)
    public void shopDetail(View view) {
        // CLEAR_TOP with SINGLE_TOP reuses an instance of ShopInfoActivity already in the task,
        // closing the screens above it, instead of stacking a new one.
        Intent intent = new Intent(this, ShopInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("shop_type", ShopType.ACCESSORY_SHOP);
        intent.putExtra("shop_id", accessoryShopId);
        startActivity(intent);
    }

    @OnClick(R.id.tv_back)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.btn_submit)
    public void submitQuote(View view) {
        // First press: enters picking mode, swaps the button label, shows cancel and hides the
        // expiry row, then redraws the outer list so rows are rebuilt with isOrder now true.
        if (!isOrder) {
            isOrder = true;
            submitButton.setText("确定");
            rlEndTime.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            // Second press: continues only when at least one accessory has a positive count. The
            // quote id, the selected copies and the shop are passed as extras, so the selected
            // objects must be serializable.
            if (selectedList != null && selectedList.size() > 0 && !(selectedList.isEmpty())) {
                Intent intent = new Intent(this, ConfirmOrderActivity.class);
                intent.putExtra("quotation_sheet_id", profile.getId());
                intent.putExtra("select_accessories", selectedList);
                intent.putExtra("accessory_shop", profile.getAccessory_shop());
                startActivity(intent);
            } else {
                Toast.makeText(this, "请添加配件数量", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @OnClick(R.id.btn_cancel)
    public void cancelQuote(View view) {
        // Restores browsing mode, with the same label, visibilities and isOrder value that were in
        // place before submitQuote.
        submitButton.setText(R.string.purchase);
        btnCancel.setVisibility(View.GONE);
        rlEndTime.setVisibility(View.VISIBLE);

        // Only the last-bound row is hidden directly; the others hide their controls and reset
        // their counts to 0 when the list redraws with isOrder false.
        if (viewHolder != null)
            viewHolder.numLayout.setVisibility(View.GONE);
        if (isOrder) {
            isOrder = false;
        }
        // Setting the adapter again makes the list rebuild every row instead of reusing the views
        // it has.
        purchaseList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Dropping the selection here keeps it in step with the counts, which the redraw resets to
        // 0.
        selectedList.clear();
    }

    /**
     * Copies one entry's new count into selectedList, matching entries with contains and indexOf,
     * so it depends on equals for both types. Example: entry E of accessory A goes from 0 to 1; A
     * is not yet selected, so a clone of A with an empty quoted list is added and a clone of E
     * goes into it. At 2, A and E are found and the count is copied. At 0, E is removed, and
     * because A's list is then empty, A is removed too.
     */
    private void getSelectedAccessory(QuotedDetailResponse.QuotedAccessories accessories, QuotedDetailResponse.QuotedEntity entity) {
        try {
            QuotedDetailResponse.QuotedAccessories originQuoted;
            int index;
            if (entity.getQuoteCount() > 0) {
                if (selectedList.contains(accessories)) {//如果这个配件已经被添加进去了
                    index = selectedList.indexOf(accessories);
                    originQuoted = selectedList.get(index);
                    List<QuotedDetailResponse.QuotedEntity> quotationSheetItems = originQuoted.getQuoted();
                    if (quotationSheetItems == null) {
                        quotationSheetItems = new ArrayList<>();
                        originQuoted.setQuoted(quotationSheetItems);
                    }
                    if (!quotationSheetItems.contains(entity)) {
                        // A new entry is stored as a clone; an entry already present only has its
                        // count copied from the row's entity.
                        quotationSheetItems.add((QuotedDetailResponse.QuotedEntity) entity.clone());
                    } else {
                        index = quotationSheetItems.indexOf(entity);
                        QuotedDetailResponse.QuotedEntity originQuotation = quotationSheetItems.get(index);
                        originQuotation.setQuoteCount(entity.getQuoteCount());
                    }
                } else {
                    // The cloned accessory gets a fresh quoted list, so it holds only entries the
                    // user has picked, not every quoted option.
                    originQuoted = (QuotedDetailResponse.QuotedAccessories) accessories.clone();
                    originQuoted.setQuoted(new ArrayList<QuotedDetailResponse.QuotedEntity>());
                    selectedList.add(originQuoted);
                    List<QuotedDetailResponse.QuotedEntity> quotationSheetItems = originQuoted.getQuoted();
                    if (quotationSheetItems == null) {
                        quotationSheetItems = new ArrayList<>();
                        originQuoted.setQuoted(quotationSheetItems);
                    }
                    if (!quotationSheetItems.contains(entity)) {
                        quotationSheetItems.add((QuotedDetailResponse.QuotedEntity) entity.clone());
                    } else {
                        index = quotationSheetItems.indexOf(entity);
                        QuotedDetailResponse.QuotedEntity originQuotation = quotationSheetItems.get(index);
                        originQuotation.setQuoteCount(entity.getQuoteCount());
                    }
                }
            } else {
                // A count of zero or less removes the entry, and removes its accessory once no
                // entries are left; if the accessory was never selected, nothing happens.
                if (selectedList.contains(accessories)) {
                    index = selectedList.indexOf(accessories);
                    originQuoted = selectedList.get(index);
                    List<QuotedDetailResponse.QuotedEntity> quotationSheetItems = originQuoted.getQuoted();
                    if (quotationSheetItems != null && quotationSheetItems.contains(entity)) {
                        quotationSheetItems.remove(entity);
                        if (quotationSheetItems.isEmpty()) {
                            selectedList.remove(accessories);
                        }
                    }
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    /**
     * (true, true) shows the spinner, (true, false) shows the empty panel, and (false, any) hides
     * the whole wrapper. The request start, a failure and a success use these three in turn.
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

    @OnClick(R.id.tv_call_him)
    public void callHim(View view) {
        // Calls only after the quote has loaded with an account, since the number to call comes
        // from that account.
        if (profile != null && profile.getAccessory_shop_account() != null) {
            requestCallPermission();
        }

    }

    /**
     * Builds the callee from the shop account and places the call at once if CALL_PHONE is already
     * granted; otherwise it asks for the permission, and the call continues in
     * onRequestPermissionsResult.
     */
    private void requestCallPermission() {
        List<String> permissionsList = new ArrayList<>();
        userInfo = new UserInfo();
        userInfo.setMobile(profile.getAccessory_shop_account().getMobile());
        userInfo.setAvatarUrl(profile.getAccessory_shop_account().getAvatar());
        userInfo.setUuid(profile.getAccessory_shop_account().getUuid());
        userInfo.setRole(ShopType.ACCESSORY_SHOP.getCode());

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CALL_PHONE);
        }

        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CALL_PERMISSION);
        } else {
            UserInfo self = null;
            UserInfo target = null;
            target = userInfo;
            if (WeipeiCache.getsLoginUser() != null) {
                LoginResponse loginResponse = WeipeiCache.getsLoginUser();

                self = loginResponse.getUser();


            }

            // No call is made when no user is logged in, because the caller comes from the cached
            // login.
            if (self != null && target != null) {
                requestCallUser(self, target);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each result is handled on its own: a denial opens a dialog that links to this app's
        // settings page, and a grant places the call with the userInfo built before the request.
        // An empty results array, as when the request is cancelled, does nothing.
        if (requestCode == REQUEST_CALL_PERMISSION) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提醒");
                    builder.setMessage("当前应用缺少必要的权限比如电话权限");
                    // 跳转到应用详情设置页
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings page is chosen by the package name taken from
                            // LeanChatLibCache.
                            Uri uri = Uri.fromParts("package", LeanChatLibCache.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else {
                    requestCallUser(WeipeiCache.getsLoginUser().getUser(), userInfo);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start and page end use the same name, so the time spent on this
        // screen is paired across resume and pause.
        MobclickAgent.onPageStart("QuoteDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuoteDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // quit drops pending messages, so a GetListTask that has not started yet never runs once
        // the activity is destroyed.
        mAsyncTaskThread.quit();
        super.onDestroy();
    }

    @OnClick(R.id.tv_send_message)
    public void sendMessage() {
        // Opens a chat with the shop account, keyed by its uuid; nothing happens before the quote
        // loads or when the uuid is empty.
        if (profile != null && profile.getAccessory_shop_account() != null) {
            String uuid = profile.getAccessory_shop_account().getUuid();
            if (StringUtils.isNotEmpty(uuid)) {
                Intent intent = new Intent(this, AVChatActivity.class);
                intent.putExtra(Constants.MEMBER_ID, uuid);
                startActivity(intent);
            }
        }

    }

    /**
     * Receives the detail request's result on the activity; each path that touches views first
     * checks that the activity is not finishing.
     */
    private class GetQuotedDetailListener implements ControllerListener<QuotedDetailResponse> {

        @Override
        public void succeed(QuotedDetailResponse response) {
            profile = response.getQuoteData();
            // The server time is kept next to profile so setData can judge expiry by the server
            // clock.
            currentTime = response.getServer_time();
            if (!isFinishing()) {
                setData();
                isLoad(false, false);
            }
        }

        @Override
        public void fail(int errorCode, String message, QuotedDetailResponse response) {
            if (!isFinishing()) {
                showMessageByToast(message);
                // A failure shows the server's message and switches the panel from the spinner to
                // the empty state.
                isLoad(true, false);
            }
        }

        @Override
        public void occurException(Throwable e) {
            if (!isFinishing()) {
                showMessageByToast(null);
                isLoad(true, false);
            }
        }

        @Override
        public void accessTokenExpire(QuotedDetailResponse response) {
        }

        @Override
        public void clientTokenExpire(QuotedDetailResponse response) {
            // An expired client token triggers a refresh and then repeats the whole request.
            refreshToken(new RefreshTokenListener(QuoteDetailActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestQuotedDetail();
                }
            });
        }

    }

    /**
     * Rows for the quoted options of one accessory. The outer adapter sets accessories before
     * giving it data, so the plus and minus handlers pass the owning accessory to
     * getSelectedAccessory.
     */
    private class QuoteListDetailAdapter extends BaseListAdapter<QuotedDetailResponse.QuotedEntity> {

        private LayoutInflater inflater;
        private List<QuotedDetailResponse.QuotedEntity> list;
        private QuotedDetailResponse.QuotedAccessories accessories;

        public QuoteListDetailAdapter(Context context) {
            super(context);
            this.list = getData();
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the view tag, so its sub-views are looked up only
            // when the row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_quote_list_detail, null);
                viewHolder = new QuoteListDetailViewHolder();
                viewHolder.accessoryQuality = (TextView) convertView.findViewById(R.id.tv_accessory_quality);
                viewHolder.accessoryGuarantee = (TextView) convertView.findViewById(R.id.tv_accessory_guarantee);
                viewHolder.accessoryPrice = (TextView) convertView.findViewById(R.id.tv_accessory_price);
                viewHolder.numLayout = (LinearLayout) convertView.findViewById(R.id.li_num);
                viewHolder.comments = (TextView) convertView.findViewById(R.id.tv_comments);
                viewHolder.accessoryCount = (TextView) convertView.findViewById(R.id.tv_accessory_count);
                viewHolder.add = (ImageView) convertView.findViewById(R.id.iv_add);
                viewHolder.minus = (ImageView) convertView.findViewById(R.id.iv_minus);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (QuoteListDetailViewHolder) convertView.getTag();
            }

            final QuotedDetailResponse.QuotedEntity entity = list.get(position);
            if (isOrder) {
                viewHolder.numLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.numLayout.setVisibility(View.GONE);
                entity.setQuoteCount(0);
            }

            if (entity != null) {
                // Until GetListTask has parsed the attribute table, the quality and guarantee
                // lines are not set.
                if (accessoryAttribute != null) {
                    List<InitResponse.AttributeSub> levelAttributes = accessoryAttribute.getLevelAttributes();
                    List<InitResponse.AttributeSub> guaranteeAttributes = accessoryAttribute.getGuaranteeAttributes();
                    List<InitResponse.AttributeSub> arrivalAttribute = accessoryAttribute.getArrivalAttributes();

                    InitResponse.AttributeSub level = getAttribute(levelAttributes, entity.getAccessories_level());
                    if (level != null) {
                        viewHolder.accessoryQuality.setText(level.getAttribute_name());
                    }

                    // Joins the guarantee and arrival names as "G | A"; without a guarantee match
                    // the text starts with " | ", and without an arrival match only G is shown.
                    StringBuilder stringBuilder = new StringBuilder();
                    InitResponse.AttributeSub guarantee = getAttribute(guaranteeAttributes, entity.getAccessories_quality_gurantee_period());
                    InitResponse.AttributeSub arrival = getAttribute(arrivalAttribute, entity.getAccessories_arrival());
                    if (guarantee != null) {
                        stringBuilder.append(guarantee.getAttribute_name());
                    }
                    if (arrival != null) {
                        stringBuilder.append(" | ").append(arrival.getAttribute_name());
                    }
                    viewHolder.accessoryGuarantee.setText(stringBuilder);

                }
                if (StringUtils.isNotEmpty(entity.getNotes())) {
                    viewHolder.comments.setText(entity.getNotes());
                    viewHolder.comments.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.comments.setVisibility(View.GONE);
                }

                double price = entity.getPrice();
                // Prices up to 1 use Java's default double text, so 0.5 shows as "￥0.5" and 1 as
                // "￥1.0"; larger prices go through DecimalFormat.formatFloatNumber.
                if (price <= 1) {
                    viewHolder.accessoryPrice.setText("￥" + price);
                } else {
                    String prices = DecimalFormat.formatFloatNumber(price);
                    viewHolder.accessoryPrice.setText("￥" + prices);
                }
                viewHolder.accessoryCount.setText(entity.getQuoteCount() + "");
            }
            viewHolder.add.setOnClickListener(new View.OnClickListener() {//如果商品的数量加到99，就只显示99
                @Override
                public void onClick(View v) {
                    if (entity != null) {
                        // The count rises by one up to 99 and stays at 99 after that; the row is
                        // then redrawn and the new count is copied into the selection.
                        if (entity.getQuoteCount() < 99) {
                            entity.addCount(1);
                        } else {
                            entity.setQuoteCount(99);
                        }
                        notifyDataSetChanged();
                        getSelectedAccessory(accessories, entity);
                    }
                }
            });
            viewHolder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (entity != null) {
                        // Lowers the count by one, then redraws and updates the selection as plus
                        // does; a count at zero or below removes the entry from selectedList.
                        entity.delCount(1);

                    }
                    notifyDataSetChanged();

                    getSelectedAccessory(accessories, entity);
                }
            });

            return convertView;
        }

        /**
         * Returns the first attribute whose id matches, or null when the list is null or nothing
         * matches.
         */
        private InitResponse.AttributeSub getAttribute(List<InitResponse.AttributeSub> attributeSubs, int id) {
            if (attributeSubs != null) {
                for (InitResponse.AttributeSub sub : attributeSubs) {
                    if (sub.getAttribute_id() == id) {
                        return sub;
                    }
                }
            }
            return null;
        }

    }

    private class QuoteListDetailViewHolder {

        TextView accessoryQuality;
        TextView accessoryGuarantee;
        TextView accessoryPrice;
        LinearLayout numLayout;
        TextView comments;
        ImageView add;
        TextView accessoryCount;
        ImageView minus;

    }

    /**
     * Rows for each quoted accessory; each row owns an inner option list with its own
     * QuoteListDetailAdapter, created once per inflated view and reused when that view is
     * recycled.
     */
    public class QuoteListAdapter extends BaseListAdapter<QuotedDetailResponse.QuotedAccessories> {

        private LayoutInflater inflater;
        private List<QuotedDetailResponse.QuotedAccessories> list;

        public QuoteListAdapter(Context context) {
            super(context);
            this.list = getData();
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuoteListViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_quote_list, null);
                viewHolder = new QuoteListViewHolder();
                viewHolder.carType = (ImageView) convertView.findViewById(R.id.iv_car_type);
                viewHolder.accessoryName = (TextView) convertView.findViewById(R.id.tv_accessory_name);
                viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);
                viewHolder.accessoryPhoto = (ImageView) convertView.findViewById(R.id.iv_accessory_photo);
                viewHolder.accessoryQualityList = (NoScrollListView) convertView.findViewById(R.id.lv_accessory_quality_list);
                viewHolder.adapter = new QuoteListDetailAdapter(mContext);
                viewHolder.accessoryQualityList.setAdapter(viewHolder.adapter);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (QuoteListViewHolder) convertView.getTag();
            }

            QuotedDetailResponse.QuotedAccessories accessories = list.get(position);
            viewHolder.totalPrice.setVisibility(View.GONE);
            // The owning accessory is set before the inner data changes, so the click handlers
            // built next refer to the accessory of this position.
            viewHolder.adapter.accessories = accessories;

            if (accessories != null) {
                viewHolder.accessoryName.setText(accessories.getAccessories_title());
                List<QuotedDetailResponse.QuotedEntity> quotedEntities = accessories.getQuoted();
                viewHolder.adapter.setData(quotedEntities);
                // Tag 0 hides the type icon, while tags 1, 2 and 3 show it with one of three
                // drawables.
                int carTag = accessories.getTag();
                viewHolder.carType.setVisibility(View.VISIBLE);
                if (carTag == 0) {
                    viewHolder.carType.setVisibility(View.GONE);
                } else if (carTag == 1) {
                    viewHolder.carType.setImageResource(R.drawable.special_accessory);
                } else if (carTag == 2) {
                    viewHolder.carType.setImageResource(R.drawable.universally_accessory);
                } else if (carTag == 3) {
                    viewHolder.carType.setImageResource(R.drawable.customer_accessory);
                }
            }
            return convertView;
        }

    }

    private class QuoteListViewHolder {

        ImageView accessoryPhoto;
        TextView accessoryName;
        TextView totalPrice;
        QuoteListDetailAdapter adapter;
        NoScrollListView accessoryQualityList;
        ImageView carType;

    }

    /**
     * Reads the attribute JSON stored under "attributes" and parses it into accessoryAttribute;
     * Gson returns null for a null string, so a missing entry leaves the field null.
     */
    private class GetListTask implements Runnable {

        @Override
        public void run() {
            String attribute = Preference.get("attributes");
            Gson gson = new Gson();
            accessoryAttribute = gson.fromJson(attribute, AccessoryAttribute.class);
        }

    }
}
