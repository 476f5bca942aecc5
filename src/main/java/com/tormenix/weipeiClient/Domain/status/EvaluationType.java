/*
 * Evaluation actions mapped to int codes 1–3, read through getType().
 */
package com.tormenix.weipeiClient.Domain.status;

public enum EvaluationType {
    CONFIRM(1),
    SUSPEND(2),
    CLOSE(3);

    private final int type;

    EvaluationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
