/*
 * Int codes for app upgrade kinds: an optional update and a mandatory one.
 */
package com.tormenix.weipeiClient.Domain.status;

public enum AppUpgradeType {
    UPDATE(1),
    MUST(2);

    private final int type;

    AppUpgradeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
