/*
 * Deserializes a login reply carrying an access token, a refresh token and a UserInfo user.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.UserInfo;

public class LoginResponse extends WeipeiResponse {
    @SerializedName("token")
    private String token;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("user")
    private UserInfo user;

    public String getToken() {
        return token;
    }

    /**
     * This is the only setter here: it replaces the stored token, while refreshToken and user stay
     * as deserialized.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public UserInfo getUser() {
        return user;
    }
}
