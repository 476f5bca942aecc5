package com.tormenix.weipeiclient.event;

/**
 * 黄页搜索框获得焦点
 */
public class FocusChangeEvent {
}
