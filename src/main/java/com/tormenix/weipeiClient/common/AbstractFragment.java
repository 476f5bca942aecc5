/*
 * Fragment base whose subclasses must provide requestData.
 */
package com.tormenix.weipeiclient.common;

import com.tormenix.weipeiclient.base.BaseFragment;

public abstract class AbstractFragment extends BaseFragment {

    public abstract void requestData();

}
