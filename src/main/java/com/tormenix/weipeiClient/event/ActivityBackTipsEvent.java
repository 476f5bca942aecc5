/*
 * Immutable holder for the tip text shown when leaving an activity page.
 */
package com.tormenix.weipeiclient.event;

/**
 * 活动页面返回时的提示语
 */
public class ActivityBackTipsEvent {
    private String tips;

    public ActivityBackTipsEvent(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }
}
