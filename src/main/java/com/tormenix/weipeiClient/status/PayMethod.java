/*
 * Each constant carries a fixed int code, from ONLINE 0 through MONTHLY 3, read back with
 * getPayMethod(); the codes follow declaration order.
 */
package com.tormenix.weipeiclient.status;

/**
 * 支付方式
 */
public enum PayMethod {
    ONLINE(0), LOGISTICS(1), SPOT_PAYMENT(2), MONTHLY(3);

    private int payMethod;

    PayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayMethod() {
        return payMethod;
    }
}
