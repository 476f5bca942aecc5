/*
 * Carries image URLs and the starting index for browsing; both fields are public and mutable.
 */
package com.tormenix.weipeiclient.event;

import java.util.ArrayList;

/**
 * 浏览图片
 */
public class BrowseImageEvent {
    public ArrayList<String> urlList;
    public int position;

    public BrowseImageEvent(ArrayList<String> urlList, int position) {
        this.urlList = urlList;
        this.position = position;
    }
}
