/*
 * Binds the reply's "user" object to the Domain UserInfo type; getUser() returns null when it is
 * absent.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.UserInfo;

public class UserInfoResponse extends WeipeiResponse {
    @SerializedName("user")
    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }
}
