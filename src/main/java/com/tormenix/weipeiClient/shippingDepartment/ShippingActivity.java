/*
 * Lists the user's saved shipping departments, with the default one in its own row and the common
 * ones in a list. The "is_chose" extra picks the mode: in chooser mode a tap on any entry, or on
 * one of two fixed options, returns a Department to the caller and finishes; otherwise a tap opens
 * ShippingManagerActivity for that entry. onCreate reads the extras and binds views, onResume
 * refetches through requestShipping, and GetShippingListener feeds the response into setShipping,
 * which splits the list and toggles the sections. An expired client token triggers refreshToken
 * and then a fresh request.
 */
package com.tormenix.weipeiclient.shippingDepartment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.widget.NoScrollListView;
import com.tormenix.weipeiClient.Domain.Department;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.DepartmentsResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.shippingDepartment.adapter.ShippingAdapter;
import com.tormenix.weipeiclient.status.ShippingDefaultStatus;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;

import java.util.ArrayList;
import java.util.List;

public class ShippingActivity extends BaseActivity {
    /**
     * Extra set to true for AddShippingActivity only when departments is empty at the time of the
     * tap.
     */
    public static final String NEED_SET_DEFAULT = "need_set_default";

    public static final String SHIPPING_MANAGER = "shipping_manager";
    /**
     * Same key as the "is_chose" literal that initData reads; callers pass true for chooser mode.
     */
    public static final String IS_CHOSE = "is_chose";

    private ShippingAdapter adapter;
    /**
     * Whole list from the last successful response, replaced rather than merged; empty until the
     * first response arrives.
     */
    private List<Department> departments = new ArrayList<>();
    /**
     * Cleared at the start of each setShipping and left null when no entry has the DEFAULT status,
     * in which case shippingManager passes null on.
     */
    private Department defaultDepartment;
    private Department choseDepartment;
    private boolean isChose;

    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.li_sub_header)
    LinearLayout liSubHeader;
    @Bind(R.id.tv_default_shipping)
    TextView tvDefaultShipping;
    @Bind(R.id.btn_submit)
    ProgressButton btnSubmit;
    @Bind(R.id.lv_shipping)
    NoScrollListView lvShipping;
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
    @Bind(R.id.li_default)
    LinearLayout liDefault;
    @Bind(R.id.li_shipping)
    LinearLayout liShipping;
    @Bind(R.id.cb_chose)
    CheckBox cbChose;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;

    @Bind(R.id.tv_motorcycle)
    TextView tvMotorcycle;
    @Bind(R.id.cb_motorcycle)
    CheckBox cbMotorcycle;
    @Bind(R.id.tv_chose_null)
    TextView tvChoseNull;
    @Bind(R.id.cb_chose_null)
    CheckBox cbChoseNull;
    @Bind(R.id.li_other)
    LinearLayout liOther;

    @Bind(R.id.li_chose_default)
    LinearLayout liChoseDefault;
    @Bind(R.id.li_chose_motorcycle)
    LinearLayout liChoseMotorcycle;
    @Bind(R.id.li_chose_null)
    LinearLayout liChoseNull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData only reads the intent and builds the adapter, so it can run before the layout
        // exists; initView must come after ButterKnife.bind because it uses the bound fields.
        initData();
        setContentView(R.layout.activity_shipping);
        ButterKnife.bind(this);

        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        choseDepartment = (Department) intent.getSerializableExtra("get_department");
        isChose = intent.getBooleanExtra("is_chose", false);

        adapter = new ShippingAdapter(this);
    }

    private void initView() {
        tvTitle.setText("常用货运管理");
        btnSubmit.setText("添加常用货运");
        lvShipping.setAdapter(adapter);

        if (isChose) {
            adapter.setIsChose(true);
            liOther.setVisibility(View.VISIBLE);

            if (choseDepartment != null) {
                // The fixed options are recognised by comparing the preselected department's title
                // with each option's label text.
                String choseMotorcycle = tvMotorcycle.getText().toString().trim();
                if (choseMotorcycle.equals(choseDepartment.getTitle())) {
                    chose(cbMotorcycle);
                } else {
                    notChose(cbMotorcycle);
                }

                String choseNull = tvChoseNull.getText().toString().trim();
                if (choseNull.equals(choseDepartment.getTitle())) {
                    chose(cbChoseNull);
                } else {
                    notChose(cbChoseNull);
                }
            }

        } else {
            adapter.setIsChose(false);

            liOther.setVisibility(View.GONE);
        }

        lvShipping.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // In chooser mode the tapped entry goes back to the caller; otherwise it is passed
                // to ShippingManagerActivity under SHIPPING_MANAGER.
                Department department = (Department) parent.getItemAtPosition(position);
                if (isChose) {
                    choseDepartment(department);
                } else {
                    Intent intent = new Intent(ShippingActivity.this, ShippingManagerActivity.class);
                    intent.putExtra(SHIPPING_MANAGER, department);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShippingActivity");
        MobclickAgent.onResume(this);
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the front, for example after AddShippingActivity or ShippingManagerActivity closes.
        requestShipping();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShippingActivity");
        MobclickAgent.onPause(this);
    }

    private void requestShipping() {
        // The loading view is skipped once finish has been called, but the request is still sent;
        // its listener checks isFinishing again.
        if (!isFinishing()) {
            showLoading();
        }
        repairShopClientServiceAdapter.departments(WeipeiCache.getsLoginUser().getToken(),
                0, new GetShippingListener());
    }

    private void setShipping() {
        List<Department> showDepartments = new ArrayList<>();
        // Resetting here keeps a default from an earlier load from surviving when the new list has
        // none.
        defaultDepartment = null;
        for (Department department : departments) {
            // The mark is set on the fetched object itself, which is what
            // defaultDepartment.isChose reads below.
            if (choseDepartment != null && choseDepartment.equals(department)) {
                department.setIsChose(true);
            }

            // An entry with the DEFAULT status replaces any earlier one, so the last one wins, and
            // entries matching neither status are dropped. For statuses DEFAULT, COMMON, DEFAULT
            // the third entry becomes the default and the list holds only the second.
            if (department.getIsDefault() == ShippingDefaultStatus.DEFAULT.getIsDefault()) {
                defaultDepartment = department;
            }
            if (department.getIsDefault() == ShippingDefaultStatus.COMMON.getIsDefault()) {
                showDepartments.add(department);
            }
        }

        if (defaultDepartment != null) {
            StringBuilder value = new StringBuilder();
            value.append(defaultDepartment.getTitle());
            value.append("(");
            value.append(defaultDepartment.getTelephone());
            value.append(")");
            // Row text is the title followed by the telephone in parentheses: title A and
            // telephone 123 give A(123).
            tvDefaultShipping.setText(value);

            if (isChose) {
                if (defaultDepartment.isChose()) {
                    chose(cbChose);
                } else {
                    notChose(cbChose);
                }
            }
            liDefault.setVisibility(View.VISIBLE);
        } else {
            liDefault.setVisibility(View.GONE);
        }

        if (showDepartments.size() > 0) {
            liShipping.setVisibility(View.VISIBLE);
            // setData runs only for a non-empty list; when it is empty the section is hidden and
            // the adapter keeps its previous rows.
            adapter.setData(showDepartments);
        } else {
            liShipping.setVisibility(View.GONE);
        }

        scrollView.smoothScrollTo(0, 0);
    }

    private void showLoading() {
        liLoading.setVisibility(View.VISIBLE);
        liEmpty.setVisibility(View.GONE);
    }

    private void hideLoading() {
        liLoading.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_submit)
    public void addShipping(View view) {
        Intent intent = new Intent(this, AddShippingActivity.class);
        // departments is also empty while the first request is still loading, so a tap at that
        // point sets the extra too.
        if (departments.size() == 0) {
            intent.putExtra(NEED_SET_DEFAULT, true);
        }
        startActivity(intent);
    }

    @OnClick(R.id.li_chose_default)
    public void shippingManager(View view) {
        if (isChose) {
            // defaultDepartment can be null here if no default was loaded, and it is returned or
            // forwarded as is.
            choseDepartment(defaultDepartment);
        } else {
            Intent intent = new Intent(this, ShippingManagerActivity.class);
            intent.putExtra(SHIPPING_MANAGER, defaultDepartment);
            startActivity(intent);
        }
    }

    @OnClick(R.id.li_chose_motorcycle)
    public void choseMotorcycle(View view) {
        // The fixed options build a Department that carries only a title and a null telephone;
        // initView recognises it again by that title.
        Department department = new Department();
        department.setTitle("摩的配送");
        department.setTelephone(null);
        choseDepartment(department);
    }

    @OnClick(R.id.li_chose_null)
    public void choseNull(View view) {
        Department department = new Department();
        department.setTitle("暂不选择货运");
        department.setTelephone(null);
        choseDepartment(department);
    }

    private void choseDepartment(Department department) {
        Intent intent = new Intent();
        intent.putExtra("get_department", department);

        // The caller receives result code 2 with the department under "get_department", the same
        // key initData reads.
        setResult(2, intent);
        finish();
    }

    private void chose(CheckBox checkBox) {
        checkBox.setChecked(true);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setBackgroundResource(R.drawable.icon_check);
    }

    private void notChose(CheckBox checkBox) {
        checkBox.setChecked(false);
        // INVISIBLE rather than GONE keeps the box's space, so the row layout does not shift
        // between the chosen and unchosen states.
        checkBox.setBackgroundResource(R.color.white_main);
        checkBox.setVisibility(View.INVISIBLE);
    }

    private class GetShippingListener implements ControllerListener<DepartmentsResponse> {

        @Override
        public void succeed(DepartmentsResponse response) {
            if (!isFinishing()) {
                hideLoading();

                // A null response only hides the loading view; the sections keep whatever the last
                // load showed.
                if (response != null) {
                    departments = response.getDepartments();
                    if (departments.size() > 0) {
                        setShipping();
                    } else {
                        // setShipping is skipped here, so defaultDepartment and the adapter keep
                        // their earlier values while both sections are hidden.
                        liDefault.setVisibility(View.GONE);
                        liShipping.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void fail(int errorNo, String errorDesc, DepartmentsResponse response) {
            // Failures and exceptions only clear the loading view; the screen keeps its previous
            // content.
            if (!isFinishing()) {
                hideLoading();
            }
        }

        @Override
        public void occurException(Throwable e) {
            if (!isFinishing()) {
                hideLoading();
            }
        }

        @Override
        public void accessTokenExpire(DepartmentsResponse response) {

        }

        @Override
        public void clientTokenExpire(DepartmentsResponse response) {
            // The request is retried only after refreshToken reports success, and requestShipping
            // then shows the loading view again.
            refreshToken(new RefreshTokenListener(ShippingActivity.this) {

                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestShipping();
                }
            });
        }
    }
}
