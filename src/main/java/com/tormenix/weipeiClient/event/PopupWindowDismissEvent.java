package com.tormenix.weipeiclient.event;

/**
 * 待办事项弹窗关闭
 */
public class PopupWindowDismissEvent {
}
