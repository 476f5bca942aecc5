/*
 * Delivery methods mapped to int codes 0–3, exposed through getType() for numeric use.
 */
package com.tormenix.weipeiClient.Domain.status;

public enum DeliveryType {
    SELF(0),
    BUS(1),
    MOTORCYCLE(2),
    OTHER(3);

    private final int type;

    DeliveryType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
