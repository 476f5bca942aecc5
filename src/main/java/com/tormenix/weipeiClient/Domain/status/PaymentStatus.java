/*
 * Payment status filters as int codes; code 4 is skipped and ALL is 5.
 */
package com.tormenix.weipeiClient.Domain.status;

public enum PaymentStatus {
    WAIT_FOR_PAY(1),
    WAIT_FOR_DELIVERY(2),
    ALREADY_SEND(3),
    ALL(5);

    private final int status;

    PaymentStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
