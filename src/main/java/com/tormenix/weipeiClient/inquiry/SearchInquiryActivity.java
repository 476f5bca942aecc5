/*
 * Searches the user's inquiry sheets by keyword and lists the matches; tapping a row opens that
 * sheet's detail screen. Each search asks the server for sheets of every status, sorted DESC, with
 * a page size of PAGE_SIZE. The result replaces the whole list, and an empty-state view appears
 * when nothing comes back. On client-token expiry the token is refreshed and the same keyword is
 * searched again.
 */
package com.tormenix.weipeiclient.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.InquiryListResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.inquiry.adapter.InquiryListAdapter;
import com.tormenix.weipeiclient.inquiry.inquiryDetail.InquiryDetailActivity;
import com.tormenix.weipeiclient.status.RequestInquiryListStatus;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 搜索询价单：按关键字列出匹配的询价单
 */
public class SearchInquiryActivity extends BaseActivity {
    /**
     * Only the first page is requested; no further pages are loaded.
     */
    private static final int PAGE_SIZE = 20;
    private static final String SORT_DEFAULT = "DESC";

    private EditText etSearch;
    private ListView lvSearchResult;
    private TextView tvEmpty;
    private InquiryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_inquiry);
        adapter = new InquiryListAdapter(this);
        etSearch = (EditText) findViewById(R.id.et_search);
        lvSearchResult = (ListView) findViewById(R.id.lv_search_result);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        lvSearchResult.setAdapter(adapter);
        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one to adapter items, so the tapped item's id identifies the
                // sheet to open.
                InquiryDetailActivity.actionIntent(SearchInquiryActivity.this, adapter.getItem(position).getId());
            }
        });
        ((Button) findViewById(R.id.btn_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a query of only spaces sends no request.
                String keyword = etSearch.getText().toString().trim();
                if (StringUtils.isNotEmpty(keyword)) {
                    requestSearch(keyword);
                }
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestSearch(final String keyword) {
        showLoadingDialog();
        repairShopClientServiceAdapter.inquiryList(WeipeiCache.getsLoginUser().getToken(), keyword, null,
                RequestInquiryListStatus.ALL.getStatus(), PAGE_SIZE, SORT_DEFAULT, new ControllerListener<InquiryListResponse>() {
                    @Override
                    public void succeed(InquiryListResponse response) {
                        // Callbacks that arrive after finish are dropped, so no view of a closing
                        // screen is touched.
                        if (!isFinishing()) {
                            dismissLoadingDialog();
                            // A response without receipts leaves list null, and setData receives
                            // it as it is.
                            List<InquiryListResponse.InquiryData> list = null;
                            if (response.getReceipts() != null) {
                                list = response.getReceipts().getData();
                            }
                            // Server time is set before the data, so rows format their creation
                            // time against it.
                            adapter.setCurrentTime(response.getServer_time());
                            adapter.setData(list);
                            // The empty view follows the adapter count after setData: 0 matches
                            // shows it, and 3 matches hide it.
                            tvEmpty.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                        }
                    }

                    @Override
                    public void fail(int code, String message, InquiryListResponse response) {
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

                    // Access-token expiry is not handled here; only client-token expiry triggers a
                    // retry.
                    @Override
                    public void accessTokenExpire(InquiryListResponse response) {
                    }

                    @Override
                    public void clientTokenExpire(InquiryListResponse response) {
                        // The refresh listener runs the search again with the same keyword once a
                        // new token arrives.
                        refreshToken(new RefreshTokenListener(SearchInquiryActivity.this) {
                            @Override
                            public void refreshTokenSucceed(GetTokenResponse response) {
                                requestSearch(keyword);
                            }
                        });
                    }
                });
    }
}
