package com.tormenix.weipeiclient.event;

/**
 * 微信分享成功
 */
public class ShareSuccessEvent {
}
