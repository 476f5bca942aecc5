/*
 * Edits, sets as default, or deletes one shipping department received through the launching
 * intent's "shipping_manager" extra. onCreate loads that record, inflates and binds the layout,
 * then fills the form. Each button builds a request carrying the logged-in user's token, plus a
 * GetUpdateDepartmentListener tagged with an action code. Success closes the screen, a failure
 * shows the server message, and an expired client token triggers a refresh followed by the same
 * action again. checkValid writes departmentTitle and phone, which the update and set-default
 * requests read straight after.
 */
package com.tormenix.weipeiclient.shippingDepartment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.umeng.analytics.MobclickAgent;
import com.tormenix.weipeiClient.Domain.Department;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.param.DepartmentParam;
import com.tormenix.weipeiClient.response.DepartmentManageResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.status.ShippingDefaultStatus;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;

import org.apache.commons.lang3.StringUtils;

/**
 * 修改或删除货运部
 */
public class ShippingManagerActivity extends BaseActivity {

    @Bind(R.id.et_shipping_name)
    EditText etShipping;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.btn_submit)
    ProgressButton btnSubmit;
    @Bind(R.id.btn_default)
    Button btnDefault;
    @Bind(R.id.btn_delete)
    Button btnDelete;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.li_sub_header)
    LinearLayout liSubHeader;

    /**
     * The record being edited. It is null if the intent lacks the extra, and initView then leaves
     * the form blank.
     */
    private Department department;
    /**
     * departmentTitle and phone are written only by a passing checkValid call. They hold trimmed
     * text, for example "  Depot  " becomes "Depot".
     */
    private String departmentTitle;
    private String phone;

    /**
     * The shared listener uses these codes to pick which request to replay after a token refresh.
     * Any value other than delete or set-default falls back to update.
     */
    private static final int ACTION_UPDATE = 0;
    private static final int ACTION_SET_DEFAULT = 1;
    private static final int ACTION_DELETE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // department must be loaded before initView reads it, and initView must follow
        // ButterKnife.bind because it touches the bound views.
        initData();
        setContentView(R.layout.activity_shipping_manager);
        ButterKnife.bind(this);
        initView();
    }

    private void initData() {
        department = (Department) getIntent().getSerializableExtra("shipping_manager");
    }

    private void initView(){
        tvTitle.setText("编辑货运信息");
        btnSubmit.setText("确认修改");
        if (department != null) {
            etShipping.setText(department.getTitle());
            etPhone.setText(department.getTelephone());
            // A record that is already default has both the default and delete buttons hidden,
            // leaving only the update. Any other record shows both.
            if(department.getIsDefault() == ShippingDefaultStatus.DEFAULT.getIsDefault()){
                btnDefault.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
            }else {
                btnDefault.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.VISIBLE);
            }
        }

    }

    @OnClick(R.id.btn_submit)
    public void update(View view){
        requestUpdate();
    }

    private void requestUpdate(){
        if(checkValid()){
            DepartmentParam param = new DepartmentParam();
            param.setId(department.getDeliveryId());
            param.setTitle(departmentTitle);
            param.setTelephone(phone);
            // Update resends the record's current default flag, so editing the name or phone never
            // changes its default status.
            param.setIsDefault(department.getIsDefault());
            repairShopClientServiceAdapter.updateDepartment(WeipeiCache.getsLoginUser().getToken(),param,new GetUpdateDepartmentListener(ACTION_UPDATE));
        }
    }

    @OnClick(R.id.btn_default)
    public void setDefault(View view){
        requestSetDefault();
    }

    private void requestSetDefault(){
        if(checkValid()){
            DepartmentParam param = new DepartmentParam();
            param.setId(department.getDeliveryId());
            param.setTitle(departmentTitle);
            param.setTelephone(phone);
            // This request differs from the update only in forcing the default flag on. It still
            // sends the edited name and phone.
            param.setIsDefault(ShippingDefaultStatus.DEFAULT.getIsDefault());
            repairShopClientServiceAdapter.updateDepartment(WeipeiCache.getsLoginUser().getToken(),param,new GetUpdateDepartmentListener(ACTION_SET_DEFAULT));
        }
    }

    @OnClick(R.id.btn_delete)
    public void delete(View view){
        requestDelete();
    }

    private void requestDelete(){
        // Delete bypasses checkValid and sends only the id, so whatever is typed in the form has
        // no effect on it.
        repairShopClientServiceAdapter.deleteDepartment(WeipeiCache.getsLoginUser().getToken(),department.getDeliveryId(),new GetUpdateDepartmentListener(ACTION_DELETE));
    }

    /**
     * Returns true only when both fields are non-blank. Name is checked before phone, so at most
     * one toast is shown. On success it stores the trimmed text for the request methods.
     */
    private boolean checkValid(){
        boolean isValid = false;
        if(StringUtils.isBlank(etShipping.getText().toString())){
            VdsAgent.showToast(Toast.makeText(this,"请填写货运部名称",Toast.LENGTH_SHORT));
        }else {
            departmentTitle = StringUtils.trimToEmpty(etShipping.getText().toString());
            if(StringUtils.isBlank(etPhone.getText().toString())){
                VdsAgent.showToast(Toast.makeText(this,"请填写联系电话",Toast.LENGTH_SHORT));
            }else {
                phone = StringUtils.trimToEmpty(etPhone.getText().toString());
                isValid = true;
            }
        }
        return isValid;
    }

    private class GetUpdateDepartmentListener implements ControllerListener<DepartmentManageResponse> {

        private final int action;

        GetUpdateDepartmentListener(int action) {
            this.action = action;
        }

        @Override
        public void succeed(DepartmentManageResponse response) {
            // Each callback checks isFinishing, so a response arriving after the screen is closing
            // neither calls finish again nor shows a toast.
            if (!isFinishing()){
                finish();
            }
        }

        @Override
        public void fail(int errorCode, String errorMsg, DepartmentManageResponse response) {
            if (!isFinishing()){
                VdsAgent.showToast(Toast.makeText(ShippingManagerActivity.this,errorMsg,Toast.LENGTH_SHORT));
            }
        }

        @Override
        public void occurException(Throwable e) {
            if (!isFinishing()){
                showMessageByToast(null);
            }
        }

        @Override
        public void accessTokenExpire(DepartmentManageResponse response) {

        }

        @Override
        public void clientTokenExpire(DepartmentManageResponse response) {
            // After the token is refreshed, the same request is sent again with the current form
            // contents.
            refreshToken(new RefreshTokenListener(ShippingManagerActivity.this) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse data) {
                    // A replayed update or set-default runs checkValid again. If a field was
                    // blanked in the meantime, it shows the toast and sends nothing.
                    if (action == ACTION_DELETE) {
                        requestDelete();
                    } else if (action == ACTION_SET_DEFAULT) {
                        requestSetDefault();
                    } else {
                        requestUpdate();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart and onResume here, onPageEnd and onPause in
        // onPause, both under the same page name.
        MobclickAgent.onPageStart("ShippingManagerActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShippingManagerActivity");
        MobclickAgent.onPause(this);
    }
}
