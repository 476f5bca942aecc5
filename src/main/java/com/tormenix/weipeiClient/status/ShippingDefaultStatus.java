/*
 * COMMON carries 0 and DEFAULT carries 1; getIsDefault() returns that int code for comparisons.
 */
package com.tormenix.weipeiclient.status;

/**
 * 货运部是否默认
 */
public enum ShippingDefaultStatus {
    COMMON(0), DEFAULT(1);

    private int isDefault;

    ShippingDefaultStatus(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
