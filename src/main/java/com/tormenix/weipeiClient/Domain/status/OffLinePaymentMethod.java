/*
 * Offline payment methods, each carrying a lowercase string code. The code is returned by
 * getMethod() for use wherever a string value is wanted.
 */
package com.tormenix.weipeiClient.Domain.status;

public enum OffLinePaymentMethod {
    LOGISTICS("logistics"),
    SPOT_PAYMENT("spot_payment"),
    MONTHLY("monthly");

    private final String method;

    OffLinePaymentMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
