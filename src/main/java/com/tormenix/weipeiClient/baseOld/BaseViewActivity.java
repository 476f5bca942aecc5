/*
 * Activity base whose onCreate calls the init() hook right after super.onCreate. Loading-view
 * hiding is routed to stopLoadingView() in BaseActivity.
 */
package com.tormenix.weipeiclient.baseOld;

import android.os.Bundle;

/**
 * Activity基类，onCreate中先调用init()，子类在其中创建presenter和adapter
 */
public abstract class BaseViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() runs inside super.onCreate, so in a subclass that overrides onCreate it finishes
        // before any code after that subclass's super call.
        init();
    }

    public void init() {
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
    }

    public void hideLoadingView() {
        stopLoadingView();
    }
}
