/*
 * Response that Gson fills with a ShopProfile under profile; the nested Brand maps one brand
 * string.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.ShopProfile;

public class AccessoryShopInfoResponse extends WeipeiResponse {
    @SerializedName("profile")
    private ShopProfile profile;

    /**
     * Returns null when the JSON has no profile key.
     */
    public ShopProfile getProfile() {
        return profile;
    }

    public static class Brand {
        @SerializedName("brand")
        private String brand;

        public String getBrand() {
            return brand;
        }
    }
}
