/*
 * Read-only Gson model of one entry with image, title and url strings; any key missing from the
 * JSON makes its getter return null.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

public class Activities {
    @SerializedName("image")
    private String image;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
