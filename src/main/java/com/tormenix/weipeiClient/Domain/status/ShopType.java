/*
 * Shop kinds mapped to int codes, with repair shops as 1 and accessory shops as 2.
 */
package com.tormenix.weipeiClient.Domain.status;

public enum ShopType {
    REPAIR_SHOP(1),
    ACCESSORY_SHOP(2);

    private final int code;

    ShopType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
