/*
 * Binds the reply's "profile" object to a Domain ShopProfile; getProfile() returns null when it is
 * absent.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.ShopProfile;

public class ShopInfoResponse extends WeipeiResponse {
    @SerializedName("profile")
    private ShopProfile profile;

    public ShopProfile getProfile() {
        return profile;
    }
}
