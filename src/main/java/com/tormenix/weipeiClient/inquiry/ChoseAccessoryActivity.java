/*
 * Lets the user pick accessories for an inquiry sheet. It loads accessory categories from the
 * server into a list, opens AccessoryMenuActivity for a tapped category, and accepts typed custom
 * names. Two lists are kept: subs holds every chosen accessory and customs holds only the custom
 * ones. Both arrive in the caller's intent, are handed to the category screen, are replaced by
 * what it returns, and are sent back with RESULT_OK on submit. Back finishes without setting a
 * result, so any changes are dropped.
 */
package com.tormenix.weipeiclient.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.tormenix.weipeiClient.Domain.AccessorySub;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.AccessoryClassifyResponse;
import com.tormenix.weipeiClient.response.WeipeiAccessTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.common.AbstractAccessTokenListener;
import com.tormenix.weipeiclient.inquiry.createInquiryList.NewInquiryActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 选择配件：按分类进入配件列表，也可添加自定义配件，确定后把已选配件返回询价单
 */
public class ChoseAccessoryActivity extends BaseActivity {
    /**
     * Request code for AccessoryMenuActivity; onActivityResult compares the returned result code
     * against it.
     */
    private static final int ACCESSORY_MENU = 112;

    private ArrayList<AccessorySub> subs;
    private ArrayList<AccessorySub> customs;
    /**
     * Categories from the last successful response; adapter row positions match its indexes
     * because the adapter is filled from it in order.
     */
    private List<AccessoryClassifyResponse.AttributesList> attributesList;
    private ArrayAdapter<String> adapter;
    private EditText etCustomAccessory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become empty lists, so later add, contains and putExtra calls never see
        // null.
        subs = (ArrayList<AccessorySub>) getIntent().getSerializableExtra(NewInquiryActivity.ADD_SUBS);
        if (subs == null) {
            subs = new ArrayList<>();
        }
        customs = (ArrayList<AccessorySub>) getIntent().getSerializableExtra(NewInquiryActivity.ADD_CUSTOMS);
        if (customs == null) {
            customs = new ArrayList<>();
        }
        setContentView(R.layout.activity_chose_accessory);
        etCustomAccessory = (EditText) findViewById(R.id.et_custom_accessory);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lvAccessoryClassify = (ListView) findViewById(R.id.lv_accessory_classify);
        lvAccessoryClassify.setAdapter(adapter);
        lvAccessoryClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChoseAccessoryActivity.this, AccessoryMenuActivity.class);
                // attributesList is set only after the category request succeeds, and rows exist
                // only then, so position can index it directly.
                intent.putExtra(AccessoryMenuActivity.PARENT_ATTRIBUTE, attributesList.get(position));
                // The current selection goes along so the category screen can show and edit it; it
                // comes back through onActivityResult.
                intent.putExtra("accessory_list", subs);
                intent.putExtra("custom_accessory", customs);
                startActivityForResult(intent, ACCESSORY_MENU);
            }
        });
        findViewById(R.id.btn_add_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCustomAccessory(etCustomAccessory.getText().toString().trim());
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Marks the result with chose_accessory set to true and sends both lists with it.
                intent.putExtra("chose_accessory", true);
                intent.putExtra("accessory_list", subs);
                intent.putExtra("custom_accessory", customs);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestAccessoryClassify();
    }

    /**
     * 自定义配件：id为0，tag为3，名称作为配件id提交
     */
    private void addCustomAccessory(String title) {
        // Blank or whitespace-only input does nothing and leaves the text field as it is; the
        // click handler trims the text before this call.
        if (StringUtils.isNotEmpty(title)) {
            AccessorySub sub = new AccessorySub();
            sub.setTitle(title);
            sub.setTag(3);
            sub.setIsChecked(true);
            // A duplicate, as judged by AccessorySub equality, is skipped without a message, but
            // the field is still cleared. A new custom goes into both lists, so submit returns it
            // either way.
            if (!subs.contains(sub)) {
                subs.add(sub);
                customs.add(sub);
                showMessageByToast("已添加" + title);
            }
            etCustomAccessory.setText("");
        }
    }

    /**
     * 配件列表返回(选好或返回键)时带回当前的已选配件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each list replaces the local one only when the returned intent carries it, so a missing
        // extra keeps the previous selection.
        if (resultCode == ACCESSORY_MENU && data != null) {
            ArrayList<AccessorySub> accessoryList = (ArrayList<AccessorySub>) data.getSerializableExtra("accessory_list");
            if (accessoryList != null) {
                subs = accessoryList;
            }
            ArrayList<AccessorySub> customList = (ArrayList<AccessorySub>) data.getSerializableExtra("custom_accessory");
            if (customList != null) {
                customs = customList;
            }
        }
    }

    private void requestAccessoryClassify() {
        showLoadingDialog();
        repairShopClientServiceAdapter.accessoryClassify(WeipeiCache.getAccessToken(), new ControllerListener<AccessoryClassifyResponse>() {
            @Override
            public void succeed(AccessoryClassifyResponse response) {
                // Callbacks that arrive after finish are ignored, so no view of a closing screen
                // is touched.
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    attributesList = response.getAttributesList();
                    // Clearing first means a retried request replaces the rows instead of
                    // appending to them.
                    adapter.clear();
                    if (attributesList != null) {
                        for (AccessoryClassifyResponse.AttributesList attributes : attributesList) {
                            adapter.add(attributes.getAttributeName());
                        }
                    }
                }
            }

            @Override
            public void fail(int code, String message, AccessoryClassifyResponse response) {
                if (!isFinishing()) {
                    showMessageByToast(message);
                }
            }

            @Override
            public void occurException(Throwable throwable) {
                if (!isFinishing()) {
                    showMessageByToast(null);
                }
            }

            @Override
            public void accessTokenExpire(AccessoryClassifyResponse response) {
                // On access-token expiry a new token is requested, and the whole category request
                // runs again when that succeeds.
                requestAccessToken(new AbstractAccessTokenListener(ChoseAccessoryActivity.this) {
                    @Override
                    public void accessTokenSucceed(WeipeiAccessTokenResponse accessTokenResponse) {
                        requestAccessoryClassify();
                    }
                });
            }

            @Override
            public void clientTokenExpire(AccessoryClassifyResponse response) {
            }
        });
    }
}
