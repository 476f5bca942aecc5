package com.tormenix.weipeiclient.event;

/**
 * 应用回到前台
 */
public class ForegroundEvent {
}
