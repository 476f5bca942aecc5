/*
 * Hosts the four-page main screen in a ViewPager linked to a TabLayout, with badges on three tab
 * icons and a draggable lottery button. onCreate subscribes push, builds the adapter, binds views
 * through ButterKnife, registers with EventBus and requests server statistics. The statistics
 * callback sets the inquiry and order badges, broadcasts a CornerMarkEvent and can queue a to-do
 * popup that waits for window focus. The first focus also starts a chain of runtime permission
 * requests: contacts first, which may add a contact, then camera, audio, phone and storage. Page
 * selection and settling post per-page events from a static map, and two back presses within five
 * seconds exit the app.
 */
package com.tormenix.weipeiclient;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.event.WeipeiEvent;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.AppManager;
import com.weipei.library.utils.DisplayUtils;
import com.weipei.library.utils.Logger;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.CornersStatisticResponse;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiClient.response.OrderListResponse;
import com.tormenix.weipeiClient.response.WeipeiResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.common.DisplayFormat;
import com.tormenix.weipeiclient.conversation.NewConversationListFragment;
import com.tormenix.weipeiclient.event.ClearUnreadStatusEvent;
import com.tormenix.weipeiclient.event.ConversationListEvent;
import com.tormenix.weipeiclient.event.CornerMarkEvent;
import com.tormenix.weipeiclient.event.ForegroundEvent;
import com.tormenix.weipeiclient.event.InquiryListEvent;
import com.tormenix.weipeiclient.event.LotteryUrlEvent;
import com.tormenix.weipeiclient.event.NewInquiryEvent;
import com.tormenix.weipeiclient.event.OrderFragmentEvent;
import com.tormenix.weipeiclient.event.OrderListEvent;
import com.tormenix.weipeiclient.event.PopupWindowDismissEvent;
import com.tormenix.weipeiclient.event.WeipeiUserInfoEvent;
import com.tormenix.weipeiclient.inquiry.inquiryList.InquiryListFragment;
import com.tormenix.weipeiclient.orderList.PurchaseOrderFragment;
import com.tormenix.weipeiclient.status.ShippingDefaultStatus;
import com.tormenix.weipeiclient.user.LoginUserInfoFragment;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.MoveImageView;
import com.tormenix.weipeiclient.widget.TodoListWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Badge over the order tab icon, created in initView for tab 1 and set from the unpaid plus
     * unreceipted counts.
     */
    private BadgeView mOrderBadgeView;

    /**
     * Static, so every instance shares it; maps page index 0 to 3 to the event posted when that
     * page becomes the default or settled page.
     */
    private static Map<Integer, WeipeiEvent> mEventMap = new HashMap<Integer, WeipeiEvent>();
    /**
     * The what value of the message that clears the back-press flag; removeMessages uses it to
     * cancel a pending reset.
     */
    private static final int MSG_PRESSED_BACK_ONCE = 0x3e9;
    private BadgeView mInquiryBadgeView;
    /**
     * True between a first back press and either a second press or the delayed reset five seconds
     * later.
     */
    private boolean mIsBackPressedOnce;
    private MainMenuPagerAdapter mMainMenuPagerAdapter;
    /**
     * Last page index reported by onPageSelected. It starts at 0, matching the first page, and
     * decides whether incoming chat messages raise the unread count.
     */
    private int mSelectTabIndex;
    private MainPagerChangeObserver mChangeObserver;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.menu_button)
    ImageView menuButton;
    /**
     * Dot badge for the conversation tab, shown while the cached new-message count is above zero.
     */
    private BadgeView mTabBadgeView;
    @Bind(R.id.fr_mask)
    FrameLayout frMask;
    @Bind(R.id.vp_main)
    ViewPager vpMain;
    @Bind(R.id.miv_lottery)
    MoveImageView mivLottery;
    @Bind(R.id.fl_viewpager)
    FrameLayout flViewPager;


    @Bind(R.id.tb_main)
    TabLayout tbMain;

    /**
     * Created in initView and filled by the statistics callback; shown through
     * checkToShowTodoListWindow.
     */
    private TodoListWindow mTodoListWindow;

    private String token;

    static {
        // Keys must match adapter positions: 0 inquiry list, 1 order list, 2 conversation list, 3
        // user info, in the same order as getItem and PAGE_TITLES.
        mEventMap.put(0, new InquiryListEvent());
        mEventMap.put(1, new OrderListEvent());
        mEventMap.put(2, new ConversationListEvent());
        mEventMap.put(3, new WeipeiUserInfoEvent());

    }

    //popupWindow是否显示在主界面上
    private boolean checkPopupWindowIsShow;

    //TodoListWindow是否已设置数据
    private boolean hasTodoListData;

    //是否获得焦点
    private boolean isHasFocus;
    //是否新建了询价
    private boolean isNewInquiry;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // By the first window focus the layout has been measured, so getWidth and getHeight give
        // the lottery button's real size. isFirstLoad limits this and the default-page event to
        // one run.
        if (hasFocus && isFirstLoad) {
            setDefaultIndex();
            isFirstLoad = false;
            mivLottery.setLocation(mivLottery.getWidth(), mivLottery.getHeight());
        }

        // mIsCheckPermission makes the permission chain start once per activity instance, not on
        // every regained focus.
        if (hasFocus && !mIsCheckPermission) {
            requestAddContactInfo();
            mIsCheckPermission = true;
        }

        // Recorded so the statistics callback knows whether it can show the to-do popup now or
        // must leave it pending.
        isHasFocus = hasFocus;


        //获取焦点且有待弹出的窗口时，弹出TodoListWindow
        if (hasFocus && checkPopupWindowIsShow) {
            // A popup queued while the window was unfocused is shown when focus returns.
            // checkToShowTodoListWindow clears the pending flag, so a later focus change does not
            // show it again.
            checkToShowTodoListWindow();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * On each ForegroundEvent the popup is shown again if statistics ever supplied data, because
     * hasTodoListData is set to true and never reset in this class.
     */
    public void onEventMainThread(ForegroundEvent event){


        if (hasTodoListData) {
            checkToShowTodoListWindow();
        }
    }


    private String lotteryUrl;

    /**
     * Stores the URL that the lottery button's click handler opens; a null or empty URL hides the
     * button. Visibility is set here regardless of the current page, while onPageSelected hides
     * the button on pages other than 0.
     */
    public void onEvent(LotteryUrlEvent event){
        lotteryUrl = event.lotteryUrl;

        if (StringUtils.isNotEmpty(lotteryUrl)) {
            mivLottery.setVisibility(View.VISIBLE);
        }
        else {
            mivLottery.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initABSAPP();
        getChannel();
        bindCheckApplicationService();

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        initView();

        EventBus.getDefault().register(this);

        // Uses the statistics request with isCheckShipping true, so this reply may queue the to-do
        // popup; later refreshes through requestCorners do not.
        requestCheckShipping();

        // Read by onWindowFocusChanged to run the first-focus setup once.
        isFirstLoad = true;
    }


    private void initABSAPP() {
    }



    private void getChannel() {
    }

    public void bindCheckApplicationService() {
        new Intent(MainActivity.this, CheckApplicationService.class);
    }

    private boolean mIsCheckPermission;
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_OTHER_PERMISSION = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.e("onRequestPermissionsResult() -- start");
        Logger.e("onRequestPermissionsResult() -- grantResults is " + Arrays.toString(grantResults));
        Logger.e("onRequestPermissionsResult() -- permissions is " + Arrays.toString(permissions));
        Logger.e("onRequestPermissionsResult() -- grantResults is " + Arrays.toString(grantResults));

        // Only the contacts request is handled; results for REQUEST_OTHER_PERMISSION fall to
        // default and are ignored.
        switch (requestCode) {
            // Second step of the chain started in requestAddContactInfo. The contact is added only
            // when every requested permission came back granted: results {0, -1} give grantCount 1
            // of 2, so the add is skipped. With an empty array, grantCount 0 equals length 0 and
            // addContactInfo runs. The other-permission request follows in every case.
            case REQUEST_PERMISSION: {
                if (grantResults != null) {
                    int grantCount = 0;
                    for (int grantResult : grantResults) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            ++grantCount;
                        }
                    }

                    if (grantCount == grantResults.length) {
                        addContactInfo();
                    }
                }

                //授权其他权限
                requestOpenOtherPermissions();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs before setContentView. It subscribes push for the cached login user and creates the
     * pager adapter and page listener that initView later attaches. The token is copied only when
     * a login user is cached; otherwise it stays null.
     */
    private void initData() {
        initPush();
        initOneApm();
        mMainMenuPagerAdapter = new MainMenuPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        mChangeObserver = new MainPagerChangeObserver();

        if (WeipeiCache.getsLoginUser() != null) {
            token = WeipeiCache.getsLoginUser().getToken();
        }
    }



    private void initOneApm() {
        HashMap<String, String> extraData = new HashMap<String, String>();
        if (WeipeiCache.getsLoginUser() != null) {
            LoginResponse loginResponse = WeipeiCache.getsLoginUser();


            if (loginResponse != null) {
                UserInfo userInfo = loginResponse.getUser();

                if (userInfo != null) {
                    extraData.put("tel", userInfo.getMobile());
                    extraData.put("userId", Integer.toString( userInfo.getId()));
                    extraData.put("userName", userInfo.getRealName());
                }
            }
        }
    }

    /**
     * With a cached user, subscribes to a push channel named by the user's UUID and routes push
     * opens to MainActivity. It also stores the UUID on the current installation twice, as a
     * one-element list under userUUID and as a plain string under userUuid, before saving in the
     * background. Without a user or user info nothing is subscribed, and the save result is only
     * logged.
     */
    private void initPush() {
        LoginResponse response = WeipeiCache.getsLoginUser();
        if (response != null) {
            UserInfo userInfo = response.getUser();

            if (userInfo != null) {
                PushService.subscribe(getApplicationContext(), userInfo.getUuid(), MainActivity.class);

                //订阅频道成功，改变默认的消息接收Activity
                PushService.setDefaultPushCallback(this, MainActivity.class);

                AVInstallation avInstallation = AVInstallation.getCurrentInstallation();
                ArrayList<String> list = new ArrayList<String>();
                list.add(userInfo.getUuid());
                avInstallation.put("userUUID", list);
                avInstallation.put("userUuid", userInfo.getUuid());
                Logger.e("start to save Installation() -- start");

                avInstallation.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            Logger.e("saveInBackground() --done() -- success");
                        } else {
                            e.printStackTrace();
                            Logger.e("done() -- saveInBackground() fail,e.message is " + e.getMessage());
                        }
                    }
                });
            }
        }
    }


    /**
     * Shows the popup with the mask behind it and clears the pending flag. The mask stays visible
     * until a PopupWindowDismissEvent hides it.
     */
    private void checkToShowTodoListWindow() {
        mTodoListWindow.show();
        frMask.setVisibility(View.VISIBLE);
        checkPopupWindowIsShow = false;
    }


    /**
     * First step of the permission chain. Each missing contacts permission is collected. If any is
     * missing, the request is made and the chain continues in onRequestPermissionsResult;
     * otherwise the contact is added and the other permissions are requested at once. Both paths
     * end in requestOpenOtherPermissions.
     */
    private void requestAddContactInfo() {
        int writePermission = 0;
        int readPermission = 0;

        // Versions above 23 call the platform checkSelfPermission directly; others go through
        // ActivityCompat, which also works on older releases.
        if (Build.VERSION.SDK_INT > 23) {
            writePermission = checkSelfPermission(Manifest.permission.WRITE_CONTACTS);
            readPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
        } else {
            writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
            readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        }


        List<String> permissionsList = new ArrayList<String>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.READ_CONTACTS);
        }

        //请求未授予的联系人权限
        if (permissionsList.size() > 0) {
            // toArray fills the presized array, so its length equals the number of missing
            // permissions, e.g. 1 when only WRITE_CONTACTS is missing.
            String[] stringArray = new String[permissionsList.size()];
            ActivityCompat.requestPermissions(this, permissionsList.toArray(stringArray), REQUEST_PERMISSION);
        } else {
            addContactInfo();//添加联系人

            //授权其他权限
            requestOpenOtherPermissions();
        }
    }

    /**
     * 添加联系人
     */
    private void addContactInfo() {
        // Adds a contact holding this number unless a lookup already finds it.
        String weipeiPhoneNumber = "023-00000000";
        Uri weipeiContactsUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + weipeiPhoneNumber);
        try {
            ContentResolver cr = getContentResolver();

            //检索客服号码是否存在
            Cursor cursor = cr.query(weipeiContactsUri, null, null, null, null);

            // The exact match on Phone.NUMBER runs only when the phone-filter lookup returned an
            // empty cursor; a null cursor skips it.
            if (cursor != null && cursor.getCount() == 0) {
                cursor.close();
                cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{weipeiPhoneNumber}, null);
            }

            //客服联系人不存在
            if (cursor != null && cursor.getCount() == 0) {
                //关闭cursor
                cursor.close();
            } else {
                // Reached when a match exists or a query returned null. Both end the method
                // without inserting, so a failed query also prevents the insert.
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }

            // An empty raw contact row is inserted first; the id parsed from its returned URI
            // links the name and phone data rows that follow.
            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            ContentValues values = new ContentValues();
            Uri newContactUri = cr.insert(uri, values);
            if (newContactUri != null) {
                long rawContactId = ContentUris.parseId(newContactUri);

                uri = Uri.parse("content://com.android.contacts/data");
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");
                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "客服");
                cr.insert(uri, values);

                // The name row and phone row reuse one ContentValues. Clearing it here keeps the
                // display name and name MIME type out of the phone row.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, weipeiPhoneNumber);
                cr.insert(uri, values);
                values.clear();
                Logger.e("addWeipeiContactInfo() -- success");
            }
        } catch (Exception e) {
            // Any provider failure, including a refused permission, is printed and swallowed, so
            // the caller still goes on to the next permission step.
            e.printStackTrace();
        }
    }

    /**
     * 授权其他权限，如果最开始没有授权成功，则进行一次询问授权
     */
    private void requestOpenOtherPermissions() {
        // Runs after the contacts step. It collects the camera, microphone, phone-call and
        // external-storage permissions not yet granted and requests them together under
        // REQUEST_OTHER_PERMISSION. Nothing is requested when all are already granted.
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("照相");
        if (!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO))
            permissionsNeeded.add("语音聊天");
        if (!addPermission(permissionsList, Manifest.permission.CALL_PHONE))
            permissionsNeeded.add("打电话");

        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("查看相册");


        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_OTHER_PERMISSION);
        }
    }

    /**
     * Appends the permission only when it is not yet granted, so the list holds just the missing
     * ones.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            }
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Extras from the launching intent pick the page: is_new_inquiry switches to page 0 and
        // isOrderDetailActivity to page 1, each followed by a delayed event.
        isNewInquiry = intent.getBooleanExtra("is_new_inquiry", false);
        boolean isFromYellowPage = intent.getBooleanExtra("is_from_yellow_page", false);

        //如果是新建询价，切换到询价页
        if (isNewInquiry) {
            vpMain.setCurrentItem(0);

            // Posted 150 ms later through mHandler rather than at once, so subscribers receive it
            // after setCurrentItem has returned.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new NewInquiryEvent(true));
                }
            }, 150);
        }

        boolean isOrderDetailActivity = intent.getBooleanExtra("isOrderDetailActivity",false);
        if (isOrderDetailActivity) {
         vpMain.setCurrentItem(1);
            // Same pattern, using the separate handler field and a 500 ms delay before
            // OrderFragmentEvent is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                EventBus.getDefault().post(new OrderFragmentEvent());
                }
            },500);
        }
    }

    /**
     * Main-thread handler used only for the order-detail delay; mHandler serves the other posts
     * and the back-press reset.
     */
    Handler handler = new Handler();

    private void initView() {

        tvTitle.setText(getText(R.string.common_title_name));
        // The adapter is set before setupWithViewPager, so the TabLayout creates its four tabs
        // from the adapter's pages when linked below.
        vpMain.setAdapter(mMainMenuPagerAdapter);

        // An empty click listener makes the mask clickable, so touches on it are consumed and do
        // not reach the pager beneath while the popup is open.
        frMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tbMain.setupWithViewPager(vpMain);

        mTodoListWindow = new TodoListWindow(this);

        // Replaces each tab's default view with the inflated icon-and-title view. Badges are
        // attached to the icons of tabs 0 to 2. The tab matching mSelectTabIndex, which is 0 at
        // this point, is marked selected so its selector drawables show that state.
        for (int index = 0; index < tbMain.getTabCount(); index++) {
            TabLayout.Tab tab = tbMain.getTabAt(index);
            if(index ==0){
                tab.select();
            }
            if(tab!=null){
                View view = mMainMenuPagerAdapter.getTabView(index);

                if (index == 0) {
                    ImageView inquiryIcon = (ImageView) view.findViewById(R.id.iv_tab_img);
                    // The icon becomes the badge's target; its text is set later by the statistics
                    // callback. Height is fixed at 16 dp and width wraps the count text.
                    mInquiryBadgeView = new BadgeView(this,inquiryIcon);
                    mInquiryBadgeView.setTextSize(10);
                    mInquiryBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                    mInquiryBadgeView.setBadgeMargin(0);

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DisplayUtils.dp2pix(this,16));
                    mInquiryBadgeView.setLayoutParams(layoutParams);

                }
                if (index == 1) {
                    ImageView orderIcon = (ImageView) view.findViewById(R.id.iv_tab_img);
                    mOrderBadgeView = new BadgeView(this,orderIcon);
                    mOrderBadgeView.setTextSize(10);
                    mOrderBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                    mOrderBadgeView.setBadgeMargin(0);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DisplayUtils.dp2pix(this,16));
                    mOrderBadgeView.setLayoutParams(layoutParams);
                }
                if (index == 2) {

                    ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_tab_img);
                    // The chat badge gets no text and a fixed 8 by 8 dp size, which gives a dot.
                    mTabBadgeView = new BadgeView(this,ivIcon);
                    mTabBadgeView.setHeight(DisplayUtils.dp2pix(this,8));
                    mTabBadgeView.setWidth(DisplayUtils.dp2pix(this,8));
                }
                if(index==mSelectTabIndex){
                    view.setSelected(true);
                }
                tab.setCustomView(view);

            }

        }


        //去除padding,背景色变灰
        for(int i=0;i<tbMain.getTabCount();i++){
            // Child 0 of the TabLayout is taken to be its tab strip, whose i-th child is the view
            // of tab i; both casts depend on that internal structure.
            LinearLayout tabStrip =(LinearLayout)tbMain.getChildAt(0);
            LinearLayout tabLayout=(LinearLayout) tabStrip.getChildAt(i);
            tabLayout.setPadding(0,0,0,0);
            tabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        }
        vpMain.setCurrentItem(0);
        vpMain.setOnPageChangeListener(mChangeObserver);



        // Bounds for dragging the lottery button: the full screen width, and the screen height
        // less 100 dp. For example, if dp2pix gives 300 for 100 dp on a 1920-pixel-high screen,
        // the Y bound is 1620.
        mivLottery.setScreenX(getResources().getDisplayMetrics().widthPixels);
        int cutY = DisplayUtils.dp2pix(this, 100);
        int screenY = getResources().getDisplayMetrics().heightPixels;
        mivLottery.setScreenY(screenY - cutY);

        mivLottery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stored lottery URL; the button is visible only on page 0 while that
                // URL is non-empty.
                WebInfoActivity.actionIntent(MainActivity.this, lotteryUrl, "抽奖");
            }
        });

    }

    /**
     * Posts page 0's event through mHandler, so it runs after the current focus callback returns.
     * The first page thus receives its event without any page change.
     */
    private void setDefaultIndex() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WeipeiEvent event = mEventMap.get(0);
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    protected void onDestroy() {
        //清除缓存
        clearCache();
        // 反注册eventbus
        EventBus.getDefault().unregister(this);
        // Unregistering before super.onDestroy stops EventBus delivery to this activity before its
        // teardown.
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Two presses within five seconds exit. The first press shows a toast, sets the flag and
        // schedules the reset message 5000 ms later; a second press before that message runs
        // cancels it and exits through AppManager. For example, presses at 0 s and 3 s exit, while
        // presses at 0 s and 6 s just restart the cycle.
        if (mIsBackPressedOnce) {
            mHandler.removeMessages(MSG_PRESSED_BACK_ONCE);
            AppManager.getAppManager().appExit(this);
        } else {
            Toast.makeText(this, "再按一次返回键将退出应用", Toast.LENGTH_SHORT).show();
            mIsBackPressedOnce = true;
            // Removing any queued reset first keeps only one pending.
            mHandler.removeMessages(MSG_PRESSED_BACK_ONCE);
            mHandler.sendEmptyMessageDelayed(MSG_PRESSED_BACK_ONCE, 5000L);
        }
    }

    /**
     * Created by the field initializer on the thread constructing the activity; the back-press
     * reset is the only message it handles.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_PRESSED_BACK_ONCE) {
                mIsBackPressedOnce = false;
            }
            super.handleMessage(message);
        }

    };

    /**
     * Counts chat messages only while the conversation page is not selected; on that page
     * onPageSelected zeroes the count instead. The badge is refreshed after each increment.
     */
    public void onEvent(ImTypeMessageEvent event) {
        if(mSelectTabIndex!=2){
            int newMessageCount = WeipeiCache.getNewMessageCount();
            WeipeiCache.setNewMessageCount(++newMessageCount);
            updateTabIcon();
        }
    }


    /**
     * 收到关闭弹窗事件
     *
     * @param event 关闭弹窗事件
     */
    public void onEvent(PopupWindowDismissEvent event) {
        frMask.setVisibility(View.GONE);
    }


    /**
     * The null checks cover events that arrive before initView has created the badge.
     */
    private void updateTabIcon() {
        int newMsgCount = WeipeiCache.getNewMessageCount();
        if (newMsgCount > 0) {
            if(mTabBadgeView!=null){
                mTabBadgeView.show();
            }

        } else {
            if(mTabBadgeView!=null){
                mTabBadgeView.hide();
            }
        }
    }

    private class MainMenuPagerAdapter extends FragmentPagerAdapter {
        /**
         * PAGE_COUNT, PAGE_TITLES and PAGE_ICONS must stay the same length. getTabView indexes
         * both arrays by position, so a position of 4 or more throws.
         */
        final int PAGE_COUNT = 4; // 总的页数
        private final String[] PAGE_TITLES = new String[]{"询价", "采购单", "对话", "我的"};

        private final int[] PAGE_ICONS = new int[]{R.drawable.inquiry_tab_icon_selector, R.drawable.order_tab_icon_selector, R.drawable.chat_tab_icon_selector, R.drawable.set_tab_icon_selector};


        private Context context;
        private LayoutInflater layoutInflater;

        public MainMenuPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position that has no existing fragment,
            // so each page's fragment is created once per fragment manager and then reused.
            // Positions outside 0 to 3 get a blank Fragment.
            Logger.e("getItem() -- position is " + position);

            if (position == 0) {
                //询价
                return new InquiryListFragment();
            } else if (position == 3) {
                return LoginUserInfoFragment.newInstance(null, null);
            } else if (position == 2) {
                return NewConversationListFragment.newInstance(null, null);
            } else if (position == 1) {
                return PurchaseOrderFragment.newInstance(null, null);
            }

            return new Fragment();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        public View getTabView(int position) {

            // Inflated with no parent because TabLayout adopts the view through setCustomView.
            View conponent = layoutInflater.inflate(R.layout.tab_item_view, null);
            ImageView ivTabItemIcon = (ImageView) conponent.findViewById(R.id.iv_tab_img);
            TextView tvTabTitleTx = (TextView) conponent.findViewById(R.id.iv_tab_title);
            tvTabTitleTx.setText(PAGE_TITLES[position]);
            ivTabItemIcon.setImageResource(PAGE_ICONS[position]);
            return conponent;
        }
    }

    private class MainPagerChangeObserver implements ViewPager.OnPageChangeListener {

        /**
         * Last selected page, read when scrolling stops; it starts at 0.
         */
        private int position;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int tabIndex) {
            this.position = tabIndex;

            // Also stored on the activity for onEvent(ImTypeMessageEvent) and the tab-selection
            // check in initView.
            mSelectTabIndex = tabIndex;

            // Pages 0 and 1 refresh the statistics badges when selected. The lottery button shows
            // only on page 0, and only with a non-empty URL.
            if (tabIndex == 0) {
                requestCorners();

                if (StringUtils.isNotEmpty(lotteryUrl)) {
                    mivLottery.setVisibility(View.VISIBLE);
                }
                else {
                    mivLottery.setVisibility(View.GONE);
                }
            } else {
                mivLottery.setVisibility(View.GONE);
            }

            if (tabIndex == 1) {
                requestCorners();
            }

            // Only the conversation page shows the menu button, whose click posts
            // ClearUnreadStatusEvent. Selecting the page also zeroes the cached message count and
            // hides the dot. On any other page the listener is removed and the button hidden.
            if (tabIndex == 2) {
                menuButton.setVisibility(View.VISIBLE);
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new ClearUnreadStatusEvent());
                    }
                });
                WeipeiCache.setNewMessageCount(0);
                updateTabIcon();
            } else {
                menuButton.setOnClickListener(null);
                menuButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Logger.e("onPageScrollStateChanged() -- start");
            Logger.e("onPageScrollStateChanged() -- position is " + position);

            // When the pager settles, the event for the last selected page is posted; before any
            // selection this is page 0's event.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                EventBus.getDefault().post(mEventMap.get(position));
            }
        }
    }


    /**
     * 请求未完成事宜统计，判断是否弹出送货地址填写窗口
     */
    public void requestCheckShipping() {
        // Both statistics requests need a cached user with a non-empty token; otherwise nothing is
        // sent and the badges keep their current state.
        if (WeipeiCache.getsLoginUser() != null && StringUtils.isNotEmpty(WeipeiCache.getsLoginUser().getToken())) {
            repairShopClientServiceAdapter.statistics(WeipeiCache.getsLoginUser().getToken(), new GetCornersListener(true));
        }
    }

    /**
     * 获得同步角标未读消息数量,采用统计的接口
     */
    public void requestCorners() {
        if (WeipeiCache.getsLoginUser() != null && StringUtils.isNotEmpty(WeipeiCache.getsLoginUser().getToken())) {
            repairShopClientServiceAdapter.statistics(WeipeiCache.getsLoginUser().getToken(), new GetCornersListener(false));
        }
    }

    /**
     * Handles the statistics reply for both requests; isCheckShipping decides whether the reply
     * may also queue the to-do popup.
     */
    public class GetCornersListener implements ControllerListener<CornersStatisticResponse> {

        /**
         * 是否用作检查配送窗口是否显示
         */
        private boolean isCheckShipping;

        public GetCornersListener(boolean isCheckShipping) {
            this.isCheckShipping = isCheckShipping;
        }


        @Override
        public void succeed(CornersStatisticResponse response) {
            // A reply that arrives while the activity is finishing is dropped, so no views are
            // updated.
            if (MainActivity.this.isFinishing()) {
                return;
            }

            CornersStatisticResponse.RepairShopStatistics statistics = response.getRepairShopStatistics();
            if (statistics != null) {
                int inquiringTotal = statistics.getInquiring();
                int unPaidCount = statistics.getUnPaidCount();

                int unShippingTotal = statistics.getUnShippingCount();
                int unReceiptedTotal = statistics.getUnReceiptedCount();
                int suspendTotal = statistics.getSuspendCount();
                //运费设置状态
                int isDefault = statistics.getFreightExist();


                // DisplayFormat.formatCount produces the badge text; a count of 0 or less hides
                // the badge.
                if (inquiringTotal > 0) {
                    mInquiryBadgeView.setText(DisplayFormat.formatCount(inquiringTotal));
                    mInquiryBadgeView.show();
                }
                else {
                    mInquiryBadgeView.hide();
                }

                // The order badge counts only unpaid plus unreceipted orders, e.g. 2 unpaid and 3
                // unreceipted show 5. The unshipped and suspended counts go only into the
                // CornerMarkEvent.
                int totalOrderCount = unPaidCount + unReceiptedTotal;
                if (totalOrderCount > 0) {
                    mOrderBadgeView.setText(DisplayFormat.formatCount(totalOrderCount));
                    mOrderBadgeView.show();
                }
                else {
                    mOrderBadgeView.hide();
                }

                // Subscribers receive all five counts, including the ones the badges do not show.
                CornerMarkEvent event = new CornerMarkEvent();
                event.setInquiringTotal(inquiringTotal);
                event.setUnpaidTotal(unPaidCount);
                event.setUnReceiptedTotal(unReceiptedTotal);
                event.setUnShippingTotal(unShippingTotal);
                event.setSuspendTotal(suspendTotal);
                EventBus.getDefault().post(event);

                if (isCheckShipping) {
                    //询价和待付款角标都不大于0，且运费状态不是COMMON时，不予显示
                    if (inquiringTotal > 0 || unPaidCount > 0 || isDefault == ShippingDefaultStatus.COMMON.getIsDefault()) {
                        mTodoListWindow.setData(inquiringTotal, unPaidCount, isDefault);
                        hasTodoListData = true;
                        //popupWindow 是否显示在主界面上
                        checkPopupWindowIsShow = true;
                        //如果当前mainActivity得到焦点，才弹窗显示
                        if (isHasFocus) {
                            checkToShowTodoListWindow();
                        }


                    }
                }

            }
        }


        @Override
        public void fail(int code, String message, CornersStatisticResponse responseDao) {

        }


        @Override
        public void accessTokenExpire(CornersStatisticResponse response) {

        }

        @Override
        public void clientTokenExpire(CornersStatisticResponse response) {
            // After a token refresh the retry goes through requestCorners, so a retried request
            // never has isCheckShipping set.
            refreshToken(new RefreshTokenListener(MainActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestCorners();
                }
            });
        }

        @Override
        public void occurException(Throwable exception) {

        }
    }

    /**
     * Handles the order-count reply with the same order badge rule as the statistics reply. Here,
     * though, the badge shows the raw number rather than DisplayFormat output, and the
     * CornerMarkEvent carries no inquiry count.
     */
    public class GetOrderCount implements ControllerListener<OrderListResponse> {

        @Override
        public void succeed(OrderListResponse orderListResponse) {
            if (MainActivity.this.isFinishing()) {
                return;
            }



            int unPaidCount = orderListResponse.getList().getUnpaidTotal();
            int unShippingCount = orderListResponse.getList().getUnShippingTotal();
            int unReceiptedCount = orderListResponse.getList().getUnReceiptedTotal();
            int suspendCount = orderListResponse.getList().getSuspendTotal();

            int totalCount = unPaidCount + unReceiptedCount;
            if (totalCount > 0) {
                mOrderBadgeView.setText("" + totalCount );
                mOrderBadgeView.show();
            } else {
                mOrderBadgeView.hide();
            }

            EventBus.getDefault().post(new CornerMarkEvent(unPaidCount, unShippingCount, unReceiptedCount, suspendCount));
        }

        @Override
        public void fail(int code, String message, OrderListResponse responseDao) {

        }

        @Override
        public void accessTokenExpire(OrderListResponse response) {

        }

        @Override
        public void clientTokenExpire(OrderListResponse response) {
            refreshToken(new RefreshTokenListener(MainActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    // Retries the order-count request once the token refresh succeeds.
                    requestOrderCount();
                }
            });

        }

        @Override
        public void occurException(Throwable exception) {

        }
    }

    public void requestOrderCount() {
        // Sends the cached token and 0 as the second argument; the reply goes to GetOrderCount.
        repairShopClientServiceAdapter.orderCount(WeipeiCache.getsLoginUser().getToken(), 0, new GetOrderCount());
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Every resume refreshes the badges without the popup check, and sends the sign-in request
        // unless already signed.
        requestCorners(); // 未读消息刷新
        requestSignLogIn();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private boolean isFirstLoad = false;

    private class SignLoginListener implements ControllerListener<WeipeiResponse> {
        @Override
        public void succeed(WeipeiResponse weipeiResponse) {
            // Sets the cached signed flag, so requestSignLogIn stops sending while it stays set.
            // Other outcomes leave the flag unset, so the next resume tries again.
            WeipeiCache.setIsSigned(true);
        }

        @Override
        public void fail(int code, String message, WeipeiResponse responseDao) {

        }

        @Override
        public void accessTokenExpire(WeipeiResponse response) {

        }

        @Override
        public void clientTokenExpire(WeipeiResponse response) {

        }

        @Override
        public void occurException(Throwable exception) {

        }
    }


    private void requestSignLogIn() {
        // Sent only when a user is cached and the signed flag is not yet set.
        if (WeipeiCache.getsLoginUser() != null &&!WeipeiCache.isSigned()) {
            repairShopClientServiceAdapter.requestSignLoginIn(WeipeiCache.getsLoginUser().getToken(), new SignLoginListener());
        }
    }

}
