package com.tormenix.weipeiclient.common;

/**
 * Fragments built on this must supply requestData to load their content.
 */
public abstract class AbstractFragment extends BaseFragment {

    public abstract void requestData();

}
