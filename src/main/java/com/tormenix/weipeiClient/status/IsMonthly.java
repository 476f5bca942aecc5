/*
 * Pairs each constant with the int sent for it: NOT_MONTHLY gives 0 and MONTHLY gives 1.
 */
package com.tormenix.weipeiclient.status;

/**
 * 是否月结
 */
public enum IsMonthly {
    NOT_MONTHLY(0), MONTHLY(1);

    private int type;

    IsMonthly(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
