package com.weipei.library.status;

/**
 * 版本升级类型
 */
public enum AppUpgradeType {
    UPDATE(1), MUST(2);

    private final int type;

    AppUpgradeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
