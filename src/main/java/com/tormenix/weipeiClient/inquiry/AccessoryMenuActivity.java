/*
 * Shows the parts under one attribute category as a checkable list, then hands the checked set
 * back to the choosing screen or on to the new-inquiry screen. onCreate reads the selected list,
 * the custom entries and the parent attribute from the intent, binds the views, and requests the
 * category's parts with the cached access token. The response listener checks each returned part
 * that matches an already selected one by title and tag, fills the adapter, and switches the
 * loading and empty views. Tapping a row toggles that part in subs, the list shared by the
 * adapter, submit and both exit paths. When the access token has expired, the listener gets a new
 * one and repeats the request.
 */
package com.tormenix.weipeiclient.inquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.common.BaseListAdapter;
import com.tormenix.weipeiClient.Domain.AccessorySub;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.AccessoryClassifyResponse;
import com.tormenix.weipeiClient.response.ChoseAccessoryResponse;
import com.tormenix.weipeiClient.response.WeipeiAccessTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.common.AbstractAccessTokenListener;
import com.tormenix.weipeiclient.inquiry.createInquiryList.NewInquiryActivity;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;

import java.util.ArrayList;
import java.util.List;

public class AccessoryMenuActivity extends BaseActivity {
    /**
     * These keys are used on intents this screen sends. The keys it reads in initData are plain
     * strings, and only "parent_attribute" matches a constant here.
     */
    public static final String PARENT_ID = "parent_id";
    public static final String PARENT_ATTRIBUTE = "parent_attribute";
    public static final String SUBS_LIST = "subs_list";
    public static final String CUSTOMS_LIST = "customs_list";
    public static final String IS_SELECT = "is_select";
    public static final String IS_BACK = "is_back";
    public static final String ACCESSORY_MENU = "accessory_menu";

    @Bind(R.id.lv_accessory_detail)
    ListView lvAccessoryDetail;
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
    @Bind(R.id.li_empty_view)
    LinearLayout liEmptyView;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_select)
    ImageView ivSelect;
    @Bind(R.id.btn_submit)
    ProgressButton btnSubmit;

    /**
     * Taken from the parent attribute and sent with every list request, including the retry after
     * a token refresh.
     */
    private int parentId;
    /**
     * subs is the running selection: it is seeded from the intent, changed by itemClick, and sent
     * out by submit, select and back. indexOf and remove match items with equals().
     */
    private ArrayList<AccessorySub> subs;
    private ArrayList<AccessorySub> customs;
    private AccessoryClassifyResponse.AttributesList list;
    private AccessoriesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData only reads the intent, so it can run before setContentView. initView and the
        // request touch bound views, so they must come after ButterKnife.bind.
        initData();
        setContentView(R.layout.fragment_accessory_list);
        ButterKnife.bind(this);
        initView();
        requestGetAccessoryList(parentId);
    }

    private void initData() {
        adapter = new AccessoriesAdapter(this);
        // A missing extra becomes an empty list, so later size() and add calls need no null check.
        subs = (ArrayList<AccessorySub>) getIntent().getSerializableExtra("accessory_list");
        if (subs == null) {
            subs = new ArrayList<>();
        }
        customs = (ArrayList<AccessorySub>) getIntent().getSerializableExtra("custom_accessory");
        if (customs == null) {
            customs = new ArrayList<>();
        }
        list = (AccessoryClassifyResponse.AttributesList) getIntent().getSerializableExtra("parent_attribute");
        // The parent attribute extra must be present, because list is dereferenced here with no
        // null check.
        parentId = list.getAttributeId();
    }

    private void initView() {
        tvEmpty.setText("暂无配件");
        tvTitle.setText(list.getAttributeName());
        btnSubmit.setText("确定");
    }

    private void requestGetAccessoryList(int parentId) {
        if (!isFinishing()) {
            // Shows the spinner inside the overlay while waiting; the response listener later
            // hides it or replaces it with the empty message.
            isLoad(true, true);
        }
        repairShopClientServiceAdapter.requestAccessory(WeipeiCache.getAccessToken(), parentId, new GetAccessoryListListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Toggles membership: a part already in subs (matched by equals) is removed and unchecked; any
     * other part is checked and added. The empty-list branch gives the same result as the
     * not-found branch.
     */
    private void itemClick(AccessorySub sub) {
        if (subs.size() == 0) {
            sub.setIsChecked(true);
            subs.add(sub);
        } else if (subs.size() > 0) {
            if (subs.indexOf(sub) > -1) {
                subs.remove(sub);
                sub.setIsChecked(false);
            } else {
                sub.setIsChecked(true);
                subs.add(sub);
            }
        }
    }

    /**
     * isShow false hides the whole overlay so the list can show. isShow true with isLoad true
     * shows the spinner; with isLoad false it shows the no-parts message. For example,
     * isLoad(true, false) after an empty result shows liEmpty and hides liLoading.
     */
    private void isLoad(boolean isShow, boolean isLoad) {
        if (!isFinishing()) {
            if (isShow) {
                liEmptyView.setVisibility(View.VISIBLE);
                if (isLoad) {
                    liLoading.setVisibility(View.VISIBLE);
                    liEmpty.setVisibility(View.GONE);
                } else {
                    liLoading.setVisibility(View.GONE);
                    liEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText("暂无配件");
                }
            } else {
                liEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // The button switches to its busy text before the screen leaves. CLEAR_TOP together with
        // SINGLE_TOP means an existing NewInquiryActivity below this screen receives the lists
        // through onNewIntent instead of a new copy being created.
        btnSubmit.setText("提交中");
        btnSubmit.clickable(true, ProgressButton.Flag.LEFT.flag);
        Intent intent = new Intent(this, NewInquiryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(SUBS_LIST, subs);
        intent.putExtra(CUSTOMS_LIST, customs);
        intent.putExtra(ACCESSORY_MENU, true);
        startActivity(intent);
    }

    @OnClick(R.id.iv_select)
    public void select(View v) {
        // select and onBackPressed return the same lists with result code 112 and then finish.
        // They differ only in which flag is set, IS_SELECT or IS_BACK, so the receiver can tell
        // the two exits apart. The intent is handed back only as result data and is never started.
        Intent intent = new Intent(this, ChoseAccessoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("accessory_list", subs);
        intent.putExtra("custom_accessory", customs);
        intent.putExtra(IS_SELECT, true);
        setResult(112, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ChoseAccessoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("accessory_list", subs);
        intent.putExtra("custom_accessory", customs);
        intent.putExtra(IS_BACK, true);
        setResult(112, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start/end and resume/pause calls are paired across onResume and onPause, so
        // MobclickAgent can time this screen.
        MobclickAgent.onPageStart("AccessoryMenuActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccessoryMenuActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Rows come from setData in the response listener. Each row shows its item's checked flag, so
     * itemClick followed by notifyDataSetChanged redraws the tick.
     */
    public class AccessoriesAdapter extends BaseListAdapter<AccessorySub> {
        private LayoutInflater inflater;

        public AccessoriesAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            inflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccessoryListViewHolder holder;
            // Rows are recycled: a new view is inflated only when convertView is null, and the
            // holder kept in its tag avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.accessory_list_item, null);
                holder = new AccessoryListViewHolder();
                holder.tvAccessoryName = (TextView) convertView.findViewById(R.id.tv_accessory_name);
                holder.ivAccessoryType = (ImageView) convertView.findViewById(R.id.iv_accessory_type);
                holder.cbChoseAccessory = (CheckBox) convertView.findViewById(R.id.cb_chose_accessory);
                convertView.setTag(holder);
            } else {
                holder = (AccessoryListViewHolder) convertView.getTag();
            }
            final AccessorySub sub = getItem(position);
            if (sub != null) {
                holder.tvAccessoryName.setText(sub.getTitle());
                // The tag picks the badge: 0 hides it, and 1 to 3 each show one of three
                // drawables. Any other value leaves whatever badge the recycled view showed
                // before.
                if (sub.getTag() == 0) {
                    holder.ivAccessoryType.setVisibility(View.GONE);
                } else if (sub.getTag() == 1) {
                    holder.ivAccessoryType.setImageResource(R.drawable.special_accessory);
                    holder.ivAccessoryType.setVisibility(View.VISIBLE);
                } else if (sub.getTag() == 2) {
                    holder.ivAccessoryType.setImageResource(R.drawable.universally_accessory);
                    holder.ivAccessoryType.setVisibility(View.VISIBLE);
                } else if (sub.getTag() == 3) {
                    holder.ivAccessoryType.setImageResource(R.drawable.customer_accessory);
                    holder.ivAccessoryType.setVisibility(View.VISIBLE);
                }
                // Checked rows show the tick icon. Unchecked rows hide the checkbox with
                // INVISIBLE, which keeps its space, so the row layout does not shift.
                if (sub.isChecked()) {
                    holder.cbChoseAccessory.setChecked(true);
                    holder.cbChoseAccessory.setVisibility(View.VISIBLE);
                    holder.cbChoseAccessory.setBackgroundResource(R.drawable.icon_check);
                } else {
                    holder.cbChoseAccessory.setChecked(false);
                    holder.cbChoseAccessory.setBackgroundResource(R.color.white_main);
                    holder.cbChoseAccessory.setVisibility(View.INVISIBLE);
                }
            }
            // A new listener is set on every bind, so a recycled row acts on its current item
            // rather than the item it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick(sub);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class AccessoryListViewHolder {
            TextView tvAccessoryName;
            ImageView ivAccessoryType;
            CheckBox cbChoseAccessory;
        }
    }

    private class GetAccessoryListListener implements ControllerListener<ChoseAccessoryResponse> {
        @Override
        public void succeed(ChoseAccessoryResponse iRepairShopServiceResponse) {
            // Only the first accessory group's sub-list is used, so the response must hold at
            // least one group.
            List<AccessorySub> accessorySubs = iRepairShopServiceResponse.getAccessories().get(0).getSub();
            List<AccessorySub> accessorySubList = new ArrayList<>();
            if (!isFinishing()) {
                if (accessorySubs.size() > 0) {
                    for (AccessorySub sub : accessorySubs) {
                        // A returned part is checked when some selected part has the same title
                        // and tag. For example, a returned "Brake pad" with tag 1 is checked when
                        // subs holds a "Brake pad" with tag 1.
                        if (subs.size() > 0) {
                            for (AccessorySub accessorySub : subs) {
                                if (sub.getTitle().equals(accessorySub.getTitle()) && sub.getTag() == accessorySub.getTag()) {
                                    sub.setIsChecked(true);
                                }
                            }
                        }
                        accessorySubList.add(sub);
                    }
                    adapter.setData(accessorySubList);
                    // The adapter is attached after its data is set, and isLoad(false, false) then
                    // hides the overlay so the list becomes visible.
                    lvAccessoryDetail.setAdapter(adapter);
                    isLoad(false, false);
                } else {
                    isLoad(true, false);
                }
            }
        }

        @Override
        public void fail(int code, String message, ChoseAccessoryResponse iResponse) {
            // fail and occurException both end on the empty message; fail also shows the server's
            // message as a toast.
            if (!isFinishing()) {
                showMessageByToast(message);
                isLoad(true, false);
            }
        }

        @Override
        public void clientTokenExpire(ChoseAccessoryResponse iRepairShopServiceResponse) {

        }

        @Override
        public void occurException(Throwable throwable) {
            if (!isFinishing()) {
                isLoad(true, false);
            }
        }

        @Override
        public void accessTokenExpire(ChoseAccessoryResponse iResponse) {
            // Renews the access token, then runs the same parentId request again, which shows the
            // spinner once more.
            requestAccessToken(new AbstractAccessTokenListener(AccessoryMenuActivity.this) {
                @Override
                public void accessTokenSucceed(WeipeiAccessTokenResponse accessTokenResponse) {
                    requestGetAccessoryList(parentId);
                }
            });
        }
    }
}
