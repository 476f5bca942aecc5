/*
 * Holds the ShareToOthers content an activity page shares; the field is set only by the
 * constructor.
 */
package com.tormenix.weipeiclient.event;

import com.tormenix.weipeiclient.domain.ShareToOthers;

/**
 * 活动页面的分享内容
 */
public class ActivityShareEvent {
    private ShareToOthers shares;

    public ActivityShareEvent(ShareToOthers shares) {
        this.shares = shares;
    }

    public ShareToOthers getShares() {
        return shares;
    }
}
