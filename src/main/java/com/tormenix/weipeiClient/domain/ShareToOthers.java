package com.tormenix.weipeiclient.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 活动页面要分享的内容
 */
public class ShareToOthers implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("url")
    private String url;
    @SerializedName("image")
    private String image;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
