/*
 * Serializable Gson model of a user: id, uuid, mobile, real name, avatar url, numeric role and
 * application codes, a nested MerchantInfo and a default Department. Uuid, mobile, real name,
 * avatar and role can be changed locally through setters, while id, application, merchant and
 * department come only from JSON.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("real_name")
    private String realName;
    @SerializedName("avatar_url")
    private String avatarUrl;
    /**
     * Plain int code; LoginRole exposes 1 and 2 through getRole(), but nothing in this class
     * converts between the two.
     */
    @SerializedName("role")
    private int role;
    @SerializedName("application")
    private int application;
    @SerializedName("merchant")
    private MerchantInfo merchant;
    /**
     * Serializing a UserInfo also serializes this Department, and Department equality depends on
     * deliveryId alone.
     */
    @SerializedName("default_department")
    private Department defaultDepartment;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getApplication() {
        return application;
    }

    public MerchantInfo getMerchant() {
        return merchant;
    }

    public Department getDefaultDepartment() {
        return defaultDepartment;
    }
}
