/*
 * Shows who is being called, using intent extras, and closes when the hang-up button is tapped.
 * onCreate sets the layout, binds views with ButterKnife, reads the extras and fills the views, in
 * that order: the views must exist before binding and be bound before they are filled.
 */
package com.tormenix.weipeiclient.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.Domain.status.LoginRole;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.baseOld.BaseActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * 免费电话：显示正在呼叫的人，可挂断
 */
public class CallActivity extends BaseActivity {

    @Bind(R.id.tv_called_name) TextView tvCalledName;
    @Bind(R.id.tv_called_role) TextView tvCalledRole;
    @Bind(R.id.tv_called_mobile) TextView tvCalledMobile;
    @Bind(R.id.btn_hang_up) Button btnHangUp;
    private String calledMobile;
    /**
     * Compared with LoginRole role values; 0 when the extra is missing.
     */
    private int calledRole;
    private UserInfo calledUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        calledMobile = getIntent().getStringExtra("called_mobile");
        calledRole = getIntent().getIntExtra("called_role", 0);
        calledUser = (UserInfo) getIntent().getSerializableExtra("user_info");
    }

    private void initView() {
        // The real name is preferred; with no user or an empty name, the mobile number is shown as
        // the name.
        if (calledUser != null && StringUtils.isNotEmpty(calledUser.getRealName())) {
            tvCalledName.setText(calledUser.getRealName());
        } else {
            tvCalledName.setText(calledMobile);
        }
        // A role matching neither value leaves the layout's own text in place.
        if (calledRole == LoginRole.ACCESSORY_SHOP_USER.getRole()) {
            tvCalledRole.setText("配件商");
        } else if (calledRole == LoginRole.REPAIR_SHOP_USER.getRole()) {
            tvCalledRole.setText("修理厂");
        }
        tvCalledMobile.setText(calledMobile);
    }

    @OnClick(R.id.btn_hang_up)
    public void hangUp(View view) {
        finish();
    }
}
