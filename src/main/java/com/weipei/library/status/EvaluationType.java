package com.weipei.library.status;

/**
 * 评价类型：确认收货、挂起、关闭
 */
public enum EvaluationType {
    CONFIRM(1), SUSPEND(2), CLOSE(3);

    private final int type;

    EvaluationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
