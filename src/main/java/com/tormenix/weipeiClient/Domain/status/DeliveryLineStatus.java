/*
 * Delivery line states, each pairing a numeric status code with a Chinese display label.
 * getStatus() gives the code and getStatus_desc() gives the label. Codes run from 0 to 4 in
 * declaration order.
 */
package com.tormenix.weipeiClient.Domain.status;

public enum DeliveryLineStatus {
    STOP(0, "未发车"),
    PICKING(1, "分拣中"),
    CLOSE(2, "返程中"),
    DISPATCH(3, "派送中"),
    ONROAD(4, "在途中");

    private final int status;
    private final String status_desc;

    DeliveryLineStatus(int status, String status_desc) {
        this.status = status;
        this.status_desc = status_desc;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_desc() {
        return status_desc;
    }
}
