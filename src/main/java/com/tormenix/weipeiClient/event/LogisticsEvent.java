package com.tormenix.weipeiclient.event;

/**
 * 切换到物流页面
 */
public class LogisticsEvent {
}
