/*
 * Reads "access_token" like WeipeiAccessTokenResponse does, but exposes it through the camelCase
 * getAccessToken().
 */
package com.tormenix.weipeiClient.response.token;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.response.WeipeiResponse;

public class GetTokenResponse extends WeipeiResponse {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
