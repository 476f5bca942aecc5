/*
 * Reads the "access_token" string from the reply; getAccess_token() keeps the JSON key's
 * underscore spelling.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

public class WeipeiAccessTokenResponse extends WeipeiResponse {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccess_token() {
        return accessToken;
    }
}
