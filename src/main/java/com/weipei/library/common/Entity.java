package com.weipei.library.common;

/**
 * 空列表占位行
 */
public class Entity {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
