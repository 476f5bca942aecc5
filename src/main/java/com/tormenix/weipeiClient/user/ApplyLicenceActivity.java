/*
 * Hosts NewShopLicenceApplyFragment directly in the window's content view. The fragment is added
 * only when savedInstanceState is null, because after recreation the fragment manager restores the
 * existing one, and adding again would stack a second copy.
 */
package com.tormenix.weipeiclient.user;

import android.os.Bundle;

import com.tormenix.weipeiclient.baseOld.BaseActivity;

/**
 * 申请商户认证，表单在NewShopLicenceApplyFragment中，提交成功后关闭
 */
public class ApplyLicenceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, NewShopLicenceApplyFragment.newInstance(null, null))
                    .commit();
        }
    }
}
