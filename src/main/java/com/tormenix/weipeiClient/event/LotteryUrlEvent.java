/*
 * Carries a lottery page URL in a public, mutable field.
 */
package com.tormenix.weipeiclient.event;

/**
 * 抽奖活动地址
 */
public class LotteryUrlEvent {
    public String lotteryUrl;
}
