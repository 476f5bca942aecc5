/*
 * Suspend flag for order lists kept as the strings "0" and "1" rather than ints or booleans.
 */
package com.tormenix.weipeiClient.Domain.status;

public enum OrderListSuspend {
    NO("0"),
    YES("1");

    private final String isSuspend;

    OrderListSuspend(String isSuspend) {
        this.isSuspend = isSuspend;
    }

    public String getIsSuspend() {
        return isSuspend;
    }
}
