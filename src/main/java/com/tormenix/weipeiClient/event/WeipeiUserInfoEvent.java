package com.tormenix.weipeiclient.event;

import com.avoscloud.leanchatlib.event.WeipeiEvent;

/**
 * 刷新我的信息
 */
public class WeipeiUserInfoEvent extends WeipeiEvent {
}
