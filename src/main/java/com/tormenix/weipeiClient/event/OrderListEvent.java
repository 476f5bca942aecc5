package com.tormenix.weipeiclient.event;

import com.avoscloud.leanchatlib.event.WeipeiEvent;

/**
 * 刷新采购单列表
 */
public class OrderListEvent extends WeipeiEvent {
}
