/*
 * Enumerates the four payment channels the app distinguishes.
 */
package com.tormenix.weipeiclient.common;

/**
 * 支付渠道
 */
public enum PayChannelType {
    WE_CHAT, ALI_PAY, UNION_PAY, WHITE_FINANCE
}
