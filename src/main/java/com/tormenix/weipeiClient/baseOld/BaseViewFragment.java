/*
 * Fragment base that calls the init() hook during onCreate. Its loading-view methods are empty
 * until a subclass overrides them.
 */
package com.tormenix.weipeiclient.baseOld;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment基类，onCreate中先调用init()，子类在其中创建presenter和adapter
 */
public abstract class BaseViewFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() runs before onCreateView, so no views exist yet when it executes.
        init();
    }

    public void init() {
    }

    public void showLoadingView() {
    }

    public void hideLoadingView() {
    }
}
