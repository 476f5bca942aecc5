/*
 * Reads the "token" string from the reply, which is null when the key is absent.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

public class WeipeiRegisterResponse extends WeipeiResponse {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
