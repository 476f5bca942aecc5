package com.weipei.library.status;

/**
 * 评价星级
 */
public enum EvaluationClassify {
    ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

    private final int classify;

    EvaluationClassify(int classify) {
        this.classify = classify;
    }

    public int getClassify() {
        return classify;
    }
}
