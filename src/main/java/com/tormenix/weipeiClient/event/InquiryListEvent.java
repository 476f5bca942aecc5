package com.tormenix.weipeiclient.event;

import com.avoscloud.leanchatlib.event.WeipeiEvent;

/**
 * 刷新询价单列表
 */
public class InquiryListEvent extends WeipeiEvent {
}
