/*
 * Login roles mapped to int codes, read through getRole() for numeric use.
 */
package com.tormenix.weipeiClient.Domain.status;

public enum LoginRole {
    REPAIR_SHOP_USER(1),
    ACCESSORY_SHOP_USER(2);

    private final int role;

    LoginRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }
}
