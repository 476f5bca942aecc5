package com.tormenix.weipeiclient.event;

/**
 * 清除对话未读状态
 */
public class ClearUnreadStatusEvent {
}
