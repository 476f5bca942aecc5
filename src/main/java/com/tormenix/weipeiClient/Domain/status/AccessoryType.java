/*
 * Numeric codes for accessory categories, each constant holding a fixed int read through
 * getType().
 */
package com.tormenix.weipeiClient.Domain.status;

public enum AccessoryType {
    GENERAL(0),
    SPECIAL(1),
    ALL_AUTO(2),
    DIY(3);

    private final int type;

    AccessoryType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
