/*
 * Read-only Gson model of an account: id, uuid, name, title, mobile and avatar come from JSON keys
 * of the same names, and merchant nests a MerchantInfo. With no setters, values arrive only
 * through deserialization. Java serialization of this class also needs MerchantInfo to be
 * Serializable, which it is.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessoryShopAccount implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("merchant")
    private MerchantInfo merchant;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public MerchantInfo getMerchant() {
        return merchant;
    }
}
