package com.weipei.library.status;

/**
 * 商户绑定申请状态
 */
public enum UserApplicationStatus {
    NOT_APPLY(0), APPLY_FOR(1), ALREADY_APPLY(2);

    private final int status;

    UserApplicationStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
