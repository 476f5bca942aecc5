/*
 * Order kinds mapped to int codes, with normal as 0 and direct as 1.
 */
package com.tormenix.weipeiClient.Domain.status;

public enum OrderType {
    NORMAL(0),
    DIRECT(1);

    private final int orderType;

    OrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderType() {
        return orderType;
    }
}
