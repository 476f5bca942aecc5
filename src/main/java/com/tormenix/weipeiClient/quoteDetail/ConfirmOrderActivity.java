/*
 * Lets the user confirm a purchase order built from quoted accessories passed in through the
 * intent, and submit it to the server. onCreate runs in a fixed order: initData reads the extras,
 * flattens the quotes into request entries and starts a worker thread. The layout is then inflated
 * and bound, initView fills the list, total and consignee fields, and the urgent check is sent
 * last. The worker parses cached attribute JSON into accessoryAttribute, which the nested detail
 * adapter reads to label each quote. Submitting validates the three text fields, posts a
 * CreatePurchaseParam and, on success, replaces this screen with the new order's detail screen.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.utils.Preference;
import com.weipei.library.utils.SoftInputUtils;
import com.weipei.library.widget.NoScrollListView;
import com.tormenix.weipeiClient.Domain.AccessoryAttribute;
import com.tormenix.weipeiClient.Domain.MerchantInfo;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.CreatePurchaseParam;
import com.tormenix.weipeiClient.response.CanUrgentResponse;
import com.tormenix.weipeiClient.response.CreatePurchaseResponse;
import com.tormenix.weipeiClient.response.InitResponse;
import com.tormenix.weipeiClient.response.QuotedDetailResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.orderList.OrderListDetailActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ConfirmOrderActivity extends BaseActivity {
    private Context context = this;
    /**
     * Taken from the intent extra with a default of 0; onSaveInstanceState skips a value of 0.
     */
    private int quotationSheetId;

    public static final int DEPARTMENT_REQUEST = 0x01;
    public static final int DEPARTMENT_RESULT = 0x02;
    /**
     * Bundle keys for saved state; QUOTATION_SHEET_ID is also the intent extra key, while the list
     * and shop arrive under the separate extras "select_accessories" and "accessory_shop".
     */
    private static final String QUOTATION_SHEET_ID = "quotation_sheet_id";
    private static final String ACCESSORY_SHOP_ACCOUNT = "accessory_shop_account";
    private static final String ACCESSORY_LIST = "accessory_list";
    private QuotedDetailResponse.AccessoryShop accessoryShopAccount;
    private ArrayList<QuotedDetailResponse.QuotedAccessories> accessoriesArrayList;
    @Bind(R.id.et_order_company)
    EditText etOrderCompany;
    @Bind(R.id.et_order_phone_number)
    EditText etOrderPhoneNumber;
    @Bind(R.id.et_order_address)
    EditText etOrderAddress;
    @Bind(R.id.tv_order_logistics_company)
    TextView tvOrderLogisticsCompany;
    @Bind(R.id.lv_purchase_list)
    NoScrollListView purchaseList;
    @Bind(R.id.tv_total_price)
    TextView tvTotalPrice;
    @Bind(R.id.tv_carriage)
    TextView carriage;     //运费的显示
    @Bind(R.id.btn_submit)
    ProgressButton submitButton;
    @Bind(R.id.view)
    View view;
    /**
     * Set in initView from the integer cent sum divided by 100.
     */
    private double totalPrice;
    private String deliveryWay;
    @Bind(R.id.li_write_logistics_company)
    LinearLayout liWriteLogisticsCompany;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    /**
     * Sent unchanged as the shipping method of every request; nothing in this class assigns it
     * again.
     */
    private int deliveryTag = 2;
    @Bind(R.id.rb_urgent)
    RadioButton rbUrgent;
    @Bind(R.id.rb_not_urgent)
    RadioButton rbNotUrgent;
    @Bind(R.id.rg_is_urgent)
    RadioGroup rgIsUrgent;
    @Bind(R.id.tv_urgent_prompt)
    TextView tvUrgentPrompt;
    /**
     * One entry per quote across all selected accessories, each holding the quote id and its
     * count; filled once in initData and sent as is with every submit.
     */
    private List<CreatePurchaseParam.QuotedAccessoriesEntity> quotedAccessoriesList = new ArrayList<>();
    /**
     * Started in initData and quit in onDestroy; its looper runs GetListTask off the main thread.
     */
    private HandlerThread mAsyncTaskThread = new HandlerThread("this", Thread.NORM_PRIORITY);
    /**
     * Tracks the urgent radio selection; false until rb_urgent is checked, and sent with the
     * request.
     */
    private boolean isUrgent = false;
    /**
     * Written on the worker thread by GetListTask and read in OrderListDetailAdapter.getView;
     * while it is null, the quality and guarantee labels are left unset.
     */
    private AccessoryAttribute accessoryAttribute;
    @Bind(R.id.li_chose_shipping)
    LinearLayout liChoseShipping;
    @Bind(R.id.li_confirm_payment)
    LinearLayout liConfirmPayment;
    @Bind(R.id.li_urgent)
    LinearLayout liUrgent;
    /**
     * When true, initView hides the urgent and payment sections.
     */
    private boolean showOrderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance reads the list, sheet id and shop from the bundle before initData
        // runs and assigns these fields from the launching intent.
        if (savedInstanceState != null) {
            accessoriesArrayList = (ArrayList<QuotedDetailResponse.QuotedAccessories>) savedInstanceState
                    .getSerializable(ACCESSORY_LIST);
            quotationSheetId = savedInstanceState.getInt(QUOTATION_SHEET_ID);
            accessoryShopAccount = (QuotedDetailResponse.AccessoryShop) savedInstanceState.getSerializable(
                    ACCESSORY_SHOP_ACCOUNT);
        }
        initData();
        // ButterKnife.bind finds views in the inflated layout, so it must follow setContentView,
        // and initView uses the bound fields, so it must follow bind.
        setContentView(R.layout.activity_confirm_order);
        ButterKnife.bind(this);
        initView();
        // Sent after binding because the listener's callbacks change rbUrgent and tvUrgentPrompt.
        requestIsUrgent();
    }

    /**
     * Flattens quotes into request entries: two accessories with two and one quotes give three
     * entries, and an accessory whose quote list is null or empty adds none. It then schedules the
     * attribute parse.
     */
    private void initData() {
        Intent intent = getIntent();
        accessoriesArrayList = (ArrayList<QuotedDetailResponse.QuotedAccessories>) intent
                .getSerializableExtra("select_accessories");
        quotationSheetId = intent.getIntExtra(QUOTATION_SHEET_ID, 0);
        accessoryShopAccount = (QuotedDetailResponse.AccessoryShop) intent.getSerializableExtra(
                "accessory_shop");
        showOrderInfo = intent.getBooleanExtra("show_order_info", false);
        for (QuotedDetailResponse.QuotedAccessories quotedAccessories : accessoriesArrayList) {
            List<QuotedDetailResponse.QuotedEntity> quotedEntityList = quotedAccessories
                    .getQuoted();
            if (quotedEntityList != null && quotedEntityList.size() > 0) {
                for (QuotedDetailResponse.QuotedEntity entity : quotedEntityList) {
                    CreatePurchaseParam.QuotedAccessoriesEntity accessoriesEntity = new CreatePurchaseParam
                            .QuotedAccessoriesEntity();
                    accessoriesEntity.setQuotation_sheet_accessories_id(entity.getId());
                    accessoriesEntity.setNumber(entity.getQuoteCount());
                    quotedAccessoriesList.add(accessoriesEntity);
                }
            }
        }
        // The thread has to be started before getLooper, which waits until the thread's looper
        // exists; the handler then queues GetListTask on that looper.
        mAsyncTaskThread.start();
        Handler mAsyncHandler = new Handler(mAsyncTaskThread.getLooper());
        mAsyncHandler.post(new GetListTask());
    }

    /**
     * Passes the cached login token; GetIsUrgentListener handles the reply and calls this again
     * after a client token refresh.
     */
    private void requestIsUrgent() {
        repairShopClientServiceAdapter.canUrgent(
                WeipeiCache.getsLoginUser().getToken(),
                new GetIsUrgentListener());
    }

    /**
     * Does nothing when checkValid fails. Otherwise the button shows progress and the text fields
     * are read at this moment. GetConfirmOrderListener stops the progress on failure and calls
     * this method again after a token refresh, which re-validates and re-reads the fields.
     */
    private void requestCreatePurchase() {
        if (checkValid()) {
            submitButton.startProgress();
            CreatePurchaseParam param = new CreatePurchaseParam();
            param.setQuotation_sheet_id(quotationSheetId);
            param.setConsignee(etOrderCompany.getText().toString());
            param.setMobile(etOrderPhoneNumber.getText().toString());
            param.setAddress(etOrderAddress.getText().toString());
            param.setShipping_method(deliveryTag);
            param.setIsUrgent(isUrgent);
            param.setQuoted_accessories(quotedAccessoriesList);
            repairShopClientServiceAdapter.createPurchase(WeipeiCache.getsLoginUser().getToken(),
                    param, new GetConfirmOrderListener());
        }
    }

    /**
     * Fields are checked in order: company, phone, address. The first empty one shows its toast
     * and the result is false, so only one message appears per tap. StringUtils.isEmpty is true
     * only for null or zero length, so a field holding only spaces passes.
     */
    private boolean checkValid() {
        boolean isValid = false;
        if (StringUtils.isEmpty(etOrderCompany.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请填写收货单位", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(etOrderPhoneNumber.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请填写联系电话", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(etOrderAddress.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请填写收货地址", Toast.LENGTH_SHORT).show();
        } else if (quotedAccessoriesList.size() < 0) {
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Needs bound views and the list from initData. It fills the purchase list and the total,
     * prefills the consignee fields from the cached login user and hooks the urgent radio group.
     */
    private void initView() {
        // The text set here is replaced by the literal text two lines below.
        submitButton.setText(R.string.make_sure);
        tvTitle.setText("确认采购");
        tvBack.setText("取消");
        submitButton.setText("下采购单");
        submitButton.setLoadingText("提交中");
        if (showOrderInfo) {
            liUrgent.setVisibility(View.GONE);
            liConfirmPayment.setVisibility(View.GONE);
        } else {
            liUrgent.setVisibility(View.VISIBLE);
            liConfirmPayment.setVisibility(View.VISIBLE);
        }
        // The outer adapter shows one row per accessory, each with a nested list of its quotes.
        OrderListAdapter adapter = new OrderListAdapter(context);
        purchaseList.setAdapter(adapter);
        adapter.setData(accessoriesArrayList);
        // The sum is kept in integer cents. Each price is scaled by 100 and rounded to the nearest
        // cent. Example: price 12.5 with count 3 gives 1250 * 3 = 3750 cents, shown
        // as 37.5. The int holds up to 2147483647 cents.
        int total = 0;
        if (accessoriesArrayList != null) {
            for (QuotedDetailResponse.QuotedAccessories quotedAccessories : accessoriesArrayList) {
                if (quotedAccessories.getQuoted() != null) {
                    for (QuotedDetailResponse.QuotedEntity entity : quotedAccessories.getQuoted()) {
                        int price = (int) Math.round(entity.getPrice() * 100.0);
                        total += price * entity.getQuoteCount();
                    }
                }
            }
        }
        // The cent sum is turned back into currency units for display and stored in totalPrice.
        totalPrice = (double) total / 100.0;
        String totalPrices = DecimalFormat.formatFloatNumber(totalPrice);
        tvTotalPrice.setText("￥" + totalPrices);
        // Hides the keyboard for each of the three fields that may receive prefilled text.
        SoftInputUtils.hideSoftInput(etOrderAddress);
        SoftInputUtils.hideSoftInput(etOrderCompany);
        SoftInputUtils.hideSoftInput(etOrderPhoneNumber);
        // Prefill runs only when a login user, its user info and, for company and address, its
        // merchant are all present; otherwise the fields stay empty for the user to type.
        if (WeipeiCache.getsLoginUser() != null) {
            UserInfo userInfo = WeipeiCache.getsLoginUser().getUser();
            if (userInfo != null) {
                etOrderPhoneNumber.setText(userInfo.getMobile());
                MerchantInfo shopInfo = userInfo.getMerchant();
                if (shopInfo != null) {
                    etOrderCompany.setText(shopInfo.getName());
                    // Non-empty parts are joined with a dash after city and district: city A,
                    // district B and address C give "A-B-C"; with an empty address the result is
                    // "A-B-".
                    StringBuilder address = new StringBuilder();
                    if (StringUtils.isNotEmpty(shopInfo.getCityName())) {
                        address.append(shopInfo.getCityName());
                        address.append("-");
                    }
                    if (StringUtils.isNotEmpty(shopInfo.getDistrictName())) {
                        address.append(shopInfo.getDistrictName());
                        address.append("-");
                    }
                    if (StringUtils.isNotEmpty(shopInfo.getAddress())) {
                        address.append(shopInfo.getAddress());
                    }
                    etOrderAddress.setText(address);
                }
            }
        }

        // Only the two known radio ids change isUrgent; any other id leaves it as it was.
        rgIsUrgent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_urgent:
                        isUrgent = true;
                        break;
                    case R.id.rb_not_urgent:
                        isUrgent = false;
                        break;
                }
            }
        });
    }

    /**
     * Empty or default values are not written, so on restore their keys are absent and
     * getSerializable and getInt return null and 0.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (accessoriesArrayList != null && accessoriesArrayList.size() > 0) {
            outState.putSerializable(ACCESSORY_LIST, accessoriesArrayList);
        }
        if (quotationSheetId != 0) {
            outState.putInt(QUOTATION_SHEET_ID, quotationSheetId);
        }
        if (accessoryShopAccount != null) {
            outState.putSerializable(ACCESSORY_SHOP_ACCOUNT, accessoryShopAccount);
        }
    }

    /**
     * Closes the screen without sending anything.
     */
    @OnClick(R.id.tv_back)
    public void back(View view) {
        finish();
    }

    /**
     * Reached through the debounced listener set up by the view binder.
     */
    @OnClick(R.id.btn_submit)
    public void submitInfo(View view) {
        requestCreatePurchase();
    }

    /**
     * Ends the page and the session tracking that onResume starts; the two calls are paired across
     * pause and resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConfirmOrderActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConfirmOrderActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * HandlerThread.quit drops any queued work, so a GetListTask still waiting in the queue never
     * runs.
     */
    @Override
    protected void onDestroy() {
        mAsyncTaskThread.quit();
        super.onDestroy();
    }

    /**
     * Caches the child views of one quote row so recycled rows skip findViewById.
     */
    private class OrderListDetailViewHolder {
        TextView accessoryQuality;
        TextView accessoryGuarantee;
        TextView comments;
        LinearLayout priceNumLayout;
        TextView priceNum;
        TextView price;
    }

    /**
     * Shows one row per quote of a single accessory. list is taken from getData when the adapter
     * is built.
     */
    public class OrderListDetailAdapter extends BaseListAdapter<QuotedDetailResponse
            .QuotedEntity> {
        private List<QuotedDetailResponse.QuotedEntity> list = getData();
        private LayoutInflater inflater;

        public OrderListDetailAdapter(Context context) {
            super(context);
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderListDetailViewHolder viewHolder;
            if (convertView == null) {
                // Inflated with a null parent, so the row's layout parameters come from the list
                // at measure time.
                convertView = inflater.inflate(R.layout.item_quote_list_detail, null);
                viewHolder = new OrderListDetailViewHolder();
                viewHolder.accessoryQuality = (TextView) convertView.findViewById(R.id
                        .tv_accessory_quality);
                viewHolder.accessoryGuarantee = (TextView) convertView.findViewById(R.id
                        .tv_accessory_guarantee);
                viewHolder.priceNumLayout = (LinearLayout) convertView.findViewById(R.id
                        .li_price_num);
                viewHolder.priceNum = (TextView) convertView.findViewById(R.id.tv_price_num);
                viewHolder.comments = (TextView) convertView.findViewById(R.id.tv_comments);
                viewHolder.price = (TextView) convertView.findViewById(R.id.tv_accessory_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OrderListDetailViewHolder) convertView.getTag();
            }
            QuotedDetailResponse.QuotedEntity entity = list.get(position);
            // Each row shows the formatted price, then " x ", then the quote count.
            viewHolder.priceNumLayout.setVisibility(View.GONE);
            viewHolder.priceNum.setVisibility(View.VISIBLE);
            double price = entity.getPrice();
            String prices = DecimalFormat.formatFloatNumber(entity.getPrice());
            viewHolder.priceNum.setText("￥" + prices + " x " + entity.getQuoteCount());
            if (entity != null) {
                // When the attributes are not yet parsed, the quality and guarantee text is not
                // set, so a recycled row keeps its earlier text.
                if (accessoryAttribute != null) {
                    List<InitResponse.AttributeSub> levelAttributes = accessoryAttribute
                            .getLevelAttributes();
                    List<InitResponse.AttributeSub> guaranteeAttributes = accessoryAttribute
                            .getGuaranteeAttributes();
                    List<InitResponse.AttributeSub> arrivalAttribute = accessoryAttribute
                            .getArrivalAttributes();
                    // Each id on the quote is resolved against its own attribute list; an id with
                    // no match yields null and its text is skipped.
                    InitResponse.AttributeSub level = getAttribute(levelAttributes, entity
                            .getAccessories_level());
                    if (level != null) {
                        viewHolder.accessoryQuality.setText(level.getAttribute_name());
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    InitResponse.AttributeSub guarantee = getAttribute(guaranteeAttributes,
                            entity.getAccessories_quality_gurantee_period());
                    InitResponse.AttributeSub arrival = getAttribute(arrivalAttribute, entity
                            .getAccessories_arrival());
                    // Guarantee G with arrival A gives "G | A"; arrival alone gives " | A";
                    // neither gives an empty string.
                    if (guarantee != null) {
                        stringBuilder.append(guarantee.getAttribute_name());
                    }
                    if (arrival != null) {
                        stringBuilder.append(" | ");
                        stringBuilder.append(arrival.getAttribute_name());
                    }
                    viewHolder.accessoryGuarantee.setText(stringBuilder);
                }
                viewHolder.comments.setText(entity.getNotes());
            }
            return convertView;
        }

        /**
         * Linear scan returning the first entry whose attribute id equals id; returns null for a
         * null list or when nothing matches.
         */
        private InitResponse.AttributeSub getAttribute(List<InitResponse.AttributeSub>
                                                               attributeSubs, int id) {
            if (attributeSubs != null) {
                Iterator<InitResponse.AttributeSub> iterator = attributeSubs.iterator();
                while (iterator.hasNext()) {
                    InitResponse.AttributeSub sub = iterator.next();
                    if (sub.getAttribute_id() == id) {
                        return sub;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Holds one accessory row's views together with the nested adapter that row owns.
     */
    private class OrderListViewHolder {
        ImageView carType;
        TextView accessoryName;
        TextView totalPrice;
        OrderListDetailAdapter adapter;
        ImageView accessoryPhoto;
        ListView accessoryQualityList;
    }

    /**
     * Shows one row per selected accessory, with its subtotal, title, type icon and a nested list
     * of its quotes.
     */
    public class OrderListAdapter extends BaseListAdapter<QuotedDetailResponse
            .QuotedAccessories> {
        private List<QuotedDetailResponse.QuotedAccessories> list = getData();
        private LayoutInflater inflater;

        public OrderListAdapter(Context context) {
            super(context);
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderListViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_quote_list, null);
                viewHolder = new OrderListViewHolder();
                viewHolder.carType = (ImageView) convertView.findViewById(R.id.iv_car_type);
                viewHolder.accessoryName = (TextView) convertView.findViewById(R.id
                        .tv_accessory_name);
                viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);
                viewHolder.accessoryPhoto = (ImageView) convertView
                        .findViewById(R.id.iv_accessory_photo);
                viewHolder.accessoryQualityList = (ListView) convertView.findViewById(R.id
                        .lv_accessory_quality_list);
                // Each new row gets its own detail adapter; a recycled row keeps that adapter and
                // only swaps its data below.
                viewHolder.adapter = new OrderListDetailAdapter(mContext);
                viewHolder.accessoryQualityList.setAdapter(viewHolder.adapter);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OrderListViewHolder) convertView.getTag();
            }
            QuotedDetailResponse.QuotedAccessories accessories = list.get(position);
            List<QuotedDetailResponse.QuotedEntity> entityList = accessories.getQuoted();
            // Subtotal in cents, computed the same way as the screen total in initView; a null or
            // empty quote list shows a total of 0.
            int totalPrice = 0;
            if (entityList != null && entityList.size() > 0) {
                for (QuotedDetailResponse.QuotedEntity entity : entityList) {
                    int price = (int) Math.round(entity.getPrice() * 100.0);
                    totalPrice += price * entity.getQuoteCount();
                }
            }
            double d = (double) totalPrice / 100.0;
            String totalPrices = DecimalFormat.formatFloatNumber(((double) totalPrice / 100.0));
            viewHolder.totalPrice.setText("￥" + totalPrices);
            if (accessories != null) {
                viewHolder.adapter.setData(accessories.getQuoted());
                viewHolder.accessoryName.setText(accessories.getAccessories_title());
                // Tag 0 hides the type icon. Tags 1, 2 and 3 each choose a drawable. Any other
                // value shows the icon with its previous drawable.
                int tag = accessories.getTag();
                viewHolder.carType.setVisibility(View.VISIBLE);
                if (tag == 0) {
                    viewHolder.carType.setVisibility(View.GONE);
                } else if (tag == 1) {
                    viewHolder.carType.setImageResource(R.drawable.special_accessory);
                } else if (tag == 2) {
                    viewHolder.carType.setImageResource(R.drawable.universally_accessory);
                } else if (tag == 3) {
                    viewHolder.carType.setImageResource(R.drawable.customer_accessory);
                }
            }
            return convertView;
        }
    }

    /**
     * Handles the create-purchase reply; every callback first checks isFinishing so that nothing
     * touches a screen that is closing.
     */
    private class GetConfirmOrderListener implements ControllerListener<CreatePurchaseResponse> {
        @Override
        public void succeed(CreatePurchaseResponse response) {
            if (!isFinishing()) {
                // Opens the new order's detail screen with its id and a new-order flag. CLEAR_TOP
                // with SINGLE_TOP reuses an existing instance of that screen and closes the
                // screens above it, and this screen then finishes.
                Intent intent = new Intent(context, OrderListDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("order_id", response.getOrder_id());
                intent.putExtra(OrderListDetailActivity.IS_NEW_PURCHASE_ORDER, true);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void fail(int code, String message, CreatePurchaseResponse response) {
            if (!isFinishing()) {
                // Re-enables the button so the user can submit again after reading the server
                // message.
                submitButton.stopProgress();
                showMessageByToast(message);
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (!isFinishing()) {
                submitButton.stopProgress();
                showMessageByToast(null);
            }
        }

        @Override
        public void accessTokenExpire(CreatePurchaseResponse response) {

        }

        @Override
        public void clientTokenExpire(CreatePurchaseResponse response) {
            // After a successful refresh the whole submit runs again, including validation and a
            // fresh read of the fields.
            refreshToken(new RefreshTokenListener(ConfirmOrderActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse tokenResponse) {
                    requestCreatePurchase();
                }
            });
        }
    }

    /**
     * Runs on the worker thread. It reads the cached "attributes" JSON and parses it with Gson; a
     * null JSON string gives a null result.
     */
    private class GetListTask implements Runnable {
        @Override
        public void run() {
            String attribute = Preference.get("attributes");
            Gson gson = new Gson();
            accessoryAttribute = gson.fromJson(attribute, AccessoryAttribute.class);
        }
    }

    /**
     * Shows or hides the urgent option according to the server's urgent check.
     */
    private class GetIsUrgentListener implements ControllerListener<CanUrgentResponse> {
        @Override
        public void succeed(CanUrgentResponse response) {
            if (!isFinishing()) {
                // Success makes the urgent radio button selectable and shows a prompt offering
                // urgent handling for points.
                rbUrgent.setVisibility(View.VISIBLE);
                tvUrgentPrompt.setText("可以选择使用5积分进行加急处理，我们会电话提醒配件商注意跟踪采购单");
            }
        }

        @Override
        public void fail(int code, String message, CanUrgentResponse response) {
            if (!isFinishing()) {
                // Failure hides the urgent radio button and shows a prompt saying there are not
                // enough points.
                rbUrgent.setVisibility(View.GONE);
                tvUrgentPrompt.setText("您的积分不足5分，暂不能使用加急采购单（完成线上支付的采购单可以获得更多积分）");
            }
        }

        @Override
        public void occurException(Throwable exception) {

        }

        @Override
        public void accessTokenExpire(CanUrgentResponse response) {

        }

        @Override
        public void clientTokenExpire(CanUrgentResponse response) {
            // Retries the urgent check once a new token arrives, but only if the screen is still
            // open.
            if (!isFinishing()) {
                refreshToken(new RefreshTokenListener(ConfirmOrderActivity.this) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse tokenResponse) {
                        requestIsUrgent();
                    }
                });
            }
        }
    }
}
