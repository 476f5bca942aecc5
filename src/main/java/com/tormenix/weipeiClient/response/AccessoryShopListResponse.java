/*
 * Response that Gson fills with a result object holding a page of ShopProfile entries and its page
 * number.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.ShopProfile;

import java.util.ArrayList;

public class AccessoryShopListResponse extends WeipeiResponse {
    @SerializedName("result")
    private ShopListResult result;

    public ShopListResult getResult() {
        return result;
    }

    /**
     * shopList and page are read from inside result, not from the top level; an absent shop_list
     * leaves null and an absent page leaves 0.
     */
    public static class ShopListResult {
        @SerializedName("shop_list")
        private ArrayList<ShopProfile> shopList;
        @SerializedName("page")
        private int page;

        public ArrayList<ShopProfile> getShopList() {
            return shopList;
        }

        public int getPage() {
            return page;
        }
    }
}
