package com.tormenix.weipeiclient.event;

/**
 * 切换到采购单页面
 */
public class OrderFragmentEvent {
}
