/*
 * Gson model holding a single url string, which is null when the key is absent.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

public class Image {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
