/*
 * Holds the mobile number, password, real name and SMS code for Gson, with an avatar file kept
 * apart from the JSON. The string fields are null until their setters run.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class RegisterParam {
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("password")
    private String password;
    @SerializedName("realname")
    private String realname;
    @SerializedName("sms_code")
    private String smsCode;
    /**
     * Marked transient, so Gson skips it; it is reached only through getAvatar and setAvatar.
     */
    private transient File avatar;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setSms_code(String smsCode) {
        this.smsCode = smsCode;
    }

    public File getAvatar() {
        return avatar;
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
    }
}
