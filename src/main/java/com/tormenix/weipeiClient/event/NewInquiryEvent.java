/*
 * Immutable flag telling subscribers whether a new inquiry sheet was created.
 */
package com.tormenix.weipeiclient.event;

/**
 * 是否新建了询价单
 */
public class NewInquiryEvent {
    private boolean isNewInquiry;

    public NewInquiryEvent(boolean isNewInquiry) {
        this.isNewInquiry = isNewInquiry;
    }

    public boolean isNewInquiry() {
        return isNewInquiry;
    }
}
