/*
 * Reuses the ready-receipts screen, adapter and listener, overriding only the title and the
 * request, which asks for history receipts instead.
 */
package com.tormenix.weipeiclient.logistics;

import com.tormenix.weipeiclient.utils.WeipeiCache;

/**
 * 历史货单，与待分拣货单同一个页面，只是请求不同
 */
public class HistoryReceiptsActivity extends ReadyReceiptsActivity {

    @Override
    protected String getTitleText() {
        return "历史货单";
    }

    @Override
    protected void requestReceipts() {
        showLoadingDialog();
        repairShopClientServiceAdapter.historyReceipts(WeipeiCache.getsLoginUser().getToken(), new ReceiptsListener());
    }
}
