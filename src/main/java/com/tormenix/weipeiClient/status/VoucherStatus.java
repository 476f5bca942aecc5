/*
 * UNUSED maps to 0 and USED to 1, and getStatus() returns that int code.
 */
package com.tormenix.weipeiclient.status;

/**
 * 代金券状态
 */
public enum VoucherStatus {
    UNUSED(0), USED(1);

    private int status;

    VoucherStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
