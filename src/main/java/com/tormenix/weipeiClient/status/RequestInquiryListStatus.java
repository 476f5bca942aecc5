/*
 * ALL maps to 0 and INQUIRING to 1; getStatus() returns the stored code rather than the ordinal,
 * though here the two coincide.
 */
package com.tormenix.weipeiclient.status;

/**
 * 询价单列表请求状态
 */
public enum RequestInquiryListStatus {
    ALL(0), INQUIRING(1);

    private int status;

    RequestInquiryListStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
