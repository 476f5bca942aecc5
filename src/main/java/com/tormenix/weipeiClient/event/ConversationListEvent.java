package com.tormenix.weipeiclient.event;

import com.avoscloud.leanchatlib.event.WeipeiEvent;

/**
 * 刷新对话列表
 */
public class ConversationListEvent extends WeipeiEvent {
}
